/*
 * Renders without a view: a shared singleton owns one single-thread executor, creates a
 * surfaceless EGL context on it through GlContext, runs FuRenderKit's frame hooks there and later
 * tears the context down. startGL and releaseGL block the caller on a latch until the queued task
 * finishes, so calling them from the executor thread itself would never return. Once
 * onSurfaceCreated sets glCreated, onSurfaceChanged queues the first frame and each onDrawFrame
 * queues the next, so frames run back to back until release clears the flag.
 */
package com.faceunity.fupta.render;

import android.opengl.EGLConfig;

import com.faceunity.fupta.utils.FUThreadTool;
import com.faceunity.fupta.utils.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class FBoRender implements GlRender {
    private String TAG = "FBoRender";

    /**
     * volatile so the double-checked locking in getInstance never sees a partly built object.
     */
    private static volatile FBoRender instance;
    /**
     * Gates every queued draw; it is set in onSurfaceCreated and cleared by release and
     * onSurfaceDestroy.
     */
    private AtomicBoolean glCreated = new AtomicBoolean(false);
    /**
     * Passed to onSurfaceChanged, which here ignores the size and only starts the frame loop.
     */
    private int renderWidth = 720;
    private int renderHeight = 1280;
    private ExecutorService glThread;

    public static FBoRender getInstance() {
        if (null == instance) {
            synchronized (FBoRender.class) {
                if (null == instance) {
                    instance = new FBoRender();
                }
            }
        }
        return instance;
    }

    public FBoRender() {
        glThread = FUThreadTool.newSingleThreadExecutor("FBoRender");
    }

    public void startGL() {
        if (!glCreated.get()) {
            createEGLContext();
        } else {
            LogUtil.logI(TAG, "glContext has create");
        }
    }

    /**
     * The listener hears false at once if no context exists; otherwise it hears true on the GL
     * thread before teardown starts.
     */
    public void releaseGL(final IGLListener listener) {
        if (glCreated.get()) {
            releaseEGLContext(listener);
        } else {
            if (null != listener) {
                listener.onResult(false);
            }
            LogUtil.logI(TAG, "glContext not create");
        }
    }

    /**
     * A no-op until glCreated is set; each queued draw queues the next one.
     */
    public void requestRender() {
        if (glCreated.get()) {
            execute(new Runnable() {
                @Override
                public void run() {
                    FBoRender.this.onDrawFrame();
                }
            });
        }
    }

    private void createEGLContext() {
        try {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            execute(new Runnable() {
                @Override
                public void run() {
                    // A second startGL queued before the first ran finds the flag set and only
                    // releases its waiter.
                    if (glCreated.get()) {
                        countDownLatch.countDown();
                        return;
                    }
                    LogUtil.logI(TAG, "createEGLContext");
                    GlContext.getInstance().createEGLContext();

                    // The order matters: onSurfaceCreated sets glCreated, so requestRender inside
                    // onSurfaceChanged then really queues a frame.
                    onSurfaceCreated(null);
                    onSurfaceChanged(renderWidth, renderHeight);
                    countDownLatch.countDown();
                }
            });
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag; the method then returns without waiting for the context
            // to be created.
            Thread.currentThread().interrupt();
        }
    }

    private void releaseEGLContext(final IGLListener listener) {
        try {
            LogUtil.logI(TAG, "releaseEGLContext start");
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            execute(new Runnable() {
                @Override
                public void run() {
                    // Cleared first so any draw still queued behind this task only logs and does
                    // not render.
                    glCreated.set(false);
                    if (null != listener) {
                        listener.onResult(true);
                    }
                    // Renderer teardown runs while the context is still current; the EGL context
                    // is destroyed after it.
                    onGLContextDestroy();
                    GlContext.getInstance().releaseEGLContext();
                    onSurfaceDestroy();
                    onDetachedFromWindow();

                    countDownLatch.countDown();
                    LogUtil.logI(TAG, "releaseEGLContext finish");
                }
            });
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    private void execute(Runnable runnable) {
        glThread.execute(runnable);
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        LogUtil.logI(TAG, "onSurfaceCreated");

        FuRenderKit.getInstance().onSurfaceCreated();

        glCreated.set(true);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        requestRender();
    }

    @Override
    public boolean onDrawFrame() {
        if (glCreated.get()) {
            FuRenderKit.getInstance().renderFrameBefore();
            // No output texture exists here, so 0 is passed as the texture id.
            FuRenderKit.getInstance().renderFrameAfter(0);
            requestRender();
        } else {
            LogUtil.logI(TAG, "onDrawFrame but gl not created");
        }
        return true;
    }

    @Override
    public void onSurfaceDestroy() {
        LogUtil.logI(TAG, "onSurfaceDestroy");
        glCreated.set(false);
    }

    @Override
    public void onGLContextDestroy() {
        LogUtil.logI(TAG, "onGLContextDestroy");

        FuRenderKit.getInstance().onSurfaceDestroy(true);
    }

    @Override
    public void onDetachedFromWindow() {
        LogUtil.logI(TAG, "onDetachedFromWindow");
    }

    public interface IGLListener {
        void onResult(boolean result);
    }
}
