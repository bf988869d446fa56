/*
 * Encodes rendered textures into an MP4 file through a muxer and a video encoder, handing encoder
 * callbacks back to the GL thread as events. initMediaEncoder creates and starts the muxer and
 * encoder. The encoder only becomes usable once onPrepared's GL event stores it with the current
 * EGL context, so recordTexture queues nothing until then. stopRecord and cancelRecord stop the
 * muxer. When the encoder reports onStopped, GL resources are released and success is reported
 * only if the file exists. The recording flag, frameId, configs and recordFile come from
 * BaseRecord.
 */
package com.faceunity.fupta.record;

import android.media.MediaFormat;
import android.opengl.EGL14;

import com.faceunity.fupta.gles.core.GlUtil;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventManager;
import com.faceunity.fupta.utils.LogUtil;
import com.faceunity.pta_helper.video.MediaEncoder;
import com.faceunity.pta_helper.video.MediaMuxerWrapper;
import com.faceunity.pta_helper.video.MediaVideoEncoder;

import java.io.File;
import java.io.IOException;

/**
 *
 * 录制mp4
 * 先初始化编码器，再循环录制视频
 */
public class VideoRecord extends BaseRecord implements MediaEncoder.MediaEncoderListener {

    private String TAG = "VideoRecord";
    private MediaMuxerWrapper mMuxer;
    private MediaVideoEncoder mMediaVideoEncoder;

    public VideoRecord(String filepath, RecordMatrix recordMatrix) {
        super(filepath, recordMatrix);
        // Checked only after the superclass constructor has already run with this path.
        if (!filepath.endsWith(".mp4")) {
            throw new IllegalArgumentException("filepath must end with .mp4");
        }
    }

    @Override
    public void initMediaEncoder(File file, int width, int height, int perFrameMemory, int frameRate, int mRecordSpeed, final int BIT_RATE) {
        try {
            mMuxer = new MediaMuxerWrapper(file.getAbsolutePath());
            // The encoder is not stored here; mMediaVideoEncoder is assigned only in onPrepared.
            MediaVideoEncoder mediaVideoEncoder = new MediaVideoEncoder(mMuxer, this, width, height, perFrameMemory, frameRate, mRecordSpeed, BIT_RATE);
            mediaVideoEncoder.setMediaFormatConfig(configs);
            Integer frameRateValue = configs.get(MediaFormat.KEY_FRAME_RATE);
            if (frameRateValue != null) {
                // Frame interval in microseconds, for example 25 fps gives 40000; the 40_000
                // fallback matches 25 fps.
                mediaVideoEncoder.setInterval(1000000 / frameRateValue);
            } else {
                mediaVideoEncoder.setInterval(40_000L);
            }
            mMuxer.prepare();
            mMuxer.startRecording();
        } catch (IOException e) {
            LogUtil.logE(TAG, "initMediaEncoder error:" + e);
            mMuxer = null;
            GLEventManager.getManager().addEvent(new GLEvent(null) {
                @Override
                public void gLRun() {
                    setRecording(false);
                    recordFinish(false);
                }
            });
        }
    }

    @Override
    public void setFPS(int fps) {
        super.setFPS(fps);
        // Before onPrepared there is no encoder, so only the base FPS changes; fps must be
        // nonzero.
        if (mMediaVideoEncoder != null) {
            mMediaVideoEncoder.setInterval(1000000 / fps);
        }
    }


    @Override
    public boolean isMediaEncodeReady() {
        return mMediaVideoEncoder != null;
    }


    @Override
    public boolean recordTexture(int textureId, float[] mSurfaceTexture) {
        LogUtil.logI(TAG, "recordTexture  isRecordStart:" + isRecordStart() + " " + this);
        if (isRecordStart() && isMediaEncodeReady()) {
            // Before the first frame, three frames with texture id 0 are queued 40 ms apart,
            // blocking the caller for about 120 ms; an interrupt is only logged and the loop goes
            // on.
            if (frameId == 0) {
                //首帧前先送入几帧空纹理
                for (int i = 0; i < 3; i++) {
                    mMediaVideoEncoder.frameAvailableSoon(0, mSurfaceTexture, GlUtil.IDENTITY_MATRIX);
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        LogUtil.logE(TAG, "recordTexture error:" + e);
                    }
                }
            }
            mMediaVideoEncoder.frameAvailableSoon(textureId, mSurfaceTexture, GlUtil.IDENTITY_MATRIX);
        }
        // Returns true whether or not a frame was queued.
        return true;
    }


    @Override
    public void stopRecord() {
        super.stopRecord();
        if (mMuxer != null) {
            LogUtil.logI(TAG, "mMuxer.stopRecording()");
            mMuxer.stopRecording();
            mMuxer = null;
        }
    }

    /**
     * 取消录制并删除录制文件
     */
    @Override
    public void cancelRecord() {
        // The file is deleted only when a muxer exists and recording has started, while
        // super.cancelRecord runs in every case.
        if (mMuxer != null && isRecordStart()) {
            mMuxer.stopRecording();
            mMuxer = null;
            LogUtil.logI(TAG, "cancelRecord");
            if (recordFile != null && recordFile.exists()) {
                recordFile.delete();
            }
        }
        super.cancelRecord();
    }

    public void setMediaVideoEncoder(MediaVideoEncoder mediaVideoEncoder) {
        this.mMediaVideoEncoder = mediaVideoEncoder;
    }

    /**
     * prepared method of indicating encoder is ready to encode
     *
     * @param encoder
     */
    @Override
    public void onPrepared(MediaEncoder encoder) {
        if (encoder instanceof MediaVideoEncoder) {
            final MediaVideoEncoder videoEncoder = (MediaVideoEncoder) encoder;
            GLEventManager.getManager().addEvent(new GLEvent(null) {
                @Override
                public void gLRun() {
                    // Running inside the GL event makes eglGetCurrentContext return the GL
                    // thread's context rather than the callback thread's.
                    videoEncoder.setEglContext(EGL14.eglGetCurrentContext());
                    setMediaVideoEncoder(videoEncoder);
                }
            });
            LogUtil.logW(TAG, "onPrepared isCancel=" + isCancel());
        }
    }

    /**
     * 编码器停止后在GL线程释放资源并回调录制结果
     *
     * @param mediaEncoder
     */
    @Override
    public void onStopped(MediaEncoder mediaEncoder) {
        if (mediaEncoder instanceof MediaVideoEncoder) {
            GLEventManager.getManager().addEvent(new GLEvent(null) {
                @Override
                public void gLRun() {
                    setRecording(false);
                    setMediaVideoEncoder(null);
                    ((MediaVideoEncoder) mediaEncoder).releaseGl();
                    // A cancelled recording gets no result callback here; otherwise success
                    // depends only on whether the output file exists.
                    if (!isCancel()) {
                        if (recordFile.exists()) {
                            recordFinish(true);
                        } else {
                            LogUtil.logE(TAG, "stop encoder success isCancel=" + isCancel() + " recordFile not exists");
                            recordFinish(false);
                        }
                    }
                }
            });
            // Logged immediately, possibly before the GL event above has run.
            LogUtil.logW(TAG, "stop encoder success isCancel=" + isCancel() + " filePath:" + recordFile.getAbsolutePath());
        }
    }

    @Override
    public void onError(String exception) {
        GLEventManager.getManager().addEvent(new GLEvent(null) {
            @Override
            public void gLRun() {
                setRecording(false);
                // Failure is reported only if an encoder had been set, so an error before
                // onPrepared's event only clears the recording flag.
                if (mMediaVideoEncoder != null) {
                    mMediaVideoEncoder.releaseGl();
                    setMediaVideoEncoder(null);
                    recordFinish(false);
                }
            }
        });
        LogUtil.logE(TAG, "error:" + exception);
    }

}
