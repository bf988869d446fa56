/*
 * Models one native scene: its id, background, camera and light bundles, shared controller, avatar
 * and lazily created instance. Until setLoaded(true), the setters only store what they are given.
 * After that, each bundle change is sent to FuTaskManager as a FuSceneBundleTask holding the old
 * and new bundle, and each avatar change becomes a FuAvatarShowTask. setLoaded also replays a
 * waiting avatar and fires a one-shot listener. destroyInstance, then destroyScene, releases the
 * native objects.
 */
package com.faceunity.fupta.scene;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.bundle.SceneBackgroundBitmap;
import com.faceunity.fupta.scene.bundle.SceneBackgroundBundle;
import com.faceunity.fupta.scene.bundle.SceneCameraBundle;
import com.faceunity.fupta.scene.bundle.SceneColorBundle;
import com.faceunity.fupta.scene.bundle.SceneLightBundle;
import com.faceunity.fupta.task.FuAvatarShowTask;
import com.faceunity.fupta.task.FuGLTask;
import com.faceunity.fupta.task.FuSceneBundleTask;
import com.faceunity.fupta.task.FuTaskManager;
import com.faceunity.fupta.task.callback.FuTaskCallback;
import com.faceunity.fupta.utils.LogUtil;

import java.util.ArrayList;

public class Scene {
    private int sceneId;
    private ItemBundle backgroundBundle;
    private ItemBundle cameraBundle;
    private ItemBundle lightBundle;
    private ItemBundle controller;
    private Avatar avatar;
    /**
     * Avatar given before the scene was loaded; setLoaded(true) passes it to addAvatar, and the
     * show task's listener clears it.
     */
    private Avatar waitAvatar;
    private boolean isLoaded = false;
    private FuAvatarShowTask avatarShowTask;
    private OnExecuteListener<Scene> executeListener;
    /**
     * Null until getInstanceId first creates the instance, and again after destroyInstance.
     */
    private Integer instanceId = null;


    public Scene(int sceneId) {
        this.sceneId = sceneId;
    }


    public void setCameraBundle(ItemBundle newBundle, GLEventCallBack back) {
        // When loaded, the field gets a fresh SceneCameraBundle cloned from newBundle, and the old
        // bundle goes to the task to be swapped out; an exception is only printed, and the field
        // may already point to the copy.
        if (isLoaded) {
            try {
                ItemBundle oldBundle = cameraBundle;
                cameraBundle = new SceneCameraBundle(newBundle.getPath());
                cameraBundle.clone(newBundle,false);
                FuTaskManager.getManager().addTask(new FuSceneBundleTask(this, oldBundle, cameraBundle, null, back));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Not loaded: the copy is only stored and no task is queued, so back is not called.
            cameraBundle = new SceneCameraBundle(newBundle.getPath());
            cameraBundle.clone(newBundle,false);
        }
    }

    public void setController(ItemBundle controller) {
        this.controller = controller;
    }

    public ItemBundle getController() {
        return controller;
    }

    public void setCameraProgress(float progress) {
        if (isLoaded) {
            // The graph write is wrapped in a GLEvent, so it runs when FuTaskManager executes the
            // FuGLTask, not during this call.
            GLEvent event = new GLEvent(null) {
                @Override
                public void gLRun() {
                    CameraAnimationGraph.setCameraTransitionProcess(Scene.this.getSceneId(),progress);
                }
            };
            FuTaskManager.getManager().addTask(new FuGLTask("", event));
        } else {
            // Before loading, the progress is dropped, not kept for later.
            LogUtil.logE("Scene", "scene not load sceneId=" + sceneId);
        }
    }

    public void setOnExecuteListener(OnExecuteListener<Scene> executeListener) {
        this.executeListener = executeListener;
    }

    public void setLightBundle(ItemBundle newBundle, GLEventCallBack back) {
        if (isLoaded) {
            try {
                ItemBundle oldBundle = lightBundle;
                lightBundle = new SceneLightBundle(newBundle.getPath());
                lightBundle.clone(newBundle,false);
                FuTaskManager.getManager().addTask(new FuSceneBundleTask(this, oldBundle, lightBundle, null, back));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            lightBundle = new SceneLightBundle(newBundle.getPath());
            lightBundle.clone(newBundle,false);
        }
    }


    public void setBackgroundColor(SceneColorBundle color, GLEventCallBack back) {
        if (isLoaded) {
            try {
                ItemBundle oldBundle = backgroundBundle;
                // Color and bitmap backgrounds are stored as given, while camera, light and bundle
                // backgrounds are copied into new objects.
                backgroundBundle = color;
                FuTaskManager.getManager().addTask(new FuSceneBundleTask(this, oldBundle, color, null, back));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            backgroundBundle = color;
        }

    }

    public void setBackgroundBundle(SceneBackgroundBundle newBundle, GLEventCallBack back) {
        if (isLoaded) {
            try {
                ItemBundle oldBundle = backgroundBundle;
                backgroundBundle = new SceneBackgroundBundle(newBundle.getPath());
                backgroundBundle.clone(newBundle,false);
                FuTaskManager.getManager().addTask(new FuSceneBundleTask(this, oldBundle, backgroundBundle, null, back));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            backgroundBundle = new SceneBackgroundBundle(newBundle.getPath());
            backgroundBundle.clone(newBundle,false);
        }
    }

    public void setBitmapBackground(SceneBackgroundBitmap newBundle, GLEventCallBack back) {
        if (isLoaded) {
            try {
                ItemBundle oldBundle = backgroundBundle;
                backgroundBundle = newBundle;
                FuTaskManager.getManager().addTask(new FuSceneBundleTask(this, oldBundle, backgroundBundle, null, back));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            backgroundBundle = newBundle;
        }
    }


    public void addAvatar(Avatar newAvatar, FuTaskCallback back) {
        if (isLoaded) {
            // Already loaded avatars are skipped; otherwise any pending show task is cancelled, so
            // only the latest request finishes.
            if (newAvatar != null&& !newAvatar.isLoaded()) {
                cancelAvatar();
                avatarShowTask  = new FuAvatarShowTask(newAvatar, back, new OnExecuteListener<Avatar>() {
                    @Override
                    public void onCompleted(Avatar avatar) {
                        // On completion the avatar becomes current and any waiting avatar is
                        // dropped.
                        Scene.this.avatar = avatar;
                        Scene.this.waitAvatar = null;
                    }
                });
                FuTaskManager.getManager().addTask(avatarShowTask);
            } else {
                if(newAvatar != null){
                    LogUtil.logD("Scene","newAvatar hasLoaded "+newAvatar);
                }else {
                    LogUtil.logE("Scene", "newAvatar is null ");
                }
            }
        } else {
            // Before loading, a later call replaces an earlier waiting avatar, null included.
            waitAvatar = newAvatar;
        }
    }

    public void cancelAvatar(){
        // Does nothing before loading, since avatarShowTask is only assigned on the loaded path of
        // addAvatar.
        if (isLoaded&&avatarShowTask!= null){
            LogUtil.logD("Scene","cancel avatarShowTask:"+avatarShowTask);
            avatarShowTask.cancelTask();
        }
    }

    public ItemBundle getBackgroundBundle() {
        return backgroundBundle;
    }

    public ItemBundle getCameraBundle() {
        return cameraBundle;
    }

    public ItemBundle getLightBundle() {
        return lightBundle;
    }

    public ArrayList<ItemBundle> getBundleHandles() {
        ArrayList<ItemBundle> arrayList = new ArrayList<>();
        // Order is background, camera, light; a background counts only when isBundleFile() is
        // true, while camera and light are added whenever set.
        if (backgroundBundle != null && backgroundBundle.isBundleFile()) {
            arrayList.add(backgroundBundle);
        }
        if (cameraBundle != null) {
            arrayList.add(cameraBundle);
        }
        if (lightBundle != null) {
            arrayList.add(lightBundle);
        }
        return arrayList;
    }

    public void setLoaded(boolean loaded) {
        // The flag is set first, so the replayed addAvatar takes its loaded path and queues a show
        // task.
        isLoaded = loaded;
        if (isLoaded) {
            if (waitAvatar != null && !waitAvatar.isLoaded()) {
                addAvatar(waitAvatar, null);
            }
        }
        // The listener fires once, on any setLoaded call including false, and is then cleared.
        if (executeListener != null) {
            executeListener.onCompleted(this);
            executeListener = null;
        }
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public boolean isZeroAlpha() {
        boolean zero = false;
        ItemBundle bundle = getBackgroundBundle();
        if (bundle != null) {
            // Only background bundles and bitmaps report alpha; any other bundle type, or no
            // background, gives false.
            switch (bundle.getBundleType()) {
                case BACKGROUND_BUNDLE:
                    zero = ((SceneBackgroundBundle) bundle).isZeroAlpha();
                    break;
                case BACKGROUND_BITMAP:
                    zero = ((SceneBackgroundBitmap) bundle).isZeroAlpha();
                    break;
                default:
                    break;
            }
        }
        return zero;
    }

    public Avatar getAvatar() {
        return avatar;
    }

    public int getSceneId() {
        return sceneId;
    }

    public int getInstanceId(){
       // A destroyed or failed scene returns 0 without caching, so no instance is created for a
       // negative id.
       if (sceneId<0){
           LogUtil.logE("Scene","getInstanceId error scene not create sceneId="+sceneId);
           return 0;
       }
       if (instanceId == null){
          // Created once per scene; later calls reuse the cached value until destroyInstance.
          instanceId = SDKController.createInstance(sceneId);
       }
        return instanceId;
    }

    public void destroyInstance(){
        if (instanceId != null){
            SDKController.destroyInstance(instanceId);
            instanceId = null;
        }
    }

    public void destroyScene() {
        if (sceneId >= 0) {
            SDKController.destroyScene(sceneId);
            // Setting the id to -1 makes repeat calls no-ops and makes getInstanceId return 0.
            sceneId = -1;
            isLoaded = false;
        }
    }

    public void enableBackgroundColor(boolean isEnable) {
        // Applied at once through the SDK, with no loaded check and no task.
        SDKController.enableBackgroundColor(sceneId, isEnable);
    }

    @Override
    public String toString() {
        return "Scene{" +
                "avatar=" + avatar +
                ", sceneId=" + sceneId +
                ",instanceId="+instanceId+
                ", isLoaded=" + isLoaded +
                ", backgroundBundle=" + backgroundBundle +
                ", cameraBundle=" + cameraBundle +
                ", lightBundle=" + lightBundle +
                '}';
    }
}
