/*
 * Default RecordMatrix that sizes the recording texture from the record, render and GL view sizes
 * and crops a record-sized window placed by the head. canReplaceCamera decides whether the record
 * camera is swapped in and whether head coordinates are scaled. BaseRecord calls
 * recalculateResult* and adjustHeadCenterScreenCoordinate once in startRecord, then renderBundles,
 * getMtx and the camera and background hooks on each record() call.
 */
package com.faceunity.fupta.record;

import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.utils.LogUtil;

import java.util.Arrays;

public class DefaultRecordMatrix extends RecordMatrix {
    private String TAG = DefaultRecordMatrix.class.getSimpleName();
    /**
     * When true, camera binding goes to the superclass and head coordinates stay unscaled; when
     * false, binding is skipped and coordinates are scaled.
     */
    private boolean canReplaceCamera = false;


    /**
     * Only a zero texture id triggers rendering in the superclass; any other id is returned as the
     * frame to encode.
     */
    protected int renderBundles(int texId, int trackType, int width, int height, int frameId) {
        if (texId != 0) {
            return texId;
        }
        return super.renderBundles(texId, trackType, width, height, frameId);
    }

    /**
     * Expects at least two elements, x then y.
     */
    protected void updateAvatarCenter(float[] headCenterScreenCoordinate) {
        getBackgroundUtil().updateAvatarCenter(headCenterScreenCoordinate[0],
                headCenterScreenCoordinate[1]);
    }

    /**
     * 更新背景
     *
     * @param useOriginBG
     */
    protected void updateTextureBg(int sceneId, boolean useOriginBG) {
        if (useOriginBG) {
            getBackgroundUtil().updateOriginTexRgbBytes(sceneId);
        } else {
            getBackgroundUtil().updateCorpTexRgbBytes(sceneId);
        }
    }

    public DefaultRecordMatrix() {
    }

    public DefaultRecordMatrix(boolean canReplaceCamera) {
        this.canReplaceCamera = canReplaceCamera;
    }

    @Override
    public float[] adjustHeadCenterScreenCoordinate(float[] headCenterScreenCoordinate, float multiple) {
        if (!canReplaceCamera) {
            for (int i = 0; i < headCenterScreenCoordinate.length; i++) {
                headCenterScreenCoordinate[i] = headCenterScreenCoordinate[i] * multiple;
            }
        }
        return headCenterScreenCoordinate;
    }

    @Override
    public void bindRecordCamera(int sceneId, int targetCameraHandleId, int sceneCameraBundleId, float recoverTime) {
        if (canReplaceCamera) {
            super.bindRecordCamera(sceneId, targetCameraHandleId, sceneCameraBundleId, recoverTime);
        }
    }

    @Override
    public void unbindRecordCamera(int sceneId, int targetCameraHandleId, int sceneCameraBundleId, float recoverTime) {
        if (canReplaceCamera) {
            super.unbindRecordCamera(sceneId, targetCameraHandleId, sceneCameraBundleId, recoverTime);
        }
    }

    @Override
    public float[] getMtx(int recordWidth, int recordHeight,
                          int textureWidth, int textureHeight,
                          int surfaceViewWidth, int surfaceViewHeight, float[] headCenterScreenCoordinate, float multiple) {
        LogUtil.logShowI(TAG,
                "resultWidth: " + recordWidth +
                        ",resultHeight : " + recordHeight +
                        "textureWidth: " + textureWidth +
                        ",textureHeight : " + textureHeight +
                        "sufaceViewWidth: " + surfaceViewWidth +
                        ",sufaceViewHeight : " + surfaceViewHeight +
                        ",headCenterScreenCoordinate:" + Arrays.toString(headCenterScreenCoordinate) +
                        ",scale:" + multiple);
        int textLeft ;
        int textTop ;
        // Portrait centres the crop horizontally and places it vertically by the head; landscape
        // does the reverse.
        if (FuRenderKit.getInstance().isPortrait()) {
            textLeft = (textureWidth - recordWidth) / 2;
            if (headCenterScreenCoordinate != null && headCenterScreenCoordinate.length == 2) {
                // This is the distance from the head's y to the far texture edge. At most half the
                // record height starts the window at 0; otherwise the head sits mid-window.
                // Texture height 1600, head y 900 and record height 1280 give 700 > 640, so
                // textTop is 60 and rows 60 to 1340 are used.
                float texHeight = textureHeight - headCenterScreenCoordinate[1];
                // 按头部中心计算裁剪起点
                textTop = texHeight <= recordHeight / 2.0f ? 0 : (int) (texHeight - recordHeight / 2);
            } else {
                textTop = 0;
            }
            LogUtil.logShowI(TAG, "textLeft: " + textLeft + ",textTop: " + textTop);
            // Passes the full texture size and the crop edges (left, right, top, bottom) to the
            // six-argument getMtx overload.
            return getMtx(textureWidth, textureHeight, textLeft, textLeft + recordWidth, textTop, textTop + recordHeight);
        } else {
            textTop = (textureHeight - recordHeight) / 2;
            if (headCenterScreenCoordinate != null && headCenterScreenCoordinate.length == 2) {
                // Same rule on the x axis, measured from the head's x to the far edge.
                float texWidth = textureWidth - headCenterScreenCoordinate[0];
                // 按头部中心计算裁剪起点
                textLeft = texWidth <= recordWidth / 2.0f ? 0 : (int) (texWidth - recordWidth / 2);
            } else {
                textLeft = 0;
            }
            LogUtil.logShowI(TAG, "textLeft: " + textLeft + ",textTop: " + textTop);
            return getMtx(textureWidth, textureHeight, textLeft, textLeft + recordWidth, textTop, textTop + recordHeight);
        }
    }

    @Override
    public int recalculateResultHeight(int recordWidth, int recordHeight, int renderWidth, int renderHeight,int surfaceViewWidth, int surfaceViewHeight) {
        int textureHeight ;
        //按渲染与GLView的宽高比换算纹理高度
        if (FuRenderKit.getInstance().isPortrait()) {
            // Divides recordWidth by the ratio of the GL view aspect to the render aspect, then
            // applies the render aspect. A 720x1440 render in a 1080x1920 view gives a ratio of
            // 1.125, so recording 720 wide yields width 640 and height 640 x 1440 / 720 = 1280.
            textureHeight = (int) (recordWidth /
                    (surfaceViewWidth * renderHeight * 1.0f / surfaceViewHeight / renderWidth) * renderHeight / renderWidth);
        } else {
            // Landscape applies the same ratio to recordHeight; recalculateResultWidth then
            // multiplies by the render aspect.
            textureHeight = (int) (recordHeight / (renderWidth * surfaceViewHeight * 1.0f / surfaceViewWidth / renderHeight));
        }
        return textureHeight;
    }

    @Override
    public int recalculateResultWidth(int recordWidth, int recordHeight, int renderWidth, int renderHeight,int surfaceViewWidth, int surfaceViewHeight) {
        int textureWidth;
        //按渲染与GLView的宽高比换算纹理宽度
        if (FuRenderKit.getInstance().isPortrait()) {
            textureWidth = (int) (recordWidth / (renderHeight * surfaceViewWidth * 1.0f / surfaceViewHeight / renderWidth));
        } else {
            textureWidth = (int) (recordHeight /
                    (surfaceViewHeight * renderWidth * 1.0f / surfaceViewWidth / renderHeight) * renderWidth / renderHeight);
        }
        return textureWidth;
    }
}
