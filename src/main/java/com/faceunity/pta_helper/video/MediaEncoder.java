/*
 * Runs a MediaCodec encoder on a thread that the constructor starts and waits for. Other threads
 * only change flags under mSync: startRecording turns capture on, each frameAvailableSoon adds one
 * pending drain, and stopRecording asks for shutdown. The encoder thread takes those requests and
 * moves encoded buffers into the muxer. On stop it ends the input, drains again, and releases the
 * codec and the muxer. Subclasses supply prepare and signalEndOfInputStream; drain does nothing
 * while mMediaCodec is null.
 */
package com.faceunity.pta_helper.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * A MediaCodec encoder drained into a MediaMuxerWrapper on its own thread. Each
 * frameAvailableSoon asks the thread to drain; stopRecording ends the stream, drains the rest,
 * stops the muxer and reports onStopped.
 */
public abstract class MediaEncoder implements Runnable {
    private static final String TAG = "MediaEncoder";
    /**
     * Each dequeue waits 10 ms, so the retry caps of 5 and 100 in drain come to about 50 ms and 1
     * s.
     */
    private static final int TIMEOUT_USEC = 10000;

    public interface MediaEncoderListener {
        /**
         * The codec is configured and its input is ready.
         */
        void onPrepared(MediaEncoder encoder);

        /**
         * The stream is finished and the muxer stopped.
         */
        void onStopped(MediaEncoder encoder);

        void onError(String exception);
    }

    protected final Object mSync = new Object();
    protected volatile boolean mIsCapturing;
    /**
     * Counts pending drain requests, so several frame notifications that arrive before the thread
     * wakes each get their own drain pass.
     */
    private int mRequestDrain;
    protected volatile boolean mRequestStop;
    protected boolean mIsEOS;
    protected int mTrackIndex;
    protected MediaCodec mMediaCodec;
    /**
     * Held weakly; once the muxer has been collected, drain and release skip it.
     */
    protected final WeakReference<MediaMuxerWrapper> mWeakMuxer;
    protected final MediaEncoderListener mListener;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Time between two frames in microseconds; 0 takes the codec's own timestamps.
     */
    protected long mIntervalUs;
    /**
     * Counts written samples; when an interval is set, it gives each sample's timestamp.
     */
    private long mFrameIndex;

    public MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        if (listener == null) throw new NullPointerException("MediaEncoderListener is null");
        if (muxer == null) throw new NullPointerException("MediaMuxerWrapper is null");
        mWeakMuxer = new WeakReference<>(muxer);
        // Registration happens before the thread starts; a second encoder on the same muxer throws
        // here.
        muxer.addEncoder(this);
        mListener = listener;
        // Because mSync is held while the thread starts, its notify in run cannot come before this
        // wait.
        synchronized (mSync) {
            new Thread(this, getClass().getSimpleName()).start();
            try {
                mSync.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    public void setInterval(long intervalUs) {
        mIntervalUs = intervalUs;
    }

    /**
     * Returns false when not capturing; otherwise the encoder thread will drain.
     */
    public boolean frameAvailableSoon() {
        synchronized (mSync) {
            if (!mIsCapturing || mRequestStop) {
                return false;
            }
            mRequestDrain++;
            mSync.notifyAll();
        }
        return true;
    }

    @Override
    public void run() {
        synchronized (mSync) {
            mRequestStop = false;
            mRequestDrain = 0;
            mSync.notify();
        }
        boolean localRequestStop;
        boolean localRequestDrain;
        while (true) {
            synchronized (mSync) {
                localRequestStop = mRequestStop;
                // One request is consumed per pass; the flags are copied under the lock, so the
                // slow drain runs without holding it.
                localRequestDrain = (mRequestDrain > 0);
                if (localRequestDrain) {
                    mRequestDrain--;
                }
            }
            if (localRequestStop) {
                // Drains output already queued, marks the end of input, then drains again until
                // the end-of-stream buffer arrives or the retry cap is hit.
                drain();
                signalEndOfInputStream();
                drain();
                release();
                break;
            }
            if (localRequestDrain) {
                drain();
            } else {
                synchronized (mSync) {
                    try {
                        // The check is repeated under the lock, so a request that arrives between
                        // the copy above and this wait is not slept through.
                        if (!mRequestStop && mRequestDrain == 0) mSync.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
        synchronized (mSync) {
            mRequestStop = true;
            mIsCapturing = false;
        }
    }

    abstract void prepare() throws IOException;

    void startRecording() {
        synchronized (mSync) {
            mIsCapturing = true;
            mRequestStop = false;
            mSync.notifyAll();
        }
    }

    void stopRecording() {
        synchronized (mSync) {
            // Ignored before startRecording or while already stopping, so repeated calls have no
            // effect.
            if (!mIsCapturing || mRequestStop) {
                return;
            }
            mRequestStop = true;
            mSync.notifyAll();
        }
    }

    protected void release() {
        mIsCapturing = false;
        if (mMediaCodec != null) {
            try {
                mMediaCodec.stop();
            } catch (Exception e) {
                Log.e(TAG, "failed stopping MediaCodec", e);
            }
            try {
                mMediaCodec.release();
            } catch (Exception e) {
                Log.e(TAG, "failed releasing MediaCodec", e);
            }
            mMediaCodec = null;
        }
        MediaMuxerWrapper muxer = mWeakMuxer.get();
        if (muxer != null) {
            try {
                muxer.stop();
            } catch (Exception e) {
                Log.e(TAG, "failed stopping muxer", e);
                mListener.onError(e.toString());
                // On a muxer failure, onError is called in place of onStopped, so this method
                // reports one or the other.
                return;
            }
        }
        mListener.onStopped(this);
    }

    protected abstract void signalEndOfInputStream();

    /**
     * Moves every finished output buffer into the muxer, starting the muxer on the first format.
     */
    protected void drain() {
        if (mMediaCodec == null) return;
        MediaMuxerWrapper muxer = mWeakMuxer.get();
        if (muxer == null) {
            Log.w(TAG, "muxer is unexpectedly null");
            return;
        }
        int tryAgain = 0;
        // Loops only while capturing; the end-of-stream buffer or release clears the flag and ends
        // the loop.
        while (mIsCapturing) {
            int index;
            try {
                index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            } catch (IllegalStateException e) {
                mListener.onError(e.toString());
                return;
            }
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Before the end of stream a few tries; after it up to a second for the EOS buffer.
                if (++tryAgain > (mIsEOS ? 100 : 5)) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = mMediaCodec.getOutputFormat();
                mTrackIndex = muxer.addTrack(format);
                // The muxer starts as soon as this one track is added, since it carries only a
                // single encoder.
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer encodedData = mMediaCodec.getOutputBuffer(index);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Already in the format passed to addTrack.
                    mBufferInfo.size = 0;
                }
                // Samples that arrive before the muxer starts are dropped, and writing one resets
                // the retry count.
                if (mBufferInfo.size != 0 && encodedData != null && muxer.isStarted()) {
                    tryAgain = 0;
                    if (mIntervalUs > 0) {
                        // With a 33333 µs interval, the third written sample (index 2) gets 66666
                        // µs in place of the codec's own time.
                        mBufferInfo.presentationTimeUs = mFrameIndex * mIntervalUs;
                    }
                    mFrameIndex++;
                    muxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                }
                // Every dequeued buffer goes back to the codec, whether written or not; otherwise
                // the codec runs out of output buffers.
                mMediaCodec.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mIsCapturing = false;
                    break;
                }
            }
        }
    }
}
