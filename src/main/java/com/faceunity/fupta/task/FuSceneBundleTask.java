/*
 * Swaps one scene element for a given scene: a background colour, background bundle, background
 * bitmap, camera or light. The constructor queues the item being replaced for release, but only
 * when it is a bundle file. taskRun does the preparation that does not touch the scene and stores
 * one RelatedEvent holding the GL-side steps for the new item's type. createGlEvent wraps that
 * event, so the scene only changes when the GLEvent runs. Every branch then ends in
 * bindOrUnbindBundle, which releases the old bundle before binding the new one.
 */
package com.faceunity.fupta.task;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.glevent.RelatedEvent;
import com.faceunity.fupta.scene.CameraAnimationGraph;
import com.faceunity.fupta.scene.FuSceneKit;
import com.faceunity.fupta.scene.Scene;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.bundle.SceneBackgroundBitmap;
import com.faceunity.fupta.scene.bundle.SceneCameraBundle;
import com.faceunity.fupta.scene.bundle.SceneColorBundle;
import com.faceunity.fupta.task.callback.FuTaskCallback;
import com.faceunity.fupta.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FuSceneBundleTask extends FuGLTask {
    private String TAG = "FuSceneBundleTask";

    private final long taskCommitTime;

    /**
     * Bundles to bind, and bundles to unbind and destroy, in the target scene. They are filled by
     * the constructor and taskRun, and are only consumed by bindOrUnbindBundle inside the GL
     * event.
     */
    private List<ItemBundle> bindBundles = new ArrayList<>();
    private List<ItemBundle> unBindBundles = new ArrayList<>();
    private ItemBundle newBundle;

    private Scene scene;

    public FuSceneBundleTask(Scene scene, ItemBundle oldBundle, ItemBundle newBundle, FuTaskCallback taskCallback, GLEventCallBack glCallBack) {
        super(taskCallback, "FuSceneBundleTask", glCallBack);
        this.scene = scene;
        this.newBundle = newBundle;
        taskCommitTime = System.currentTimeMillis();
        // An old item that is not a bundle file, such as a colour or bitmap background, has no
        // bundle to unbind, so only bundle files are queued for release.
        if (oldBundle != null && oldBundle.isBundleFile()) {
            unBindBundles.add(oldBundle);
        }
    }

    @Override
    public void taskRun() {
        // A type outside these five cases leaves relatedEvent null, so the GL event later does
        // nothing and the old bundle stays bound.
        switch (newBundle.getBundleType()) {
            case COLOR_BUNDLE:
                relatedEvent = new RelatedEvent(RelatedEvent.RelatedType.RUN_BEFORE, null) {
                    @Override
                    public void gLRun() {
                        int sceneId = scene.getSceneId();
                        FuSceneKit.getSceneKit().switchScene(sceneId);
                        // A colour background turns background colour on and drops any background
                        // image loaded for this scene before the colour is applied.
                        SDKController.enableBackgroundColor(sceneId, true);
                        FuSceneKit.getSceneKit().getBackgroundUtil().releaseImage(sceneId);
                        SceneColorBundle colorBundle = (SceneColorBundle) newBundle;
                        LogUtil.logI(TAG, "rgba背景 " + colorBundle);
                        // An alpha of -1 counts as unset and becomes fully opaque: A=-1 gives 255,
                        // while A=128 passes through as 128. The RGB components are truncated to
                        // int.
                        SDKController.setBackgroundColor(sceneId, (int) colorBundle.getR(), (int) colorBundle.getG(), (int) colorBundle.getB(),
                                colorBundle.getA() == -1 ? 255 : (int) colorBundle.getA());
                        // This branch queues no new bundle, so the call only unbinds and destroys
                        // the previous background bundle, if there was one.
                        bindOrUnbindBundle(sceneId);
                    }
                };
                break;

            case BACKGROUND_BUNDLE:
                // Only bundle-file backgrounds are handled here. Any other path just logs, which
                // leaves relatedEvent null and the scene unchanged, including the old bundle.
                if (newBundle.isBundleFile()) {
                    // The returned handle id is discarded; the call is made here, before the GL
                    // event exists and before the bundle is queued for binding.
                    newBundle.getHandleId();
                    bindBundles.add(newBundle);
                    relatedEvent = new RelatedEvent(RelatedEvent.RelatedType.RUN_BEFORE, null) {
                        @Override
                        public void gLRun() {
                            LogUtil.logI(TAG, "bundle背景 " + newBundle);
                            int sceneId = scene.getSceneId();
                            FuSceneKit.getSceneKit().switchScene(sceneId);
                            FuSceneKit.getSceneKit().getBackgroundUtil().releaseImage(sceneId);
                            // Background colour is switched off for a bundle background, the
                            // reverse of the colour branch.
                            SDKController.enableBackgroundColor(sceneId, false);
                            bindOrUnbindBundle(sceneId);
                        }
                    };
                } else {
                    LogUtil.logE(TAG, "BACKGROUND_BUNDLE but path not .bundle");
                }
                break;

            case BACKGROUND_BITMAP:
                final SceneBackgroundBitmap sceneBackgroundBitmap = (SceneBackgroundBitmap) newBundle;
                // The bitmap is not bound as a bundle: it is loaded through the background util
                // inside the GL event, so bindBundles stays empty for this type.
                sceneBackgroundBitmap.getHandleId();
                relatedEvent = new RelatedEvent(RelatedEvent.RelatedType.RUN_BEFORE, null) {
                    @Override
                    public void gLRun() {
                        int sceneId = scene.getSceneId();
                        FuSceneKit.getSceneKit().switchScene(sceneId);
                        // The colour is zeroed and disabled before the bitmap loads.
                        // bindOrUnbindBundle then only releases a previous bundle background.
                        SDKController.setBackgroundColor(sceneId, 0, 0, 0, 0);
                        SDKController.enableBackgroundColor(sceneId, false);
                        LogUtil.logI(TAG, "bitmap background:" + sceneBackgroundBitmap);
                        FuSceneKit.getSceneKit().getBackgroundUtil().loadBackground(sceneId, sceneBackgroundBitmap);
                        bindOrUnbindBundle(sceneId);
                    }
                };
                break;
            case CAMERA_BUNDLE:
                // The camera handle is resolved up front and captured, and playCamera later uses
                // this same id.
                final int cameraId = newBundle.getHandleId();
                bindBundles.add(newBundle);
                relatedEvent = new RelatedEvent(RelatedEvent.RelatedType.RUN_BEHIND, null) {
                    @Override
                    public void gLRun() {
                        SceneCameraBundle cameraBundle = (SceneCameraBundle) newBundle;
                        LogUtil.logI(TAG, "相机位 " + cameraBundle);
                        int sceneId = scene.getSceneId();
                        FuSceneKit.getSceneKit().switchScene(sceneId);
                        AvatarRenderKit.getInstance().setCameraAnimationTransitionTime(sceneId, cameraBundle.getTransitionTime(), true);
                        // Transition-progress control is switched off before binding and playing.
                        // It is switched back on only when the bundle asks for blend control.
                        CameraAnimationGraph.enableCameraTransitionProgress(sceneId, false);
                        bindOrUnbindBundle(sceneId);
                        // This runs after bindOrUnbindBundle, so the camera bundle is already
                        // bound to the scene when its handle is played.
                        CameraAnimationGraph.playCamera(sceneId, cameraId, true);
                        if (cameraBundle.isControlBlend()) {
                            CameraAnimationGraph.enableCameraTransitionProgress(sceneId, true);
                            // A negative default progress leaves the progress unset: -1 skips the
                            // call, while 0.5 sets it to 0.5.
                            if (cameraBundle.getDefaultProgress() >= 0) {
                                CameraAnimationGraph.setCameraTransitionProcess(sceneId, cameraBundle.getDefaultProgress());
                            }
                        }
                    }
                };
                break;
            case LIGHT_BUNDLE:
                // Lights need no extra scene state; the event only switches to the scene and runs
                // the unbind/bind pass.
                newBundle.getHandleId();
                bindBundles.add(newBundle);
                relatedEvent = new RelatedEvent(RelatedEvent.RelatedType.RUN_CENTER, null) {
                    @Override
                    public void gLRun() {
                        LogUtil.logI(TAG, "灯光 " + newBundle);
                        int sceneId = scene.getSceneId();
                        FuSceneKit.getSceneKit().switchScene(sceneId);
                        bindOrUnbindBundle(sceneId);
                    }
                };
                break;
        }

    }


    /**
     * Runs inside the GL event after switchScene. Every queued old bundle is unbound from the
     * scene and then destroyed, and only after that are the new bundles bound, so a replaced item
     * is released before its successor attaches.
     */
    private void bindOrUnbindBundle(int sceneId) {
        for (ItemBundle bundle : unBindBundles) {
            LogUtil.logI(TAG, "unbind and destroy " + bundle.toString());
            bundle.unBindBundle(sceneId, false);
            bundle.destroyBundle();
        }
        for (ItemBundle bundle : bindBundles) {
            LogUtil.logI(TAG, "bind " + bundle.toString());
            bundle.bindBundle(sceneId, false);
        }
    }

    /**
     * Set by taskRun and run by the event from createGlEvent. It is null when taskRun chose no
     * action.
     */
    private GLEvent relatedEvent;

    @Override
    public GLEvent createGlEvent() {
        return new GLEvent(glCallBack) {
            @Override
            public void gLRun() {
                // The null check covers unhandled types and background paths that are not bundle
                // files; in those cases the GL event is a no-op.
                if (relatedEvent != null) {
                    relatedEvent.run();
                }
            }
        };
    }
}
