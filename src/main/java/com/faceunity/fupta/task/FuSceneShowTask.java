/*
 * Shows a whole scene by reading the new scene's background, camera and light and building GL-side
 * steps grouped by RelatedType. taskRun only prepares: it collects the bundles to bind and
 * registers RUN_BEFORE, RUN_CENTER and RUN_BEHIND events in a map. The event from createGlEvent
 * then runs the groups in that order: first background setup, then unbinding the old scene's
 * bundles and binding the new ones, then camera playback. Its finish callback marks the scene
 * loaded and passes the event to the scene kit.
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
import com.faceunity.fupta.scene.bundle.SceneBackgroundBundle;
import com.faceunity.fupta.scene.bundle.SceneCameraBundle;
import com.faceunity.fupta.scene.bundle.SceneColorBundle;
import com.faceunity.fupta.task.callback.FuTaskCallback;
import com.faceunity.fupta.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class FuSceneShowTask extends FuTask {
    private String TAG = "FuSceneShowTask";

    private final long taskCommitTime;

    /**
     * Bundles collected during taskRun for the centre event to bind; the centre event clears the
     * list after binding.
     */
    private List<ItemBundle> bindHandles = new ArrayList<>();
    /**
     * Events grouped by type. Each list keeps insertion order, and runRelatedEvent walks one list
     * at a time.
     */
    private final Map<RelatedEvent.RelatedType, List<RelatedEvent>> relatedEvents = new ConcurrentHashMap<>();

    private Scene oldScene;
    private Scene newScene;


    public FuSceneShowTask(Scene oldScene, Scene newScene, FuTaskCallback callback) {
        super(callback);
        this.newScene = newScene;
        this.oldScene = oldScene;
        taskCommitTime = System.currentTimeMillis();
    }


    @Override
    public void taskRun() {
        // A null background skips background setup entirely. A colour background adds nothing to
        // bindHandles because its colour is set directly.
        ItemBundle backgroundBundle = newScene.getBackgroundBundle();//背景
        if (backgroundBundle != null) {
            switch (backgroundBundle.getBundleType()) {
                case COLOR_BUNDLE:
                    final SceneColorBundle sceneColorBundle = (SceneColorBundle) backgroundBundle;
                    setRelatedEvent(new RelatedEvent(RelatedEvent.RelatedType.RUN_BEFORE, null) {
                        @Override
                        public void gLRun() {
                            FuSceneKit.getSceneKit().switchScene(newScene);
                            newScene.enableBackgroundColor(true);
                            FuSceneKit.getSceneKit().getBackgroundUtil().releaseImage(newScene.getSceneId());
                            int r = (int) sceneColorBundle.getR();
                            int g = (int) sceneColorBundle.getG();
                            int b = (int) sceneColorBundle.getB();
                            // An alpha of -1 means opaque: colour (10, 20, 30, -1) becomes
                            // setBackgroundColor(id, 10, 20, 30, 255).
                            int a = sceneColorBundle.getA() == -1 ? 255 : (int) sceneColorBundle.getA();
                            SDKController.setBackgroundColor(newScene.getSceneId(), r, g, b, a);
                        }
                    });

                    break;
                case BACKGROUND_BUNDLE:
                    final SceneBackgroundBundle sceneBackgroundBundle = (SceneBackgroundBundle) backgroundBundle;
                    // The background bundle is bound later in the centre event. This event only
                    // releases any background image and turns background colour off.
                    bindHandles.add(sceneBackgroundBundle);
                    setRelatedEvent(new RelatedEvent(RelatedEvent.RelatedType.RUN_BEFORE, null) {
                        @Override
                        public void gLRun() {
                            FuSceneKit.getSceneKit().switchScene(newScene);
                            FuSceneKit.getSceneKit().getBackgroundUtil().releaseImage(newScene.getSceneId());
                            newScene.enableBackgroundColor(false);
                        }
                    });

                    break;
                case BACKGROUND_BITMAP:
                    final SceneBackgroundBitmap sceneBackgroundBitmap = (SceneBackgroundBitmap) backgroundBundle;
                    // The handle id is discarded. The bitmap is loaded by the background util
                    // rather than bound, so it is not added to bindHandles.
                    sceneBackgroundBitmap.getHandleId();
                    setRelatedEvent(new RelatedEvent(RelatedEvent.RelatedType.RUN_BEFORE, null) {
                        @Override
                        public void gLRun() {
                            FuSceneKit.getSceneKit().switchScene(newScene);
                            SDKController.setBackgroundColor(newScene.getSceneId(), 0, 0, 0, 0);
                            newScene.enableBackgroundColor(false);
                            FuSceneKit.getSceneKit().getBackgroundUtil().loadBackground(newScene.getSceneId(), sceneBackgroundBitmap);
                        }
                    });

                    break;
            }
        }

        // The camera bundle is cast to SceneCameraBundle. A null camera skips both binding and
        // playback.
        final SceneCameraBundle cameraBundle = (SceneCameraBundle) newScene.getCameraBundle();
        if (cameraBundle != null) {//相机
            bindHandles.add(cameraBundle);
            // Registered as RUN_BEHIND so playback follows the centre event, by which point the
            // camera bundle has been bound to the scene.
            setRelatedEvent(new RelatedEvent(RelatedEvent.RelatedType.RUN_BEHIND, null) {
                @Override
                public void gLRun() {
                    FuSceneKit.getSceneKit().switchScene(newScene);
                    AvatarRenderKit.getInstance().setCameraAnimationTransitionTime(newScene.getSceneId(), cameraBundle.getTransitionTime(), true);
                    CameraAnimationGraph.playCamera(newScene.getSceneId(), newScene.getCameraBundle().getHandleId(), true);
                }
            });
        }

        // The light gets no event of its own; it is only bound by the centre event.
        if (newScene.getLightBundle() != null) {
            bindHandles.add(newScene.getLightBundle());
        }

        // Registered on every run, even when nothing was collected, so the old scene's bundles are
        // still unbound and destroyed.
        createCenterEvent(newScene.getSceneId());

    }


    /**
     * The first event of a type creates that type's list, and later ones are appended, so events
     * of one type run in registration order.
     */
    public void setRelatedEvent(RelatedEvent relatedEvent) {
        if (!relatedEvents.containsKey(relatedEvent.getRelatedType())) {
            List<RelatedEvent> events = new ArrayList<>();
            events.add(relatedEvent);
            relatedEvents.put(relatedEvent.getRelatedType(), events);
        } else {
            Objects.requireNonNull(relatedEvents.get(relatedEvent.getRelatedType())).add(relatedEvent);
        }
    }

    /**
     * sceneId is captured now. The event switches to the new scene, unbinds and destroys every
     * bundle of the old scene, then binds the collected bundles. Clearing bindHandles afterwards
     * means a second run would not bind them again.
     */
    private void createCenterEvent(final int sceneId) {
        setRelatedEvent(new RelatedEvent(RelatedEvent.RelatedType.RUN_CENTER, null) {
            @Override
            public void gLRun() {
                FuSceneKit.getSceneKit().switchScene(sceneId);
                if (oldScene != null && !oldScene.getBundleHandles().isEmpty()) {
                    for (ItemBundle bundle : oldScene.getBundleHandles()) {
                        LogUtil.logI(TAG, "unbind " + bundle.toString());
                        bundle.unBindBundle(sceneId, false);
                        bundle.destroyBundle();
                    }
                }
                for (ItemBundle bundle : bindHandles) {
                    bundle.bindBundle(sceneId, false);
                    LogUtil.logI(TAG, "bind " + bundle.toString());
                }
                bindHandles.clear();
            }
        });
    }

    /**
     * Runs every event registered under relatedType, in list order. A type with no entry does
     * nothing, and an event whose own type differs from the key is logged and skipped.
     */
    private void runRelatedEvent(RelatedEvent.RelatedType relatedType) {
        if (relatedEvents != null && relatedEvents.containsKey(relatedType)) {
            for (RelatedEvent event : relatedEvents.get(relatedType)) {
                if (event.getRelatedType() == relatedType) {
                    event.run();
                } else {
                    LogUtil.logE(TAG, "relatedType is not match:" + relatedType);
                }
            }
        }
    }

    @Override
    public GLEvent createGlEvent() {

        return new GLEvent(new GLEventCallBack() {
            @Override
            public void onEventFinish(GLEvent event) {
                // The elapsed time is measured from construction, so it includes time spent queued
                // before taskRun: committed at 1000 ms and finished at 1450 ms logs 450.
                LogUtil.logI(TAG, "本次任务耗时为：" + (System.currentTimeMillis() - taskCommitTime) + "毫秒");
                newScene.setLoaded(true);
                FuSceneKit.getSceneKit().glSceneExecution(event);

            }
        }) {
            @Override
            public void gLRun() {
                // This fixed order is what gives the grouping meaning: background changes first,
                // then rebinding, then camera playback on the bound camera.
                runRelatedEvent(RelatedEvent.RelatedType.RUN_BEFORE);
                runRelatedEvent(RelatedEvent.RelatedType.RUN_CENTER);
                runRelatedEvent(RelatedEvent.RelatedType.RUN_BEHIND);
            }
        };
    }
}
