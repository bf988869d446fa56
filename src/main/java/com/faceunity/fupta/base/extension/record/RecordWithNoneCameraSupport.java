/*
 * Recording support for types without a dedicated camera. It crops a square from the texture,
 * sized by the ratio between the view and the texture and placed around the head position. The
 * output height follows the texture's aspect ratio. Cameras are swapped only when the caller
 * passes a positive matched id, which this class's own getMatchCameraId never provides.
 */
package com.faceunity.fupta.base.extension.record;

import android.content.Context;

import com.faceunity.fupta.base.CameraAnimationGraph;
import com.faceunity.fupta.base.FuController;
import com.faceunity.fupta.base.FuFaceunity;
import com.faceunity.fupta.base.SDKController;
import com.faceunity.fupta.base.extension.record.inter.IRecordCameraSupport;
import com.faceunity.fupta.config.VgCameraType;
import com.faceunity.fupta.utils.LogUtil;

import java.util.Arrays;

/**
 * 录制特效类型支持
 */
public class RecordWithNoneCameraSupport implements IRecordCameraSupport {
    @Override
    public float[] getMtx(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight, float[] headCenterScreenCoordinate, float scale, float expandOffsetRatio, int heightOffset, int widthOffset) {
        LogUtil.logShowI(TAG, "resultWidth: " + resultWidth + ",resultHeight : " + resultHeight + "textureWidth: " + textureWidth + ",textureHeight : " + textureHeight + "sufaceViewWidth: " + sufaceViewWidth + ",sufaceViewHeight : " + sufaceViewHeight + ",headCenterScreenCoordinate:" + Arrays.toString(headCenterScreenCoordinate) + ",scale:" + scale);
        // The first division is integer division, and the float step comes after. For example, a
        // 1080x1920 view over a 720x1280 texture gives 1080*1280/1920 = 720, so displayScale is
        // 720/720 = 1.0.
        float displayScale = sufaceViewWidth * textureHeight / sufaceViewHeight * 1.0F / textureWidth;
        LogUtil.logShowI(TAG, "displayScale: " + displayScale);
        resultWidth = (int) (resultWidth * displayScale);
        // Centres the crop horizontally.
        int textLeft = (textureWidth - resultWidth) / 2;
        int textTop = 0;
        if (headCenterScreenCoordinate != null && headCenterScreenCoordinate.length == 2) {
            int maxDown = textureHeight;
            // Distance from the texture's bottom edge up to the head's scaled y coordinate.
            float distance = maxDown - headCenterScreenCoordinate[1] * scale;
            // Moves the crop down only when the head is more than half a crop side above the
            // bottom. Otherwise the crop stays at the top. For example, with textureHeight 1280,
            // head y 600, scale 1 and width 400, the distance is 680 and textTop is 480.
            if (distance > resultWidth / 2f) {
                textTop = (int) (distance - resultWidth / 2);
            }
        }
        LogUtil.logShowI(TAG, "textLeft: " + textLeft + ",textTop: " + textTop);
        // The crop is square: its height also uses resultWidth.
        return getMtx(textureWidth, textureHeight, textLeft, textLeft + resultWidth, textTop, textTop + resultWidth);
    }

    @Override
    public int recalculateResultHeight(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight) {
        // Integer math keeps the texture's aspect ratio: width 400 on a 720x1280 texture gives
        // 711.
        return resultWidth * textureHeight / textureWidth;
    }

    @Override
    public void setRecordTextureResolution(int resultWidth, int tempResultHeight) {
        SDKController.setOutputResolution(resultWidth, tempResultHeight);
    }

    @Override
    public void bindRecordCamera(int scene, int matchedCameraId, int normalCameraId) {
        // Ids of 0 or less skip both the swap and the camera animation.
        if (matchedCameraId > 0) {
            int normalScene = FuFaceunity.getNormalScene();
            SDKController.unbindItemsFromScene(normalScene, new int[]{normalCameraId});
            SDKController.bindItemsToScene(normalScene, new int[]{matchedCameraId});
            CameraAnimationGraph.playCamera(normalScene, matchedCameraId, true);
        }
    }

    @Override
    public void unbindRecordCamera(int scene, int matchedCameraId, int normalCameraId) {
        if (matchedCameraId > 0) {
            int normalScene = FuFaceunity.getNormalScene();
            SDKController.unbindItemsFromScene(normalScene, new int[]{matchedCameraId});
            SDKController.bindItemsToScene(normalScene, new int[]{normalCameraId});
            CameraAnimationGraph.playCamera(normalScene, normalCameraId, true);
        }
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
}
