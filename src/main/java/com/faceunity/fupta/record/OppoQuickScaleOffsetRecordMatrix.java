/*
 * Builds the texture crop matrix used when recording, from a fixed output scale and offset. getMtx
 * divides the result size by the output scale, centres the crop horizontally and, when a
 * two-element head coordinate is supplied, moves the crop onto it. In landscape the crop follows
 * the head along x; in portrait it follows the head along y, with the offset added on that axis.
 * The crop rectangle is then passed to the base class's getMtx, which turns it into a 4x4 texture
 * transform.
 */
package com.faceunity.fupta.record;

import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.utils.LogUtil;

import java.util.Arrays;

/**
 * OPPO专用录制矩阵 - 按输出缩放比例和偏移裁剪纹理
 */
public class OppoQuickScaleOffsetRecordMatrix extends RecordMatrix {
    private String TAG = "OppoQuickScaleOffsetRecordMatrix";
    /**
     * Divisor applied to the result size, so values below 1 enlarge the crop; for example, a width
     * of 720 at 0.5 gives 1440 texels.
     */
    private float mOutScale = 1.0f; //纹理输出缩放比例
    /**
     * Added to the crop's left edge in landscape and to its top edge in portrait, and only when a
     * head coordinate is given.
     */
    private int mYOffset = 0; //裁剪偏移

    public OppoQuickScaleOffsetRecordMatrix() {
    }

    public OppoQuickScaleOffsetRecordMatrix(float outScale, int yOffset) {
        mOutScale = outScale;
        mYOffset = yOffset;
    }

    @Override
    public float[] getMtx(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight, float[] headCenterScreenCoordinate, float scale) {
        LogUtil.logShowI(TAG, "resultWidth: " + resultWidth + ",resultHeight : " + resultHeight + "textureWidth: " + textureWidth + ",textureHeight : " + textureHeight + "sufaceViewWidth: " + sufaceViewWidth + ",sufaceViewHeight : " + sufaceViewHeight + ",headCenterScreenCoordinate:" + Arrays.toString(headCenterScreenCoordinate) + ",scale:" + scale);
        float displayScale = mOutScale;
        LogUtil.logShowI(TAG, "displayScale: " + displayScale);
        //视频输出的宽高
        int recordWidth = (int) (resultWidth / displayScale);
        int recordHeight = (int) (resultHeight / displayScale);
        //绘制纹理居中
        int left = (textureWidth - recordWidth) / 2;
        int top = 0;
        if (!FuRenderKit.getInstance().isPortrait()) {
            LogUtil.logShowI(TAG, "sufaceViewWidth > sufaceViewHeight");
            //根据bundle 人头位置来裁剪
            if (headCenterScreenCoordinate != null && headCenterScreenCoordinate.length == 2) {

                // Puts the crop's centre at textureWidth minus the scaled head x, shifted by
                // mYOffset, while top stays 0.
                left = (int) (textureWidth - headCenterScreenCoordinate[0] * scale - recordWidth / 2 + mYOffset);
            }
        } else {
            //根据bundle 人头位置来裁剪
            if (headCenterScreenCoordinate != null && headCenterScreenCoordinate.length == 2) {
                // Here left keeps its centred value and only top follows the scaled head y.
                top = (int) (textureHeight - headCenterScreenCoordinate[1] * scale - recordHeight / 2 + mYOffset);
            }
        }
        LogUtil.logShowI(TAG, "textLeft: " + left + ",textTop: " + top);
        return getMtx(textureWidth, textureHeight, left, left + recordWidth, top, top + recordHeight);
    }

    @Override
    public void updateAvatarCenter(float[] avatarCenter) {

    }

    @Override
    protected void updateTextureBg(int textureBg, boolean bindColor) {

    }

    @Override
    public int recalculateResultWidth(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight) {
        // Widens landscape textures to the texture aspect at the given height; for example, a
        // height of 1280 with a 1920x1080 texture gives 2275 after integer division.
        if (textureWidth > textureHeight) {
            return resultHeight * textureWidth / textureHeight;
        }
        return resultWidth;
    }

    @Override
    public int recalculateResultHeight(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight) {
        if (textureWidth > textureHeight) {
            return resultHeight;
        }
        return resultWidth * textureHeight / textureWidth;
    }
}
