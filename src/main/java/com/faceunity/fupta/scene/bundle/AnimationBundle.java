/*
 * Animation prop played on a rendering instance. Starting playback first resets the instance's
 * dynamic bones and optionally binds this bundle to the instance. It then points the DefaultState
 * logic node at this bundle's own handle with the chosen loop flag. Stopping unbinds and destroys
 * the item, so the next start creates it again through the lazy handle in ItemBundle.
 */
package com.faceunity.fupta.scene.bundle;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.utils.LogUtil;

/**
 * 动画
 */
public class AnimationBundle extends ItemBundle {
    private String TAG = AnimationBundle.class.getSimpleName();
    private boolean repetition = false;
    private String node;
    private int captureFrame;//捕捉的动画帧

    public AnimationBundle(String node, String path, boolean repetition, int captureFrame) {
        super(path, BundleType.ANIMATION_BUNDLE);
        this.repetition = repetition;
        this.node = node;
        this.captureFrame = captureFrame;
    }

    public int getCaptureFrame() {
        return captureFrame;
    }

    public String getNode() {
        return node;
    }

    /**
     * 默认是否重复播放
     */
    public void setRepetition(boolean repetition) {
        this.repetition = repetition;
    }

    public boolean isRepetition() {
        return repetition;
    }

    /**
     * 绑定并按默认的循环设置播放动画
     */
    public void startAnimation(int faceUnityInstanceId) {
        // Always rebinds the bundle and uses the stored repetition flag as the loop setting.
        startAnimation(faceUnityInstanceId, true, repetition);
    }

    /**
     * With resetDynamicBone false nothing is bound here. hasBind then depends on an earlier
     * successful bind; if there was none, only an error is logged and no animation parameters are
     * set. Blend time 0 switches to the new animation without blending from the previous one.
     */
    public void startAnimation(int faceUnityInstanceId, boolean resetDynamicBone, boolean repetition) {
        //播放新的动画的时候把骨骼定位初始位置，然后重新绑定骨骼，物理引擎需要重新启动
        SDKController.resetInstanceDynamicBone(faceUnityInstanceId,false);
        if (resetDynamicBone) {
            bindBundle(faceUnityInstanceId, true);
        }
        if (hasBind()) {
            LogUtil.logI(TAG, "startAnimation animation " + getPath() + " handleId:" + handleId);
            SDKController.setAnimationGraphParamFloat(faceUnityInstanceId, "BaseBlendNodeBlendTime0", 0.0F);
            SDKController.setInstanceAnimationLogicNodeParam(faceUnityInstanceId, getHandleId(), "DefaultState",
                    "nextAnimHandle", getHandleId());
            SDKController.setInstanceAnimationLogicNodeParam(faceUnityInstanceId, getHandleId(), "DefaultState",
                    "nextAnimLoop", repetition);
        } else {
            LogUtil.logE(TAG, "bind animation error " + getBundleStatus());
        }
    }

    /**
     * Unbinds from the instance, then destroys the item. destroyBundle resets the handle to -1 and
     * the status to NONE, so a later getHandleId or startAnimation creates a fresh item.
     */
    public void unbindAnimation(int faceUnityInstanceId) {
        LogUtil.logI(TAG, "unbindAnimation animation " + getPath() + " handleId:" + handleId);
        unBindBundle(faceUnityInstanceId, true);
        destroyBundle();
    }


    /**
     * 获取动画播放进度
     */
    public float getAnimProgress(int instanceId) {
        // Reads the progress of the instance's current default animation node from the animation
        // graph, not a value kept by this bundle.
        return SDKController.getAnimGraphParamFloat(instanceId, "DefaultAnimNodeProgress");
    }

    public interface AnimationProgressListener {

        /**
         * 回调函数
         *
         * @param progress
         */
        public void onProgress(float progress);
    }

    /**
     * 获取当前动画帧号
     */
    public int getInstanceAnimationFrameNumber(int instanceId) {
        // getHandleId creates the item when its status is NONE or CREATE_ERROR, so calling this on
        // an unbound bundle has that side effect.
        return SDKController.getInstanceAnimationFrameNumber(instanceId, getHandleId());
    }

    public float getAnimationFps() {
        return SDKController.getAnimationFps(getHandleId());
    }

    public enum AnimationNode {
        DEFAULT("DefaultState");

        public String name;

        AnimationNode(String name) {
            this.name = name;
        }
    }


}
