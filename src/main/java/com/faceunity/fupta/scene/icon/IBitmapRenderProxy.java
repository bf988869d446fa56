/*
 * Base for offscreen icon renderers: subclasses attach an avatar, bind bundles and a camera into a
 * scene, render, then read pixels into a BitmapRenderRequest. createBitmap queues each request and
 * converts it to a Bitmap on a single "createBitmap" thread, while bundle work goes to a separate
 * "createBundle" thread. Rendering should go through isAttached first, which attaches once and
 * drains pending requests when the avatar changes. cancel drains the same queue, returning byte
 * arrays to the pool, and release shuts down both executors, after which submitted work is only
 * logged.
 */
package com.faceunity.fupta.scene.icon;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.entity.ItemGroupEntity;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.scene.CameraAnimationGraph;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.bundle.AnimationBundle;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.utils.FUThreadTool;
import com.faceunity.fupta.utils.LogUtil;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

public abstract class IBitmapRenderProxy {
    protected Avatar fuAvatar;
    /**
     * These can change through resetSize, but each request carries its own size, and that size is
     * the one used for the bitmap and the pool key.
     */
    public int width;
    public int height;
    private boolean attached = false;
    /**
     * Each createBitmap call offers one request and submits one task that polls the head of the
     * queue, so on the single bitmap thread requests are served in order; once cancel or
     * avatarChanged has drained the queue, tasks still pending find nothing and do nothing.
     */
    private ConcurrentLinkedQueue<BitmapRenderRequest> waitCreateBitmapQueue = new ConcurrentLinkedQueue<>();
    private ExecutorService bitmapThread;
    private ExecutorService bundleThread;

    public IBitmapRenderProxy(int width, int height) {
        this.width = width;
        this.height = height;
        Runtime.getRuntime().availableProcessors();
        bitmapThread = FUThreadTool.newSingleThreadExecutor("createBitmap");
        bundleThread = FUThreadTool.newSingleThreadExecutor("createBundle");
    }

    protected void resetSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Until attachOnGL returns true, every call tries again and skips the avatar check. After
     * that, a different avatar id (TextUtils.equals accepts null ids) drops all queued requests.
     * The given avatar is stored in every case.
     */
    protected boolean isAttached(Avatar fuAvatar) {
        if (!attached) {
            LogUtil.logI(TAG(), "not Attached");
            attached = attachOnGL(fuAvatar);
        } else {
            if (this.fuAvatar != null && !TextUtils.equals(this.fuAvatar.getAvatarId(), fuAvatar.getAvatarId())) {
                avatarChanged();
            }
        }
        this.fuAvatar = fuAvatar;
        return attached;

    }

    /**
     * 绑定相机
     */
    protected void bindIconCamera(int sceneId, ItemBundle cameraBundle) {
        // Binds with toInstance false, that is to the scene rather than the avatar, and then plays
        // the camera by its handle id.
        cameraBundle.bindBundle(sceneId, false);
        CameraAnimationGraph.playCamera(sceneId, cameraBundle.getHandleId(), true);
        SDKController.resetCameraAnimation(sceneId);
        LogUtil.logI(TAG(), "bindIconCamera:" + cameraBundle + " sceneId=" + sceneId);
    }

    /**
     * 检测bundle的bind状态
     */
    protected boolean checkBundleBind(ItemBundle bundle) {
        // A bundle with an empty path has nothing to load, so it counts as bound and callers do
        // not wait on it.
        return bundle.hasBind() || bundle.getBundleStatus() == ItemBundle.BundleStatus.EMPTY_PATH;
    }

    /**
     * 解绑相机
     */
    protected void unBindIconCamera(int sceneId, ItemBundle cameraBundle) {
        cameraBundle.unBindBundle(sceneId, false);
        LogUtil.logI(TAG(), "unBindIconCamera " + cameraBundle + " sceneId=" + sceneId);
    }


    /**
     * 将bundle绑定到场景
     *
     * @param toInstance true：绑定到人体，false： 绑定到场景
     */
    protected void bindBundle(int renderId, boolean toInstance, ItemBundle iconBundle) {
        iconBundle.bindBundle(renderId, toInstance);
        LogUtil.logI(TAG(),"bindBundle " + iconBundle + " toInstance=" + toInstance);
    }


    /**
     * 包装bundle结果
     */
    protected ItemBundle.BundleResult createBundleResult(ItemBundle itemBundle) {
        // Reads the bundle's status, path, handle id and FU error code at call time; these results
        // are what requests collect as error bundles.
        return new ItemBundle.BundleResult(itemBundle.getBundleStatus(), itemBundle.getPath(), itemBundle.getHandleId(), itemBundle.getFuErrorCode());
    }

    /**
     * 解绑bundle
     *
     * @param toInstance true：绑定到人体，false： 绑定到场景
     */
    protected void unBindBundle(int sceneId, boolean toInstance, ItemBundle itemBundle) {
        itemBundle.unBindBundle(sceneId, toInstance);
        LogUtil.logI(TAG(),"unBindBundle " + itemBundle + " toInstance=" + toInstance);
    }


    /**
     * 释放bundle
     */
    protected void destroyBundle(ItemBundle itemBundle) {
        LogUtil.logI(TAG(),"destroyBundle " + itemBundle);
        itemBundle.destroyBundle();
    }

    /**
     * 创建bundle
     */
    protected void createBundle(ItemBundle itemBundle) {
        itemBundle.getHandleId();
        LogUtil.logI(TAG(),"createBundle " + itemBundle);
    }


    protected abstract String TAG();

    /**
     * A false result leaves the proxy unattached, so the next isAttached call retries.
     */
    protected abstract boolean attachOnGL(Avatar fuAvatar);

    public abstract boolean renderAvatars(List<Avatar> datas, String renderTag, IBitmapRenderCallback<Avatar> callBack);

    public abstract boolean renderItemBundles(ItemGroupEntity.ItemEntity data, String renderTag, List<ItemBundle> bundles, int width, int height, IBitmapRenderCallback<ItemBitmapEntity> callback);

    public abstract boolean renderTabBundles(List<ItemGroupEntity.ItemEntity> data, String renderTab, IBitmapRenderCallback<ItemBitmapEntity> callBack);

    public abstract boolean renderAnimationBundles(List<AnimationBundle> data, String renderTag, IBitmapRenderCallback<AnimationBundle> callBack);


    protected abstract boolean renderAfter(int renderId);

    protected abstract void renderBitmap();


    protected abstract GLEvent detach(Avatar fuAvatar, final GLEventCallBack callBack);


    /**
     * 清空等待队列，回收byte[]
     */
    public void cancel() {
        LogUtil.logI(TAG(),"cancel waitCreateBitmapQueue size:" + waitCreateBitmapQueue.size());
        // Each drained request is dropped without calling its callback, so those callers receive
        // no bitmap.
        while (!waitCreateBitmapQueue.isEmpty()) {
            BitmapRenderRequest poll = waitCreateBitmapQueue.poll();
            if (poll != null) {
                if (poll.getBytes() != null) {
                    BitmapRenderKit.getInstance().getArrayPool().recycle(poll.getWidth(), poll.getHeight(), poll.getBytes());
                }
            }
        }
        waitCreateBitmapQueue.clear();
    }

    /**
     * Avatar切换，回收byte[]
     */
    private void avatarChanged() {
        LogUtil.logI(TAG(),"avatarChanged waitCreateBitmapQueue size:" + waitCreateBitmapQueue.size());
        while (!waitCreateBitmapQueue.isEmpty()) {
            BitmapRenderRequest poll = waitCreateBitmapQueue.poll();
            if (poll != null) {
                if (poll.getBytes() != null) {
                    BitmapRenderKit.getInstance().getArrayPool().recycle(poll.getWidth(), poll.getHeight(), poll.getBytes());
                }
            }
        }
        waitCreateBitmapQueue.clear();
    }

    /**
     * 从bytes创建bitmap
     */
    protected void createBitmap(final BitmapRenderRequest request) {

        waitCreateBitmapQueue.offer(request);
        executeBitmap(new Runnable() {
            @Override
            public void run() {
                BitmapRenderRequest poll = waitCreateBitmapQueue.poll();
                if (poll != null) {
                    if (poll.getBytes() != null) {
                        byte[] bytes = poll.getBytes();
                        // ARGB_8888 uses 4 bytes per pixel, so a 100x100 request needs exactly
                        // 40000 bytes; with any other length no pixels are copied, but the bitmap
                        // is still delivered.
                        Bitmap bitmap = Bitmap.createBitmap(poll.getWidth(), poll.getHeight(), Bitmap.Config.ARGB_8888);
                        if (bitmap.getByteCount() == bytes.length) {
                            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
                        }
                        LogUtil.logI(TAG(),"createBitmap：" + poll.getId() + " icon bytes:" + System.identityHashCode(bytes) + " size:" + bytes.length);

                        // copyPixelsFromBuffer copies the pixels, so the bitmap does not share the
                        // array, and the array can go back to the pool before the callback runs.
                        BitmapRenderKit.getInstance().getArrayPool().recycle(poll.getWidth(), poll.getHeight(), bytes);
                        IBitmapRenderCallback callback = poll.getCallback();
                        // A null callback means the request was cancelled or never given one; the
                        // unused bitmap is recycled to free its pixel memory.
                        if (callback != null) {
                            LogUtil.logW(TAG(),"createBitmap errorBundles :" + poll.getErrorBundles() + " renderTag:" + poll.getRenderTag() + " id:" + poll.getId());
                            callback.onBitmapRender(poll.getEntity(), poll.getErrorBundles(), bitmap, poll.getRenderTag());
                        } else {
                            bitmap.recycle();
                            LogUtil.logW(TAG(),"createBitmap finish but callback is null");
                        }
                    }
                }

            }
        });
    }

    protected void executeBitmap(Runnable runnable) {
        // After release this is null and the task is dropped; the request createBitmap queued
        // stays there until cancel or avatarChanged drains it.
        if (bitmapThread != null && !bitmapThread.isShutdown()) {
            bitmapThread.execute(runnable);
        } else {
            LogUtil.logE(TAG(),"bitmapThread is shutdown");
        }
    }

    protected void executeBundle(Runnable runnable) {
        if (bundleThread != null && !bundleThread.isShutdown()) {
            bundleThread.execute(runnable);
        } else {
            LogUtil.logE(TAG(),"bundleThread is shutdown");
        }
    }

    protected void release() {
        if (bitmapThread != null) {
            // shutdownNow interrupts a running task and discards queued ones, so a queued
            // conversion never runs and its byte array is not recycled here.
            bitmapThread.shutdownNow();
            bitmapThread = null;
        }
        if (bundleThread != null) {
            bundleThread.shutdownNow();
            bundleThread = null;
        }
    }

    public void createGL() {

    }

    public void releaseGL() {
    }
}
