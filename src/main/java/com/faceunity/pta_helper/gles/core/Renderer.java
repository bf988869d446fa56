package com.faceunity.pta_helper.gles.core;

/**
 * Draws a texture into the current surface; used on the thread that owns the GL context.
 */
public interface Renderer {
    void draw(int textureId, float[] texMatrix, float[] mvpMatrix);

    void release();
}
