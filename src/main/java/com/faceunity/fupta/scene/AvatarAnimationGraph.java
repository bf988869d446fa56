/*
 * Drives the avatar instance animation graph through SDKController. startAnimation writes the next
 * animation handle and its loop flag to the "DefaultState" logic node, and getAnimProgress reads a
 * graph float back.
 */
package com.faceunity.fupta.scene;

import com.faceunity.fupta.SDKController;

public class AvatarAnimationGraph {
    public static final String INSTANCE_ANIMATION_NODE_NAME = "DefaultState";

    public static void startAnimation(int instanceId, int animationHandle, boolean once) {
        SDKController.setAnimationGraphParamFloat(instanceId, "BaseBlendNodeBlendTime0", 0f);
        SDKController.setInstanceAnimationLogicNodeParam(instanceId, animationHandle, INSTANCE_ANIMATION_NODE_NAME, "nextAnimHandle", animationHandle);
        // Looping is the inverse of once, so once=true plays a single pass.
        SDKController.setInstanceAnimationLogicNodeParam(instanceId, animationHandle, INSTANCE_ANIMATION_NODE_NAME, "nextAnimLoop", !once);
    }

    public static float getAnimProgress(int instanceId) {
        return SDKController.getAnimGraphParamFloat(instanceId, "DefaultAnimNodeProgress");
    }



}
