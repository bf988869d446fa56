/*
 * Drives a photo or recording pass over the main scene. renderBefore clears any earlier capture
 * camera and records the current render size as the texture size and output resolution. It binds a
 * camera bundle built from the request's camera path when one is given, and swaps an unwanted
 * background for a transparent background color. render draws the scene bundles at the request
 * size, and renderAfter restores the render resolution, unbinds the capture camera and restores
 * each background type, so the three must run in that order. getMatrix returns the identity;
 * getMvpMatrix adds a centring shift to a viewport matrix.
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
public class OppoTakePhotoMatrix extends TakePhotoMatrix {


    /**
     * Frame id passed to every renderBundles call; nothing in this class changes it, so it stays
     * 0.
     */
    private int frameId = 0;
    /**
     * Texture size for the capture, copied from the render size in renderBefore and read by
     * getMvpMatrix; both are 0 until renderBefore first runs.
     */
    private int textureWidth, textureHeight;
    private String TAG = "OppoTakePhotoMatrix";
    /**
     * 相机bundle，用于特殊相机类型帧渐变arMesh
     */
    private ItemBundle cameraBundle;
    /**
     * 处理结果和预览比例
     */
    private float scale = 1.0f;


    @Override
    public float[] getMatrix(TakePhotoRequest request) {
        // The photo matrix is the identity for every request; this class positions the image only
        // through getMvpMatrix.
        return GlUtil.IDENTITY_MATRIX;
    }

    /**
     * 获取录制矩阵
     */
    @Override
    public float[] getMvpMatrix(TakePhotoRequest request) {
        // The viewport is the request size and the texture is the size recorded by renderBefore,
        // so this must be called after renderBefore.
        float[] mvpMatrix = getMvpMatrix(request.getWidth(), request.getHeight(), textureWidth, textureHeight);
        return mvpMatrix;
    }

    @Override
    public void renderBefore(TakePhotoRequest request) {
        // Reset so renderAfter unbinds only a camera bound in this pass; without it a camera from
        // an earlier request would be unbound again.
        cameraBundle = null;
        textureWidth = FuRenderKit.getInstance().getRenderWidth();
        textureHeight = FuRenderKit.getInstance().getRenderHeight();
        Scene scene = FuSceneCacheManager.getManager().getMainScene();
        if (scene != null) {
            // 设置输出分辨率为纹理大小
            FuRenderKit.getInstance().setOutputResolution(textureWidth, textureHeight);
            //设置拍照相机
            if (!TextUtils.isEmpty(request.getCameraPath())) {
                // The new camera takes over from the scene's current camera with a transition time
                // of 0; renderAfter switches back using the avatar's configured transition time.
                cameraBundle = new SceneCameraBundle(request.getCameraPath());
                ItemBundle preCameraBundle = scene.getCameraBundle();
                // 绑定相机
                bindRecordCamera(scene.getSceneId(), cameraBundle.getHandleId(), preCameraBundle.getHandleId(), 0f);
            }
            ItemBundle bgBundle = scene.getBackgroundBundle();
            if (bgBundle != null) {
                // When the request does not need the background, each case leaves a transparent
                // background color (RGBA 0,0,0,0), after unbinding a bundle background or
                // detaching a bitmap background; renderAfter reverses each step.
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
                            // Background kept: zero alpha is switched off for the capture, and
                            // renderAfter restores whatever isZeroAlpha then reports.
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
        // The input texture is ignored; the scene bundles are drawn at the request size with frame
        // id 0 and the resulting texture id is returned.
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
            // Set only when renderBefore bound a capture camera; switching back uses the avatar's
            // camera transition time rather than the 0 used when binding.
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
                            // Rebinds the background bundle that renderBefore unbound, after
                            // turning the background color off again.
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
                        // The color background is reapplied even when the request needed it and
                        // nothing was cleared, using the bundle's stored RGBA values cast to int.
                        SDKController.enableBackgroundColor(scene.getSceneId(), true);
                        SceneColorBundle colorBundle = (SceneColorBundle) bgBundle;
                        SDKController.setBackgroundColor(scene.getSceneId(), (int) colorBundle.getR(), (int) colorBundle.getG(), (int) colorBundle.getB(), (int) colorBundle.getA());
                        break;
                }
            }
        }
    }

    /**
     * Camera核心金字塔变换矩阵
     */
    private float[] getMvpMatrix(float v_width, float v_height, float t_width, float t_height) {
        // Starts from the matrix GlUtil.changeMVPMatrix builds for these viewport and texture
        // sizes, then prepends a translation that moves the avatar's bounding-box centre toward
        // the texture centre.
        float[] viewPortMvpMatrix = GlUtil.changeMVPMatrix(GlUtil.IDENTITY_MATRIX, v_width, v_height, t_width, t_height);
        float[] boundingBoxScreenCoordinate = AvatarRenderKit.getInstance().getBoundingBoxScreenCoordinate();
        LogUtil.logD(TAG, "getMvpMatrix viewportWidth:" + v_width + " viewportHeight:" + v_height + " textureWidth:" + t_width + " textureHeight:" + t_height);
        LogUtil.logD(TAG, "getMvpMatrix viewPortMvpMatrix:" + Arrays.toString(viewPortMvpMatrix) + " boundingBoxScreenCoordinate:" + Arrays.toString(boundingBoxScreenCoordinate));
        //model中点（与屏幕坐标系只差1.屏幕坐标=模型坐标 * w /2 + w / 2）
        float boxHalf_h = (boundingBoxScreenCoordinate[3] + boundingBoxScreenCoordinate[1]) / 2;
        // These hold the box centre, the mean of its two edges on each axis (y from indices 1 and
        // 3, x from 0 and 2), and are compared below with half the texture size.
        float boxHalf_w = (boundingBoxScreenCoordinate[2] + boundingBoxScreenCoordinate[0]) / 2;
        float height2 = t_height / 2.0f;
        float width2 = t_width / 2.0f;
        float offsetY = 0;
        // Both branches give the texture centre minus the box centre, scaled by the matrix's
        // y (or x) scale, so the shift moves the box centre onto the texture centre.
        if (boxHalf_h >= height2) {
            offsetY = height2 - boxHalf_h;
            offsetY *= viewPortMvpMatrix[5];
        } else {
            offsetY = height2 - boxHalf_h;
            offsetY *= viewPortMvpMatrix[5];
        }
        float offsetX = 0;
        if (boxHalf_w >= width2) {
            offsetX = width2 - boxHalf_w;
            offsetX *= viewPortMvpMatrix[0];
        } else {
            offsetX = width2 - boxHalf_w;
            offsetX *= viewPortMvpMatrix[0];
        }
        //渲染图片像素差值转换为占比大小
        offsetY = offsetY / t_height * 2;
        // Pixel offsets become fractions of a span of 2: with t_width 720, a box centre x of 400
        // and a matrix x scale of 1, offsetX is (360 - 400) × 1 = -40, then -40 / 720 × 2 ≈
        // -0.111.
        offsetX = offsetX / t_width * 2;
        float[] nweMvp = new float[16];
        float[] translateMatrix = new float[16];
        Matrix.setIdentityM(nweMvp, 0);
        Matrix.setIdentityM(translateMatrix, 0);
        Matrix.translateM(translateMatrix, 0, offsetX, offsetY, 0);
        // Multiplying translate × viewport applies the shift after the viewport matrix, so the
        // shift is not scaled by it a second time.
        Matrix.multiplyMM(nweMvp, 0, translateMatrix, 0, viewPortMvpMatrix, 0);
        LogUtil.logD(TAG, "getMvpMatrix nweMvp:" + Arrays.toString(nweMvp));
        return nweMvp;
    }

}
