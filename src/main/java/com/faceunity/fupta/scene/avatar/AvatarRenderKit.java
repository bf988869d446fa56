/*
 * Acts as the single process-wide entry point for the currently bound avatar: it holds the Avatar
 * handed over by glAvatarExecution and forwards transform, color, bundle and animation requests to
 * it. Most requests are queued as GLEvents on GLEventManager or as FuGLTasks on FuTaskManager, so
 * the avatar is read when the queued work runs, not when the caller asks. Camera, head, eye and
 * shadow setters record values in a shared AvatarParam and call SDKController directly for the
 * main-scene instance. Registered observers hear about bundle, avatar and color changes. Avatar
 * JSON goes through a replaceable parse proxy.
 */
package com.faceunity.fupta.scene.avatar;

import android.text.TextUtils;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.glevent.GLEventManager;
import com.faceunity.fupta.scene.CameraAnimationGraph;
import com.faceunity.fupta.scene.FuSceneCacheManager;
import com.faceunity.fupta.scene.FuSceneKit;
import com.faceunity.fupta.scene.OnExecuteListener;
import com.faceunity.fupta.scene.Scene;
import com.faceunity.fupta.scene.bundle.AnimationBundle;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.icon.BitmapRenderKit;
import com.faceunity.fupta.scene.item.FuResourceManager;
import com.faceunity.fupta.task.FuGLTask;
import com.faceunity.fupta.task.FuTaskManager;
import com.faceunity.fupta.task.callback.FuTaskCallback;
import com.faceunity.fupta.utils.LogUtil;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AvatarRenderKit {

    private String TAG = "AvatarRenderKit";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly built instance.
     */
    private static volatile AvatarRenderKit manager;

    /**
     * The bound avatar, set by glAvatarExecution and cleared by release. Queued callbacks check it
     * again when they run, because release can clear it after the work was queued.
     */
    private Avatar fuAvatar;

    /**
     * True only when the last glAvatarExecution reported a successful load; release sets it back
     * to false.
     */
    private AtomicBoolean avatarBind = new AtomicBoolean(false);
    private AvatarStatusListener statusListener;
    private Avatar.AvatarParseProxy parseProxy;
    /**
     * Copy-on-write, so each add or remove copies the backing array, and a notify loop never sees
     * a half-changed list.
     */
    private CopyOnWriteArrayList<AvatarBundleObserver> bundleObservers = new CopyOnWriteArrayList<>();

    /**
     * Minimum gap in milliseconds between accepted rotateDelta calls; lastOptionTime holds the
     * time of the last accepted call.
     */
    private int optionFilterTimer = 25;
    private long lastOptionTime = 0;

    /**
     * Returned by reference from getAvatarParam, so callers see later updates made by the setters
     * below.
     */
    private AvatarParam avatarParam = new AvatarParam();

    private AvatarRenderKit() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static AvatarRenderKit getInstance() {
        if (manager == null) {
            synchronized (AvatarRenderKit.class) {
                if (manager == null) {
                    manager = new AvatarRenderKit();
                }
            }
        }
        return manager;
    }

    /**
     * Throttled, then queued. On the GL thread it switches to the main scene before applying the
     * delta, narrowed to float, to the main-scene instance.
     */
    public void rotateDelta(final double value) {
        long nowTime = System.currentTimeMillis();
        // Example: calls at t, t+10 and t+30 ms. The first passes, the second is dropped (10 <
        // 25), and the third passes (30 ≥ 25 from the last accepted call).
        if (nowTime - lastOptionTime < optionFilterTimer) {
            return;
        }
        lastOptionTime = nowTime;
        GLEventManager.getManager().addEvent(new GLEvent(null) {
            @Override
            public void gLRun() {
                FuSceneKit.getSceneKit().switchScene(FuSceneCacheManager.getMainSceneId());
                SDKController.setInstanceRotDelta(FuSceneCacheManager.getMainSceneInstance(), (float) value);
            }
        });
    }

    /**
     * The null check runs inside the event, so the avatar bound at run time is the one moved,
     * after its own scene is made current.
     */
    public void setAvatarPosition(final FUCoordinate3DData position) {
        GLEventManager.getManager().addEvent(new GLEvent(null) {
            @Override
            public void gLRun() {
                if (fuAvatar != null) {
                    FuSceneKit.getSceneKit().switchScene(fuAvatar.getSceneId());
                    fuAvatar.setAvatarPosition(position, true);
                }
            }
        });
    }

    /**
     * Queued like setAvatarPosition, but the offset is applied relative to the avatar's current
     * position.
     */
    public void setAvatarPositionDelta(final FUCoordinate3DData position) {
        GLEventManager.getManager().addEvent(new GLEvent(null) {
            @Override
            public void gLRun() {
                if (fuAvatar != null) {
                    FuSceneKit.getSceneKit().switchScene(fuAvatar.getSceneId());
                    fuAvatar.setAvatarPositionDelta(position);
                }
            }
        });
    }

    /**
     * Queued relative scale change; nothing happens if no avatar is bound when the event runs.
     */
    public void setAvatarScaleDelta(final float scaleDelta) {
        GLEventManager.getManager().addEvent(new GLEvent(null) {
            @Override
            public void gLRun() {
                if (fuAvatar != null) {
                    FuSceneKit.getSceneKit().switchScene(fuAvatar.getSceneId());
                    fuAvatar.setAvatarScaleDelta(scaleDelta, true);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread without queuing. The SDK fills a two-element array, which stays
     * all zeros when no avatar is bound.
     */
    public float[] getHeadCenterScreenCoordinate() {
        float[] ret = new float[2];
        if (fuAvatar != null) {
            SDKController.getInstanceHeadCenterScreenCoordinate(fuAvatar.getInstanceId(), ret);
        }
        return ret;
    }

    /**
     * Returns four zeros when no avatar is bound; otherwise delegates to the instance-id overload.
     */
    public float[] getBoundingBoxScreenCoordinate() {
        float[] ret = new float[4];
        if (fuAvatar != null) {
            ret = getBoundingBoxScreenCoordinate(fuAvatar.getInstanceId());
        }
        return ret;
    }

    /**
     * Works for any instance id, not only the bound avatar's.
     */
    public float[] getBoundingBoxScreenCoordinate(int instanceId) {
        float[] ret = new float[4];
        SDKController.getInstanceBoundingBoxScreenCoordinate(instanceId, ret);
        return ret;
    }

    /**
     * Same as the bounding-box query, but with all six offset arguments passed as 0.
     */
    public float[] getInstanceBoundingBoxScreenCoordinateWithOffset() {
        float[] ret = new float[4];
        if (fuAvatar != null) {
            SDKController.getInstanceBoundingBoxScreenCoordinateWithOffset(fuAvatar.getInstanceId(), ret, 0, 0, 0, 0, 0, 0);
        }
        return ret;
    }

    public AvatarParam getAvatarParam() {
        return avatarParam;
    }

    /**
     * Targets the main scene; does nothing when there is none.
     */
    public void setCameraAnimationTransitionTime(float cameraAnimationTransitionTime, boolean notFaceDetect) {
        Scene mainScene = FuSceneCacheManager.getManager().getMainScene();
        if (mainScene != null) {
            setCameraAnimationTransitionTime(mainScene.getSceneId(), cameraAnimationTransitionTime, notFaceDetect);
        }
    }

    /**
     * The graph receives half the given time, for example 1.0 becomes 0.5. The full value is
     * stored in avatarParam only when notFaceDetect is true.
     */
    public void setCameraAnimationTransitionTime(int sceneId, float cameraAnimationTransitionTime, boolean notFaceDetect) {
        if (notFaceDetect)
            avatarParam.setCamera_animation_transition_time(cameraAnimationTransitionTime);
        CameraAnimationGraph.setCameraTransitionTime(sceneId, cameraAnimationTransitionTime / 2f);
    }

    /**
     * Stores the value first, then passes the stored X rotation with Y and Z set to 0. The call is
     * made directly rather than queued.
     */
    public void setHeadRotDeltaX(float head_rot_delta_x) {
        avatarParam.setHead_rot_delta_x(head_rot_delta_x);
        SDKController.setInstanceFaceProcessorExtraRotation(FuSceneCacheManager.getMainSceneInstance(), avatarParam.getHead_rot_delta_x(), 0, 0);
    }

    /**
     * Passes the argument straight through, with Y and Z at 0.
     */
    public void setEyeRotDeltaX(float eye_rot_delta_x) {
        avatarParam.setEye_rot_delta_x(eye_rot_delta_x);
        SDKController.setInstanceFaceProcessorExtraEyeRotation(FuSceneCacheManager.getMainSceneInstance(), eye_rot_delta_x, 0, 0);
    }

    /**
     * Not recorded in avatarParam, unlike the PCF level. The cast truncates toward zero, so 2.7
     * becomes 2.
     */
    public void setShadowSampleOffset(double shadow_sample_offset) {
        SDKController.setInstanceShadowSampleOffset(FuSceneCacheManager.getMainSceneInstance(), (int) shadow_sample_offset);
    }

    /**
     * Stores the full double but sends the truncated int, for example 3.9 is stored as 3.9 and
     * sent as 3.
     */
    public void setShadowPcfLevel(double shadow_pcf_level) {
        avatarParam.setShadow_pcf_level(shadow_pcf_level);
        SDKController.setInstanceShadowPCFLevel(FuSceneCacheManager.getMainSceneInstance(), (int) shadow_pcf_level);
    }

    public Avatar getAvatar() {
        return fuAvatar;
    }

    /**
     * Returns null when no avatar is bound or the color type is empty.
     */
    public FuColor getAvatarColor(String colorType) {
        if (fuAvatar == null || TextUtils.isEmpty(colorType)) {
            return null;
        }
        return fuAvatar.getAvatarColor().getColor(colorType);
    }

    /**
     * When an avatar is bound and the type is non-empty, the result is never null. A missing item
     * yields a placeholder bundle of that type with an empty path.
     */
    public ItemBundle getAvatarBundle(String itemType) {
        if (fuAvatar == null || TextUtils.isEmpty(itemType)) {
            return null;
        }
        ItemBundle itemBundle = fuAvatar.getBundleByItemType(itemType);
        if (itemBundle == null) {
            itemBundle = new ItemBundle(itemType, "");
        }
        return itemBundle;
    }

    /**
     * Observers are told twice: once before the change with isFinish false, and again with true
     * once the GL work finishes. The caller's callback runs after that second notice. With no
     * avatar, nothing happens and no callback fires.
     */
    public void setAvatarColor(final String colorType, final FuColor fuColor, final GLEventCallBack eventCallBack) {
        if (fuAvatar != null) {
            LogUtil.logD(TAG, "start setAvatarColor " + colorType + " " + fuColor);
            notifyAvatarColorChange(colorType, fuColor, false);
            fuAvatar.getAvatarColor().setColor(colorType, fuColor, new GLEventCallBack() {
                @Override
                public void onEventFinish(GLEvent event) {
                    LogUtil.logD(TAG, "end setAvatarColor " + colorType + " " + fuColor);
                    notifyAvatarColorChange(colorType, fuColor, true);
                    if (eventCallBack != null) {
                        eventCallBack.onEventFinish(event);
                    }
                }
            });
        }
    }

    /**
     * Queued as a GL task. After the bundle is replaced, every color type of the new item gets its
     * selected color again, then the caller's callback runs, then the path is logged.
     */
    public void setAvatarBundle(final ItemBundle itemBundle, final GLEventCallBack eventCallBack) {
        if (fuAvatar != null) {
            FuTaskManager.getManager().addTask(new FuGLTask("", null) {
                @Override
                public void taskRun() {
                    super.taskRun();
                    // The avatar receives a new ItemBundle built from the caller's path and type
                    // with the caller's fields cloned into it, not the caller's object itself.
                    ItemBundle newBundle = new ItemBundle(itemBundle.getPath(), itemBundle.getBundleType());
                    newBundle.clone(itemBundle, false);
                    fuAvatar.replaceBundle(newBundle, new GLEventCallBack() {
                        @Override
                        public void onEventFinish(GLEvent event) {
                            if (fuAvatar != null) {
                                // fuAvatar is checked again on each pass because release may clear
                                // it while this callback is running.
                                for (String colorType : FuResourceManager.getManager().getItemColorTypes(newBundle.getItemType())) {
                                    if (fuAvatar != null) {
                                        FuColor selectedColor = FuResourceManager.getManager().getSelectedColor(colorType, fuAvatar);
                                        if (selectedColor != null) {
                                            fuAvatar.setColor(colorType, selectedColor);
                                        }
                                    }
                                }
                            }
                            if (eventCallBack != null) {
                                eventCallBack.onEventFinish(event);
                            }
                            LogUtil.logI(TAG, "setAvatarBundle " + itemBundle.getPath());
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns an empty string, with an error log, when no avatar is bound.
     */
    public String createAvatarToJson() {
        if (fuAvatar != null) {
            return saveAvatarToJson(fuAvatar);
        } else {
            LogUtil.logE(TAG, "createAvatarToJson error fuAvatar is null");
        }
        return "";
    }

    public void setAvatarStatusListener(AvatarStatusListener avatarStatusListener) {
        this.statusListener = avatarStatusListener;
    }

    /**
     * Binds the avatar even when loading failed; only the bind flag records the failure. The
     * first-frame callback is queued with addWaitEvent only on success, and it checks the listener
     * again because release may clear it first.
     */
    public void glAvatarExecution(GLEvent glEvent, final Avatar avatar, boolean loadFailed) {
        fuAvatar = avatar;
        BitmapRenderKit.getInstance().onAvatarChanged(fuAvatar);
        avatarBind.set(!loadFailed);
        if (statusListener != null && isAvatarBind()) {
            GLEventManager.getManager().addWaitEvent(new GLEvent(null) {
                @Override
                public void gLRun() {
                    // 渲染线程中执行状态回调
                    if (statusListener != null) {
                        statusListener.onAvatarRenderFirstFrame(isAvatarBind(), avatar);
                    }
                }
            });
        }
    }


    public void renderFrameAfter() {

    }

    public boolean isAvatarBind() {
        return avatarBind.get();
    }

    /**
     * Queued as a GL task, returning early when no avatar or no animation exists. It resets
     * DefaultAnimNodeProgress to 0, then starts a background thread that polls that value every
     * 500 ms. The listener is called on that thread.
     */
    public void getAnimationProgress(AnimationBundle.AnimationProgressListener progressListener) {
        FuTaskManager.getManager().addTask(new FuGLTask("getAnimationProgress", new GLEvent(null) {
            @Override
            public void gLRun() {
                if (fuAvatar == null)
                    return;
                if (fuAvatar.getAvatarAnimation().animations.isEmpty())
                    return;
                SDKController.setAnimationGraphParamFloat(fuAvatar.getInstanceId(),
                        "DefaultAnimNodeProgress", 0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        float progress = 0;
                        Avatar avatar;
                        // The loop stops once progress reaches 0.9999, the avatar is cleared, or
                        // no animation is current. Copying fuAvatar into a local keeps each pass
                        // working on one avatar.
                        while (progress < 0.9999 && (avatar = fuAvatar) != null && avatar.getAvatarAnimation().getCurrentAnimation() != null) {
                            progress = SDKController.getAnimGraphParamFloat(avatar.getInstanceId(), "DefaultAnimNodeProgress");
                            if (progressListener != null) {
                                progressListener.onProgress(progress);
                            }
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        }));
    }

    /**
     * Hands the avatar a new AnimationBundle with the same node, path, repetition and capture
     * frame. With no avatar, only an error is logged and the callback never runs.
     */
    public void startAnimation(AnimationBundle bundle, GLEventCallBack eventCallBack) {
        if (fuAvatar != null) {
            AnimationBundle bundle1 =
                    new AnimationBundle(bundle.getNode(),
                            bundle.getPath(),
                            bundle.isRepetition(),
                            bundle.getCaptureFrame());
            fuAvatar.startAnimation(bundle1, eventCallBack);
        } else {
            LogUtil.logE(TAG, "startAnimation error avatar is null");
        }
    }

    /**
     * The callback belongs to the queued GLEvent. If the animation list is empty, it returns
     * before restAnimationSystem is called.
     */
    public void stopAllAnimation(GLEventCallBack eventCallBack) {
        FuTaskManager.getManager().addTask(new FuGLTask("stopAllAnimation", new GLEvent(eventCallBack) {
            @Override
            public void gLRun() {
                if (fuAvatar != null) {
                    LogUtil.logI(TAG, "stopAllAnimation gLRun");
                    ArrayList<AnimationBundle> animations = fuAvatar.getAvatarAnimation().getAnimations();
                    if (animations.isEmpty())
                        return;
                    for (AnimationBundle animation : animations) {
                        if (fuAvatar != null) {
                            fuAvatar.stopAnimation(animation);
                        }
                    }
                    if (fuAvatar != null) {
                        fuAvatar.getAvatarAnimation().restAnimationSystem();
                    }
                }
            }
        }));
    }

    /**
     * Stops one animation, then resets the animation system in the same GL event.
     */
    public void stopAnimation(final AnimationBundle animationBundle, GLEventCallBack eventCallBack) {
        FuTaskManager.getManager().addTask(new FuGLTask("stopAnimation", new GLEvent(eventCallBack) {
            @Override
            public void gLRun() {
                if (fuAvatar != null) {
                    fuAvatar.stopAnimation(animationBundle);
                    fuAvatar.getAvatarAnimation().restAnimationSystem();
                }
            }
        }));
    }

    /**
     * Delegates directly. With no avatar, the callback is never invoked.
     */
    public void removeAnimation(AnimationBundle bundle, GLEventCallBack eventCallBack) {
        if (fuAvatar != null) {
            fuAvatar.removeAnimation(bundle, eventCallBack);
        } else {
            LogUtil.logE(TAG, "removeAnimation error avatar is null");
        }
    }

    /**
     * Same as removeAnimation: with no avatar, only an error is logged.
     */
    public void removeAllAnimation(GLEventCallBack eventCallBack) {
        if (fuAvatar != null) {
            fuAvatar.removeAllAnimation(eventCallBack);
        } else {
            LogUtil.logE(TAG, "removeAllAnimation error avatar is null");
        }
    }

    /**
     * Reads the stored JSON for the id, parses it against the main scene, then delegates. Returns
     * false when there is no main scene, the id is empty, or parsing gives null.
     */
    public boolean showAvatar(String avatarId, FuTaskCallback afterRun, OnExecuteListener<Avatar> listener) {
        Scene avatarScene = FuSceneCacheManager.getManager().getMainScene();
        if (avatarScene != null && !TextUtils.isEmpty(avatarId))
            return showAvatar(parseAvatarJson(avatarId, FuResourceManager.getManager().readAvatarJson(avatarId), avatarScene), afterRun, listener);
        return false;
    }

    /**
     * True only means the avatar was handed to the main scene's addAvatar along with afterRun. The
     * listener is attached beforehand.
     */
    public boolean showAvatar(final Avatar avatar, FuTaskCallback afterRun, OnExecuteListener<Avatar> listener) {
        Scene avatarScene = FuSceneCacheManager.getManager().getMainScene();
        if (avatarScene != null && avatar != null) {
            if (listener != null) {
                avatar.setOnExecuteListener(listener);
            }
            avatarScene.addAvatar(avatar, afterRun);
            return true;
        }
        return false;
    }

    /**
     * Delegates to the main scene; does nothing if there is none.
     */
    public void cancelAvatar() {
        Scene avatarScene = FuSceneCacheManager.getManager().getMainScene();
        if (avatarScene != null) {
            avatarScene.cancelAvatar();
        }
    }

    /**
     * Unlike the other showAvatar overloads, this one only sets the id on the bound avatar;
     * nothing is parsed or added to a scene.
     */
    public void showAvatar(final String avatarId) {
        if (fuAvatar != null) {
            fuAvatar.setAvatarId(avatarId);
        }
    }

    public void setAvatarParseProxy(Avatar.AvatarParseProxy parseProxy) {
        this.parseProxy = parseProxy;
    }

    /**
     * Creates a DefaultAvatarParseProxy on first use when none was set. It is kept for later parse
     * and save calls until setAvatarParseProxy replaces it.
     */
    public Avatar parseAvatarJson(String id, String avatarJson, Scene scene) {
        if (parseProxy == null) {
            parseProxy = new DefaultAvatarParseProxy();
        }
        LogUtil.logD(TAG, "parseAvatarJson :" + id + " " + avatarJson);
        return parseProxy.parseAvatarJson(id, avatarJson, scene);
    }

    private String saveAvatarToJson(Avatar avatar) {
        if (parseProxy == null) {
            parseProxy = new DefaultAvatarParseProxy();
        }
        return parseProxy.saveAvatarToJson(avatar);
    }

    public void addBundleObserver(AvatarBundleObserver avatarBundleObserver) {
        bundleObservers.add(avatarBundleObserver);
    }

    public void removeBundleObserver(AvatarBundleObserver avatarBundleObserver) {
        bundleObservers.remove(avatarBundleObserver);
    }

    /**
     * Observers are called in registration order on the caller's thread.
     */
    public void notifyBundleObserver(ItemBundle oldBundle, ItemBundle newBundle) {
        if (!bundleObservers.isEmpty()) {
            for (int i = 0; i < bundleObservers.size(); i++) {
                bundleObservers.get(i).onBundleChanged(oldBundle, newBundle);
            }
        }
    }

    public void notifyAvatarChange(Avatar oldAvatar, Avatar newAvatar) {
        if (!bundleObservers.isEmpty()) {
            for (int i = 0; i < bundleObservers.size(); i++) {
                bundleObservers.get(i).onAvatarChanged(oldAvatar, newAvatar);
            }
        }
    }

    public void notifyAvatarColorChange(String colorType, FuColor color, boolean isFinish) {
        if (!bundleObservers.isEmpty()) {
            for (int i = 0; i < bundleObservers.size(); i++) {
                bundleObservers.get(i).onAvatarColorChang(colorType, color, isFinish);
            }
        }
    }

    /**
     * Leaves avatarParam, parseProxy and the throttle time untouched. Queued events that run
     * afterwards find fuAvatar null and skip their work.
     */
    public void release() {
        LogUtil.logI(TAG, "release");
        avatarBind.set(false);
        statusListener = null;
        fuAvatar = null;
        bundleObservers.clear();
    }
}
