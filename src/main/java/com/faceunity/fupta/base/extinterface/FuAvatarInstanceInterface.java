package com.faceunity.fupta.base.extinterface;

import com.faceunity.fupta.base.FuAvatar;
import com.faceunity.fupta.base.FuAvatarAnimation;
import com.faceunity.fupta.base.FuColor;
import com.faceunity.fupta.base.FuItem;
import com.faceunity.fupta.base.ISetColorListener;

public interface FuAvatarInstanceInterface {
    void setShadowSampleOffset(double shadowSampleOffset);

    /**
     * Unlike the two-argument overload, this one takes an animation time and duration and returns
     * a boolean.
     */
    boolean scaleDelta(int avatarIndex, float scaleDelta,double animationTime,double animationDuration);

    void setItem(String type, FuItem item);

    /**
     * Same as setItem(type, item) plus an itemTypeTag. FuRunnable carries a tag of the same name.
     */
    void setItem(String type, final FuItem item, String itemTypeTag);

    void rotateDelta(double rotationDeltaX);

    void enableRotationByCenterFaceProcessor(final boolean isEnable);

    void setInstanceFaceProcessorTranslationSensitivity(float translationSensitivityX, float translationSensitivityY, float translationSensitivityZ, float translationSensitivityW);

    void scaleDelta(int faceProcessorID, double ort_scale_delta);

    void translateDelta(int faceProcessorID, double ort_translate_delta);

    void setScenesAnimation(FuAvatarAnimation newAnimation);

    void setColor(String colorBindItem, FuColor color, boolean m_ColoredItemHasChangeSkinColor, ISetColorListener color_callback);

    void animationStart(int avatarInstanceID);

    void animationStop(int avatarInstanceID);

    void animationPause(int avatarInstanceID);

    float getAnimationProgress();

    /**
     * from is a double while to is an int, so the two bounds are not interchangeable.
     */
    int animationGetFrameCount(int avatarInstanceID, double from, int to);


    void animationPlay(boolean isPlayingAnimation);

    void setTargetPosition(final double from, final double to, final double target, final double centerX, final int avatarInstanceID);

    void animationReset(int avatarInstanceID);

    float animationGetTransitionProgress(int avatarInstance, int playingFrame);

    /**
     * 设置头像模型
     * @param avatar 头像
     */
    void setAvatar(final FuAvatar avatar);

    /**
     * index picks which head center is queried, and the result is an array of screen coordinates.
     */
    float[] getHeadCenterScreenCoordinate(int index);

    void rotate(int avatarInstanceID,double time);
}
