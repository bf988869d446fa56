/*
 * Recording support that crops the texture with a box shrunk by expandOffsetRatio. The box is
 * centred horizontally and placed vertically around the scaled head y, with caller-supplied pixel
 * offsets on both axes. Output resolution follows the texture's aspect ratio and goes straight to
 * the native faceunity call. No camera ids are matched or bound.
 */
package com.faceunity.fupta.base.extension.record;

import android.content.Context;

import com.faceunity.fupta.base.FuController;
import com.faceunity.fupta.base.extension.record.inter.IRecordCameraSupport;
import com.faceunity.fupta.config.VgCameraType;
import com.faceunity.fupta.utils.LogUtil;
import com.faceunity.wrapper.faceunity;

/**
 * 录制特效类型支持
 */
public class RecordWithScaleOffsetSupport implements IRecordCameraSupport {
    @Override
    public float[] getMtx(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight, float[] headCenterScreenCoordinate, float scale, float expandOffsetRatio,int heightOffset, int widthOffset) {
        // A ratio of 2 halves the crop. A ratio of 0 makes the float division infinite, and the
        // cast then yields Integer.MAX_VALUE.
        resultWidth = (int) (resultWidth / expandOffsetRatio);
        resultHeight = (int) (resultHeight / expandOffsetRatio);
        int textLeft = (textureWidth - resultWidth) / 2 + widthOffset;
        int textTop = 0;
        if (headCenterScreenCoordinate != null && headCenterScreenCoordinate.length == 2) {
            int maxDown = textureHeight;
            // Centres the crop on the head's scaled y, then adds heightOffset. Nothing clamps the
            // result, so it can be negative. For example, with texture height 1280, head y 600,
            // scale 1 and crop height 400, textTop is 480 plus the offset.
            textTop = (int) (maxDown - headCenterScreenCoordinate[1] * scale - resultHeight / 2) + heightOffset;
        }
        LogUtil.logShowI(TAG, "textLeft: " + textLeft + ",textTop: " + textTop);
        return getMtx(textureWidth, textureHeight, textLeft, textLeft + resultWidth, textTop, textTop + resultHeight);
    }


    @Override
    public int recalculateResultHeight(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight) {
        // Keeps the texture's aspect ratio using integer math.
        return  resultWidth * textureHeight / textureWidth;
    }

    @Override
    public void setRecordTextureResolution(int resultWidth, int tempResultHeight) {
        // Calls the native method directly instead of going through SDKController.
        faceunity.fuSetOutputResolution(resultWidth, tempResultHeight);
    }

    @Override
    public int getMatchCameraId(Context context, VgCameraType cameraType) {
        return 0;
    }

    @Override
    public void updateAvatarCenter(FuController mFuController, float[] mCloseUpAvatarCenter) {

    }

    @Override
    public void updateTexRgbBytesWithStartRecord(FuController mFuController) {

    }

    @Override
    public void updateTexRgbBytesWithEndRecord(FuController mFuController) {

    }

    @Override
    public void bindRecordCamera(int scene, int matchedCameraId, int normalCameraId) {

    }

    @Override
    public void unbindRecordCamera(int scene, int matchedCameraId, int normalCameraId) {

    }
}
