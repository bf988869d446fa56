/*
 * Drives the shared part of recording avatar frames and leaves the actual encoding to subclasses.
 * startRecording works out the scale, camera id, scene camera item, avatar, texture size and head
 * position, then calls the subclass start and turns isNeedRecord on. For each frame, record()
 * binds the recording camera (drawStart), renders bundles through recordCameraSupport, hands the
 * texture to recordTexture, and restores the normal camera (drawAfter). setFuManager must come
 * before startRecording, because fuManager and fuController are dereferenced there.
 */
package com.faceunity.fupta.base.extension.record;

import com.faceunity.fupta.base.FuAvatarInstance;
import com.faceunity.fupta.base.FuController;
import com.faceunity.fupta.base.FuFaceunity;
import com.faceunity.fupta.base.FuManager;
import com.faceunity.fupta.base.FuSceneInstance;
import com.faceunity.fupta.base.SDKController;
import com.faceunity.fupta.base.entity.FuItemTypeBean;
import com.faceunity.fupta.base.entity.LabelCollection;
import com.faceunity.fupta.base.extension.record.inter.IRecord;
import com.faceunity.fupta.base.extension.record.inter.IRecordCameraSupport;
import com.faceunity.fupta.base.extension.record.inter.RecordStatusListener;
import com.faceunity.fupta.config.VgCameraType;
import com.faceunity.fupta.renderer.RenderHelper;
import com.faceunity.fupta.utils.LogUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseRecordHelper implements IRecord {

    protected static final String TAG = "BaseRecordHelper";

    protected File mOutFile;

    protected String filePath;

    /**
     * Set by setFuManager and cleared by release; after release, queueEvent drops runnables and
     * only logs them.
     */
    private FuManager fuManager;

    /**
     * These three values are passed unchanged to getMtx on every frame; the one-argument
     * constructor leaves them at 1, 0 and 0.
     */
    private float mOutScale = 1;
    private int mYOffset = 0;
    private int mXOffset = 0;

    //录制宽高
    protected int recordWidth;
    protected int recordHeight;
    /**
     * Turned on at the end of startRecording and off by release; while it is false, record() skips
     * drawing.
     */
    protected boolean isNeedRecord = false;
    protected int cropX, cropY;
    /**
     * Reset to 0 by startRecording and incremented after each recorded frame; it is also passed to
     * renderBundles.
     */
    protected int frameId = 0;
    /**
     * While true, the camera is bound and unbound on every frame; while false, it is bound once at
     * frame 0 and restored when frameId reaches totalFrameCount. drawAfter always sets it back to
     * true.
     */
    protected boolean needFrameChange = true;
    private VgCameraType vgCameraType = VgCameraType.NORMAL;
    protected float scale = 1;
    /**
     * False between drawStart and drawAfter, which lets record() restore the normal camera if
     * recording stops before the last frame.
     */
    protected AtomicBoolean isCameraSwitchOver = new AtomicBoolean(true);
    protected AtomicBoolean isCancel = new AtomicBoolean(false);

    protected int fps;

    protected Map<String, Integer> configs;

    private int matchedCameraId;

    /**
     * Item id of the scene's normal camera, returned by drawStart and handed back on unbind.
     */
    private int normalCameraId;

    //录制场景bean
    private FuItemTypeBean fuItemTypeBean;

    /**
     * Saved at start, because drawStart sets the transition time to 0 and drawAfter must put the
     * original value back.
     */
    private float cameraAnimationTransitionTime;
    protected RecordStatusListener recordCompletedListener;
    private FuAvatarInstance avatarInstance;
    //头部中心点
    protected float[] headCenterScreenCoordinate;
    //是否使用背景图片，如果使用，就需要作不同的处理
    private boolean usePngBackground;
    //录制的纹理宽高
    private int recordTextuewHeight;
    private int recordTextuewWidth;

    private FuController fuController;

    //记录录制操作的总帧数
    private int totalFrameCount;

    /**
     * Created lazily in startRecording, or replaced each time setCameraType is called.
     */
    protected IRecordCameraSupport recordCameraSupport;

    public BaseRecordHelper(String outFile) {
        this.filePath = outFile;
    }

    public BaseRecordHelper(String outFile, float outScale, int yOffset, int xOffset) {
        filePath = outFile;
        mOutScale = outScale;
        mYOffset = yOffset;
        mXOffset = xOffset;
    }

    @Override
    public void setFuManager(FuManager fuManager) {
        this.fuManager = fuManager;
        fuController = fuManager.getFuController();
    }

    @Override
    public void startRecording(int width, int height) {
        recordWidth = width;
        recordHeight = height;
        // Worked example: in portrait, a width of 720 against a render width of 1080 gives a scale
        // of about 0.667; in landscape the heights are compared instead.
        if (RenderHelper.getHelper().isPortrait()) {
            scale = width * 1.0f / RenderHelper.getHelper().getRenderWidth();
        } else {
            scale = height * 1.0f / RenderHelper.getHelper().getRenderHeight();
        }
        if (recordCameraSupport == null) {
            recordCameraSupport = RecordCameraSupportFactory.create(vgCameraType);
        }
        matchedCameraId = recordCameraSupport.getMatchCameraId(fuManager.getContext(), vgCameraType);
        LogUtil.logShowI(TAG, "record vg use cameraId is " + matchedCameraId);
        // Looked up only once, from the camera type of scene 0; drawStart reads its item, so it
        // must be resolved before the first frame.
        if (fuItemTypeBean == null) {
            FuSceneInstance fuSceneInstance = fuController.getSceneInstance(0);
            if (fuSceneInstance != null)
                fuItemTypeBean = fuSceneInstance.getFuItemTypeBean(LabelCollection.SceneType.camera.name());
        }
        cameraAnimationTransitionTime = fuController.getControllerParam().getCamera_animation_transition_time();
        if (avatarInstance == null) {
            avatarInstance = fuController.getAvatarInstance(0);
        }
        usePngBackground = fuController.hasUsePngBackground();
        headCenterScreenCoordinate = fuManager.getHeadCenterScreenCoordinate(FuFaceunity.getNormalScene());

        if (usePngBackground) {
            recordCameraSupport.updateAvatarCenter(fuController, headCenterScreenCoordinate);
        }


        // The texture size comes from the camera support, computed from the record, render and GL
        // view sizes.
        recordTextuewHeight = recordCameraSupport.recalculateResultHeight(recordWidth, recordHeight, RenderHelper.getHelper().getRenderWidth(), RenderHelper.getHelper().getRenderHeight(), RenderHelper.getHelper().getGlViewWidth(), RenderHelper.getHelper().getGlViewHeight());
        recordTextuewWidth = recordCameraSupport.recalculateResultWidth(recordWidth, recordHeight, RenderHelper.getHelper().getRenderWidth(), RenderHelper.getHelper().getRenderHeight(), RenderHelper.getHelper().getGlViewWidth(), RenderHelper.getHelper().getGlViewHeight());
        LogUtil.logShowI(TAG, "tempResultHeight : " + recordTextuewHeight + " recordTextuewWidth:" + recordTextuewWidth);
        // For example, a texture height of 960 with a render height of 1920 gives 0.5, which is
        // used to move the head centre into texture space.
        float tempResultHeightRatio = recordTextuewHeight * 1.0f / RenderHelper.getHelper().getRenderHeight();
        headCenterScreenCoordinate = recordCameraSupport.adjustHeadCenterScreenCoordinate(headCenterScreenCoordinate, tempResultHeightRatio);

        // No cropping: the subclass gets the full record size as its crop area.
        cropX = 0;
        cropY = 0;
        startRecording(recordWidth, recordHeight, cropX, cropY, recordWidth, recordHeight);

        // Set only after the subclass start, so record() draws nothing until the recorder has been
        // started.
        isNeedRecord = true;
        frameId = 0;
    }

    @Override
    public void updateUsePngBgState(boolean usePngBg) {
        usePngBackground = usePngBg;
    }

    @Override
    public String getFilePath() {
        // Requires a subclass to have assigned mOutFile; before that, this throws
        // NullPointerException.
        return mOutFile.getAbsolutePath();
    }

    @Override
    public void setFPS(int fps) {
        this.fps = fps;
    }

    @Override
    public void setCameraType(VgCameraType cameraType) {
        vgCameraType = cameraType;
        // Always builds a new support object, discarding any earlier one.
        recordCameraSupport = RecordCameraSupportFactory.create(vgCameraType);
    }

    public void recordComplete() {
        LogUtil.logShowI(TAG, "recordComplete: 录制完成" + this);
        if (null != recordCompletedListener) {
            recordCompletedListener.recordComplete(mOutFile);
        }
    }

    protected abstract void startRecording(int width, int height, int cropX, int cropY, int needCropWidth, int needCropHeight);

    /**
     * The boolean returned here becomes the result of record(); this class always passes null for
     * curData.
     */
    protected abstract boolean recordTexture(int textureId, float[] mtx, float[] curData);

    public void queueEvent(Runnable runnable) {
        if (null == fuManager) {
            LogUtil.logD(TAG, "queueEvent fuManager is null");
            return;
        }
        fuManager.queueNext(runnable);
    }

    @Override
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void needFrameChange(boolean needFrameChange, int totalFrameCount) {
        this.needFrameChange = needFrameChange;
        this.totalFrameCount = totalFrameCount;
    }

    /**
     * Example with needFrameChange false and totalFrameCount 3: frame 0 calls drawStart, three
     * frames are recorded, and when frameId reaches 3 drawAfter runs. That sets needFrameChange
     * back to true, so any later frames bind and unbind every time.
     */
    @Override
    public boolean record(int texid, float[] mtx) {
        if (!isNeedRecord) {
            //录制已停止但录制相机尚未切回时，恢复正常相机
            if (!needFrameChange && !isCameraSwitchOver.get()) {
                drawAfter();
            }
            // Frames that arrive while not recording count as handled.
            return true;
        }


        if (!needFrameChange) {
            if (frameId == 0) {
                normalCameraId = drawStart();
            }
        } else {
            normalCameraId = drawStart();
        }

        // renderBundles draws with the recording camera and returns the texture to encode; getMtx
        // places the head using the offsets and scales.
        boolean isSuc = recordTexture(
                recordCameraSupport.renderBundles(texid, fuController.avatarInfo, 1, recordWidth, recordHeight, frameId, fuController.mItemsArray), recordCameraSupport.getMtx(recordWidth, recordHeight, recordTextuewWidth, recordTextuewHeight, RenderHelper.getHelper().getGlViewWidth(), RenderHelper.getHelper().getGlViewHeight(), headCenterScreenCoordinate, scale, mOutScale, mYOffset, mXOffset), null);

        frameId++;
        if (!needFrameChange) {
            //不逐帧切换相机时，只在最后一帧恢复
            if (frameId == totalFrameCount) {
                drawAfter();
            }
        } else {
            drawAfter();
        }

        return isSuc;
    }

    /**
     * 解绑录制相机，恢复正常相机与输出分辨率
     */
    private void drawAfter() {
        isCameraSwitchOver.set(true);
        int normalSceneId = FuFaceunity.getNormalScene();
        recordCameraSupport.unbindRecordCamera(fuController.get_controller(), matchedCameraId, normalCameraId);
        fuController.setCameraAnimationTransitionTime(normalSceneId, cameraAnimationTransitionTime);
        SDKController.resetCameraAnimation(normalSceneId);
        // Output resolution goes back to the render size after frames are drawn at the record
        // texture size.
        SDKController.setOutputResolution(RenderHelper.getHelper().getRenderWidth(), RenderHelper.getHelper().getRenderHeight());

        if (usePngBackground) {
            recordCameraSupport.updateTexRgbBytesWithEndRecord(fuController);
        }

        needFrameChange = true;
    }


    /**
     * 绑定录制相机，返回正常相机的item
     */
    private int drawStart() {
        int normalCameraId = fuItemTypeBean.getItem();
        int normalSceneId = FuFaceunity.getNormalScene();
        LogUtil.logShowI(TAG, "record texture resolution,textureWidth = " + recordTextuewWidth + ",textureHeight=" + recordTextuewHeight);
        recordCameraSupport.setRecordTextureResolution(recordTextuewWidth, recordTextuewHeight);

        // A zero transition time makes the switch to the recording camera instant, with no
        // animation.
        fuController.setCameraAnimationTransitionTime(normalSceneId, 0f);

        recordCameraSupport.bindRecordCamera(fuController.get_controller(), matchedCameraId, normalCameraId);
        SDKController.resetCameraAnimation(normalSceneId);

        if (usePngBackground) {
            recordCameraSupport.updateTexRgbBytesWithStartRecord(fuController);
        }
        // Marks the recording camera as bound until drawAfter runs.
        isCameraSwitchOver.set(false);
        return normalCameraId;
    }


    @Override
    public void setConfig(Map<String, Integer> configs) {
        this.configs = configs;
    }

    @Override
    public void release() {
        // Stops an active recording first, then drops the manager and the listener, so no
        // completion callback fires afterwards.
        if (isNeedRecord) {
            stopRecording();
        }
        fuManager = null;
        isNeedRecord = false;
        recordCompletedListener = null;
    }

    @Override
    public void setRecordCompletedListener(RecordStatusListener listener) {
        this.recordCompletedListener = listener;
    }

    @Override
    public void setSurfaceSize(int width, int height) {
    }

    @Override
    public void setImageSizeToComputeColorTable(int width, int height) {
    }

}
