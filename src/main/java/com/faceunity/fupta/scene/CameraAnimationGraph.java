/*
 * Wraps a scene's camera animation graph in SDKController calls. playCamera writes the next handle
 * and loop flag to a logic node, and the transition methods set or read the base blend node's
 * time, manual alpha, manual-control switch, current alpha and completion flag.
 */
package com.faceunity.fupta.scene;

import com.faceunity.fupta.SDKController;

public class CameraAnimationGraph {
    public static final String CAMERA_TYPE_NODE = "DefaultState";

    public static void playCamera(int sceneId, int animationHandle, boolean loop) {
        playCamera(sceneId, CAMERA_TYPE_NODE, animationHandle, loop);
    }

    /**
     * Unlike AvatarAnimationGraph.startAnimation, loop is passed through unchanged. The handle is
     * given both as the node owner argument and as the nextAnimHandle value.
     */
    public static void playCamera(int sceneId, String name, int animationHandle, boolean loop) {
        SDKController.setCameraAnimationLogicNodeParamInt(sceneId, animationHandle, name, "nextAnimHandle", animationHandle);
        SDKController.setCameraAnimationLogicNodeParamBollean(sceneId, animationHandle, name, "nextAnimLoop", loop);
    }

    public static void setCameraTransitionTime(int sceneId, float time) {
        SDKController.setCameraAnimationGraphParamFloat(sceneId, "BaseBlendNodeBlendTime0", time);
    }

    public static void setCameraTransitionProcess(int sceneId, float process) {
        SDKController.setCameraAnimationGraphParamFloat(sceneId, "BaseBlendNodeManualControlBlendAlpha", process);
    }

    public static void enableCameraTransitionProgress(int sceneId, boolean enable) {
        SDKController.setCameraAnimationGraphParamBollean(sceneId, "BaseBlendNodeManualControlBlend", enable);
    }

    public static float getCameraTransitionProgress(int sceneId) {
        return SDKController.getCameraAnimationGraphParamFloat(sceneId, "BaseBlendNodeBlendAlpha");
    }

    public static boolean getCameraAnimationBaseBlendNodeBlendComplete(int sceneId) {
        return SDKController.getCameraAnimationGraphParamBollean(sceneId, "BaseBlendNodeBlendComplete");
    }
}
