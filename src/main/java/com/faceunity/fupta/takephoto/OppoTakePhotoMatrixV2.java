/*
 * Drives a photo pass over the main scene, sizing the capture texture from the request and the
 * render aspect, and for square requests crops a square around the avatar's head. renderBefore
 * samples the head's screen position and computes scale and the texture size, then sets the output
 * resolution, optional capture camera and background; renderAfter restores them. getMatrix reads
 * those fields, so renderBefore must run first; it returns the identity for non-square requests,
 * and getMvpMatrix always returns the identity. In portrait, the last accepted crop top is kept in
 * TakePhotoKit and reused when centring on the head would cross the edge.
 */
package com.faceunity.fupta.takephoto;

import android.opengl.Matrix;
import android.text.TextUtils;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.gles.core.GlUtil;
import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.scene.FuSceneCacheManager;
import com.faceunity.fupta.scene.FuSceneKit;
import com.faceunity.fupta.scene.Scene;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.bundle.SceneCameraBundle;
import com.faceunity.fupta.scene.bundle.SceneColorBundle;
import com.faceunity.fupta.utils.LogUtil;

import java.util.Arrays;

/**
 * 拍摄和录制的矩阵管理类
 */
public class OppoTakePhotoMatrixV2 extends TakePhotoMatrix {


    /**
     * Frame id passed to every renderBundles call; nothing here changes it, so it stays 0.
     */
    private int frameId = 0;
    /**
     * Capture texture size set by calculateTextureWidth and calculateTextureHeight in
     * renderBefore; getMatrix crops within it.
     */
    private int textureWidth, textureHeight;
    private String TAG = "OppoTakePhotoMatrixV2";
    /**
     * 相机bundle，用于特殊相机类型帧渐变arMesh
     */
    private ItemBundle cameraBundle;
    /**
     * 处理结果和预览比例
     */
    private float scale = 1.0f;
    /**
     * Head centre in screen coordinates, sampled in renderBefore; getMxtMatrix uses it only when
     * it holds exactly two values, index 0 in landscape and index 1 in portrait.
     */
    float[] headScreenCoordinate;


    /**
     * 拍摄矩阵
     */
    @Override
    public float[] getMatrix(TakePhotoRequest request) {
        //非正方形直接返回
        if (request.getWidth() != request.getHeight()) {
            // Only square captures get a crop matrix; any other aspect gets the identity.
            return GlUtil.IDENTITY_MATRIX;
        }
        // Combines the request size, the texture size from renderBefore and the GL view size;
        // called before renderBefore it would use zero or stale sizes.
        float[] mxtMatrix = getMxtMatrix(request.getWidth(), request.getHeight(), textureWidth, textureHeight, FuRenderKit.getInstance().getGlViewWidth(), FuRenderKit.getInstance().getGlViewHeight());
        LogUtil.logD(TAG, "getMatrix mxt:" + Arrays.toString(mxtMatrix));
        return mxtMatrix;
    }

    /**
     * 获取录制矩阵
     */
    @Override
    public float[] getMvpMatrix(TakePhotoRequest request) {
        return GlUtil.IDENTITY_MATRIX;
    }

    @Override
    public void renderBefore(TakePhotoRequest request) {
        // Reset so renderAfter unbinds only a camera bound in this pass.
        cameraBundle = null;
        // Sampled before any capture settings change; getMxtMatrix multiplies it by scale to bring
        // it into texture pixels.
        headScreenCoordinate = getHeadCenterScreenCoordinate();
        calculateTextureWidth(request);
        calculateTextureHeight(request);
        Scene scene = FuSceneCacheManager.getManager().getMainScene();
        if (scene != null) {
            // 分辨率待取图片大小
            FuRenderKit.getInstance().setOutputResolution(textureWidth, textureHeight);
            //设置拍照相机
            if (!TextUtils.isEmpty(request.getCameraPath())) {
                // The new camera takes over from the scene camera with a transition time of 0;
                // renderAfter switches back using the avatar's transition time.
                cameraBundle = new SceneCameraBundle(request.getCameraPath());
                ItemBundle preCameraBundle = scene.getCameraBundle();
                // 绑定相机
                bindRecordCamera(scene.getSceneId(), cameraBundle.getHandleId(), preCameraBundle.getHandleId(), 0f);
            }
            ItemBundle bgBundle = scene.getBackgroundBundle();
            if (bgBundle != null) {
                // When the request does not need the background, each case leaves a transparent
                // background color, after unbinding a bundle background or detaching a bitmap
                // background.
                switch (bgBundle.getBundleType()) {
                    case BACKGROUND_BUNDLE:
                        if (!request.isNeedBackground()) {
                            SDKController.unbindItemsFromScene(scene.getSceneId(), new int[]{bgBundle.getHandleId()});
                            // 开启背景色，并设为透明，兼容不拉伸图片背景
                            SDKController.enableBackgroundColor(scene.getSceneId(), true);
                            SDKController.setBackgroundColor(scene.getSceneId(), 0, 0, 0, 0);
                        }
                        break;
                    case BACKGROUND_BITMAP:
                        if (!request.isNeedBackground()) {
                            // 拍照纯色背景
                            FuSceneKit.getSceneKit().getBackgroundUtil().detach(scene.getSceneId());
                            SDKController.enableBackgroundColor(scene.getSceneId(), true);
                            SDKController.setBackgroundColor(scene.getSceneId(), 0, 0, 0, 0);
                        } else {
                            // Background kept: zero alpha is turned off, and renderAfter restores
                            // the util's isZeroAlpha setting.
                            FuSceneKit.getSceneKit().getBackgroundUtil().enableBackgroundZeroAlpha(scene.getSceneId(), false);
                        }
                        break;
                    case COLOR_BUNDLE:
                        if (!request.isNeedBackground()) {
                            // 拍照纯色背景
                            SDKController.enableBackgroundColor(scene.getSceneId(), true);
                            SDKController.setBackgroundColor(scene.getSceneId(), 0, 0, 0, 0);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public int render(int inputTextureId, TakePhotoRequest request) {
        int outputTextureId = FuRenderKit.getInstance().renderBundles(1, request.getWidth(), request.getHeight(), frameId);
        return outputTextureId;
    }

    @Override
    public void renderAfter(TakePhotoRequest request) {
        // 背景处理
        Scene scene = FuSceneCacheManager.getManager().getMainScene();
        if (scene != null) {
            // 分辨率恢复
            FuRenderKit.getInstance().setOutputResolution(FuRenderKit.getInstance().getRenderWidth(), FuRenderKit.getInstance().getRenderHeight());
            // Non-null only if renderBefore bound a capture camera in this pass.
            if (cameraBundle != null) {
                ItemBundle preCameraBundle = scene.getCameraBundle();
                unbindRecordCamera(scene.getSceneId(), cameraBundle.getHandleId(), preCameraBundle.getHandleId(), AvatarRenderKit.getInstance().getAvatarParam().getCamera_animation_transition_time());
            }
            ItemBundle bgBundle = scene.getBackgroundBundle();
            if (bgBundle != null) {
                switch (bgBundle.getBundleType()) {
                    case BACKGROUND_BUNDLE:
                        if (!request.isNeedBackground()) {
                            SDKController.enableBackgroundColor(scene.getSceneId(), false);
                            SDKController.bindItemsToSceneWithErrorCode(scene.getSceneId(), new int[]{bgBundle.getHandleId()});
                        }
                        break;
                    case BACKGROUND_BITMAP:
                        if (!request.isNeedBackground()) {
                            SDKController.enableBackgroundColor(scene.getSceneId(), false);
                            // 不拉伸图片背景
                            FuSceneKit.getSceneKit().getBackgroundUtil().attach(scene.getSceneId());
                        } else {
                            FuSceneKit.getSceneKit().getBackgroundUtil().enableBackgroundZeroAlpha(scene.getSceneId(), FuSceneKit.getSceneKit().getBackgroundUtil().isZeroAlpha());
                        }
                        break;
                    case COLOR_BUNDLE:
                        SDKController.enableBackgroundColor(scene.getSceneId(), true);
                        SceneColorBundle colorBundle = (SceneColorBundle) bgBundle;
                        SDKController.setBackgroundColor(scene.getSceneId(), (int) colorBundle.getR(), (int) colorBundle.getG(), (int) colorBundle.getB(), (int) colorBundle.getA());
                        break;
                }
            }
        }
    }

    private void calculateTextureWidth(TakePhotoRequest request) {
        // Portrait: scale is request width over render width, and the texture keeps the request
        // width.
        if (FuRenderKit.getInstance().isPortrait()) {
            scale = request.getWidth() * 1.0f / FuRenderKit.getInstance().getRenderWidth();
            textureWidth = request.getWidth();
        } else {
            // Landscape: scale is request height over render height.
            scale = request.getHeight() * 1.0f / FuRenderKit.getInstance().getRenderHeight();
            //正方形的情况下 需要根据缩放实际处理的大小
            if (request.getWidth() != request.getHeight()) {
                textureWidth = request.getWidth();
            } else {
                // Square request in landscape: the width follows the render aspect, e.g. 1080 ×
                // 1920 / 1080 = 1920, so the square is later cropped out of a wider texture; int
                // division truncates any fraction.
                textureWidth = request.getHeight() * FuRenderKit.getInstance().getRenderWidth() / FuRenderKit.getInstance().getRenderHeight();
            }
        }
    }

    private void calculateTextureHeight(TakePhotoRequest request) {
        if (FuRenderKit.getInstance().isPortrait()) {
            //正方形的情况下 需要根据缩放实际处理的大小
            if (request.getWidth() != request.getHeight()) {
                textureHeight = request.getHeight();
            } else {
                // Square request in portrait: the height follows the render aspect, e.g. a 1080
                // request with a 1080 × 1920 render gives 1080 × 1920 / 1080 = 1920, so the square
                // is later cropped out of a taller texture.
                textureHeight = request.getWidth() * FuRenderKit.getInstance().getRenderHeight() / FuRenderKit.getInstance().getRenderWidth();
            }
        } else {
            textureHeight = request.getHeight();
        }
    }


    /**
     * Camera核心金字塔变换矩阵
     */
    private float[] getMvpMatrix(float v_width, float v_height, float t_width, float t_height) {
        // Starts from the matrix GlUtil.changeMVPMatrix builds for these sizes and prepends a
        // translation by the offsets computed below.
        float[] viewPortMvpMatrix = GlUtil.changeMVPMatrix(GlUtil.IDENTITY_MATRIX, v_width, v_height, t_width, t_height);
        float[] boundingBoxScreenCoordinate = AvatarRenderKit.getInstance().getBoundingBoxScreenCoordinate();
        LogUtil.logD(TAG, "getMvpMatrix viewportWidth:" + v_width + " viewportHeight:" + v_height + " textureWidth:" + t_width + " textureHeight:" + t_height);
        LogUtil.logD(TAG, "getMvpMatrix viewPortMvpMatrix:" + Arrays.toString(viewPortMvpMatrix) + " boundingBoxScreenCoordinate:" + Arrays.toString(boundingBoxScreenCoordinate));
        //model中点（与屏幕坐标系只差1.屏幕坐标=模型坐标 * w /2 + w / 2）
        float boxHalf_h = (boundingBoxScreenCoordinate[3] + boundingBoxScreenCoordinate[1]) / 2;
        float boxHalf_w = (boundingBoxScreenCoordinate[2] + boundingBoxScreenCoordinate[0]) / 2;
        float height2 = t_height / 2.0f;
        float width2 = t_width / 2.0f;
        float offsetY = 0;
        // Both branches give minus the distance between box centre and texture centre, so the
        // shift is never positive before scaling: with t_height 1280, a centre of 500 gives 500 -
        // 640 = -140, and a centre of 780 gives 640 - 780 = -140.
        if (boxHalf_h >= height2) {
            offsetY = height2 - boxHalf_h;
            offsetY *= viewPortMvpMatrix[5];
        } else {
            offsetY = boxHalf_h - height2;
            offsetY *= viewPortMvpMatrix[5];
        }
        float offsetX = 0;
        if (boxHalf_w >= width2) {
            offsetX = width2 - boxHalf_w;
            offsetX *= viewPortMvpMatrix[0];
        } else {
            offsetX = boxHalf_w - width2;
            offsetX *= viewPortMvpMatrix[0];
        }
        //渲染图片像素差值转换为占比大小
        offsetY = offsetY / t_height * 2;
        // With a matrix y scale of 1, -140 on a 1280 texture height becomes -140 / 1280 × 2 =
        // -0.21875.
        offsetX = offsetX / t_width * 2;
        float[] nweMvp = new float[16];
        float[] translateMatrix = new float[16];
        Matrix.setIdentityM(nweMvp, 0);
        Matrix.setIdentityM(translateMatrix, 0);
        Matrix.translateM(translateMatrix, 0, offsetX, offsetY, 0);
        Matrix.multiplyMM(nweMvp, 0, translateMatrix, 0, viewPortMvpMatrix, 0);
        LogUtil.logD(TAG, "getMvpMatrix nweMvp:" + Arrays.toString(nweMvp));
        return nweMvp;
    }

    public float[] getHeadCenterScreenCoordinate() {
        // Returned unchanged; the bounding-box centre computed below only feeds the log.
        float[] headCenterScreenCoordinate = AvatarRenderKit.getInstance().getHeadCenterScreenCoordinate();
        LogUtil.logShowI(TAG, "headCenterScreenCoordinate:" + Arrays.toString(headCenterScreenCoordinate));
        float[] boundingBoxScreenCoordinate = AvatarRenderKit.getInstance().getBoundingBoxScreenCoordinate();
        //model中点（与屏幕坐标系只差1.屏幕坐标=模型坐标 * w /2 + w / 2）
        float boxHalf_h = (boundingBoxScreenCoordinate[3] + boundingBoxScreenCoordinate[1]) / 2;
        float boxHalf_w = (boundingBoxScreenCoordinate[2] + boundingBoxScreenCoordinate[0]) / 2;
        LogUtil.logShowI(TAG, "boxHalf_h:" + boxHalf_h + " boxHalf_w:" + boxHalf_w);
        return headCenterScreenCoordinate;
    }

    private float[] getMxtMatrix(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight) {
        // textLeft and textTop are the crop's left and top edges in texture pixels; each stays 0
        // unless set below, as when there is no usable head position.
        int textLeft = 0, textTop = 0;
        LogUtil.logShowI(TAG, "resultWidth: " + resultWidth + ",resultHeight : " + resultHeight + "textureWidth: " + textureWidth + ",textureHeight : " + textureHeight + "sufaceViewWidth: " + sufaceViewWidth + ",sufaceViewHeight : " + sufaceViewHeight + ",headCenterScreenCoordinate:" + Arrays.toString(headScreenCoordinate) + ",scale:" + scale);
        if (FuRenderKit.getInstance().isPortrait()) {
            // Portrait: the view's aspect is applied to the texture height, and the first multiply
            // and divide run in int before the float step; a 1024 × 2048 view and a 1024 × 1536
            // texture give 1024 × 1536 / 2048 = 768, then 768 / 1024 = 0.75.
            float displayScale = sufaceViewWidth * textureHeight / sufaceViewHeight * 1.0f / textureWidth;
            LogUtil.logShowI(TAG, "displayScale: " + displayScale);
            // bottom holds the crop's side length in both directions: 1024 × 0.75 = 768, and
            // horizontal centring gives textLeft = (1024 - 768) / 2 = 128.
            int bottom = (int) (resultWidth * displayScale);
            textLeft = (textureWidth - bottom) / 2;
            if (headScreenCoordinate != null && headScreenCoordinate.length == 2) {
                // v is textureHeight minus the scaled head y, e.g. 1536 - 900 × 1 = 636; if v is
                // at most half the side (e.g. 336 against 384), the top saved in TakePhotoKit by
                // an earlier capture is reused and not updated.
                float v = textureHeight - headScreenCoordinate[1] * scale;
                //不能移动导致图片过界
                if (v <= bottom / 2.0f) {
                    //不更新上个界面头位置成片不能过界
                    textTop = TakePhotoKit.getInstance().getTopText();
                    LogUtil.logShowI(TAG, "use lastTopText: " + textTop);
                } else {
                    // Centres the crop on v: 636 - 768 / 2 = 252, so the crop spans 252 to 1020;
                    // this top is saved in TakePhotoKit for later captures that reach the reuse
                    // branch.
                    textTop = (int) (v - bottom / 2);
                    TakePhotoKit.getInstance().setTopText(textTop);
                }
            }
            LogUtil.logShowI(TAG, "textLeft: " + textLeft + ",textTop: " + textTop);
            return getMtx(textureWidth, textureHeight, textLeft, textLeft + bottom, textTop, textTop + bottom);
        } else {
            // Landscape swaps the axes: the view's aspect scales the texture width, and the crop
            // is centred vertically.
            float displayScale = sufaceViewHeight * textureWidth / sufaceViewWidth * 1.0f / textureHeight;
            LogUtil.logShowI(TAG, "sufaceViewWidth > sufaceViewHeight displayScale: " + displayScale);
            // left holds the crop's side length: a 2048 × 1024 view and a 1536 × 1024 texture give
            // 1024 × 1536 / 2048 = 768, 768 / 1024 = 0.75, a side of 768 and textTop (1024 - 768)
            // / 2 = 128.
            int left = (int) (resultHeight * displayScale);
            textTop = (textureHeight - left) / 2;
            if (headScreenCoordinate != null && headScreenCoordinate.length == 2) {
                // Uses the head x; when v is at most half the side, the crop starts at 0 rather
                // than at a saved value, and nothing is stored in TakePhotoKit.
                float v = textureWidth - headScreenCoordinate[0] * scale;
                //不能移动导致图片过界
                if (v <= left / 2.0f) {
                    textLeft = 0;
                } else {
                    textLeft = (int) (v - left / 2);
                }
            }
            LogUtil.logShowI(TAG, "textLeft: " + textLeft + ",textTop: " + textTop);
            return getMtx(textureWidth, textureHeight, textLeft, left + textLeft, textTop, left + textTop);
        }
    }
}
