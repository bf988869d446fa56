/*
 * Records avatar output through one shared instance, using a VideoRecord or GifRecord built for
 * the requested type. Each recorder receives the current RecordMatrix and encoder config when it
 * is built. Live recording uses the recorder field: startRecord creates it, the render loop pushes
 * each frame through recordTexture, and stopRecord or cancelRecord end it. Offline recording uses
 * quickRecorder instead. The recorder starts on the caller's thread, then a queued GL event drives
 * the scene clock one fixed step per frame, records each step, restores the scene, and stops or
 * cancels the recording itself.
 */
package com.faceunity.fupta.record;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.fuai.FuAiRenderKit;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventManager;
import com.faceunity.fupta.scene.FuSceneCacheManager;
import com.faceunity.fupta.scene.FuSceneKit;
import com.faceunity.fupta.scene.Scene;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.bundle.AnimationBundle;
import com.faceunity.fupta.scene.bundle.SceneBackgroundBitmap;
import com.faceunity.fupta.utils.BackgroundUtil;
import com.faceunity.fupta.utils.LogUtil;

import java.util.Map;

/**
 * DESC：录制辅助类
 */
public class FuRecordKit {
    private String TAG = FuRecordKit.class.getSimpleName();
    private BaseRecord recorder;
    private Map<String, Integer> config;
    /**
     * Default matrix handed to every recorder built afterwards; setRecordMatrix does not change a
     * recorder that already exists.
     */
    private RecordMatrix recordMatrix = new DefaultRecordMatrix();

    /**
     * Lazily created shared instance; volatile so that the double-checked locking in getHelper
     * publishes a fully constructed object to other threads.
     */
    private static volatile FuRecordKit helper;

    public static FuRecordKit getHelper() {
        if (helper == null) {
            synchronized (FuRecordKit.class) {
                if (helper == null) {
                    helper = new FuRecordKit();
                }
            }
        }
        return helper;
    }

    public void setRecordMatrix(RecordMatrix recordMatrix) {
        this.recordMatrix = recordMatrix;
    }

    /**
     * 自定义编码配置
     */
    public void setMediaFormatConfig(Map<String, Integer> config) {
        // Kept so that getRecorder can apply it to later recorders; only the live recorder, not
        // quickRecorder, receives it immediately.
        this.config = config;
        if (recorder != null)
            recorder.setMediaFormatConfig(config);
    }

    /**
     * Selects between VideoRecord and GifRecord in getRecorder.
     */
    public enum RecordType {
        VIDEO,
        GIF
    }

    /**
     * 开始录制
     *
     * @param recordType   录制方式 {@see RecordType#VIDEO,RecordType#GIF}
     * @return false 录制失败，如果已经在录制中则取消录制并返回false
     */
    public boolean startRecord(int recordWidth, int recordHeight, String filePath, String cameraPath, RecordCallBack recordCallBack, RecordType recordType) {
        if (!isRecording()) {
            // Each successful start builds a fresh recorder and replaces whatever instance the
            // field held before.
            recorder = getRecorder(filePath, recordType);
            recorder.startRecord(recordWidth, recordHeight, cameraPath, recordCallBack);
            LogUtil.logI(TAG, "startRecord width:" + recordWidth + " height:" + recordHeight + " recordType:" + recordType);
            return true;
        } else {
            LogUtil.logI(TAG, "isRecording startRecord recordType:" + recordType + " error");
            cancelRecord();
        }
        return false;
    }

    /**
     * Builds the recorder for the type and passes on the stored encoder config, which is still
     * null if setMediaFormatConfig was never called; a null recordType makes the switch throw
     * NullPointerException.
     */
    private BaseRecord getRecorder(String filePath, RecordType recordType) {
        BaseRecord baseRecord = null;
        switch (recordType) {
            case VIDEO:
                baseRecord = new VideoRecord(filePath, recordMatrix);
                break;
            case GIF:
                baseRecord = new GifRecord(filePath, recordMatrix);
                break;
        }
        baseRecord.setMediaFormatConfig(config);
        return baseRecord;
    }

    private BaseRecord quickRecorder;

    /**
     * Records the current avatar's DEFAULT animation from its first frame to its last at a fixed
     * time step, not in real time, so the clip has one frame per animation frame whatever the
     * render speed. The method returns at once. The outcome reaches recordCallBack from the
     * recorder when it stops, or as onRecordResult(false, filePath) when no scene, avatar or
     * loaded animation is found.
     */
    public void quickRecordAvatarAnimation(int fps, int recordWidth, int recordHeight, String filePath, String cameraPath,
                                           SceneBackgroundBitmap backgroundBitmap, RecordCallBack recordCallBack, RecordType recordType) {
        quickRecorder = getRecorder(filePath, recordType);
        quickRecorder.startRecord(recordWidth, recordHeight, cameraPath, recordCallBack);
        LogUtil.logI(TAG, "quickRecordAvatarAnimation width:" + recordWidth + " height:" + recordHeight + " recordType:" + recordType);
        // The work is queued as a GL event, so the SDK calls and frame recording below run inside
        // gLRun rather than on the caller's thread.
        GLEventManager.getManager().addWaitEvent(new GLEvent(null) {
            @Override
            public void gLRun() {
                boolean recordReady = true;
                Scene scene = FuSceneCacheManager.getManager().getMainScene();
                if (scene != null) {
                    // Makes the main scene current before anything is rendered, so recorded frames
                    // come from it.
                    FuSceneKit.getSceneKit().switchScene(scene);
                    BackgroundUtil backgroundUtil = new BackgroundUtil();
                    // The background is placed around the avatar, so the head centre is read from
                    // the recorder before the util is handed to the recorder's matrix.
                    if (backgroundBitmap != null && quickRecorder != null) {
                        backgroundBitmap.setZeroAlpha(scene.isZeroAlpha());
                        backgroundUtil.loadBackground(scene.getSceneId(), backgroundBitmap);
                        float[] headCenterScreenCoordinate = quickRecorder.getHeadCenterScreenCoordinate(scene.getInstanceId());
                        backgroundUtil.updateAvatarCenter(headCenterScreenCoordinate[0], headCenterScreenCoordinate[1]);
                        quickRecorder.getRecordMatrix().setBackgroundUtil(backgroundUtil);
                    }
                    Avatar currentAvatar = AvatarRenderKit.getInstance().getAvatar();
                    if (currentAvatar != null && quickRecorder != null) {
                        AnimationBundle aiBundle = currentAvatar.getAvatarAnimation().animations.get(AnimationBundle.AnimationNode.DEFAULT.name);
                        if (aiBundle != null && aiBundle.getHandleId() > 0) {
                            // Live animation and face tracking are stopped so only the replayed
                            // animation moves the avatar.
                            SDKController.stopInstanceAnimation(scene.getInstanceId());
                            FuAiRenderKit.getInstance().setNeedTrackFaceOnGL(false);
                            SDKController.resetInstanceFaceProcessorFilter(scene.getInstanceId());
                            // Length of the animation in frames; the loop records exactly this
                            // many unless a record call fails.
                            int frameCount = SDKController.getInstanceAnimationFrameNumber(scene.getInstanceId(), aiBundle.getHandleId());
                            LogUtil.logI(TAG, "quickRecordAvatarAnimation frameCount:" + frameCount);
                            // Scene time switches to manual control and restarts from zero, with
                            // animation and dynamic bones reset, so the first recorded frame is
                            // the animation's first frame.
                            SDKController.enableSetTime(scene.getSceneId(), true);
                            SDKController.resetTime(scene.getSceneId());
                            SDKController.resetInstanceAnimation(scene.getInstanceId());
                            SDKController.resetInstanceDynamicBone(scene.getInstanceId(), false);
                            aiBundle.startAnimation(scene.getInstanceId(), true, false);
                            // Each recorded frame advances the clock by one step: at fps 25 the
                            // step is 0.04 s, so a 100-frame animation becomes a 4 s clip.
                            float stepSeconds = 1.f / fps;
                            SDKController.setTimeDelta(scene.getSceneId(), stepSeconds);
                            int i = 0;
                            // While the encoder is not ready the loop spins without advancing i;
                            // quickRecorder is a field, so it is rechecked on every pass.
                            while (i < frameCount && quickRecorder != null) {
                                // 等待编码器就绪，不计入帧数
                                if (!quickRecorder.isMediaEncodeReady()) {
                                    continue;
                                }
                                quickRecorder.setFPS(fps);
                                // Texture 0 is passed rather than a live texture;
                                // OppoQuickRecordMatrix2.renderBundles renders the bundles only
                                // for texture 0. A false result ends the loop early, and the
                                // shorter clip is still stopped, not cancelled.
                                if (quickRecorder == null || !quickRecorder.record(0)) {
                                    break;
                                }
                                i++;
                            }
                            // Time control returns to the SDK and the recording animation is
                            // unbound, so the scene resumes normal playback.
                            SDKController.enableSetTime(scene.getSceneId(), false);
                            aiBundle.unbindAnimation(scene.getInstanceId());
                            SDKController.resetInstanceAnimation(scene.getInstanceId());
                            SDKController.resetInstanceDynamicBone(scene.getInstanceId(), false);
                        } else {
                            LogUtil.logI(TAG, "quickRecordAvatarAnimation error not found avatar animation:" + aiBundle);
                            recordReady = false;
                        }
                        // Face tracking goes back to the app's configured setting whether or not
                        // the animation was found.
                        FuAiRenderKit.getInstance().setNeedTrackFaceOnGL(FuAiRenderKit.getInstance().isNeedTrackFace());
                    } else {
                        LogUtil.logI(TAG, "quickRecordAvatarAnimation error not found avatar: " + currentAvatar);
                        recordReady = false;
                    }
                    // An image was loaded into backgroundUtil only when a bitmap was supplied.
                    if (backgroundBitmap != null) {
                        backgroundUtil.releaseImage(scene.getSceneId());
                    }
                } else {
                    recordReady = false;
                }
                LogUtil.logI(TAG, "quickRecordAvatarAnimation end recordReady=" + recordReady);
                // Success stops and finalises the file; any failure cancels the recorder and
                // reports false directly to the callback.
                if (recordReady) {
                    stopQuickRecord();
                } else {
                    cancelQuickRecord();
                    if (recordCallBack != null) {
                        recordCallBack.onRecordResult(false, filePath);
                    }
                }
            }
        });
    }

    /**
     * Performs the same fixed-step offline recording as quickRecordAvatarAnimation, but with a
     * caller-supplied animation bundle on the main scene, without switching to that scene. It also
     * turns scene-level dynamic bones off for the duration and stops between frames once the
     * recorder is cancelled.
     */
    public void recordAnimation(int fps, int recordWidth, int recordHeight, String filePath, String cameraPath,
                                SceneBackgroundBitmap backgroundBitmap, AnimationBundle animationBundle, RecordCallBack recordCallBack, RecordType recordType) {
        quickRecorder = getRecorder(filePath, recordType);
        quickRecorder.startRecord(recordWidth, recordHeight, cameraPath, recordCallBack);
        LogUtil.logI(TAG, "recordAnimation width:" + recordWidth + " height:" + recordHeight + " recordType:" + recordType);
        GLEventManager.getManager().addWaitEvent(new GLEvent(null) {
            @Override
            public void gLRun() {
                boolean recordReady = true;
                Scene scene = FuSceneCacheManager.getManager().getMainScene();
                if (scene != null) {
                    BackgroundUtil backgroundUtil = new BackgroundUtil();
                    if (backgroundBitmap != null && quickRecorder != null) {
                        backgroundBitmap.setZeroAlpha(scene.isZeroAlpha());
                        backgroundUtil.loadBackground(scene.getSceneId(), backgroundBitmap);
                        float[] headCenterScreenCoordinate = quickRecorder.getHeadCenterScreenCoordinate(scene.getInstanceId());
                        backgroundUtil.updateAvatarCenter(headCenterScreenCoordinate[0], headCenterScreenCoordinate[1]);
                        quickRecorder.getRecordMatrix().setBackgroundUtil(backgroundUtil);
                    }
                    if (animationBundle != null && animationBundle.getHandleId() > 0) {
                        SDKController.stopInstanceAnimation(scene.getInstanceId());
                        FuAiRenderKit.getInstance().setNeedTrackFaceOnGL(false);
                        SDKController.resetInstanceFaceProcessorFilter(scene.getInstanceId());
                        int frameCount = SDKController.getInstanceAnimationFrameNumber(scene.getInstanceId(), animationBundle.getHandleId());
                        LogUtil.logI(TAG, "recordAnimation frameCount:" + frameCount);
                        SDKController.enableSetTime(scene.getSceneId(), true);
                        SDKController.resetTime(scene.getSceneId());
                        SDKController.resetInstanceAnimation(scene.getInstanceId());
                        SDKController.resetInstanceDynamicBone(scene.getInstanceId(), false);
                        // Scene dynamic bones are disabled only while recording; they are
                        // re-enabled after the loop.
                        SDKController.enableSceneDynamicBone(scene.getSceneId(), false);
                        animationBundle.startAnimation(scene.getInstanceId(), true, false);
                        float stepSeconds = 1.f / fps;
                        SDKController.setTimeDelta(scene.getSceneId(), stepSeconds);
                        int i = 0;
                        // Besides reaching frameCount or a failed record, cancelRecord ends this
                        // loop because isCancel is checked on every pass.
                        while (i < frameCount && quickRecorder != null && !quickRecorder.isCancel()) {
                            // 等待编码器就绪，不计入帧数
                            if (!quickRecorder.isMediaEncodeReady()) {
                                continue;
                            }
                            // The FPS is set once, on the first frame the encoder is ready for.
                            if (i == 0)
                                quickRecorder.setFPS(fps);
                            if (quickRecorder == null || !quickRecorder.record(0)) {
                                break;
                            }
                            i++;
                        }
                        SDKController.enableSetTime(scene.getSceneId(), false);
                        animationBundle.unbindAnimation(scene.getInstanceId());
                        SDKController.resetInstanceAnimation(scene.getInstanceId());
                        SDKController.resetInstanceDynamicBone(scene.getInstanceId(), false);
                        SDKController.enableSceneDynamicBone(scene.getSceneId(), true);
                    } else {
                        recordReady = false;
                    }
                    // Runs on both the success path and the invalid-bundle path; when tracking was
                    // never turned off it simply rewrites the same setting.
                    FuAiRenderKit.getInstance().setNeedTrackFaceOnGL(FuAiRenderKit.getInstance().isNeedTrackFace());
                    if (backgroundBitmap != null) {
                        backgroundUtil.releaseImage(scene.getSceneId());
                    }
                } else {
                    recordReady = false;
                }
                LogUtil.logI(TAG, "recordAnimation end recordReady=" + recordReady);
                if (recordReady) {
                    stopQuickRecord();
                } else {
                    cancelQuickRecord();
                    if (recordCallBack != null) {
                        recordCallBack.onRecordResult(false, filePath);
                    }
                }
            }
        });
    }

    /**
     * 结束录制
     */
    public void stopRecord() {
        // Any offline recording is stopped first, then the live one; each is stopped only if it
        // actually started.
        stopQuickRecord();
        if (recorder != null && recorder.isRecordStart()) {
            recorder.stopRecord();
            LogUtil.logI(TAG, "stopRecord");
        }
    }

    private void stopQuickRecord() {
        if (quickRecorder != null && quickRecorder.isRecordStart()) {
            quickRecorder.stopRecord();
            LogUtil.logI(TAG, "stopQuickRecord");
        }
    }

    private void cancelQuickRecord() {
        if (quickRecorder != null) {
            quickRecorder.cancelRecord();
            LogUtil.logI(TAG, "cancelQuickRecord");
        }
    }

    /**
     * The live recorder is reported whenever one has ever been built; quickRecorder is consulted
     * only while recorder is still null.
     */
    public boolean isRecording() {
        if (recorder != null) {
            LogUtil.logI(TAG, "Record");
            return recorder.isRecording();
        } else if (quickRecorder != null) {
            LogUtil.logI(TAG, "quickRecord");
            return quickRecorder.isRecording();
        }
        return false;
    }

    /**
     * 取消录制，会删除文件
     */
    public void cancelRecord() {
        // Cancels both recorders; discarding the output file is the recorder's job, and GifRecord
        // does it in its cancelRecord.
        cancelQuickRecord();
        if (recorder != null) {
            recorder.cancelRecord();
            LogUtil.logI(TAG, "cancelRecord");
        }
    }

    /**
     * 纹理录制
     */
    public void recordTexture(int texture) {
        // Called per rendered frame with the texture to encode; frames arriving before start are
        // dropped silently, and those after cancellation are dropped with a warning.
        if (recorder != null && recorder.isRecordStart()) {
            if (!recorder.isCancel()) {
                recorder.record(texture);
            } else {
                LogUtil.logW(TAG, "recordTexture error recorder isCanceled "
                        + recorder);
            }
        }
    }
}
