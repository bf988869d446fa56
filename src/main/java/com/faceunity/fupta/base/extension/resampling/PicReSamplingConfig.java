/*
 * Sets up and undoes the renderer state for a photo capture at a chosen picture size.
 * setCameraType must come first: it creates the camera support and, through prepare, resolves the
 * camera id, caches the camera item and avatar, and saves the camera transition time.
 * reSamplingStart derives the scale and texture size, binds the record camera, and changes the
 * background to suit the scene's background type and withBackground. render and getMtx are then
 * used per frame. reSamplingEnd unbinds the camera and restores the transition time, the output
 * resolution and the background. Start and end should see the same withBackground, because the end
 * branches mirror the start branches.
 */
package com.faceunity.fupta.base.extension.resampling;

import android.text.TextUtils;

import com.faceunity.fupta.base.FuAvatarInstance;
import com.faceunity.fupta.base.FuController;
import com.faceunity.fupta.base.FuFaceunity;
import com.faceunity.fupta.base.FuManager;
import com.faceunity.fupta.base.FuScene;
import com.faceunity.fupta.base.FuSceneInstance;
import com.faceunity.fupta.base.SDKController;
import com.faceunity.fupta.base.entity.FuItemTypeBean;
import com.faceunity.fupta.base.entity.LabelCollection;
import com.faceunity.fupta.base.extension.record.RecordCameraSupportFactory;
import com.faceunity.fupta.base.extension.record.inter.IRecordCameraSupport;
import com.faceunity.fupta.base.extension.resampling.inter.IPicReSampling;
import com.faceunity.fupta.config.IconCameraConfig;
import com.faceunity.fupta.config.VgCameraType;
import com.faceunity.fupta.gles.core.GlUtil;
import com.faceunity.fupta.renderer.RenderHelper;
import com.faceunity.fupta.utils.LogUtil;

/**
 * @Description 拍照参数配置类
 */

public class PicReSamplingConfig implements IPicReSampling {
    private static final String TAG = "PicReSamplingConfig";
    private final FuController fuController;
    /**对应数据管理*/
    private FuManager fuManager;
    /**
     * Incremented before each render, so the first frame passed to the SDK is 1; it is never reset
     * for the life of this object.
     */
    private int frameId = 0;
    private int picWidth;
    private int picHeight;
    /**适配的相机文件id*/
    private int matchedCameraId;
    /**适配的相机类型*/
    private VgCameraType cameraType;
    private int textureWidth;
    private int textureHeight;
    /**
     * Ratio of picture width to render width, for example 540 / 1080 = 0.5; it is recomputed at
     * each reSamplingStart.
     */
    private float scale = 1;
    /**是否绘制背景*/
    private boolean withBackground = true;
    private FuItemTypeBean fuItemTypeBean;
    /**
     * Screen position of the head centre supplied through setHeadCenterScreenCoordinate; it is
     * used for the avatar centre with background type 3 and for the square-crop matrix.
     */
    private float[] heardCenter;
    private float cameraAnimationTransitionTime;
    private FuAvatarInstance avatarInstance;
    private boolean usePngBackground;
    /**相机bundle地址*/
    private String cameraBundlePath;
    private IRecordCameraSupport recordCameraSupport;

    public PicReSamplingConfig(FuManager fuManager) {
        this.fuManager = fuManager;
        fuController = this.fuManager.getFuController();
    }

    @Override
    public int getPicWidth() {
        return picWidth;
    }

    @Override
    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;

    }

    @Override
    public void setWithBackground(boolean withBackground) {
        this.withBackground = withBackground;
    }

    private void prepare() {
        // Without a context the camera id keeps its previous value, which is 0 on a new object. An
        // empty camera path selects the camera by type; otherwise the camera is selected by path.
        if (fuManager.getContext() != null) {
            if (TextUtils.isEmpty(cameraBundlePath))
                matchedCameraId = IconCameraConfig.getGifAndVideoCameraByType(fuManager.getContext(), cameraType);
            else
                matchedCameraId = IconCameraConfig.getCameraByPath(fuManager.getContext(), cameraBundlePath);
        }
        LogUtil.logShowI(TAG, "record gif use cameraId is " + matchedCameraId);
        // Both the camera item and the avatar are looked up only once, on the first prepare, and
        // are reused afterwards.
        if (fuItemTypeBean == null) {
            FuSceneInstance currentSceneInstance = fuController.getSceneInstance(0);
            if (currentSceneInstance != null) {
                fuItemTypeBean = currentSceneInstance.getFuItemTypeBean(LabelCollection.SceneType.camera.name());
            }
        }
        // Saved here so that reSamplingEnd can restore it after reSamplingStart sets it to 0.
        cameraAnimationTransitionTime = fuController.getControllerParam().getCamera_animation_transition_time();
        if (avatarInstance == null) {
            avatarInstance = fuController.getAvatarInstance(0);
        }
    }

    @Override
    public int getPicHeight() {
        return picHeight;
    }

    @Override
    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    @Override
    public void setCameraPath(String cameraPath) {
        cameraBundlePath = cameraPath;
    }

    @Override
    public void setSurfaceSize(int width, int height) {

    }

    @Override
    public void reSamplingStart() {
        // Requires setCameraType to have run, since recordCameraSupport and fuItemTypeBean are
        // read below.
        scale = (float) picWidth / RenderHelper.getHelper().getRenderWidth();
        textureWidth = picWidth;
        // A non-square picture uses its own height. A square picture gets its height from the
        // camera support, based on the render size and the GL view size.
        if (picWidth != picHeight) {
            textureHeight = picHeight;
        } else {
            textureHeight = recordCameraSupport.recalculateResultHeight(picWidth, picHeight, RenderHelper.getHelper().getRenderWidth()
                    , RenderHelper.getHelper().getRenderHeight(), RenderHelper.getHelper().getGlViewWidth(), RenderHelper.getHelper().getGlViewHeight());
        }
        int item = fuItemTypeBean.getItem();
        int sceneId = FuFaceunity.getNormalScene();
        // The transition time is set to 0, which reSamplingEnd reverses.
        fuController.setCameraAnimationTransitionTime(sceneId, 0);
        recordCameraSupport.bindRecordCamera(fuController.get_controller(), matchedCameraId, item);
        recordCameraSupport.setRecordTextureResolution(textureWidth, textureHeight);
        usePngBackground = fuController.hasUsePngBackground();
        FuScene currentFuScene = fuManager.getFuScene();
        if (currentFuScene != null) {
            int backgroundType = currentFuScene.backgroundType();
            LogUtil.logD(TAG, "reSamplingStart withBackground=" + withBackground + " backgroundType=" + backgroundType + " usePngBackground=" + usePngBackground);
            /**背景选择*/
            if (backgroundType == 0 || backgroundType == 1) {
                if (!withBackground) {
                    fuController.setBackgroundColorEnable(true);
                    fuController.setBackgroundRGBA(0, 0, 0, 0);
                }
            } else if (backgroundType == 2) {
                if (!withBackground) {
                    FuSceneInstance currentSceneInstance = fuController.getCurrentSceneInstance();
                    if (currentSceneInstance != null) {
                        FuItemTypeBean fuItemTypeBean = currentSceneInstance.getFuItemTypeBean(LabelCollection.getEnumName(LabelCollection.SceneType.background));
                        if (fuItemTypeBean.getItem() > 0) {
                            SDKController.unbindItemsFromScene(sceneId, new int[]{fuItemTypeBean.getItem()});
                        }
                    }
                    fuController.setBackgroundColorEnable(true);
                    fuController.setBackgroundRGBA(0, 0, 0, 0);
                }
            } else if (backgroundType == 3) {
                if (withBackground) {
                    fuController.getBackgroundUtil().enableBackgroundZeroAlpha(sceneId, false);
                    recordCameraSupport.updateAvatarCenter(fuController, heardCenter);
                    recordCameraSupport.updateTexRgbBytesWithStartRecord(fuController);
                } else {
                    fuController.getBackgroundUtil().detach(sceneId);
                    fuController.setBackgroundColorEnable(true);
                    fuController.setBackgroundRGBA(0, 0, 0, 0);
                }
            }
        }
    }

    @Override
    public float[] getHeadCenterScreenCoordinate(int sceneId){
       return fuManager.getHeadCenterScreenCoordinate(sceneId);
    };

    @Override
    public void setHeadCenterScreenCoordinate(float[] screenCoordinate) {
        heardCenter = screenCoordinate;
    }

    @Override
    public int render(int texId) {
        frameId++;
        // texId is ignored; the SDK renders all current items at the picture size with horizontal
        // flip set to 1.
        return SDKController.renderBundles(fuController.avatarInfo, 1, picWidth, picHeight, frameId, fuController.mItemsArray);
    }

    @Override
    public void reSamplingEnd() {
        int item = fuItemTypeBean.getItem();
        int sceneId = FuFaceunity.getNormalScene();
        recordCameraSupport.unbindRecordCamera(fuController.get_controller(), matchedCameraId, item);
        fuController.setCameraAnimationTransitionTime(sceneId, cameraAnimationTransitionTime);
        // The SDK output resolution goes back to the renderer's render size.
        SDKController.setOutputResolution(RenderHelper.getHelper().getRenderWidth(), RenderHelper.getHelper().getRenderHeight());
        FuScene scene = fuManager.getFuScene();
        /**背景选择*/
        if (scene != null) {
            int backgroundType = scene.backgroundType();
            LogUtil.logD(TAG, "reSamplingEnd withBackground=" + withBackground + " backgroundType=" + backgroundType);
            // For types 0 and 1 the colour state is restored whether or not withBackground was
            // set; type 1 restores the scene's own RGBA only when it has one.
            if (backgroundType == 0) {
                fuController.setBackgroundColorEnable(false);
            } else if (backgroundType == 1) {
                fuController.setBackgroundColorEnable(true);
                int[] backgroundColor = scene.getBackgroundColor();
                if (backgroundColor != null) {
                    fuController.setBackgroundRGBA(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);
                }
            } else if (backgroundType == 2) {
                if (!withBackground) {
                    fuController.setBackgroundColorEnable(false);
                    FuSceneInstance currentSceneInstance = fuController.getCurrentSceneInstance();
                    if (currentSceneInstance != null) {
                        FuItemTypeBean fuItemTypeBean = currentSceneInstance.getFuItemTypeBean(LabelCollection.getEnumName(LabelCollection.SceneType.background));
                        if (fuItemTypeBean.getItem() > 0) {
                            SDKController.bindItemsToScene(sceneId, new int[]{fuItemTypeBean.getItem()});
                        }
                    }
                }
            } else if (backgroundType == 3) {
                if (withBackground) {
                    // Zero alpha goes back to the value the background utility reports, rather
                    // than to a value saved at start.
                    fuController.getBackgroundUtil().enableBackgroundZeroAlpha(sceneId, fuController.getBackgroundUtil().isZeroAlpha());
                    recordCameraSupport.updateTexRgbBytesWithEndRecord(fuController);
                } else {
                    fuController.setBackgroundColorEnable(false);
                    fuController.getBackgroundUtil().attach(sceneId);
                }
            }
        }
    }

    @Override
    /**配置相机类型*/
    public void setCameraType(VgCameraType cameraType) {
        this.cameraType = cameraType;
        // A new camera support is created for every type change, and prepare runs again.
        recordCameraSupport = RecordCameraSupportFactory.create(cameraType);
        prepare();
    }

    @Override
    public float[] getMtx() {
        // Non-square pictures need no crop. Square ones use the camera support's crop matrix built
        // from the texture size, the GL view size, the head centre and the scale.
        if (picWidth != picHeight) {
            return GlUtil.IDENTITY_MATRIX;
        } else {
            return recordCameraSupport.getMtx(picWidth, picHeight, textureWidth, textureHeight,
                    RenderHelper.getHelper().getGlViewWidth(), RenderHelper.getHelper().getGlViewHeight(), heardCenter, scale, 1, 0, 0);
        }
    }
}
