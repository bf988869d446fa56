package com.faceunity.pta_helper.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * H.264 encoder fed through an input Surface: frames are textures drawn on that surface by a
 * RenderHandler thread sharing the caller's EGL context.
 */
public class MediaVideoEncoder extends MediaEncoder {
    private static final String TAG = "MediaVideoEncoder";
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 25;
    private static final float BPP = 0.25f;

    private final int mWidth;
    private final int mHeight;
    private final int mViewWidth;
    private final int mViewHeight;
    private final int mTextureWidth;
    private final int mTextureHeight;
    private final Map<String, Integer> mFormatConfig = new HashMap<>();
    private RenderHandler mRenderHandler;
    private Surface mSurface;

    /**
     * width x height is the video size; the view and texture sizes are those of the source.
     */
    public MediaVideoEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, int width, int height,
                             int viewWidth, int viewHeight, int textureWidth, int textureHeight) {
        super(muxer, listener);
        mWidth = width;
        mHeight = height;
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
        mTextureWidth = textureWidth;
        mTextureHeight = textureHeight;
        mRenderHandler = RenderHandler.createHandler(TAG);
    }

    /**
     * MediaFormat keys and values set on the format after the defaults, for example
     * MediaFormat.KEY_I_FRAME_INTERVAL.
     */
    public void setMediaFormatConfig(Map<String, Integer> config) {
        if (config != null) {
            mFormatConfig.putAll(config);
        }
    }

    /**
     * Queues one frame: texId drawn with texMatrix and mvpMatrix.
     */
    public boolean frameAvailableSoon(int texId, float[] texMatrix, float[] mvpMatrix) {
        boolean result = super.frameAvailableSoon();
        if (result) {
            mRenderHandler.draw(texId, texMatrix, mvpMatrix);
        }
        return result;
    }

    /**
     * Must run on the thread whose context is shared, after onPrepared.
     */
    public void setEglContext(EGLContext sharedContext) {
        mRenderHandler.setEglContext(sharedContext, mSurface, true);
    }

    @Override
    void prepare() throws IOException {
        mTrackIndex = -1;
        mIsEOS = false;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (BPP * FRAME_RATE * mWidth * mHeight));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
        for (Map.Entry<String, Integer> entry : mFormatConfig.entrySet()) {
            format.setInteger(entry.getKey(), entry.getValue());
        }
        Log.i(TAG, "prepare format: " + format + " view " + mViewWidth + "x" + mViewHeight
                + " texture " + mTextureWidth + "x" + mTextureHeight);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
        mListener.onPrepared(this);
    }

    @Override
    protected void signalEndOfInputStream() {
        if (mMediaCodec != null) {
            mMediaCodec.signalEndOfInputStream();
        }
        mIsEOS = true;
    }

    /**
     * Ends the render thread and its EGL objects.
     */
    public void releaseGl() {
        if (mRenderHandler != null) {
            mRenderHandler.release();
            mRenderHandler = null;
        }
    }
}
