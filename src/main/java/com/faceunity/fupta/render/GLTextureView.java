/*
 * Runs a GlRender on a private HandlerThread that owns the EGL context and window surface. Surface
 * callbacks arrive on the UI thread and post EGL creation, resizes and teardown to that thread, so
 * every renderer call happens on it in posting order. requestRender posts a single draw runnable
 * and coalesces repeated requests until that runnable runs, and onPause drops draws until
 * onResume. setEGLContextClientVersion must come before setRenderer, and requestRender and
 * queueEvent do nothing until setRenderer has started the thread.
 */
package com.faceunity.fupta.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A TextureView that runs a {@link GlRender} on its own GL thread, drawing into the view's
 * SurfaceTexture. Frames are drawn on requestRender; queueEvent runs work on the GL thread.
 */
public class GLTextureView extends TextureView implements GlView, TextureView.SurfaceTextureListener {
    private static final String TAG = "GLTextureView";

    /**
     * Version 2 by default; a value of 3 or more selects the ES3 renderable bit in createEgl.
     */
    private int mEGLContextClientVersion = 2;
    private GlRender mRenderer;
    private HandlerThread mGLThread;
    private Handler mGLHandler;
    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;
    private EGLConfig mEGLConfig;
    private volatile boolean mPaused;
    /**
     * True while a draw is posted but not yet run, so at most one draw sits in the queue.
     */
    private volatile boolean mRenderRequested;

    private final Runnable mDrawFrame = new Runnable() {
        @Override
        public void run() {
            // Cleared before drawing, so a request that arrives during this draw posts another
            // frame.
            mRenderRequested = false;
            // The draw is dropped while paused, before EGL exists, or after releaseEgl, so a later
            // request is needed to show a frame.
            if (mPaused || mEGLSurface == EGL14.EGL_NO_SURFACE) {
                return;
            }
            // Buffers are swapped only when the renderer reports it drew, so no undrawn buffer
            // reaches the view.
            if (mRenderer.onDrawFrame()) {
                EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
            }
        }
    };

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Must be called before setRenderer.
     */
    public void setEGLContextClientVersion(int version) {
        mEGLContextClientVersion = version;
    }

    /**
     * Starts the GL thread; call once.
     */
    public void setRenderer(GlRender renderer) {
        if (mRenderer != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        mRenderer = renderer;
        mGLThread = new HandlerThread(TAG);
        mGLThread.start();
        mGLHandler = new Handler(mGLThread.getLooper());
        // If the surface became available before the renderer was set, its callback already ran
        // and returned early, so it is replayed here.
        if (isAvailable()) {
            onSurfaceTextureAvailable(getSurfaceTexture(), getWidth(), getHeight());
        }
    }

    @Override
    public void requestRender() {
        if (mGLHandler != null && !mRenderRequested) {
            mRenderRequested = true;
            mGLHandler.post(mDrawFrame);
        }
    }

    @Override
    public void onPause() {
        mPaused = true;
    }

    @Override
    public void onResume() {
        mPaused = false;
        // Requests made while paused were dropped, so resuming asks for one fresh frame.
        requestRender();
    }

    @Override
    public void queueEvent(Runnable runnable) {
        if (mGLHandler != null) {
            mGLHandler.post(runnable);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        // Without the GL thread there is nothing to set up; setRenderer replays this call once the
        // thread exists.
        if (mGLHandler == null) {
            return;
        }
        mGLHandler.post(new Runnable() {
            @Override
            public void run() {
                // EGL is created and made current before the renderer callbacks, so they can issue
                // GL calls.
                createEgl(surface);
                mRenderer.onSurfaceCreated(mEGLConfig);
                mRenderer.onSurfaceChanged(width, height);
            }
        });
        // Posted after the setup runnable on the same handler, so the first draw runs only once
        // EGL exists.
        requestRender();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, final int width, final int height) {
        // The new size reaches the renderer on the GL thread before the redraw that follows.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.onSurfaceChanged(width, height);
            }
        });
        requestRender();
    }

    /**
     * Waits (at most a second) for the renderer to let go of the surface before it is released.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mGLHandler == null) {
            return true;
        }
        // The latch blocks the UI thread until the GL thread has released the EGL surface, because
        // returning true lets the SurfaceTexture be released; after a one-second timeout it
        // returns anyway.
        final CountDownLatch latch = new CountDownLatch(1);
        mGLHandler.post(new Runnable() {
            @Override
            public void run() {
                mRenderer.onSurfaceDestroy();
                mRenderer.onGLContextDestroy();
                releaseEgl();
                latch.countDown();
            }
        });
        try {
            latch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Log.w(TAG, "onSurfaceTextureDestroyed interrupted");
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // quitSafely still runs messages already queued, including the posted
        // onDetachedFromWindow, before the looper stops.
        if (mGLThread != null) {
            mGLHandler.post(new Runnable() {
                @Override
                public void run() {
                    mRenderer.onDetachedFromWindow();
                }
            });
            mGLThread.quitSafely();
        }
    }

    private void createEgl(SurfaceTexture surface) {
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1);
        int renderableType = mEGLContextClientVersion >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT;
        // RGBA with 8 bits each, so an alpha channel exists for transparent output, plus a 16-bit
        // depth buffer.
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_DEPTH_SIZE, 16,
                EGL14.EGL_RENDERABLE_TYPE, renderableType,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0);
        // The first matching config is the one used for both the context and the window surface.
        mEGLConfig = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, mEGLContextClientVersion, EGL14.EGL_NONE};
        // EGL_NO_CONTEXT means this context shares no GL objects with another context.
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, mEGLConfig, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, surface, new int[]{EGL14.EGL_NONE}, 0);
        if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            Log.e(TAG, "eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    private void releaseEgl() {
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            // The surface and context are unbound first so they are not current when destroyed.
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
        }
        // Resetting to the no-surface value makes mDrawFrame skip drawing until createEgl runs
        // again.
        mEGLSurface = EGL14.EGL_NO_SURFACE;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    }
}
