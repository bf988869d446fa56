package com.faceunity.pta_helper.gles.core;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface over a Surface (for example a MediaCodec input surface) in an EglCore.
 */
public class WindowSurface {
    private EglCore mEglCore;
    private EGLSurface mEGLSurface;
    private Surface mSurface;

    public WindowSurface(EglCore eglCore, Surface surface) {
        mEglCore = eglCore;
        mSurface = surface;
        mEGLSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEGLSurface);
    }

    /**
     * Sends the drawn frame to the surface's consumer.
     */
    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEGLSurface);
    }

    /**
     * Destroys the EGL surface and releases the Surface.
     */
    public void release() {
        if (mEGLSurface != null && mEGLSurface != EGL14.EGL_NO_SURFACE) {
            mEglCore.releaseSurface(mEGLSurface);
            mEGLSurface = EGL14.EGL_NO_SURFACE;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }
}
