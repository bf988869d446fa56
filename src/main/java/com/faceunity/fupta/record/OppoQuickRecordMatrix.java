/*
 * Crops the rendered texture to a square sized by how the texture maps onto the surface view,
 * shifted to follow the avatar's head. The crop is returned as a matrix from the inherited getMtx
 * overload. The background and avatar-centre hooks do nothing here, and the result-size methods
 * reshape the output to the texture's own aspect ratio.
 */
package com.faceunity.fupta.record;

import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.utils.LogUtil;

import java.util.Arrays;

/**
 * Description:快速录制适配，输出矩阵变换器
 *
 */
public class OppoQuickRecordMatrix extends RecordMatrix {
    private String TAG = OppoQuickRecordMatrix.class.getSimpleName();

    public OppoQuickRecordMatrix() {

    }

    @Override
    protected void updateTextureBg(int texture, boolean isOrigin) {

    }

    @Override
    public void updateAvatarCenter(float[] avatarCenterScreenCoordinate) {

    }

    @Override
    public float[] getMtx(int previewWidth, int previewHeight,
                          int textureWidth, int textureHeight, int sufaceViewWidth,
                          int sufaceViewHeight, float[] headCenterScreenCoordinate, float scale) {
        LogUtil.logShowI(TAG, "resultWidth: " + previewWidth + ",resultHeight : " + previewHeight +
                "textureWidth: " + textureWidth + ",textureHeight : " + textureHeight +
                "sufaceViewWidth: " + sufaceViewWidth + ",sufaceViewHeight : " + sufaceViewHeight +
                ",headCenterScreenCoordinate:" + Arrays.toString(headCenterScreenCoordinate) + ",scale:" + scale);
        int textLeft, textTop;
        if (!FuRenderKit.getInstance().isPortrait()) {
            // The integer arithmetic runs before the *1f, so that quotient truncates. Example:
            // surface 2400x1080 and texture 1920x1080 give 1080*1920/2400 = 864, then 864/1080 =
            // 0.8.
            float displayScale = sufaceViewHeight * textureWidth / sufaceViewWidth * 1f / textureHeight;
            LogUtil.logShowI(TAG, "sufaceViewWidth > sufaceViewHeight displayScale: " + displayScale);
            // The window side is previewHeight*displayScale, for example 1080*0.8 = 864, centred
            // vertically: top (1080-864)/2 = 108.
            textTop = (textureHeight - (int) (previewHeight * displayScale)) / 2;
            textLeft = 0;
            if (headCenterScreenCoordinate != null && headCenterScreenCoordinate.length == 2) {
                // Head x is scaled and measured from the right edge, and the window is centred on
                // it with left clamped at 0. With head x 600 and scale 1, pos is 1320, left is
                // 1320-432 = 888, and the window spans 888..1752.
                float pos = textureWidth - headCenterScreenCoordinate[0] * scale;
                if (pos <= (int) (previewHeight * displayScale) / 2f) {
                    textLeft = 0;
                } else {
                    textLeft = (int) (pos - (int) (previewHeight * displayScale) / 2);
                }
            }
            LogUtil.logShowI(TAG, "textLeft: " + textLeft + ",textTop: " + textTop);
            // Both axes use the same side length, so the crop is square; the edges are passed as
            // left, right, top, bottom.
            return getMtx(textureWidth, textureHeight, textLeft, textLeft + (int) (previewHeight * displayScale), textTop, textTop + (int) (previewHeight * displayScale));
        } else {
            // Portrait mirrors the landscape case on the other axis: the side comes from
            // previewWidth, the window is centred horizontally, and top follows head y measured
            // from the bottom edge.
            float displayScale = sufaceViewWidth * textureHeight / sufaceViewHeight * 1f / textureWidth;
            LogUtil.logShowI(TAG, "displayScale: " + displayScale);
            textLeft = (textureWidth - (int) (previewWidth * displayScale)) / 2;
            textTop = 0;
            if (headCenterScreenCoordinate != null && headCenterScreenCoordinate.length == 2) {
                float pos = textureHeight - headCenterScreenCoordinate[1] * scale;
                if (pos <= (int) (previewWidth * displayScale) / 2f) {
                    textTop = 0;
                } else {
                    textTop = (int) (pos - (int) (previewWidth * displayScale) / 2);
                }
            }
            LogUtil.logShowI(TAG, "textLeft: " + textLeft + ",textTop: " + textTop);
            return getMtx(textureWidth, textureHeight, textLeft, textLeft + (int) (previewWidth * displayScale), textTop, textTop + (int) (previewWidth * displayScale));
        }
    }

    @Override
    public int recalculateResultWidth(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight) {
        // The choice depends on texture shape, not device orientation. A wide texture keeps the
        // height and widens: height 720 on 1920x1080 gives width 1280. Otherwise the width is kept
        // and the height follows: width 720 on 1080x1920 gives height 1280.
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
