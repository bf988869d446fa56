package com.faceunity.fupta.fuai;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventManager;
import com.faceunity.fupta.scene.FuSceneCacheManager;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.item.FuResourceManager;
import com.faceunity.fupta.utils.LogUtil;

/**
 * Singleton over the SDK's face processor: the AI model, whether face tracking drives the main
 * avatar, the track Z range, and the AR mask shown in AR mode.
 */
public class FuAiRenderKit {
    private static final String TAG = "FuAiRenderKit";
    private static volatile FuAiRenderKit instance;

    private volatile boolean needTrackFace = false;
    private volatile boolean arOpen = false;
    private boolean aiModelLoaded = false;
    /** Last range sent to the SDK; -1 means none, so the next setTrackZRange is sent. */
    private float trackZRange = -1;
    private ItemBundle arMask;

    private FuAiRenderKit() {
    }

    public static FuAiRenderKit getInstance() {
        if (instance == null) {
            synchronized (FuAiRenderKit.class) {
                if (instance == null) {
                    instance = new FuAiRenderKit();
                }
            }
        }
        return instance;
    }

    public void loadAiModel(String bundleName, byte[] bundle) {
        if (bundle == null || bundle.length == 0) {
            LogUtil.logE(TAG, "loadAiModel error bundle is empty " + bundleName);
            return;
        }
        aiModelLoaded = SDKController.loadAIModelFromPackage(bundle);
        LogUtil.logI(TAG, "loadAiModel " + bundleName + " " + aiModelLoaded);
    }

    public void releaseAiModel() {
        if (aiModelLoaded) {
            SDKController.releaseAIModel();
            aiModelLoaded = false;
        }
    }

    /**
     * Keeps the wanted tracking state (read by isNeedTrackFace) and applies it on the GL thread.
     */
    public void setNeedTrackFace(final boolean needTrackFace) {
        this.needTrackFace = needTrackFace;
        GLEventManager.getManager().addEvent(new GLEvent(null) {
            @Override
            public void gLRun() {
                setNeedTrackFaceOnGL(needTrackFace);
            }
        });
    }

    /**
     * Switches the main instance's face processor now, leaving the wanted state unchanged.
     */
    public void setNeedTrackFaceOnGL(boolean enable) {
        SDKController.enableFaceProcessor(FuSceneCacheManager.getMainSceneInstance(), enable);
    }

    public boolean isNeedTrackFace() {
        return needTrackFace;
    }

    public void enableFaceProcessor(int id, boolean enable) {
        SDKController.enableFaceProcessor(id, enable);
    }

    /**
     * Sent only when the range changes, since it is set on every AR frame.
     */
    public void setTrackZRange(int instanceId, float range) {
        if (range != trackZRange) {
            trackZRange = range;
            SDKController.setInstanceFaceProcessorTrackRangeZ(instanceId, range);
        }
    }

    public void resetTrackZRange() {
        trackZRange = -1;
    }

    public void onCameraChange() {
        SDKController.onCameraChange();
    }

    public int detectFace() {
        return SDKController.isTracking();
    }

    public void setFaceProcessorFov(float fov) {
        SDKController.setFaceProcessorFov(fov);
    }

    public void setInstanceFaceProcessorTranslationSensitivity(float x, float y, float z, float scale) {
        SDKController.setInstanceFaceProcessorTranslationSensitivity(FuSceneCacheManager.getMainSceneInstance(), x, y, z, scale);
    }

    public void enableInstanceFaceProcessorRotateByHeadCenter(int instanceId, boolean enable) {
        SDKController.enableInstanceFaceProcessorRotateByHeadCenter(instanceId, enable);
    }

    public void setNoTrackTransitionTime(int time) {
        SDKController.setFaceProcessorNoTrackTransitionTime(time);
    }

    /**
     * AR mode shows the resource provider's default mask on the main instance.
     */
    public void openAR() {
        arOpen = true;
        if (arMask == null) {
            arMask = new ItemBundle("mask", FuResourceManager.getManager().getResourcesProvider().getDefaultMaskPath());
        }
        arMask.bindBundle(FuSceneCacheManager.getMainSceneInstance(), true);
    }

    public void closeAR() {
        arOpen = false;
        if (arMask != null) {
            arMask.unBindBundle(FuSceneCacheManager.getMainSceneInstance(), true);
            arMask.destroyBundle();
            arMask = null;
        }
    }

    /**
     * In AR mode the mask moves from the old avatar's instance to the new one's.
     */
    public void bindOldMask(Avatar oldAvatar, Avatar newAvatar) {
        if (arOpen && arMask != null && newAvatar != null) {
            if (oldAvatar != null && oldAvatar.getInstanceId() != newAvatar.getInstanceId()) {
                arMask.unBindBundle(oldAvatar.getInstanceId(), true);
            }
            arMask.bindBundle(newAvatar.getInstanceId(), true);
        }
    }
}
