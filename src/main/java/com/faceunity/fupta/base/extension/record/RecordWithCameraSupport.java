/*
 * Recording support that records through a matched camera. It swaps the normal camera for the one
 * matched to the type in the normal scene, and swaps it back afterwards. It keeps the requested
 * height, and it uses the identity matrix because no crop is needed.
 */
package com.faceunity.fupta.base.extension.record;

import android.content.Context;

import com.faceunity.fupta.base.FuController;
import com.faceunity.fupta.base.FuFaceunity;
import com.faceunity.fupta.base.SDKController;
import com.faceunity.fupta.base.extension.record.inter.IRecordCameraSupport;
import com.faceunity.fupta.config.IconCameraConfig;
import com.faceunity.fupta.config.VgCameraType;
import com.faceunity.fupta.gles.core.GlUtil;

/**
 * 录制特效类型支持
 */
public class RecordWithCameraSupport implements IRecordCameraSupport {
    /**
     * Returns the requested height unchanged. The camera itself frames the result.
     */
    @Override
    public int recalculateResultHeight(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight) {
        return resultHeight;
    }

    @Override
    public void setRecordTextureResolution(int resultWidth, int tempResultHeight) {
        // 宽度较小时以两倍分辨率输出
        if (resultWidth < 400) {
            // For example, a 300x300 result renders at 600x600. A 400x400 result renders as is.
            SDKController.setOutputResolution(resultWidth * 2, tempResultHeight * 2);
        } else {
            SDKController.setOutputResolution(resultWidth, tempResultHeight);
        }
    }

    @Override
    public int getMatchCameraId(Context context, VgCameraType cameraType) {
        return IconCameraConfig.getGifAndVideoCameraByType(context, cameraType);
    }

    /**
     * Only the first two elements are passed, so the array needs at least two values.
     */
    @Override
    public void updateAvatarCenter(FuController mFuController, float[] closeUpAvatarCenter) {
        mFuController.updateAvatarCenter(closeUpAvatarCenter[0], closeUpAvatarCenter[1]);
    }

    @Override
    public void updateTexRgbBytesWithStartRecord(FuController mFuController) {
        mFuController.updateCorpTexRgbBytes();
    }

    @Override
    public void updateTexRgbBytesWithEndRecord(FuController mFuController) {
        mFuController.updateOriginTexRgbBytes();
    }

    /**
     * The scene argument is ignored. The swap always targets the normal scene.
     */
    @Override
    public void bindRecordCamera(int scene, int matchedCameraId, int normalCameraId) {
        int normalScene = FuFaceunity.getNormalScene();
        SDKController.unbindItemsFromScene(normalScene, new int[]{normalCameraId});
        SDKController.bindItemsToScene(normalScene, new int[]{matchedCameraId});
    }

    /**
     * The exact reverse of bindRecordCamera: it puts the normal camera back.
     */
    @Override
    public void unbindRecordCamera(int scene, int matchedCameraId, int normalCameraId) {
        int normalScene = FuFaceunity.getNormalScene();
        SDKController.unbindItemsFromScene(normalScene, new int[]{matchedCameraId});
        SDKController.bindItemsToScene(normalScene, new int[]{normalCameraId});
    }

    @Override
    public float[] getMtx(int resultWidth, int resultHeight, int textureWidth, int textureHeight,
                          int sufaceViewWidth, int sufaceViewHeight, float[] headCenterScreenCoordinate,
                          float scale, float expandOffsetRatio, int heightOffset, int widthOffset) {

        // The identity matrix means the whole texture is recorded without cropping.
        return GlUtil.IDENTITY_MATRIX;

    }

}
