/*
 * Adapts the recording camera to a crop region and render setup: implementations resolve the
 * camera, bind and unbind it, and supply the output height and a crop transform.
 * recalculateResultWidth and adjustHeadCenterScreenCoordinate return their input unchanged by
 * default. renderBundles delegates to SDKController.renderBundles and ignores texId. The
 * six-argument getMtx builds a matrix that maps unit texture coordinates into a crop rectangle
 * given in top-origin pixel rows.
 */
package com.faceunity.fupta.base.extension.record.inter;

import android.content.Context;
import android.opengl.Matrix;

import com.faceunity.fupta.base.FuController;
import com.faceunity.fupta.base.SDKController;
import com.faceunity.fupta.config.VgCameraType;
import com.faceunity.wrapper.faceunity;

public interface IRecordCameraSupport {
    public static final String TAG = "IRecordCameraSupport";

    int getMatchCameraId(Context mContext, VgCameraType camera);

    void setRecordTextureResolution(int width , int height);

    void bindRecordCamera(int controller ,int cameraId, int itemId);

    void unbindRecordCamera(int controller ,int cameraId, int itemId);

    void updateTexRgbBytesWithStartRecord(FuController fuController);

    void updateTexRgbBytesWithEndRecord(FuController fuController);

    void updateAvatarCenter(FuController fuController, float[] screenCoordinate);

    int recalculateResultHeight(int width, int height, int textureWidth, int textureHeight, int surfaceViewWidth, int surfaceViewHeight);

    default int recalculateResultWidth(int width, int height, int textureWidth, int textureHeight, int surfaceViewWidth, int surfaceViewHeight) {
        return width;
    }

    default float[] adjustHeadCenterScreenCoordinate(float[] headCenterScreenCoordinate, float scale) {
        return headCenterScreenCoordinate;
    }

    /** 裁剪区域 (texLeft, texTop, texRight, texBottom) 到纹理坐标的变换矩阵 */
    default float[] getMtx(int texWidth, int texHeight, int texLeft, int texRight, int texTop, int texBottom) {
        // Turns the top-origin bottom edge into a bottom-origin row. Example: texHeight 800 with
        // texTop 200 and texBottom 600 gives y = 200.
        int y = texHeight - texBottom;
        float[] matrix = new float[16];
        float[] scale = new float[16];
        float[] trans = new float[16];
        Matrix.setIdentityM(scale, 0);
        Matrix.setIdentityM(trans, 0);
        Matrix.setIdentityM(matrix, 0);
        // Parameters arrive ordered left, right, top, bottom. With texWidth 1000 and columns 100
        // to 600, x scale is 500 / 1000 = 0.5; y scale is (800 - 200 - 200) / 800 = 0.5.
        Matrix.scaleM(scale, 0, (texRight - texLeft) / (float) texWidth, (texHeight - texTop - y) / (float) texHeight, 1);
        Matrix.translateM(trans, 0, texLeft / (float) texWidth, y / (float) texHeight, 0);
        // Translation is applied after scaling: with the numbers above, the translation is (0.1,
        // 0.25), so (u, v) becomes (0.1 + 0.5u, 0.25 + 0.5v). v then spans 0.25 to 0.75, which is
        // rows 200 to 600 from the bottom.
        Matrix.multiplyMM(matrix, 0, trans, 0,
                scale, 0);
        return matrix;
    }

    float[] getMtx(int width, int height, int textureWidth, int textureHeight, int glViewWidth, int glViewHeight, float[] headCenterScreenCoordinate, float scale, float v, int x, int y);

    default int renderBundles(int texId , faceunity.AvatarInfo avatarInfo , int isFlipX , int width , int height
            , int frameId ,int[] itemHandles){
       return SDKController.renderBundles(avatarInfo, isFlipX, width,   height, frameId, itemHandles);
    }
}
