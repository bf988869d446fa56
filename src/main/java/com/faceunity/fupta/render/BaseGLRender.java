/*
 * Drives a view-backed GL surface. On creation it sets up FuRenderKit, a texture-drawing program
 * and an FPSUtil, and on resize it sets the viewport and rebuilds the MVP matrix. Each onDrawFrame
 * asks the subclass for input, lets FuRenderKit render it, draws the returned texture, then
 * requests the next frame, so frames form a loop paced by FPSUtil.limit. Three atomic flags shared
 * across threads steer the loop: glCreated gates all GL work, mDrawFrameSwitch idles the loop
 * without stopping it, and mInterceptRenderFrame skips only the on-screen draw.
 */
package com.faceunity.fupta.render;

import android.opengl.EGLConfig;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.faceunity.fupta.gles.ProgramTexture2dWithAlpha;
import com.faceunity.fupta.gles.core.GlUtil;
import com.faceunity.fupta.gles.core.Program;
import com.faceunity.fupta.utils.FPSUtil;
import com.faceunity.fupta.utils.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseGLRender implements GlRender {
    public static final String TAG = "BaseGLRender";
    protected GlView mGLTextureView;
    protected Program programTexture2d;
    protected int NVFormat = 2;
    protected int rotateMode;

    /**
     * Texture transform, reset to identity on surface creation and passed unchanged to every draw.
     */
    protected float[] mtx = new float[16];
    /**
     * Rebuilt from the view and render sizes on each surface change and whenever the output size
     * changes.
     */
    protected float[] mvp = new float[16];

    private volatile AtomicBoolean glCreated = new AtomicBoolean(false);
    private volatile AtomicBoolean mDrawFrameSwitch = new AtomicBoolean(true);
    private volatile AtomicBoolean mInterceptRenderFrame = new AtomicBoolean(false);

    protected FPSUtil mFPSUtil;
    /**
     * Cycles 1 to 100: when it reaches 100 the frame also clears color and depth, and the next
     * call resets it to 0 before incrementing back to 1.
     */
    private long frameId = 0;

    public BaseGLRender(GlView mGLTextureView) {
        this.mGLTextureView = mGLTextureView;
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        glCreated.set(true);
        LogUtil.logI(TAG, "onSurfaceCreated");
        FuRenderKit.getInstance().onSurfaceCreated();

        programTexture2d = new ProgramTexture2dWithAlpha();
        Matrix.setIdentityM(mtx, 0);

        mFPSUtil = new FPSUtil();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        LogUtil.logI(TAG, "onSurfaceChanged");
        GLES20.glViewport(0, 0, width, height);
        FuRenderKit.getInstance().onSurfaceChanged(width, height);

        mvp = getRenderMvp(FuRenderKit.getInstance().getGlViewWidth(), FuRenderKit.getInstance().getGlViewHeight(),
                FuRenderKit.getInstance().getRenderWidth(), FuRenderKit.getInstance().getRenderHeight());

        // mFPSUtil is created in onSurfaceCreated, so this requires creation to have run first.
        mFPSUtil.resetLimit();
    }

    /**
     * The null check lets this be called before the surface exists.
     */
    public void resetFps() {
        if (null != mFPSUtil) {
            mFPSUtil.resetLimit();
        }
    }

    @Override
    public boolean onDrawFrame() {
        // While switched off, the loop keeps requesting frames and pacing, with no GL work, so
        // drawing resumes as soon as the switch reopens.
        if (!mDrawFrameSwitch.get()) {
            requestRender();
            LogUtil.logV(TAG, "mDrawFrameSwitch closed");
            mFPSUtil.limit();
            return false;
        }

        if (frameId % 100 == 0) {
            frameId = 0;
        }

        frameId++;

        // If GL is gone the method returns without requesting another frame, which ends the loop.
        if (glCreated.get()) {
            InputRenderInfo inputInfo = getInputInfo();
            if (inputInfo != null) {
                // Runs before renderFrame so a new output size and MVP apply to this same frame.
                calculateOutputResolution(inputInfo);
                FuRenderKit.getInstance().renderFrameBefore();
                boolean isAvatar = FuRenderKit.getInstance().isAvatarBind();
                inputInfo.setAvatarBind(isAvatar);

                renderBefore(inputInfo);

                OutputRenderInfo outputRenderInfo = FuRenderKit.getInstance().renderFrame(inputInfo);
                // glCreated is read again because it is shared and may have been cleared while
                // FuRenderKit rendered.
                if (outputRenderInfo != null && glCreated.get()) {
                    outputRenderInfo.setAvatarBind(isAvatar);
                    if (frameId % 100 == 0) {
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    }
                    if (!mInterceptRenderFrame.get() && glCreated.get()) {
                        // Draw errors are logged so renderFrameAfter and renderAfter still run for
                        // this frame.
                        try {
                            renderFrame(outputRenderInfo);
                        } catch (Exception e) {
                            LogUtil.logE(TAG, "renderFrame error:" + e);
                        }
                    } else {
                        LogUtil.logI(TAG, "Intercept renderFrame:" + mInterceptRenderFrame.get() + " or glCreated: " + glCreated.get());
                    }

                    FuRenderKit.getInstance().renderFrameAfter(outputRenderInfo.getTextureId());
                    renderAfter(inputInfo, outputRenderInfo);
                }
            } else {
                LogUtil.logW(TAG, "inputInfo is null");
            }

            requestRender();

            mFPSUtil.limit();
        }
        return true;
    }

    private void calculateOutputResolution(InputRenderInfo inputInfo) {
        // The MVP is rebuilt only when setRenderSize returns true.
        if (FuRenderKit.getInstance().setRenderSize(inputInfo.getOutPutWidth(), inputInfo.getOutPutHeight(), false)) {
            mvp = getRenderMvp(FuRenderKit.getInstance().getGlViewWidth(), FuRenderKit.getInstance().getGlViewHeight(),
                    FuRenderKit.getInstance().getRenderWidth(), FuRenderKit.getInstance().getRenderHeight());
        }
    }

    /**
     * Overridable; the default feeds the identity matrix and both sizes to GlUtil.changeMVPMatrix.
     */
    protected float[] getRenderMvp(int viewWidth, int viewHeight, int renderWidth, int renderHeight) {
        return GlUtil.changeMVPMatrix(GlUtil.IDENTITY_MATRIX, viewWidth, viewHeight, renderWidth, renderHeight);
    }

    @Override
    public void onGLContextDestroy() {
        LogUtil.logI(TAG, "onGLContextDestroy");
        // Cleared before releasing the program so a later onDrawFrame does no GL work.
        glCreated.set(false);

        if (programTexture2d != null) {
            programTexture2d.release();
            programTexture2d = null;
        }

        FuRenderKit.getInstance().onSurfaceDestroy(true);
    }

    @Override
    public void onSurfaceDestroy() {
        LogUtil.logI(TAG, "onSurfaceDestroy");

    }

    @Override
    public void onDetachedFromWindow() {
        LogUtil.logI(TAG, "onDetachedFromWindow");
    }

    /**
     * A subclass returning true from interceptRender stops the loop, because no next frame is
     * requested.
     */
    private void requestRender() {
        if (!interceptRender()) {
            if (mGLTextureView != null) {
                mGLTextureView.requestRender();
            }
        }
    }

    protected boolean renderFrame(OutputRenderInfo outputInfo) {
        // Draws only when an avatar is bound and the texture id is positive; it still returns true
        // when the program has already been released.
        if (outputInfo.isAvatarBind() && outputInfo.getTextureId() > 0) {
            if (programTexture2d != null) {
                // The subclass matrix and mtx are stored on the output before drawing so
                // renderAfter can read what was used.
                float[] mvpMatrix = getRendererMvpMatrix(outputInfo);
                outputInfo.setMvpMatrix(mvpMatrix);
                outputInfo.setMtxMatrix(mtx);
                programTexture2d.drawFrame(outputInfo.getTextureId(), mtx, mvpMatrix);
            }
            return true;
        } else {
            return false;
        }
    }

    public abstract InputRenderInfo getInputInfo();
    public abstract boolean interceptRender();
    public abstract void renderBefore(InputRenderInfo inputInfo);

    public abstract void renderAfter(InputRenderInfo inputInfo, OutputRenderInfo outputInfo);

    public abstract float[] getRendererMvpMatrix(OutputRenderInfo outputInfo);

    /**
     * Has effect only once the program exists, that is, after onSurfaceCreated.
     */
    public void setZeroAlpha(boolean zeroAlpha) {
        if (programTexture2d instanceof ProgramTexture2dWithAlpha) {
            ((ProgramTexture2dWithAlpha) programTexture2d).setmZeroAplha(zeroAlpha);
        }
    }

    public void setDrawFrameSwitch(boolean open) {
        LogUtil.logI(TAG, "setDrawFrameSwitch:" + open);
        mDrawFrameSwitch.set(open);
    }


    public void setInterceptRenderFrame(boolean intercept) {
        LogUtil.logI(TAG, "setInterceptRenderFrame:" + intercept);
        mInterceptRenderFrame.set(intercept);
    }

    /**
     * Acts only when a view exists and GL is created. It waits at most 1000 ms for the queued
     * teardown, then pauses the view whether or not the teardown finished.
     */
    public void forceReleaseGL() {
        if (mGLTextureView != null && glCreated.get()) {
            LogUtil.logW(TAG, "forceReleaseGL");
            CountDownLatch count = new CountDownLatch(1);
            mGLTextureView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Cleared first so the draw loop stops before resources are released.
                    glCreated.set(false);
                    onGLContextDestroy();
                    count.countDown();
                }
            });

            try {
                count.await(1000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mGLTextureView.onPause();
        }
    }
}
