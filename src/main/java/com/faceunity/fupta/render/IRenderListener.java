/*
 * Observer callbacks for surface life-cycle events, frame ids, and each finished render's input
 * and output.
 */
package com.faceunity.fupta.render;

import android.opengl.EGLConfig;

public interface IRenderListener {
    void onSurfaceCreated(EGLConfig eglConfig, int renderMode);
    void onSurfaceChanged(int width, int height, int renderMode);
    void onFrameRender(int frameId);
    void onSurfaceDestroy();
    void onGLContextDestroy();
    void onRenderAfter(InputRenderInfo inputRenderInfo, OutputRenderInfo outputRenderInfo);
}
