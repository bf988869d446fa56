/*
 * Recording support for a mode where the camera is not replaced. View-space sizes are converted to
 * texture space using the aspect mismatch between the view and the texture. The crop is placed
 * around a head coordinate, which adjustHeadCenterScreenCoordinate scales in place beforehand. No
 * camera is bound, renderBundles passes the texture through unchanged, and only the end of a
 * recording restores the original texture bytes.
 */
package com.faceunity.fupta.base.extension.record;

import android.content.Context;

import com.faceunity.fupta.base.FuController;
import com.faceunity.fupta.base.SDKController;
import com.faceunity.fupta.base.extension.record.inter.IRecordCameraSupport;
import com.faceunity.fupta.config.VgCameraType;
import com.faceunity.fupta.utils.LogUtil;
import com.faceunity.wrapper.faceunity;

import java.util.Arrays;

/**
 * 录制特效类型支持
 */
public class RecordWithNotReplaceCameraSupport implements IRecordCameraSupport {

    @Override
    public float[] getMtx(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight, float[] headCenterScreenCoordinate, float scale, float expandOffsetRatio, int heightOffset, int widthOffset) {
        LogUtil.logShowI(TAG, "resultWidth: " + resultWidth + ",resultHeight : " + resultHeight + "textureWidth: " + textureWidth + ",textureHeight : " + textureHeight + "sufaceViewWidth: " + sufaceViewWidth + ",sufaceViewHeight : " + sufaceViewHeight + ",headCenterScreenCoordinate:" + Arrays.toString(headCenterScreenCoordinate) + ",scale:" + scale);
        // Centres the crop and shifts it one pixel to the right.
        int textLeft = (textureWidth - resultWidth) / 2 + 1;
        int textTop = 0;
        if (headCenterScreenCoordinate != null && headCenterScreenCoordinate.length == 2) {
            int maxDown = textureHeight;
            // The head y coordinate is used unscaled here, because scaling is left to
            // adjustHeadCenterScreenCoordinate.
            float distance = maxDown - headCenterScreenCoordinate[1];
            if (distance > resultHeight / 2f) {
                textTop = (int) (distance - resultHeight / 2f);
            }
            // The extra pixel is added only when a head coordinate was given.
            textTop += 1;
        }
        LogUtil.logShowI(TAG, "textLeft: " + textLeft + ",textTop: " + textTop);
        return getMtx(textureWidth, textureHeight, textLeft, textLeft + resultWidth, textTop, textTop + resultHeight);
    }

    @Override
    public int recalculateResultHeight(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight) {
        // A 1080x2340 view over a 720x1280 texture gives 1382400/2340/720 ≈ 0.8205. Width 400
        // becomes about 487.5, and 487.5*1280/720 truncates to 866.
        float displayScaleWidth = sufaceViewWidth * textureHeight * 1.0F / sufaceViewHeight / textureWidth;
        float resultHeightFloat = resultWidth / displayScaleWidth;
        return (int) (resultHeightFloat * textureHeight / textureWidth);
    }

    @Override
    public int recalculateResultWidth(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight) {
        // The same ratio as in recalculateResultHeight, so a 400-pixel view width maps to about
        // 487 texture pixels.
        float displayScaleWidth = textureHeight * sufaceViewWidth * 1.0F / sufaceViewHeight / textureWidth;
        // 从view上的宽度得到模型上的宽度
        float resultWidthFloat = resultWidth / displayScaleWidth;
        return (int) (resultWidthFloat);
    }

    @Override
    public void setRecordTextureResolution(int resultWidth, int tempResultHeight) {
        LogUtil.logI(TAG, "setRecordTextureResolution: resultWidth = " + resultWidth + ",tempResultHeight = " + tempResultHeight);
        SDKController.setOutputResolution(resultWidth, tempResultHeight);
    }

    @Override
    public int getMatchCameraId(Context context, VgCameraType cameraType) {
        // Returns -1, meaning there is no matched camera.
        return -1;
    }

    @Override
    public int renderBundles(int tex, faceunity.AvatarInfo avatarInfo, int handleFuAdmFlagExternalOesTexture, int textureWidth, int textureHeight, int frameId, int[] mItemsArray) {
        // Returns the input texture as is, without rendering any bundles.
        return tex;
    }

    @Override
    public void updateAvatarCenter(FuController mFuController, float[] mCloseUpAvatarCenter) {

    }

    @Override
    public void updateTexRgbBytesWithStartRecord(FuController mFuController) {

    }

    @Override
    public void updateTexRgbBytesWithEndRecord(FuController mFuController) {
        mFuController.updateOriginTexRgbBytes();
    }

    @Override
    public void unbindRecordCamera(int controller, int matchedCameraId, int normalCameraId) {

    }

    @Override
    public float[] adjustHeadCenterScreenCoordinate(float[] headCenterScreenCoordinate, float outScale) {
        // Changes the caller's array in place and returns that same array. A null array throws.
        for (int i = 0; i < headCenterScreenCoordinate.length; i++) {
            headCenterScreenCoordinate[i] = headCenterScreenCoordinate[i] * outScale;
        }
        return  headCenterScreenCoordinate;
    }

    @Override
    public void bindRecordCamera(int scene, int matchedCameraId, int normalCameraId) {

    }

}
