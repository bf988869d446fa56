package com.faceunity.fupta.base.extinterface;

import com.faceunity.fupta.base.FuAvatar;
import com.faceunity.fupta.base.FuAvatarAnimation;
import com.faceunity.fupta.base.FuColor;
import com.faceunity.fupta.base.FuItem;
import com.faceunity.fupta.base.ISetColorListener;

public interface FuAvatarInstanceInterface {
    void setShadowSampleOffset(double offset);

    /**
     * Unlike the two-argument overload, this one takes a maxScale and minScale bound and returns
     * a boolean.
     */
    boolean scaleDelta(int sceneId, float scaleValue,double maxScale,double minScale);

    void setItem(String itemType, FuItem fuItem);

    /**
     * Same as setItem(itemType, fuItem) plus pinchFaceInfo, the face-shape info passed on to the task.
     */
    void setItem(String itemType, final FuItem fuItem, String pinchFaceInfo);

    void rotateDelta(double rotate);

    void enableRotationByCenterFaceProcessor(final boolean enable);

    void setInstanceFaceProcessorTranslationSensitivity(float forwardDis, float backDis, float leftDis, float rightDis);

    void scaleDelta(int sceneId, double scale);

    void translateDelta(int sceneId, double translate);

    void setScenesAnimation(FuAvatarAnimation fuAnimItem);

    void setColor(String colorType, FuColor fuColor, boolean needInGLContext, ISetColorListener listener);

    void animationStart(int sceneId);

    void animationStop(int sceneId);

    void animationPause(int sceneId);

    float getAnimationProgress();

    /**
     * Returns the frame count of animID on sceneId's instance; point is not used.
     */
    int animationGetFrameCount(int animID, double point, int sceneId);


    void animationPlay(boolean once);

    void setTargetPosition(final double translateX, final double translateY, final double translateZ, final double rotate, final int controllerType);

    void animationReset(int sceneId);

    float animationGetTransitionProgress(int ignored_anim_id, int sceneId);

    /**
     * 设置头像模型
     * @param fuAvatar 头像
     */
    void setAvatar(final FuAvatar fuAvatar);

    /**
     * sceneId picks whose head center is queried, and the result is an array of screen coordinates.
     */
    float[] getHeadCenterScreenCoordinate(int sceneId);

    void rotate(int sceneId,double angle);
}
