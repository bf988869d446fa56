/*
 * Wraps an MP4 MediaMuxer for one encoder. The public methods forward prepare, start and stop to
 * the registered encoder. The package-private synchronized methods are called from the encoder
 * thread to add the track, start the muxer, write samples and finally stop and release it, with
 * mIsStarted guarding writes and stop.
 */
package com.faceunity.pta_helper.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An MP4 MediaMuxer fed by one encoder (video). Order: constructor, the encoder's constructor
 * (it adds itself), prepare, startRecording, frames, stopRecording.
 */
public class MediaMuxerWrapper {
    private static final String TAG = "MediaMuxerWrapper";

    private final MediaMuxer mMediaMuxer;
    private MediaEncoder mVideoEncoder;
    private boolean mIsStarted;

    public MediaMuxerWrapper(String outputPath) throws IOException {
        mMediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    void addEncoder(MediaEncoder encoder) {
        if (mVideoEncoder != null) {
            // A MediaEncoder registers itself in its constructor, so building a second one for
            // this wrapper fails there.
            throw new IllegalArgumentException("Video encoder already added.");
        }
        mVideoEncoder = encoder;
    }

    public void prepare() throws IOException {
        if (mVideoEncoder != null) {
            mVideoEncoder.prepare();
        }
    }

    public void startRecording() {
        if (mVideoEncoder != null) {
            mVideoEncoder.startRecording();
        }
    }

    /**
     * Asks the encoder to finish; the muxer stops once the encoder has drained.
     */
    public void stopRecording() {
        if (mVideoEncoder != null) {
            mVideoEncoder.stopRecording();
        }
        // Cleared right away; the encoder finishes on its own thread and keeps its own muxer
        // reference.
        mVideoEncoder = null;
    }

    synchronized boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Called by the encoder once its output format is known.
     */
    synchronized int addTrack(MediaFormat format) {
        if (mIsStarted) {
            // MediaMuxer accepts tracks only before start.
            throw new IllegalStateException("muxer already started");
        }
        int trackIx = mMediaMuxer.addTrack(format);
        Log.i(TAG, "addTrack:trackIx=" + trackIx + ",format=" + format);
        return trackIx;
    }

    synchronized boolean start() {
        mMediaMuxer.start();
        mIsStarted = true;
        // Wakes any thread waiting on this wrapper for the start.
        notifyAll();
        return mIsStarted;
    }

    synchronized void stop() {
        if (mIsStarted) {
            // MediaMuxer.stop throws if the muxer never started, so it is called only after start;
            // release runs either way, so the wrapper cannot be reused afterwards.
            mMediaMuxer.stop();
        }
        mMediaMuxer.release();
        mIsStarted = false;
    }

    synchronized void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if (mIsStarted) {
            mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
        }
    }
}
