/*
 * Crops the rendered texture to a window of the requested result size, shifted to follow the
 * avatar's head. It also forwards background texture and avatar-centre updates to the
 * BackgroundUtil that FuRecordKit attaches when a background bitmap is supplied. Unlike
 * OppoQuickRecordMatrix, head coordinates are used unscaled and unadjusted, and the window is
 * previewWidth by previewHeight rather than a square. recalculateResultWidth and
 * recalculateResultHeight enlarge the result size by the ratio of texture aspect to surface-view
 * aspect.
 */
package com.faceunity.fupta.record;

import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.utils.LogUtil;

import java.util.Arrays;

/**
 * Description:快速录制
 */
public class OppoQuickRecordMatrix2 extends RecordMatrix {
    private String TAG = OppoQuickRecordMatrix2.class.getSimpleName();

    @Override
    public float[] adjustHeadCenterScreenCoordinate(float[] headCenterScreenCoordinate, float scale) {
        // The head position passes through unchanged, and scale is ignored.
        return headCenterScreenCoordinate;
    }

    @Override
    protected int renderBundles(int texId, int trackType,
                                int width, int height, int frameId) {
        // Only texture 0 renders the bundles; any other texId is passed back without rendering.
        if (texId != 0) {
            return texId;
        }
        return super.renderBundles(texId, trackType, width, height, frameId);
    }

    @Override
    protected void updateTextureBg(int texture, boolean isOrigin) {
        // isOrigin chooses whether the uncropped or the cropped texture refreshes the background
        // RGB data; both depend on getBackgroundUtil returning the util set through
        // setBackgroundUtil.
        if (isOrigin) {
            getBackgroundUtil().updateOriginTexRgbBytes(texture);
        } else {
            getBackgroundUtil().updateCorpTexRgbBytes(texture);
        }
    }

    @Override
    protected void updateAvatarCenter(float[] avatarCenterScreenCoordinate) {
        // Expects at least two entries, x then y.
        getBackgroundUtil().updateAvatarCenter(avatarCenterScreenCoordinate[0], avatarCenterScreenCoordinate[1]);
    }

    @Override
    public float[] getMtx(int previewWidth, int previewHeight,
                          int textureWidth, int textureHeight, int sufaceViewWidth,
                          int sufaceViewHeight, float[] headCenterScreenCoordinate, float scale) {
        LogUtil.logShowI(TAG, "resultWidth: " + previewWidth + ",resultHeight : " + previewHeight +
                "textureWidth: " + textureWidth + ",textureHeight : " + textureHeight +
                "sufaceViewWidth: " + sufaceViewWidth + ",sufaceViewHeight : " + sufaceViewHeight +
                ",headCenterScreenCoordinate:" + Arrays.toString(headCenterScreenCoordinate) + ",scale:" + scale);
        //按头部中心位置偏移裁剪区域
        int textLeft, textTop;
        if (!FuRenderKit.getInstance().isPortrait()) {
            // Landscape: the window is centred vertically, so texture 1920x1080 with preview
            // 1280x720 gives top 180.
            textTop = (textureHeight - previewHeight) / 2;
            textLeft = 0;
            if (headCenterScreenCoordinate != null && headCenterScreenCoordinate.length == 2) {
                // Horizontal offset follows head x measured from the right edge, clamped at 0.
                // Head x 800 gives pos 1120 and left 1120-640 = 480, so the window spans
                // 480..1760. previewWidth / 2 truncates, so odd widths shift by half a pixel.
                float pos = textureWidth - headCenterScreenCoordinate[0];
                if (pos <= previewWidth / 2f) {
                    textLeft = 0;
                } else {
                    textLeft = (int) (pos - previewWidth / 2);
                }
            }
            LogUtil.logShowI(TAG, "textLeft: " + textLeft + ",textTop: " + textTop);
            return getMtx(textureWidth, textureHeight, textLeft, textLeft + previewWidth, textTop, textTop + previewHeight);
        } else {
            // Portrait: the window is centred horizontally, and top follows head y measured from
            // the bottom edge in the same way.
            textLeft = (textureWidth - previewWidth) / 2;
            textTop = 0;
            if (headCenterScreenCoordinate != null && headCenterScreenCoordinate.length == 2) {
                float pos = textureHeight - headCenterScreenCoordinate[1];
                if (pos <= previewHeight / 2f) {
                    textTop = 0;
                } else {
                    textTop = (int) (pos - previewHeight / 2);
                }
            }
            LogUtil.logShowI(TAG, "textLeft: " + textLeft + ",textTop: " + textTop);
            return getMtx(textureWidth, textureHeight, textLeft, textLeft + previewWidth, textTop, textTop + previewHeight);
        }
    }

    @Override
    public int recalculateResultWidth(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight) {
        if (!FuRenderKit.getInstance().isPortrait()) {
            // displayProportion compares surface aspect with texture aspect. Surface 2400x1080
            // with texture 1920x1080 gives 0.8, so result height 720 becomes width
            // 720/0.8*1920/1080 = 1600.
            float displayProportion = sufaceViewHeight * textureWidth * 1f / sufaceViewWidth / textureHeight;
            return (int) (resultHeight / displayProportion * textureWidth / (float) textureHeight);
        } else {
            // Portrait example: surface 1080x2400 with texture 1080x1920 gives 0.8, so width 720
            // becomes 900.
            float displayProportion = textureHeight * sufaceViewWidth * 1f / sufaceViewHeight / textureWidth;
            //根据比例动态调整预览区域大小
            return (int) (resultWidth / displayProportion);
        }
    }

    @Override
    public int recalculateResultHeight(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight) {
        if (!FuRenderKit.getInstance().isPortrait()) {
            // Landscape height: 720/0.8 = 900, so the result is 1600x900, matching the texture's
            // aspect ratio.
            float displayProportion = textureWidth * sufaceViewHeight * 1f / sufaceViewWidth / textureHeight;
            return (int) (resultHeight / displayProportion);
        } else {
            // Portrait height: 720/0.8*1920/1080 = 1600, so the result is 900x1600.
            float displayProportion = sufaceViewWidth * textureHeight * 1f / sufaceViewHeight / textureWidth;
            return (int) (resultWidth / displayProportion * textureHeight / (float) textureWidth);
        }
    }
}
