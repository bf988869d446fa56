/*
 * Records rendered textures to a video file by driving a muxer and a video encoder from the render
 * loop. startRecording ends any earlier session and waits for the old encoder to report that it
 * stopped. It then builds and starts a new muxer and encoder. The encoder becomes usable only
 * after its onPrepared callback queues the EGL hookup; until then recordTexture drops frames. Two
 * volatile flags are shared across threads: recordingEncoding is set by encoder callbacks and
 * polled by startRecording, and recordingIsOver, written by stopRecording, gates whether onStopped
 * releases GL state and reports completion.
 */
package com.faceunity.fupta.base.extension.record;

import android.opengl.EGL14;
import android.util.Log;

import com.faceunity.fupta.gles.core.GlUtil;
import com.faceunity.fupta.utils.LogUtil;
import com.faceunity.pta_helper.video.MediaEncoder;
import com.faceunity.pta_helper.video.MediaMuxerWrapper;
import com.faceunity.pta_helper.video.MediaVideoEncoder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

public class VideoRecordHelper extends BaseRecordHelper {
    private static final String TAG = "VideoRecordHelper";
    private MediaMuxerWrapper mMuxer;
    /**
     * In the shown code this is assigned through setmVideoEncoder by the listener callbacks, not
     * by startRecording; while it is null, recordTexture and setFPS skip the encoder.
     */
    private MediaVideoEncoder mMediaVideoEncoder;
    /**
     * Created once per helper and handed to every encoder built in startRecording, so callbacks
     * from an older encoder reach the same flags as the current one.
     */
    private MyMediaEncoderListener mMediaEncoderListener = new MyMediaEncoderListener(this);
    //multi thread;
    private volatile boolean recordingEncoding = false;
    /**
     * Reset by startRecording and set by stopRecording; onStopped reads it to decide whether to
     * release the encoder's GL state and report completion.
     */
    private volatile boolean recordingIsOver = false;

    public VideoRecordHelper(String filePath, float outScale, int fontCamera, int cameraId) {
        super(filePath, outScale, fontCamera, cameraId);
    }

    @Override
    public void startRecording(int width, int height, int surfaceViewWidth, int surfaceViewHeight, int textureWidth, int textureHeight) {
        recordingIsOver = false;
        try {
            LogUtil.logI(TAG, "startRecording: width=" + width + "  height=" + height);
            LogUtil.logI(TAG, "startRecording: textureWidth=" + textureWidth + "  textureHeight=" + textureHeight);
            // Finishing the previous muxer first lets its encoder stop, which is what the wait
            // below depends on.
            stopRecording();
            mOutFile = new File(filePath);
            if (!mOutFile.getParentFile().exists()) {
                mOutFile.getParentFile().mkdirs();
            }
            // Polls in 10 ms steps until onStopped or onError clears recordingEncoding, so the new
            // muxer is not built while the old encoder is still running; it keeps waiting as long
            // as neither callback arrives.
            while (recordingEncoding){
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mMuxer = new MediaMuxerWrapper(mOutFile.getAbsolutePath());
            MediaVideoEncoder mediaVideoEncoder = new MediaVideoEncoder(mMuxer, mMediaEncoderListener, width, height, surfaceViewWidth, surfaceViewHeight,
                    textureWidth, textureHeight);
            if (recordCompletedListener != null) {
                recordCompletedListener.recordStart();
            }
            mediaVideoEncoder.setMediaFormatConfig(configs);
            // If the constructor or prepare throws IOException, the exception is only logged, and
            // mMuxer may stay assigned but not started; the next stopRecording still stops it.
            mMuxer.prepare();
            mMuxer.startRecording();
        } catch (IOException e) {
            LogUtil.logShowE(TAG, "startCapture:" + e.getMessage());
        }
    }


    @Override
    public void setFPS(int mFPS) {
        super.setFPS(mFPS);
        // Interval is in microseconds per frame: 25 fps gives 1000000 / 25 = 40000. A zero fps
        // throws ArithmeticException here when an encoder is set.
        if (mMediaVideoEncoder != null) mMediaVideoEncoder.setInterval(1000000 / mFPS);
    }

    public void setmVideoEncoder(MediaVideoEncoder mVideoEncoder) {
        this.mMediaVideoEncoder = mVideoEncoder;
    }

    @Override
    public void stopRecording() {
        if (mMuxer != null) {
            LogUtil.logI(TAG, "stopRecording: ");
            mMuxer.stopRecording();
            mMuxer = null;
        }
        recordingIsOver = true;
        isNeedRecord = false;
    }

    /**
     * Returns true whether or not a frame was sent; with no encoder, as before onPrepared's queued
     * task runs or after onStopped, the frame is simply skipped.
     */
    @Override
    protected boolean recordTexture(int tex, float[] texMatrix, float[] centralMatrix) {
        if (mMediaVideoEncoder != null) {
            // A missing central matrix is replaced by the identity, so no extra transform is
            // applied.
            if (centralMatrix == null) centralMatrix = GlUtil.IDENTITY_MATRIX;
            Log.e(TAG, "recordTexture: " + Arrays.toString(headCenterScreenCoordinate));
            // On the first frame, up to three frames with texture id 0 are pushed 40 ms apart,
            // blocking this thread for up to 120 ms; the loop ends early once needFrameChange
            // becomes true.
            if (frameId == 0 ) {
                for (int i = 0 ; i < 3 && !needFrameChange ; i ++){
                    mMediaVideoEncoder.frameAvailableSoon(0, texMatrix, centralMatrix);
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            mMediaVideoEncoder.frameAvailableSoon(tex, texMatrix, centralMatrix);
        }
        return true;
    }

    @Override
    public void cancel() {
        // Set before stopping so that onStopped sees the cancel and skips recordComplete; the
        // partly written file is deleted afterwards.
        isCancel.set(true);
        stopRecording();
        if (mOutFile != null && mOutFile.exists()) mOutFile.delete();
    }

    /**
     * Holds the helper only weakly, so each callback returns early or does nothing once the helper
     * has been collected.
     */
    static class MyMediaEncoderListener implements MediaEncoder.MediaEncoderListener {
        private final WeakReference<VideoRecordHelper> recordHelperWeakReference;

        public MyMediaEncoderListener( VideoRecordHelper videoRecordHelper) {
            recordHelperWeakReference = new WeakReference<>(videoRecordHelper);
        }

        @Override
        public void onPrepared(final MediaEncoder encoder) {
            VideoRecordHelper recordHelper = this.recordHelperWeakReference.get();
            if (recordHelper == null) {
                return;
            }
            // Marked busy as soon as the encoder is prepared; startRecording waits on this flag
            // before building a new muxer.
            recordHelper.recordingEncoding = true;
            if (encoder instanceof MediaVideoEncoder) {
                MediaVideoEncoder videoEncoder = (MediaVideoEncoder) encoder;
                // The runnable reads whichever EGL context is current on the thread that runs
                // queued events, so that queue must run on the GL thread; only after it runs does
                // recordTexture start feeding frames.
                recordHelper.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            videoEncoder.setEglContext(EGL14.eglGetCurrentContext());
                            recordHelper.setmVideoEncoder(videoEncoder);
                        } catch (final Exception e) {
                            LogUtil.logShowE(TAG, e.getMessage());
                        }
                    }
                });
            }
        }


        @Override
        public void onStopped(MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder){
                final VideoRecordHelper recordHelper = recordHelperWeakReference.get();
                if (recordHelper != null){
                    // Clearing the encoder stops recordTexture at once, and clearing the flag
                    // releases the wait in startRecording.
                    recordHelper.setmVideoEncoder(null);
                    recordHelper.recordingEncoding = false;
                    if (recordHelper.recordingIsOver){
                        recordHelper.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                ((MediaVideoEncoder)encoder).releaseGl();
                            }
                        });
                        // Completion is reported only when the session was stopped and not
                        // cancelled.
                        if (!recordHelper.isCancel.get()){
                            recordHelper.recordComplete();
                            recordHelper.isCancel.set(false);
                        }
                    }
                }
                LogUtil.logShowE(TAG,"stop encoder success");
            }
        }

        @Override
        public void onError(String error) {
            VideoRecordHelper recordHelper = this.recordHelperWeakReference.get();
            if (recordHelper != null){
                // An error also releases the wait in startRecording; GL cleanup uses the encoder
                // the helper holds at the time the queued task runs, which may be null.
                recordHelper.recordingEncoding = false;
                recordHelper.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        if (recordHelper.mMediaVideoEncoder != null){
                            recordHelper.mMediaVideoEncoder.releaseGl();
                        }
                    }
                });
            }
             LogUtil.logShowE(TAG,"error:"+error);
        }
    };
}
