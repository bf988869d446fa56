/*
 * Base for recording matrices, holding the crop-to-matrix math, aspect-based result-size
 * adjustments and scene helpers. Subclasses implement the abstract getMtx, which computes a crop
 * rectangle and hands it to the protected getMtx. Helpers read the head screen coordinate from the
 * SDK, render bundles through FuRenderKit, and swap between preview and record cameras.
 * bindRecordCamera and unbindRecordCamera perform opposite camera swaps on the same scene.
 */
package com.faceunity.fupta.record;

import android.opengl.Matrix;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.scene.CameraAnimationGraph;
import com.faceunity.fupta.scene.FuSceneKit;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.utils.BackgroundUtil;

public abstract class RecordMatrix {

    /**
     * Filled lazily from the scene kit on the first get unless it was set explicitly before.
     */
    private BackgroundUtil backgroundUtil;

    /**
     * The crop rectangle is given in top-origin texel coordinates, and the returned matrix maps
     * texture coordinates in [0,1] onto that sub-rectangle.
     */
    protected float[] getMtx(int textureWidth, int textureHeight, int startX, int endX, int startY, int endY) {
        // Flips the crop into bottom-origin GL texture space as the distance from the texture's
        // bottom to the crop's lower edge.
        int textureStartY = textureHeight - endY;
        int result_w = endX - startX;
        int result_h = endY - startY;
        float[] tex_matrix = new float[16];
        float tw = textureWidth;
        float th = textureHeight;
        float[] scaleM = new float[16];
        float[] translateM = new float[16];
        Matrix.setIdentityM(scaleM, 0);
        Matrix.setIdentityM(translateM, 0);
        Matrix.setIdentityM(tex_matrix, 0);
        Matrix.scaleM(scaleM, 0, result_w / tw, result_h / th, 1.0f);
        Matrix.translateM(translateM, 0, startX / tw, ((float) textureStartY) / th, 0f);
        // Translate times scale, so u becomes startX/tw + u*result_w/tw. For a 1000x2000 texture
        // with x 100..600 and y 0..1000, the scale is 0.5, 0.5 and the translate is 0.1, 0.5, so u
        // spans 0.1..0.6 and v spans 0.5..1.0.
        Matrix.multiplyMM(tex_matrix, 0, translateM, 0, scaleM, 0);
        return tex_matrix;
    }

    public BackgroundUtil getBackgroundUtil() {
        if (backgroundUtil == null) {
            backgroundUtil = FuSceneKit.getSceneKit().getBackgroundUtil();
        }
        return backgroundUtil;
    }

    public void setBackgroundUtil(BackgroundUtil backgroundUtil) {
        this.backgroundUtil = backgroundUtil;
    }

    public abstract float[] getMtx(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight, float[] headCenterScreenCoordinate, float scale);

    /**
     * Integer division truncates, and the texture size used as divisor must be nonzero.
     */
    protected int recalculateResultWidth(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight) {
        if (textureWidth > textureHeight) {
            return resultHeight * textureWidth / textureHeight;
        }
        return resultWidth;

    }

    /**
     * Landscape textures keep the height; otherwise the height is stretched to the texture aspect
     * at the given width, for example 720 with a 1080x1920 texture gives 1280.
     */
    protected int recalculateResultHeight(int resultWidth, int resultHeight, int textureWidth, int textureHeight, int sufaceViewWidth, int sufaceViewHeight) {
        if (textureWidth > textureHeight) {
            return resultHeight;
        }
        return resultWidth * textureHeight / textureWidth;

    }

    /**
     * Returns a new two-element array on each call, filled by the SDK for the given instance.
     */
    protected float[] getHeadCenterScreenCoordinate(int instanceId) {
        float[] headCenterScreenCoordinate = new float[2];
        SDKController.getInstanceHeadCenterScreenCoordinate(instanceId, headCenterScreenCoordinate);
        return headCenterScreenCoordinate;
    }

    /**
     * Returns the same array it was given and does not use screenRatio.
     */
    protected float[] adjustHeadCenterScreenCoordinate(float[] srcCoordinate, float screenRatio) {
        return srcCoordinate;
    }

    protected void bindRecordCamera(int sceneId, int recordCameraId, int previewCameraId, float cameraAnimationTransitionTime) {
        // Ids of zero or below leave the scene's cameras unchanged.
        if (recordCameraId > 0) {
            //设置相机切换过渡时长
            AvatarRenderKit.getInstance().setCameraAnimationTransitionTime(sceneId, cameraAnimationTransitionTime, false);
            //解绑预览相机
            SDKController.unbindItemsFromScene(sceneId, new int[]{previewCameraId});
            // Unbinds the preview camera and then binds the record camera; unbindRecordCamera does
            // the mirror-image swap.
            SDKController.bindItemsToSceneWithErrorCode(sceneId, new int[]{recordCameraId});
            //播放录制相机动画
            CameraAnimationGraph.playCamera(sceneId, recordCameraId, true);

            //重置相机动画
            SDKController.resetCameraAnimation(sceneId);
        }

    }

    protected void unbindRecordCamera(int sceneId, int recordCameraId, int previewCameraId, float cameraAnimationTransitionTime) {
        if (recordCameraId > 0) {
            //解绑录制相机
            SDKController.unbindItemsFromScene(sceneId, new int[]{recordCameraId});
            SDKController.bindItemsToSceneWithErrorCode(sceneId, new int[]{previewCameraId});
            //播放相机动画
            CameraAnimationGraph.playCamera(sceneId, previewCameraId, true);
            //设置相机切换过渡时长
            AvatarRenderKit.getInstance().setCameraAnimationTransitionTime(sceneId, cameraAnimationTransitionTime, false);
            //重置相机动画
            SDKController.resetCameraAnimation(sceneId);
        }
    }

    /**
     * The base version ignores texId.
     */
    protected int renderBundles(int texId, int trackType, int width, int height, int frameId) {
        return FuRenderKit.getInstance().renderBundles(trackType, width, height, frameId);
    }

    protected void updateAvatarCenter(float[] avatarCenter) {
    }

    protected void updateTextureBg(int textureBg, boolean isColor) {

    }

}
