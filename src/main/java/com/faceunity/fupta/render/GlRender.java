/*
 * Callbacks a renderer implements to follow a GL surface's creation, resizing, drawing and
 * teardown.
 */
package com.faceunity.fupta.render;

import android.opengl.EGLConfig;

public interface GlRender {
    void onSurfaceCreated(EGLConfig config);
    void onSurfaceChanged(int width,int height);
    boolean onDrawFrame();
    void onSurfaceDestroy();
    void onGLContextDestroy();
    void onDetachedFromWindow();
}
