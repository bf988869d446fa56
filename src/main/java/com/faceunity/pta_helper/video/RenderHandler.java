/*
 * Runs a dedicated render thread that draws a GL texture onto an Android Surface through an EGL
 * context shared with the caller. Other threads call setEglContext, draw and release, which only
 * record requests in fields guarded by lock and then notify. The loop in run picks these requests
 * up: it builds the EglCore, WindowSurface and TextureDrawer when an init is pending, and renders
 * one frame per counted draw request. Frames are skipped until setEglContext has run, and release
 * ends the loop so the GL objects are freed on the render thread itself.
 */
package com.faceunity.pta_helper.video;

import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.view.Surface;

import com.faceunity.pta_helper.gles.core.EglCore;
import com.faceunity.pta_helper.gles.core.Renderer;
import com.faceunity.pta_helper.gles.core.WindowSurface;

public final class RenderHandler implements Runnable {
    private static final String TAG = "RenderHandler";

    /**
     * Single monitor for every shared field and for each wait/notify handshake between callers and
     * the render thread.
     */
    private final Object lock = new Object();
    private EGLContext eglContext;
    private Surface surface;
    private int textureId;
    /**
     * The draw overloads replace these references with the caller's arrays, so a later shorter
     * draw call reuses whatever arrays were passed last.
     */
    private float[] textureMatrix = new float[16];
    private float[] vertexMatrix = new float[16];
    private boolean released;
    private boolean pendingInit;
    /**
     * Counts draw requests not yet rendered; for example, three draw calls before the thread wakes
     * give 3, and the loop then renders three frames, each with the latest stored texture and
     * matrices.
     */
    private int pendingDraws;

    private EglCore eglCore;
    private Renderer renderer;
    private WindowSurface windowSurface;

    /**
     * release OpenGL resources
     */
    private final void releaseResources() {
        // Called only from run, on the render thread; the surface and renderer are freed before
        // the EglCore they were built on.
        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    /**
     * create RenderHandler instance
     *
     * @param name used for thread name
     * @return the handler, after its render thread has started
     */
    public static final RenderHandler createHandler(final String name) {
        final RenderHandler handler = new RenderHandler();
        // The lock is held before the thread starts, so run blocks at its first synchronized block
        // until wait releases the lock; run's notifyAll then wakes this wait.
        synchronized (handler.lock) {
            // A null or empty name falls back to TAG.
            new Thread(handler, !TextUtils.isEmpty(name) ? name : TAG).start();
            try {
                handler.lock.wait();
            } catch (InterruptedException e) {
            }
        }
        return handler;
    }

    /**
     * request to draw a frame with the current matrices
     *
     * @param texId
     */
    public final void draw(final int texId) {
        draw(texId, textureMatrix, vertexMatrix);
    }

    /**
     * request to draw a frame with the current mvp matrix
     *
     * @param texId
     * @param tex_matrix
     */
    public final void draw(final int texId, final float[] tex_matrix) {
        draw(texId, tex_matrix, vertexMatrix);
    }

    /**
     * request to draw a frame
     *
     * @param texId
     * @param tex_matrix
     * @param mvp_matrix
     */
    public final void draw(final int texId, final float[] tex_matrix, final float[] mvp_matrix) {
        synchronized (lock) {
            if (released) return;
            textureId = texId;
            // The arrays are stored by reference, not copied, and the render thread reads them
            // later.
            textureMatrix = tex_matrix;
            vertexMatrix = mvp_matrix;
            pendingDraws++;
            lock.notifyAll();
        }
    }

    /**
     * set the shared EGL context and the surface to draw on, and wait until the render thread has set them up
     *
     * @param eglContext
     * @param surface
     * @param isRecordable unused
     */
    public final void setEglContext(final EGLContext eglContext, final Surface surface, final boolean isRecordable) {
        synchronized (lock) {
            if (released) return;
            this.eglContext = eglContext;
            this.surface = surface;
            // Tells run to rebuild the EGL objects on its next pass.
            this.pendingInit = true;
            // Resets whichever arrays the fields currently reference to identity.
            Matrix.setIdentityM(textureMatrix, 0);
            Matrix.setIdentityM(vertexMatrix, 0);
            lock.notifyAll();
            try {
                // Blocks until notified, which run does once the new window surface and renderer
                // exist.
                lock.wait();
            } catch (final InterruptedException e) {
            }
        }
    }

    public final boolean isValid() {
        synchronized (lock) {
            // A null surface counts as valid, and run clears surface after wrapping it, so this
            // returns true after setup.
            return !(surface instanceof Surface) || surface.isValid();
        }
    }

    /**
     * request to finish this thread
     */
    public final void release() {
        synchronized (lock) {
            if (released) return;
            released = true;
            lock.notifyAll();
            try {
                // Waits for the notifyAll that run sends after its GL resources are freed.
                lock.wait();
            } catch (final InterruptedException e) {
            }
        }
    }

    @Override
    public final void run() {
        synchronized (lock) {
            // Resets the state, then wakes createHandler, which is waiting on the lock.
            released = false;
            pendingInit = false;
            pendingDraws = 0;
            lock.notifyAll();
        }

        for (; ; ) {
            final boolean canDraw;
            synchronized (lock) {
                if (released) break;

                if (pendingInit) {
                    pendingInit = false;
                    // Frees any earlier objects first, so a second setEglContext replaces the
                    // previous context and window surface.
                    releaseResources();
                    eglCore = new EglCore(eglContext);
                    windowSurface = new WindowSurface(eglCore, surface);
                    windowSurface.makeCurrent();
                    renderer = new com.faceunity.pta_helper.gles.TextureDrawer();
                    surface = null;
                    // Wakes the caller blocked in setEglContext.
                    lock.notifyAll();
                }
                // Consumes one request per pass; the GL work runs outside the lock, so callers are
                // not held up while a frame renders.
                canDraw = pendingDraws > 0;
                if (canDraw) {
                    pendingDraws--;
                }
            }

            if (canDraw) {
                // A texture id of 0 or below is not drawn.
                if ((eglCore != null) && (textureId > 0)) {
                    // draw the texture onto this thread's window surface
                    windowSurface.makeCurrent();
                    // Clears to opaque yellow first, so any area the renderer leaves uncovered
                    // shows that colour.
                    GLES20.glClearColor(1, 1, 0, 1);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    renderer.draw(textureId, textureMatrix, vertexMatrix);
                    windowSurface.swapBuffers();
                }
            } else {
                synchronized (lock) {
                    try {
                        // The state is checked again under the lock because a request may have
                        // arrived after the lock was released above; waiting without this check
                        // could miss its notify.
                        if (!released && !pendingInit && pendingDraws == 0) lock.wait();
                    } catch (final InterruptedException e) {
                        break;
                    }
                }
            }
        }

        synchronized (lock) {
            // Setting released makes later draw and setEglContext calls return early; the GL
            // objects are freed here, and release is woken.
            released = true;
            releaseResources();
            lock.notifyAll();
        }
    }
}
