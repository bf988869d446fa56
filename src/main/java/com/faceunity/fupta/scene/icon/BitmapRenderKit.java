/*
 * Process-wide singleton that forwards icon-rendering calls to one active IBitmapRenderProxy, such
 * as AvatarBitmapRender, guarded by a fair reentrant lock. It also owns the resources proxies
 * share: the GIF encoder, bundle and byte-array pools, the scene background colour, the
 * render-to-texture cache flag and a registration flag. setRenderProxy detaches the current proxy
 * through a GL event and installs the new one only when that event finishes. record is called by
 * proxies on the GL thread to render into an encoder framebuffer and read the pixels into a pooled
 * array. releaseGL and onGLContextRelease clear the avatar and proxy and free the pools.
 */
package com.faceunity.fupta.scene.icon;

import android.opengl.GLES20;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.entity.ItemGroupEntity;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.glevent.GLEventManager;
import com.faceunity.fupta.render.FBoRender;
import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.scene.AvatarAnimationGraph;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.bundle.AnimationBundle;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.bundle.SceneColorBundle;
import com.faceunity.fupta.scene.icon.pool.BitmapBundlePool;
import com.faceunity.fupta.scene.icon.pool.BitmapByteArrayPool;
import com.faceunity.fupta.scene.icon.pool.ByteArrayPool;
import com.faceunity.fupta.scene.icon.pool.GifEncoderPool;
import com.faceunity.fupta.task.FuBitmapTaskManager;
import com.faceunity.fupta.utils.LogUtil;
import com.faceunity.pta_helper.gif.GifHardEncoder;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * DESC：FuAvatarIcon
 */

public class BitmapRenderKit extends IBitmapRenderProxy {
    private String TAG = "BitmapRenderKit";
    /**
     * Assigned from the detach callback as well as under the lock, so it is volatile for
     * visibility across threads.
     */
    private volatile IBitmapRenderProxy renderProxy;
    GifEncoderPool gifEncoderPool = new GifEncoderPool();
    private BitmapBundlePool bundlePool = new BitmapBundlePool();
    /**
     * AvatarBitmapRender checks this pool before taking a request, and record draws its output
     * buffer from it.
     */
    private ByteArrayPool arrayPool = new BitmapByteArrayPool();
    private static volatile BitmapRenderKit renderKit;
    private Avatar fuAvatar;
    private SceneColorBundle bitmapSceneColorBundle = new SceneColorBundle(0, 0, 0, 0);
    private boolean rttCacheState = false;
    private boolean useRttCache = false;
    /**
     * Fair, so waiting threads acquire in arrival order; reentrant because setRenderProxy holds it
     * while calling detach, which locks it again.
     */
    private ReentrantLock reentrantLock = new ReentrantLock(true);
    /**
     * When false, record returns its pool buffer without rendering into it.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a partly built
     * instance.
     */
    public static BitmapRenderKit getInstance() {
        if (renderKit == null) {
            synchronized (BitmapRenderKit.class) {
                if (renderKit == null) {
                    renderKit = new BitmapRenderKit();
                }
            }
        }
        return renderKit;
    }

    public BitmapBundlePool getBundlePool() {
        return bundlePool;
    }

    public ByteArrayPool getArrayPool() {
        return arrayPool;
    }


    public boolean isRttCacheOpen() {
        return rttCacheState;
    }

    /**
     * 打开关闭缓存
     * 默认为不打开
     */

    public void setRttCacheState(boolean rttCacheState) {
        // The SDK call and the stored flag change only when useRttCache is true; otherwise the
        // request is ignored and isRttCacheOpen keeps its value.
        if (useRttCache) {
            SDKController.setRttCacheState(rttCacheState);
            this.rttCacheState = rttCacheState;
        }
    }

    public void setBitmapSceneColorBundle(SceneColorBundle bitmapSceneColorBundle) {
        this.bitmapSceneColorBundle = bitmapSceneColorBundle;
    }

    public SceneColorBundle getBitmapSceneColorBundle() {
        return bitmapSceneColorBundle;
    }

    /**
     * 添加之前 要remove 前一个
     */

    public void setRenderProxy(IBitmapRenderProxy proxy, GLEventCallBack callBack) {
        // The swap is deferred: the old proxy keeps serving calls until its detach event has run,
        // after which the pools are cleared, without releasing the task manager, and the new proxy
        // is installed before the caller's callback fires.
        LogUtil.logI(TAG, "setRenderProxy start: " + proxy);
        reentrantLock.lock();
        try {
            GLEvent event = detach(fuAvatar, new GLEventCallBack() {
                @Override
                public void onEventFinish(GLEvent event) {
                    releaseGifEncoder(false);
                    getInstance().renderProxy = proxy;
                    LogUtil.logI(TAG, "setRenderProxy finish: " + proxy);
                    if (callBack != null) {
                        callBack.onEventFinish(event);
                    }
                }
            });
            if (event != null) {
                GLEventManager.getManager().addEvent(event);
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * The avatar stored here is what renderBitmap checks with isAttached and what detach receives.
     */
    public void onAvatarChanged(Avatar fuAvatar) {
        reentrantLock.lock();
        try {
            this.fuAvatar = fuAvatar;
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Public entry for one render step: each call lets the active proxy start at most one queued
     * render.
     */
    public void renderBefore() {
        renderBitmap();
    }

    /**
     * 使用前必须绑定gl
     * 录制icon
     */
    protected byte[] record(int id, int width, int height) {
        // The buffer is taken before the checks, so an unregistered kit still returns a pool
        // array, but one with no image read into it.
        byte[] bytes = arrayPool.getBytes(width, height);
        if (!isRegistered()) {
            LogUtil.logI(TAG, "record error not auth");
            return bytes;
        }
        GifHardEncoder gifHardEncoder = gifEncoderPool.getGifHardEncoder(width, height);
        // Without an encoder for this size the result is null, and AvatarBitmapRender passes that
        // on to createBitmap.
        if (gifHardEncoder == null) {
            bytes = null;
            LogUtil.logI(TAG, "record error gifHardEncoder is null");
            return bytes;
        }
        long startRenderTime = System.currentTimeMillis();
        gifHardEncoder.useFBO();
        int iconTextId = FuRenderKit.getInstance().renderBundlesToCurrentFBO(width, height);
        LogUtil.logI(TAG, "fuRenderBundlesToCurrentFBO iconTextId=" +
                iconTextId);
        // The animation progress is only logged; it does not affect what is recorded.
        double progress = AvatarAnimationGraph.getAnimProgress(id);
        LogUtil.logI(TAG, "animation current progress ：" + progress);
        long endRenderTime = System.currentTimeMillis();
        LogUtil.logI(TAG, "time - render:" + (endRenderTime - startRenderTime) + "ms");
        // glFinish blocks until the draw into the encoder framebuffer has completed, so
        // readBufferV2 does not read a partly rendered frame.
        GLES20.glFinish();
        long startReadTime = System.currentTimeMillis();
        gifHardEncoder.readBufferV2(bytes);
        long endReadTime = System.currentTimeMillis();
        LogUtil.logShowI(TAG, " readBufferV2 Time: " + (endReadTime - startReadTime) + "ms");
        gifHardEncoder.unUseFBO();
        long endFboTime = System.currentTimeMillis();
        LogUtil.logI(TAG, "time - noUseFbo :" + (endFboTime - startRenderTime) + "ms");
        return bytes;
    }

    @Override
    public GLEvent detach(Avatar fuAvatar, GLEventCallBack callBack) {
        reentrantLock.lock();
        try {
            if (renderProxy != null) {
                return renderProxy.detach(fuAvatar, callBack);
            } else if (callBack != null) {
                return new GLEvent(callBack) {
                    @Override
                    public void gLRun() {

                    }
                };
            }
        } finally {
            reentrantLock.unlock();
        }
        return null;
    }

    @Override
    public boolean renderTabBundles(List<ItemGroupEntity.ItemEntity> apis, String selectedName, IBitmapRenderCallback<ItemBitmapEntity> callback) {
        reentrantLock.lock();
        try {
            if (renderProxy == null) {
                return false;
            }
            return renderProxy.renderTabBundles(apis, selectedName, callback);
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public boolean renderItemBundles(ItemGroupEntity.ItemEntity api, String selectedName, List<ItemBundle> bundles, int width, int height, IBitmapRenderCallback<ItemBitmapEntity> callback) {
        reentrantLock.lock();
        try {
            LogUtil.logI(TAG, "renderItemBundles: " + renderProxy);
            if (renderProxy == null) {
                return false;
            }
            return renderProxy.renderItemBundles(api, selectedName, bundles, width, height, callback);
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public boolean renderAnimationBundles(List<AnimationBundle> animators, String selectedName, IBitmapRenderCallback<AnimationBundle> callback) {
        reentrantLock.lock();
        try {
            LogUtil.logI(TAG, "renderAnimationBundles: " + renderProxy);
            if (renderProxy == null) {
                return false;
            }
            return renderProxy.renderAnimationBundles(animators, selectedName, callback);
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public boolean renderAvatars(List<Avatar> avatars, String selectedName, IBitmapRenderCallback<Avatar> callback) {
        reentrantLock.lock();
        try {
            LogUtil.logI(TAG, "renderAvatars: " + renderProxy);
            if (renderProxy == null) {
                return false;
            }
            return renderProxy.renderAvatars(avatars, selectedName, callback);
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        reentrantLock.lock();
        try {
            if (renderProxy == null) {
                return;
            }
            renderProxy.cancel();
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public boolean renderAfter(int frameIndex) {
        reentrantLock.lock();
        try {
            return renderProxy != null && renderProxy.renderAfter(frameIndex);
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    protected void renderBitmap() {
        reentrantLock.lock();
        try {
            if (renderProxy == null || fuAvatar == null) {
                return;
            }
            if (renderProxy.isAttached(fuAvatar)) {
                renderProxy.renderBitmap();
            } else {
                LogUtil.logE(TAG, "renderIcon error renderProxy is not attach " + renderProxy);
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public boolean attachOnGL(Avatar fuAvatar) {
        return false;
    }

    @Override
    public void createGL() {
        super.createGL();
        if (!FuRenderKit.getInstance().isBindGlContext()) {
            FBoRender.getInstance().startGL();
        }
    }

    @Override
    protected void release() {
        super.release();
        reentrantLock.lock();
        try {
            if (renderProxy != null) {
                renderProxy.release();
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public void releaseGL() {
        super.releaseGL();
        release();
        FBoRender.getInstance().releaseGL(new FBoRender.IGLListener() {
            @Override
            public void onResult(boolean success) {
                BitmapRenderKit.this.reentrantLock.lock();
                try {
                    if (success) {
                        GLEvent event = detach(fuAvatar, null);
                        if (event != null) {
                            event.run();
                        }
                        fuAvatar = null;
                        renderProxy = null;
                    }
                } finally {
                    BitmapRenderKit.this.reentrantLock.unlock();
                }
            }
        });

    }

    public boolean isRegistered() {
        return registered.get();
    }

    /**
     * Clearing registration makes later record calls return unfilled buffers.
     */
    public void onDestroy() {
        registered.set(false);
    }

    /**
     * Sizes are 0 because output sizes come from each proxy and each request, not from the kit.
     */
    private BitmapRenderKit() {
        super(0, 0);
    }

    /**
     * Used when the GL context is already going away: detach runs inline on the calling thread,
     * and the task manager is released along with the pools.
     */
    public void onGLContextRelease() {
        reentrantLock.lock();
        try {
            if (null != renderProxy) {
                GLEvent event = renderProxy.detach(fuAvatar, null);
                if (event != null) {
                    event.run();
                }
            }
            fuAvatar = null;
            renderProxy = null;
            releaseGifEncoder(true);
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * Frees the array, bundle and encoder pools; the task manager is released only when
     * clearBundle is true, which setRenderProxy passes as false.
     */
    private void releaseGifEncoder(boolean clearBundle) {
        arrayPool.clearMemory();
        bundlePool.destroyBundleAll();
        gifEncoderPool.releaseAllEncoder();
        if (clearBundle) {
            FuBitmapTaskManager.getManager().release();
        }
    }

    public void init() {
        // Initialises the shared bitmap task manager that AvatarBitmapRender adds its tasks to.
        FuBitmapTaskManager.getManager().initTask();
    }

    public void register(boolean register) {
        registered.set(register);
    }

    @Override
    public String TAG() {
        return "BitmapRenderHelper";
    }
}
