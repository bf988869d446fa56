/*
 * Contract for the controller behind avatar rendering. It renders camera frames and reports
 * tracking, rotation, expression, face-rect and landmark data. It manages avatar and scene
 * instances by object or by index and runs work through several event-queue methods. It also
 * controls animation, camera-animation transitions, background color, shadows, render mode, camera
 * changes and the surface lifecycle.
 */
package com.faceunity.fupta.base.extinterface;

import com.faceunity.fupta.base.BaseFuController;
import com.faceunity.fupta.base.FuAvatarInstance;
import com.faceunity.fupta.base.FuController;
import com.faceunity.fupta.base.FuSceneInstance;
import com.faceunity.fupta.base.extension.converter.inter.FuColorConverterInterface;
import com.faceunity.fupta.utils.BackgroundUtil;

import java.util.concurrent.ConcurrentLinkedQueue;

public interface FuControllerInterface {

    /**
     * Takes one frame's raw bytes with its width, height, format code and frame id, and returns an
     * int.
     */
    int render(byte[] data, int w, int h, int format, int frame_id);

    int isTracking();

    FuAvatarInstance createAvatarInstance();

    /**
     * Removes by instance; the overload further down removes by index.
     */
    void removeCurrentAvatarInstance(FuAvatarInstance avatar);

    float[] getRotationData();

    float[] getRotationEuler();

    void onSurfaceCreated();

    void setFuColorConverter(FuColorConverterInterface converter);

    float[] getExpressionData();

    void clearTraceFaceData();

    void setTrackTransitionTime(int transitionTime);

    void setNoTrackTransitionTime(int transitionTime);

    float[] getFaceRectData();

    void addCurrentAvatarInstance(FuAvatarInstance avatarInstance);

    void setLoadCompleteListener(FuController.LoadCompleteListener listener);

    void queueEvent(Runnable runnable);

    void onCameraChange(boolean isFrontCamera, final int cameraOrientation);

    void setHeadRotDeltaX(float x);

    void setEyeRotDeltaX(float x);

    int setRotMode(int currentCanvasOrientation, boolean flipX, float cameraRotationInLandscape, float cameraRotationInPortrait, float rotateAngleDelta);

    void setNeedTrackFace(final boolean needTrackFace);

    void onSurfaceDestroyed();

    void animationPause(int currentAvatarInstanceIndex);

    void animationStop();

    void animationStart(int currentAvatarInstanceIndex);

    void animationPlay(final boolean isPlayingAnimation);

    @Deprecated
    void resetHead();

    @Deprecated
    void setRotateAngleDelta(double[] floats);

    float[] getLandmarksData();

    void queueEventNoLock(Runnable runnable);

    boolean setRenderMode(BaseFuController.RenderMode renderMode);

    boolean startTask();

    void setEnableRenderCamera(boolean renderCameraEnable);

    /**
     * Both this and getAvatarInstance look up an avatar instance by index.
     */
    FuAvatarInstance getCurrentAvatarInstance(int index);

    void setCurrentSceneInstance(FuSceneInstance mainSceneInstance);
    FuSceneInstance getCurrentSceneInstance();
    void releaseAvatarInstance(int avatarInstanceID);

    /**
     * Overload of queueEvent that takes a whole queue of runnables instead of one.
     */
    void queueEvent(ConcurrentLinkedQueue<Runnable> runnables);

    void setBackgroundColor(int red, int green, int blue, int alpha);

    void setShadowPcfLevel(double ort_shadow_pcf);

    void setTextureFlags(int textureFlags);

    void setArModeHeadShadowIntensity(float arModeHeadShadowIntensity);

    void enableBackgroundColor(boolean enableBackgroundColor);

    FuAvatarInstance getAvatarInstance(int currentAvatarInstanceIndex);

    void queueNextEvent(Runnable runnable);

    void loadEffect(final String faceUBundlePath);

    FuSceneInstance createSceneInstance();

    void removeCurrentAvatarInstance(int index);

    int getCurrentAvatarInstanceCount();

    void setBitmapFactory(BackgroundUtil.BackgroundBitmapFactory bitmapFactory);

    /**
     * Each of the four camera-animation methods takes the avatar instance first; progress is set
     * as a float but read back as a double.
     */
    void setCameraAnimationUseTransitionProgress(int avatarInstance, boolean useTransitionProgress);

    void setCameraAnimationTransitionProgress(int avatarInstance, float newProgress);

    double getCameraAnimationProgress(int avatarInstance);

    void setCameraAnimationTransitionTime(int avatarInstance, float transitionTime);
}
