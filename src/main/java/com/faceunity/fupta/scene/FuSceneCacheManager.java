/*
 * Creates and caches the app's two native scenes, MAIN and ICON, as a process-wide singleton.
 * createScene loads one shared controller bundle, gets a scene id from SDKController, makes that
 * scene current through FuSceneKit and stores it by SceneType. It then binds a type-specific
 * config bundle and render settings. The static getters fall back to 0 when a scene is absent.
 * release tears down each cached scene's instance, scene and controller.
 */
package com.faceunity.fupta.scene;

import android.content.Context;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.fuai.FuAiRenderKit;
import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.item.ResourcesProvider;
import com.faceunity.fupta.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FuSceneCacheManager {

    private String TAG = "FuSceneCacheManager";
    private static volatile FuSceneCacheManager manager;
    /**
     * Keyed by SceneType, so at most one main scene and one icon scene are cached;
     * ConcurrentHashMap lets it be read without outside locking.
     */
    private Map<SceneType, Scene> sceneMap = new ConcurrentHashMap<>();
    /**
     * Loaded on the first createScene call and shared by every scene created after it, until init
     * resets it to null.
     */
    private ItemBundle controlCpp;

    public enum SceneType {
        MAIN, ICON
    }

    public static FuSceneCacheManager getManager() {
        if (manager == null) {
            synchronized (FuSceneCacheManager.class) {
                if (manager == null) {
                    manager = new FuSceneCacheManager();

                }
            }
        }
        return manager;
    }

    public Scene init(Context context, ResourcesProvider provider) {
        // Clearing removes only the map entries and destroys no native scene; that is done by
        // release.
        sceneMap.clear();
        controlCpp = null;
        // The map was just cleared, so this branch runs: MAIN is created before ICON, which leaves
        // ICON as the current scene in FuSceneKit.
        if (sceneMap.isEmpty()) {
            createScene(context, SceneType.MAIN, provider);
            createScene(context, SceneType.ICON, provider);
        } else {
            if (!sceneMap.containsKey(SceneType.MAIN)) {
                createScene(context, SceneType.MAIN, provider);
            } else if (!sceneMap.containsKey(SceneType.ICON)) {
                createScene(context, SceneType.ICON, provider);
            }
        }
        return getMainScene();
    }


    public Scene getMainScene() {
        return getScene(SceneType.MAIN);
    }

    public Scene getIconScene() {
        return getScene(SceneType.ICON);
    }

    private Scene getScene(SceneType type) {
        return sceneMap.get(type);
    }

    public static int getMainSceneId() {
        Scene avatarScene = getManager().getScene(SceneType.MAIN);
        return avatarScene != null ? avatarScene.getSceneId() : 0;
    }

    public static int getIconSceneId() {
        Scene avatarScene = getManager().getScene(SceneType.ICON);
        return avatarScene != null ? avatarScene.getSceneId() : 0;
    }

    public static int getMainSceneInstance() {
        Scene avatarScene = getManager().getScene(SceneType.MAIN);
        return avatarScene != null ? avatarScene.getInstanceId() : 0;
    }

    public static int getIconSceneInstance() {
        Scene avatarScene = getManager().getScene(SceneType.ICON);
        return avatarScene != null ? avatarScene.getInstanceId() : 0;
    }

    private void createScene(Context context, SceneType sceneType, ResourcesProvider resourcesProvider) {
        if (controlCpp == null) {
            controlCpp = new ItemBundle("", resourcesProvider.getControllerCppPath());
        }
        int bundleHandleId = controlCpp.getHandleId();
        int sceneId = SDKController.createScene();
        // A negative id is only logged; the scene is still wrapped, stored and configured with
        // that id.
        if (sceneId < 0) {
            LogUtil.logE(TAG, "create scene error " + sceneType + " sceneId:" + sceneId);
        }
        Scene newScene = new Scene(sceneId);
        newScene.setController(controlCpp);
        // Switching happens before any bundle is bound, so this scene is already the current scene
        // while its settings are applied.
        FuSceneKit.getSceneKit().switchScene(newScene);
        sceneMap.put(sceneType, newScene);
        switch (sceneType) {
            case MAIN:
                // Only MAIN initializes FuRenderKit with the controller handle and sets the binary
                // shader directory taken from the provider.
                FuRenderKit.getInstance().initController(bundleHandleId);
                SDKController.fuEnableBinaryShaderProgram(true);
                String dir = resourcesProvider.shaderSaveDir(context);
                SDKController.fuSetBinaryShaderProgramDirectory(dir);
                ItemBundle controllerConfigBundle = new ItemBundle("", resourcesProvider.getControllerConfigPath());
                controllerConfigBundle.bindBundle(sceneId, false);
                SDKController.enableShadow(sceneId, true);
                SDKController.setMultiSamples(4);
                AvatarRenderKit.getInstance().setCameraAnimationTransitionTime(sceneId, 0.5f, true);
                AvatarRenderKit.getInstance().setShadowPcfLevel(0.0);
                FuAiRenderKit.getInstance().setFaceProcessorFov(8.6f);
                FuAiRenderKit.getInstance().setInstanceFaceProcessorTranslationSensitivity(0.2f, -20.0f, 0.7f, 2.0f);
                // getInstanceId creates the main scene's instance here if it does not exist yet.
                FuAiRenderKit.getInstance().enableInstanceFaceProcessorRotateByHeadCenter(newScene.getInstanceId(), false);
                break;

            case ICON:
                ItemBundle controllerString = new ItemBundle("", resourcesProvider.getIconControllerConfigPath());
                controllerString.bindBundle(sceneId, false);
                // ICON gets a zero transition time where MAIN uses 0.5, and turns off dynamic
                // bones and the face processor for this scene.
                AvatarRenderKit.getInstance().setCameraAnimationTransitionTime(sceneId, 0f, false);
                SDKController.enableBackgroundColor(sceneId, true);
                SDKController.enableSceneDynamicBone(sceneId, false);
                FuAiRenderKit.getInstance().enableFaceProcessor(sceneId, false);
                SDKController.enableShadow(sceneId, true);
                break;

            default:
                break;
        }
        if (sceneId >= 0) {
            LogUtil.logI(TAG, "create scene success " + sceneType + " sceneId:" + sceneId);
        }
    }

    public void release() {
        LogUtil.logI(TAG, "release:" + sceneMap.size());
        // For each cached scene the instance goes before the scene, and the controller bundle is
        // destroyed last; the map itself is left filled.
        for (Scene bundleScene : sceneMap.values()) {
            if (bundleScene != null) {
                bundleScene.destroyInstance();
                bundleScene.destroyScene();
                if (bundleScene.getController() != null) {
                    bundleScene.getController().destroyBundle();
                }
            }
        }

    }
}
