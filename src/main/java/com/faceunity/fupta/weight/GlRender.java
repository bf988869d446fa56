/*
 * Callback contract for a GL surface's lifecycle: creation with an EGL config, resize, per-frame
 * drawing and release.
 */
package com.faceunity.fupta.weight;

import android.opengl.EGLConfig;

public interface GlRender {

    void onSurfaceCreated(EGLConfig eglConfig);

    void onSurfaceChanged(int width, int height);

    void onDrawFrame();

    void onSurfaceReleasing();
}
