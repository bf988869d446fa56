/*
 * Turns GLSurfaceView.Renderer callbacks into subclass hooks. Surface creation builds the
 * framebuffer and a pass-through filter, and a size change resizes both. Each frame either clears
 * the view or renders the subclass's output offscreen, then draws its texture to the screen with
 * the filter. The GL10-typed callbacks are final, so subclasses cannot skip this sequence.
 */
package com.oplus.tblplayer.filter;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.oplus.tblplayer.filter.processor.GLFilter;
import com.oplus.tblplayer.filter.renderer.IGLRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL view renderer that lets the subclass draw each frame into an offscreen framebuffer, then
 * copies that onto the view. Until drawing is made available, frames are cleared to transparent.
 */
public abstract class EFrameBufferObjectRenderer implements GLSurfaceView.Renderer, IGLRenderer {
    private EFramebufferObject framebufferObject;
    private GLFilter normalFilter;
    /**
     * Volatile, so a change made on another thread is seen by the next frame on the GL thread.
     */
    private volatile boolean drawAvailable;

    public abstract void onSurfaceCreated(EGLConfig config);

    public abstract void onSurfaceChanged(int width, int height);

    public abstract void onDrawFrame(EFramebufferObject fbo);

    public void setDrawAvailable(boolean available) {
        drawAvailable = available;
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        framebufferObject = new EFramebufferObject();
        normalFilter = new GLFilter();
        normalFilter.setup();
        onSurfaceCreated(config);
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // The framebuffer is resized before the subclass hook runs, so the hook already sees
        // buffers of the new size.
        framebufferObject.setup(width, height);
        normalFilter.setFrameSize(width, height);
        onSurfaceChanged(width, height);
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        if (!drawAvailable) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return;
        }
        // Binding the offscreen framebuffer first makes the subclass's drawing land in its texture
        // rather than on screen.
        framebufferObject.enable();
        GLES20.glViewport(0, 0, framebufferObject.getWidth(), framebufferObject.getHeight());
        onDrawFrame(framebufferObject);

        // Binding 0 returns to the view's own surface for the final copy.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, framebufferObject.getWidth(), framebufferObject.getHeight());
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        normalFilter.draw(framebufferObject.getTexName(), null);
    }
}
