/*
 * Renders avatar thumbnails offscreen through the FaceUnity render kit and reports each result to
 * a caller's Messenger. A render request parses the avatar list and sets up the GL scene under
 * mLock if it is not already set up. It then queues one GLEvent that renders every avatar, and for
 * each bitmap it saves a PNG, updates the contact icon and sends a reply. mGLState and mCounterSet
 * are shared under mLock: the state gates setup and teardown, and the counter set tracks requests
 * still in flight so that GL is released only when the last one ends. Callers that find setup
 * under way block on mLock until the render-proxy callback marks the state initialized.
 */
package com.oplus.omoji.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.glevent.GLEventManager;
import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.scene.OnExecuteListener;
import com.faceunity.fupta.scene.Scene;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.avatar.AvatarEditKit;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.bundle.SceneCameraBundle;
import com.faceunity.fupta.scene.bundle.SceneColorBundle;
import com.faceunity.fupta.scene.bundle.SceneLightBundle;
import com.faceunity.fupta.scene.icon.AvatarBitmapRender;
import com.faceunity.fupta.scene.icon.BitmapRenderKit;
import com.faceunity.fupta.scene.icon.IBitmapRenderCallback;
import com.faceunity.fupta.scene.item.FuResourceManager;
import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.util.CollectionUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.converter.OmojiAvatarParseProxy2;
import com.oplus.omoji.util.converter.OmojiItemListParse;
import com.oplus.omoji.util.converter.OmojiResourcesProvider;
import com.oplus.omoji.util.converter.OmojiTabParseProxy;

import java.io.File;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FBOBitmapRenderKit {
    private static final String TAG = "FBOBitmapRenderKit";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static FBOBitmapRenderKit sInstance;
    public static final String KEY_AVATAR_DIR = "dir_avatar";
    public static final String KEY_AVATAR_LIST = "avatar_list";
    public static final String KEY_DATA_REQUEST_ACTION = "data_request_action";
    public static final String KEY_REPLY_TO_MESSENGER = "reply_to";
    private final Object mLock = new Object();
    /**
     * Moves from UNSET to PREPARING in initGLEnv, from PREPARING to INITIALIZED in the
     * render-proxy callback, and back to UNSET in release or on a setup exception; volatile lets
     * isRenderFinished read it without the lock.
     */
    private volatile GLState mGLState = GLState.UNSET;
    /**
     * One entry per render request still running; keys are weak, but each Counter is also held by
     * its queued GLEvent, so it stays until finishRequest removes it. The values are never read.
     */
    private final WeakHashMap<Counter, Integer> mCounterSet = new WeakHashMap<>();
    private final Context mAppContext;

    private FBOBitmapRenderKit() {
        mAppContext = FUApplication.getInstance().getApplicationContext();
        // Only the library is loaded here; GL is set up later, on the first render request.
        initFUSDK(mAppContext);
    }

    public static FBOBitmapRenderKit getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads from both constructing it.
        if (null == sInstance) {
            synchronized (FBOBitmapRenderKit.class) {
                if (null == sInstance) {
                    sInstance = new FBOBitmapRenderKit();
                }
            }
        }
        return sInstance;
    }

    private void initFUSDK(final Context context) {
        LogUtil.logD(TAG, "initFUSDK");
        synchronized (mLock) {
            OmojiUtils.initFuLib(context, false);
        }
    }

    private void initGLEnv(final Context context) {
        LogUtil.logD(TAG, "initGLEnv");
        // renderAvatarBitmap already holds mLock when it calls this, so this block re-enters the
        // same lock.
        synchronized (mLock) {
            boolean isRegistered = FuRenderKit.getInstance().isRegistered();
            LogUtil.logD(TAG, "initGLEnv is fu sdk registered:" + isRegistered);
            if (!isRegistered) {
                initFUSDK(mAppContext);
            }
            // Setting PREPARING before setup starts makes later renderers wait instead of starting
            // a second setup.
            if (mGLState == GLState.INITIALIZED) {
                return;
            }
            mGLState = GLState.PREPARING;
        }
        try {
            // Creates the GL context first, then loads the main scene with an opaque white
            // background, the camera and light bundles and the head resource.
            BitmapRenderKit.getInstance().createGL();
            SceneCameraBundle cameraBundle = new SceneCameraBundle("camera/oppo_face_cam_100.bundle");
            SceneLightBundle lightBundle = new SceneLightBundle("light/oppo_light_04.bundle");
            SceneColorBundle colorBundle = new SceneColorBundle();
            colorBundle.setRGBA(255, 255, 255, 255);
            FuRenderKit.getInstance().loadMainScene(context, colorBundle, cameraBundle, lightBundle, Constant.head1Path, new OnExecuteListener<Scene>() {
                @Override
                public void onCompleted(Scene scene) {
                    LogUtil.logD(TAG, "initScene onCompleted:" + scene);
                }
            });
            // The proxy renders into an 810 x 2160 target; its onEventFinish callback is the only
            // place that sets INITIALIZED and wakes waiters in renderAvatarBitmap.
            BitmapRenderKit.getInstance().setRenderProxy(new AvatarBitmapRender(810, 2160), new GLEventCallBack() {
                @Override
                public void onEventFinish(GLEvent glEvent) {
                    synchronized (mLock) {
                        LogUtil.logD(TAG, "initGL onEventFinish");
                        mGLState = GLState.INITIALIZED;
                        mLock.notifyAll();
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.logD(TAG, "init gl failed:" + e);
            // Returning to UNSET lets the next request try setup again.
            mGLState = GLState.UNSET;
        }
    }

    public void renderAvatarBitmap(final Messenger replyTo, final String action, final List<String> list) {
        LogUtil.logD(TAG, "renderAvatarBitmap mGLState:" + mGLState);
        // A list that CollectionUtil reports as empty returns with no reply message of either
        // kind.
        if (CollectionUtil.isEmpty(list)) {
            LogUtil.logE(TAG, "renderAvatarBitmap list can not be null");
            return;
        }
        synchronized (mLock) {
            // UNSET starts setup on this thread, PREPARING waits, and INITIALIZED goes straight to
            // rendering; after starting setup the request queues its render event without waiting
            // for INITIALIZED.
            if (mGLState != GLState.INITIALIZED) {
                if (mGLState == GLState.UNSET) {
                    initGLEnv(FUApplication.getInstance().getApplicationContext());
                } else {
                    // wait releases mLock so the setup callback can take it, set INITIALIZED and
                    // call notifyAll; the loop re-checks the state after every wakeup.
                    while (mGLState == GLState.PREPARING) {
                        try {
                            LogUtil.logD(TAG, "renderAvatarBitmap wait prepare");
                            mLock.wait();
                        } catch (Exception e) {
                            // On interruption the request is dropped: nothing is queued, no
                            // counter is registered and the caller gets no reply.
                            LogUtil.logD(TAG, "renderAvatarBitmap wait interrupted");
                            return;
                        }
                    }
                }
            }
            final List<Avatar> avatars = AvatarEditKit.getInstance().parserAvatars(list);
            LogUtil.logD(TAG, "renderAvatarBitmap start");
            final int size = avatars.size();
            // The counter is registered before the event is queued, so an earlier request that
            // finishes first still sees this one as pending and keeps GL alive. For example, with
            // requests of 3 and 2 avatars, when the 2-avatar request ends first the set still
            // holds the other counter, and only the 3-avatar request releases GL.
            final Counter counter = new Counter(size);
            mCounterSet.put(counter, size);
            GLEventManager.getManager().addEvent(new GLEvent(null) {
                @Override
                public void gLRun() {
                    LogUtil.logD(TAG, "renderAvatars thread:" + Thread.currentThread().getName());
                    // With zero parsed avatars no render callback would decrement the counter, so
                    // the request is finished directly.
                    if (avatars.isEmpty()) {
                        LogUtil.logD(TAG, "render bitmap finish, no avatar parsed");
                        finishRequest(counter, replyTo);
                        return;
                    }
                    BitmapRenderKit.getInstance().renderAvatars(avatars, "", new IBitmapRenderCallback<Avatar>() {
                        @Override
                        public void onBitmapRender(final Avatar avatar, List<ItemBundle.BundleResult> list, Bitmap bitmap, String s) {
                            LogUtil.logD(TAG, "onBitmapRender thread:" + Thread.currentThread().getName());
                            // The avatar id serves as a path prefix: the bitmap is written to
                            // <id>originPhoto_tmp.png and becomes <id>originPhoto.png only if it
                            // passes the size check.
                            FileUtil.savePNGFile(bitmap, avatar.getAvatarId() + "originPhoto_tmp.png");
                            File tmpFile = new File(avatar.getAvatarId() + "originPhoto_tmp.png");
                            LogUtil.logD(TAG, "dir " + avatar.getAvatarId() + " icon size:" + tmpFile.length());
                            // A file of 51200 bytes (50 * 1024) or less is treated as a bad render
                            // and deleted, which keeps any earlier originPhoto.png: a 40 KB render
                            // leaves the old photo, while a 60 KB render replaces it.
                            if (tmpFile.length() > 50 * 1024) {
                                File originFile = new File(avatar.getAvatarId() + "originPhoto.png");
                                // The old photo is removed so the rename does not collide with an
                                // existing file.
                                if (originFile.exists()) {
                                    boolean result = originFile.delete();
                                    LogUtil.logD(TAG, "deleteOriginFileResult:" + result);
                                }
                                boolean result = tmpFile.renameTo(originFile);
                                LogUtil.logD(TAG, "rename " + tmpFile.getAbsolutePath() + " result:" + result);
                                // The contact icon is saved whether or not the rename succeeded.
                                OmojiUtils.saveContactIcon(bitmap, avatar.getAvatarId());
                                LogUtil.logD(TAG, "onBitmapRender:" + avatar.getAvatarId());
                                // Each accepted avatar gets one what=18 reply carrying the request
                                // action and the avatar id under KEY_AVATAR_DIR; a failed send is
                                // only logged.
                                if (replyTo != null) {
                                    Message reply = Message.obtain();
                                    reply.what = 18;
                                    Bundle data = new Bundle();
                                    data.putString(KEY_DATA_REQUEST_ACTION, action);
                                    data.putString(KEY_AVATAR_DIR, avatar.getAvatarId());
                                    LogUtil.logD(TAG, "send thumb rendered:" + avatar.getAvatarId());
                                    reply.obj = data;
                                    try {
                                        replyTo.send(reply);
                                    } catch (RemoteException e) {
                                        LogUtil.logD(TAG, "send msg failed");
                                    }
                                }
                                // originPhoto_server.png is deleted only after the new
                                // originPhoto.png is in place.
                                if (result) {
                                    File serverFile = new File(avatar.getAvatarId() + "originPhoto_server.png");
                                    if (serverFile.exists()) {
                                        serverFile.delete();
                                    }
                                }
                            } else {
                                boolean res = tmpFile.delete(); //delete temp origin photo
                                Log.e(TAG, "takePhotoCallBack bitmap size is unnormal, delete result:" + res);
                            }
                            // Every callback decrements the counter, including rejected bitmaps,
                            // and the call that reaches zero ends the request: for 3 avatars the
                            // values are 2, 1 and 0, and only the third call finishes.
                            if (counter.decrement() == 0) {
                                LogUtil.logD(TAG, "render bitmap finish");
                                finishRequest(counter, replyTo);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Ends one render request. Only the last outstanding request releases GL, so concurrent
     * requests keep the context alive; it then replies 21.
     */
    private void finishRequest(Counter counter, Messenger replyTo) {
        // Removing under mLock keeps the emptiness check in step with renderAvatarBitmap
        // registering new counters; a request that finishes while others remain gets no what=21
        // reply.
        synchronized (mLock) {
            mCounterSet.remove(counter);
            if (mCounterSet.isEmpty()) {
                LogUtil.logD(TAG, "all render task done, release gl");
                //释放gl资源
                release();
                if (replyTo != null) {
                    Message reply = Message.obtain();
                    reply.what = 21;
                    try {
                        replyTo.send(reply);
                    } catch (RemoteException e) {
                        LogUtil.logD(TAG, "send msg failed");
                    }
                }
            }
        }
    }

    public void release() {
        LogUtil.logD(TAG, "release start");
        synchronized (mLock) {
            // Does nothing unless setup has completed, so a call during PREPARING leaves the state
            // unchanged.
            if (mGLState != GLState.INITIALIZED) {
                return;
            }
            // Pending renders are cancelled before GL is released; UNSET afterwards makes the next
            // request set GL up again.
            BitmapRenderKit.getInstance().cancel();
            BitmapRenderKit.getInstance().releaseGL();
            mGLState = GLState.UNSET;
            LogUtil.logD(TAG, "release end");
        }
    }

    private static class Counter {
        /**
         * Avatars still to report for one request; atomic so that concurrent decrements each
         * return a distinct value.
         */
        private AtomicInteger mCount;

        Counter(int count) {
            this.mCount = new AtomicInteger(count);
        }

        int decrement() {
            return this.mCount.decrementAndGet();
        }
    }

    private enum GLState {UNSET, PREPARING, INITIALIZED}

    /**
     * True before the first request, after the last request has released GL, and after a setup
     * exception.
     */
    public boolean isRenderFinished() {
        return mGLState == GLState.UNSET;
    }

    public void reloadResWhenMaterialUpdate() {
        LogUtil.logD(TAG, "reloadResWhenMaterialUpdate");
        synchronized (mLock) {
            // Without a registered SDK the reload is skipped entirely.
            boolean isSDKRegistered = FuRenderKit.getInstance().isRegistered();
            LogUtil.logD(TAG, "reloadResWhenMaterialUpdate isSDKRegistered:" + isSDKRegistered);
            if (!isSDKRegistered) {
                LogUtil.logD(TAG, "reload return for isSDKRegistered false");
            } else {
                // With GL initialized, the reload is queued as a GLEvent; otherwise it runs on the
                // calling thread while holding mLock, which blocks render requests until it
                // returns.
                if (mGLState == GLState.INITIALIZED) {
                    LogUtil.logD(TAG, "add event loadResources");
                    GLEventManager.getManager().addEvent(new GLEvent(null) {
                        @Override
                        public void gLRun() {
                            LogUtil.logD(TAG, "gLRun loadResources");
                            FuResourceManager.getManager().loadResources(FUApplication.getInstance().getApplicationContext(), new OmojiResourcesProvider(), new OmojiItemListParse(), new OmojiTabParseProxy(), new OmojiAvatarParseProxy2());
                        }
                    });
                } else {
                    LogUtil.logD(TAG, "loadResources without GLEvent");
                    FuResourceManager.getManager().loadResources(FUApplication.getInstance().getApplicationContext(), new OmojiResourcesProvider(), new OmojiItemListParse(), new OmojiTabParseProxy(), new OmojiAvatarParseProxy2());
                }
            }
        }
    }
}
