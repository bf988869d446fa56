/*
 * Records rendered frames into an encoder supplied by a subclass. startRecord sizes the render
 * texture through RecordMatrix, finds the avatar head and initialises the encoder. Each later
 * record() call switches the render output to that texture size, renders, builds a crop matrix
 * placed by the head, passes the texture to recordTexture and then restores the normal output
 * size. stopRecord, recordFinish and cancelRecord end a session and release the optional record
 * camera. record() relies on the sizes and head position that startRecord caches in fields.
 */
package com.faceunity.fupta.record;

import android.text.TextUtils;

import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.scene.FuSceneCacheManager;
import com.faceunity.fupta.scene.Scene;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.bundle.AbstractBundle;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.bundle.SceneCameraBundle;
import com.faceunity.fupta.utils.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DESC：录制基类<br/>
 */
public abstract class BaseRecord {

    private String TAG = BaseRecord.class.getSimpleName();
    /**
     * Set by startRecord and cleared by stopRecord and cancelRecord; changing it through
     * recordStart() also resets frameId.
     */
    private final AtomicBoolean recordStart = new AtomicBoolean(false);
    private final AtomicBoolean recording = new AtomicBoolean(false);
    /**
     * Once cancelRecord sets it, record() skips rendering and encoding but still restores output
     * size, camera and background; startRecord clears it.
     */
    private final AtomicBoolean recordCancel = new AtomicBoolean(false);
    /**
     * Passed to renderBundles for each encoded frame and incremented afterwards; reset to 0
     * whenever the start flag changes.
     */
    protected int frameId = 0;
    //视频设置
    protected Map<String, Integer> configs = new ConcurrentHashMap<>();
    //录制长宽
    protected int recordWidth;
    protected int recordHeight;

    /**
     * Size the scene is rendered at while recording, derived in startRecord from the record,
     * render and GL view sizes; the record-sized window is cut out of it.
     */
    protected int textureWidth;
    protected int textureHeight;
    protected int totalFrameCount;
    //录制相关文件
    protected File recordFile;
    /**
     * Head centre from RecordMatrix, rescaled to texture space in startRecord and used to place
     * the crop window.
     */
    private float[] headCenterScreenCoordinate;
    private float[] mtx;

    /**
     * Held weakly, so a caller that has been garbage-collected is simply not notified.
     */
    private WeakReference<RecordCallBack> weakCallBack;
    /**
     * Optional camera used only while recording; it is created from cameraPath and destroyed on
     * stop or cancel.
     */
    private ItemBundle cameraBundle;
    private RecordMatrix recordMatrix;

    public BaseRecord(String path, RecordMatrix recordMatrix) {
        this.recordMatrix = recordMatrix;
        recordFile = new File(path);
        // Creates any missing parent directories of the output path before the encoder writes to
        // it.
        File parent = recordFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }


    /**
     * 设置媒体参数
     */
    protected void setMediaFormatConfig(Map<String, Integer> configs) {
        if (configs != null) {
            this.configs.putAll(configs);
        }
    }

    protected boolean isRecordStart() {
        return recordStart.get();
    }

    protected boolean isRecording() {
        return recording.get();
    }

    public boolean isCancel() {
        return recordCancel.get();
    }

    protected void setRecording(boolean recording) {
        LogUtil.logD(TAG, "setRecording:" + recording);
        this.recording.set(recording);
    }

    public void startRecord(int recordWidth,
                            int recordHeight,
                            String cameraPath,
                            RecordCallBack callBack) {
        Scene scene = FuSceneCacheManager.getManager().getMainScene();
        // Without a main scene nothing is set up and no callback fires.
        if (scene == null) {
            return;
        }
        this.recordWidth = recordWidth;
        this.recordHeight = recordHeight;
        if (!TextUtils.isEmpty(cameraPath)) {
            this.cameraBundle = new SceneCameraBundle(cameraPath);
        } else {
            cameraBundle = null;
        }
        weakCallBack = new WeakReference<>(callBack);
        headCenterScreenCoordinate = getHeadCenterScreenCoordinate(scene.getInstanceId());
        ItemBundle backgroundBundle = scene.getBackgroundBundle();
        // Only a bitmap background is re-centred on the head. It receives the unscaled coordinate,
        // because rescaling happens only after the texture size is known.
        if (backgroundBundle != null && backgroundBundle.getBundleType() == AbstractBundle.BundleType.BACKGROUND_BITMAP) {
            recordMatrix.updateAvatarCenter(headCenterScreenCoordinate);
        }
        textureHeight = recordMatrix.recalculateResultHeight(recordWidth, recordHeight, FuRenderKit.getInstance().getRenderWidth(), FuRenderKit.getInstance().getRenderHeight(),FuRenderKit.getInstance().getGlViewWidth(),FuRenderKit.getInstance().getGlViewHeight());
        textureWidth = recordMatrix.recalculateResultWidth(recordWidth, recordHeight, FuRenderKit.getInstance().getRenderWidth(), FuRenderKit.getInstance().getRenderHeight(), FuRenderKit.getInstance().getGlViewWidth(),FuRenderKit.getInstance().getGlViewHeight());
        // Scale from render space to texture space. A texture height of 1280 over a render height
        // of 1440 multiplies the head coordinate by about 0.889, unless DefaultRecordMatrix may
        // replace the camera.
        float multiple = textureHeight * 1.0f / FuRenderKit.getInstance().getRenderHeight();
        headCenterScreenCoordinate = recordMatrix.adjustHeadCenterScreenCoordinate(headCenterScreenCoordinate, multiple);
        // The encoder gets the full record size with zero offsets; the record-sized window is
        // chosen by the matrix passed to recordTexture.
        initMediaEncoder(recordFile, recordWidth, recordHeight, 0, 0, recordWidth, recordHeight);
        // Flags are set only after the encoder is initialised, and frameId starts again at 0.
        recordStart(true);
        recordCancel(false);
        setRecording(true);
        frameId = 0;
        if (callBack != null) {
            callBack.onStartRecord(recordFile.getPath());
        }
    }

    public void recordFinish(boolean result) {
        // Stops first, so the camera bundle is released before the caller sees the result.
        // Dropping the reference afterwards makes a second call only log a warning.
        stopRecord();
        RecordCallBack recordCallBack = getRecordCallBack();
        if (recordCallBack != null) {
            recordCallBack.onRecordResult(result, recordFile.getPath());
        } else {
            LogUtil.logW(TAG, "recordCallBack is null ");
        }
        weakCallBack = null;
    }

    private RecordCallBack getRecordCallBack() {
        if (weakCallBack != null && weakCallBack.get() != null) {
            return weakCallBack.get();
        }
        return null;
    }

    /**
     * Unlike recordFinish, this drops the callback without notifying it.
     */
    public void cancelRecord() {
        LogUtil.logW(TAG, "cancelRecord ");
        recordCancel(true);
        recordStart(false);
        weakCallBack = null;
        destroyCameraBundle();
    }

    protected void recordStart(boolean recordStart) {
        this.recordStart.set(recordStart);
        frameId = 0;
    }

    protected void recordCancel(boolean recordCancel) {
        this.recordCancel.set(recordCancel);
    }

    public void stopRecord() {
        recordStart(false);
        destroyCameraBundle();
    }

    private void destroyCameraBundle() {
        if (cameraBundle != null) {
            LogUtil.logD(TAG, "destroyCameraBundle " + cameraBundle);
            cameraBundle.destroyBundle();
            cameraBundle = null;
        }
    }

    /**
     * Returns false when there is no main scene, when recording is cancelled, or when
     * recordTexture fails.
     */
    public boolean record(int texId) {
        boolean recordResult = false;
        Scene scene = FuSceneCacheManager.getManager().getMainScene();
        if (scene != null) {
            ItemBundle backgroundBundle = scene.getBackgroundBundle();
            ItemBundle sceneCameraBundle = scene.getCameraBundle();
            // recordBefore and recordAfter surround the render, so output size, camera and
            // background are restored even when a cancelled frame is skipped.
            recordBefore(scene, backgroundBundle, sceneCameraBundle);
            if (!isCancel()) {
                // Passes the record size and the current frameId. DefaultRecordMatrix returns a
                // non-zero texId unchanged and renders only for 0.
                int newTexId = recordMatrix.renderBundles(texId, 1, recordWidth, recordHeight, this.frameId);
                mtx = getRecordTextureMatrix(scene);
                recordResult = recordTexture(newTexId, mtx);
                this.frameId++;
            }
            recordAfter(scene, backgroundBundle, sceneCameraBundle);
        }
        return recordResult;
    }

    private float[] getRecordTextureMatrix(Scene scene) {
        float multiple;
        // Portrait scales by width and landscape by height; recording 720 wide from a 1080-wide
        // render gives about 0.667.
        if (FuRenderKit.getInstance().isPortrait()) {
            multiple = recordWidth * 1.0f / FuRenderKit.getInstance().getRenderWidth();
        } else {
            multiple = recordHeight * 1.0f / FuRenderKit.getInstance().getRenderHeight();
        }
        return recordMatrix.getMtx(recordWidth, recordHeight,
                textureWidth, textureHeight,
                FuRenderKit.getInstance().getGlViewWidth(),FuRenderKit.getInstance().getGlViewHeight(),
                headCenterScreenCoordinate, multiple);
    }

    protected void recordBefore(Scene scene, ItemBundle backgroundBundle, ItemBundle sceneCameraBundle) {
        //设置目标大小
        FuRenderKit.getInstance().setOutputResolution(textureWidth, textureHeight);
        //绑定录制相机
        if (cameraBundle != null) {
            // A scene without its own camera bundle is passed as handle 0.
            int sceneCameraHandleId = sceneCameraBundle != null ? sceneCameraBundle.getHandleId() : 0;
            // Binding uses a recovery time of 0, while unbinding uses the avatar's camera
            // transition time.
            recordMatrix.bindRecordCamera(scene.getSceneId(), cameraBundle.getHandleId(), sceneCameraHandleId, 0);
        }
        if (backgroundBundle != null && backgroundBundle.getBundleType() == AbstractBundle.BundleType.BACKGROUND_BITMAP) {
            // false switches to the cropped background bytes for the recorded frame; recordAfter
            // passes true to restore the original ones.
            recordMatrix.updateTextureBg(scene.getSceneId(), false);
        }
    }

    protected void recordAfter(Scene scene, ItemBundle backgroundBundle, ItemBundle sceneCameraBundle) {
        //解绑录制相机
        if (cameraBundle != null) {
            int sceneCameraHandleId = sceneCameraBundle != null ? sceneCameraBundle.getHandleId() : 0;
            recordMatrix.unbindRecordCamera(scene.getSceneId(), cameraBundle.getHandleId(), sceneCameraHandleId,
                    AvatarRenderKit.getInstance().getAvatarParam().getCamera_animation_transition_time());
        }
        //回归目标大小
        FuRenderKit.getInstance().setOutputResolution(FuRenderKit.getInstance().getRenderWidth(), FuRenderKit.getInstance().getRenderHeight());
        if (backgroundBundle != null && backgroundBundle.getBundleType() == AbstractBundle.BundleType.BACKGROUND_BITMAP) {
            recordMatrix.updateTextureBg(scene.getSceneId(), true);
        }
    }

    public float[] getHeadCenterScreenCoordinate(int instanceId) {
        return recordMatrix.getHeadCenterScreenCoordinate(instanceId);
    }

    public void setFPS(int fps) { }

    /**
     * 编码器是否就绪
     */
    abstract public boolean isMediaEncodeReady();

    /**
     * 初始化编码器
     */
    abstract public void initMediaEncoder(File targetFile, int sourceWidth, int sourceHeight, int offX, int offY, int outputWidth, int outputHeight);

    /**
     * 编码录制内容
     *
     * @param texId    纹理ID
     * @param texMtx   录制纹理矩阵
     */
    abstract public boolean recordTexture(int texId, float[] texMtx);

    public RecordMatrix getRecordMatrix() {
        return recordMatrix;
    }


}
