package com.faceunity.fupta.base;

/**
 * Static helpers that set named parameters on a scene's camera animation graph. The string keys
 * must match the graph's parameter names.
 */
public class CameraAnimationGraph {
    public static final String CAMERA_TYPE_NODE = "DefaultState";

    /**
     * CameraAnimationGraph Logic 播放参数修改
     *
     * @param sceneIndex     场景ID{@link FuSceneInstance}
     * @param nextAnimHandle animBundle
     * @param loop           nextAnimLoop 参数值
     */
    public static void playCamera(int sceneIndex, int nextAnimHandle, boolean loop) {
        // Uses the DefaultState logic node.
        playCamera(sceneIndex, CAMERA_TYPE_NODE, nextAnimHandle, loop);
    }

    /**
     * CameraAnimationGraph Logic 播放参数修改
     *
     * @param sceneIndex     场景ID{@link FuSceneInstance}
     * @param logicNodeName  播放那个组的动画{@link CameraAnimationGraph#CAMERA_TYPE_NODE}
     * @param nextAnimHandle animBundle
     * @param loop           nextAnimLoop 参数值
     */
    public static void playCamera(int sceneIndex, String logicNodeName, int nextAnimHandle, boolean loop) {
        // The handle is passed both as the target bundle and as the nextAnimHandle value.
        SDKController.setCameraAnimationLogicNodeParamInt(sceneIndex, nextAnimHandle, logicNodeName, "nextAnimHandle", nextAnimHandle);
        SDKController.setCameraAnimationLogicNodeParamBollean(sceneIndex, nextAnimHandle, logicNodeName, "nextAnimLoop", loop);
    }

    /**
     * CameraAnimationGraph Logic 转场参数修改
     *
     * @param sceneIndex     场景ID{@link FuSceneInstance}
     * @param transitionTime 动画切换的时长
     */
    public static void setCameraTransitionTime(int sceneIndex, float transitionTime) {
        SDKController.setCameraAnimationGraphParamFloat(sceneIndex, "BaseBlendNodeBlendTime0", transitionTime);
    }

    /**
     * CameraAnimationGraph Logic 转场参数修改
     *
     * @param sceneIndex 场景ID{@link FuSceneInstance}
     * @param process    动画切换进度
     */
    public static void setCameraTransitionProcess(int sceneIndex, float process) {
        // Pairs with enableCameraTransitionProgress, which switches on the manual blend flag for
        // this alpha.
        SDKController.setCameraAnimationGraphParamFloat(sceneIndex, "BaseBlendNodeManualControlBlendAlpha", process);
    }

    /**
     * CameraAnimationGraph Logic 转场参数修改
     *
     * @param sceneIndex 场景ID{@link FuSceneInstance}
     * @param enable     开关转场
     */
    public static void enableCameraTransitionProgress(int sceneIndex, boolean enable) {
        SDKController.setCameraAnimationGraphParamBollean(sceneIndex, "BaseBlendNodeManualControlBlend", enable);
    }

    /**
     * 获取动画切换进度，与使用{@link CameraAnimationGraph#setCameraTransitionProcess(int, float)}对应
     *
     * @param sceneIndex 场景ID{@link FuSceneInstance}
     * @return 动画切换进度
     */
    public static float getCameraTransitionProgress(int sceneIndex) {
        // Reads BaseBlendNodeBlendAlpha, which is a different key from the one
        // setCameraTransitionProcess writes.
        return SDKController.getCameraAnimationGraphParamFloat(sceneIndex, "BaseBlendNodeBlendAlpha");
    }
}
