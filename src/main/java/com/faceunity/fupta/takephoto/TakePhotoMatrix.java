/*
 * Abstract strategy that TakePhotoKit calls for each request, in the order renderBefore, render,
 * getMatrix and getMvpMatrix, then renderAfter. Subclasses decide how the capture texture is
 * produced. The base adds shared helpers: it turns a pixel crop into a texture-coordinate matrix,
 * queries the head centre on screen, swaps the scene camera for a record camera and back, and
 * grows the output size to match the texture's aspect ratio.
 */
package com.faceunity.fupta.takephoto;

import android.opengl.Matrix;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.scene.CameraAnimationGraph;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;

public abstract class TakePhotoMatrix {


    public abstract void renderBefore(TakePhotoRequest request);
    public abstract int render(int texture, TakePhotoRequest request);
    public abstract void renderAfter(TakePhotoRequest request);
    public abstract float[] getMatrix(TakePhotoRequest request);
    public abstract float[] getMvpMatrix(TakePhotoRequest request);


    /**
     * Maps a crop rectangle given in top-origin pixels to a matrix that scales, then offsets,
     * normalized texture coordinates. Example: 1000x1000 with left=100, right=600, top=200,
     * bottom=700 gives bottomOrig=300, a scale of 0.5x0.5 and an offset of (0.1, 0.3), so u spans
     * 0.1–0.6 and v spans 0.3–0.8.
     */
    protected float[] getMtx(int mWidth, int mHeight, int left, int right, int top, int bottom) {
        // Converts the bottom edge into a distance from the bottom, because texture v counts
        // upward.
        int bottomOrig = mHeight - bottom;
        float scaleX = right - left;
        float scaleY = mHeight - top - bottomOrig;
        float[] mtx = new float[16];
        float[] scaleMa = new float[16];
        float[] translateMa = new float[16];
        Matrix.setIdentityM(scaleMa, 0);
        Matrix.setIdentityM(translateMa, 0);
        Matrix.setIdentityM(mtx, 0);
        Matrix.scaleM(scaleMa, 0, scaleX / mWidth, scaleY / mHeight, 1);
        Matrix.translateM(translateMa, 0, (float) left / mWidth, (float) bottomOrig / mHeight, 0);
        // translate × scale, so the scale applies first and the offset second.
        Matrix.multiplyMM(mtx, 0, translateMa, 0, scaleMa, 0);
        return mtx;
    }

    /**
     * The SDK fills a two-element array for the given item.
     */
    protected float[] getHeadCenterScreenCoordinate(int itemHandle) {
        float[] headCenterCoordinate = new float[2];
        SDKController.getInstanceHeadCenterScreenCoordinate(itemHandle, headCenterCoordinate);
        return headCenterCoordinate;
    }

    /**
     * A recordCamera of 0 or less makes this a no-op. Otherwise it sets the transition time, swaps
     * the scene camera for the record camera, plays it and resets the animation.
     */
    protected void bindRecordCamera(int itemHandle, int recordCamera, int cameraHandle, float transitionTime) {
        if (recordCamera > 0) {
            AvatarRenderKit.getInstance().setCameraAnimationTransitionTime(itemHandle, transitionTime, false);
            SDKController.unbindItemsFromScene(itemHandle, new int[]{cameraHandle});
            SDKController.bindItemsToSceneWithErrorCode(itemHandle, new int[]{recordCamera});
            CameraAnimationGraph.playCamera(itemHandle, recordCamera, true);
            SDKController.resetCameraAnimation(itemHandle);
        }
    }

    /**
     * Reverses bindRecordCamera and restores cameraHandle; here the transition time is set after
     * the camera is played, not before.
     */
    protected void unbindRecordCamera(int itemHandle, int recordCamera, int cameraHandle, float transitionTime) {
        if (recordCamera > 0) {
            SDKController.unbindItemsFromScene(itemHandle, new int[]{recordCamera});
            SDKController.bindItemsToSceneWithErrorCode(itemHandle, new int[]{cameraHandle});
            CameraAnimationGraph.playCamera(itemHandle, cameraHandle, true);
            AvatarRenderKit.getInstance().setCameraAnimationTransitionTime(itemHandle, transitionTime, false);
            SDKController.resetCameraAnimation(itemHandle);
        }
    }

    /**
     * Only landscape textures change the width, keeping the height and matching the texture's
     * aspect ratio; for example, height 1000 with a 1920x1080 texture gives 1,920,000/1080 = 1777
     * with integer division.
     */
    protected int recalculateResultWidth(int width, int height, int textureWidth, int textureHeight, int left, int right) {
        if (textureWidth > textureHeight) {
            width = height * textureWidth / textureHeight;
        }
        return width;
    }

    /**
     * Only portrait or square textures change the height; for example, width 720 with a 1080x1920
     * texture gives 720*1920/1080 = 1280.
     */
    protected int recalculateResultHeight(int width, int height, int textureWidth, int textureHeight, int left, int right) {
        if (textureWidth <= textureHeight) {
            height = width * textureHeight / textureWidth;
        }
        return height;
    }

}
