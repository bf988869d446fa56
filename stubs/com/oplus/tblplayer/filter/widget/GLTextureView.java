// Stand-in for the video player SDK's com.oplus.tblplayer.filter.widget.GLTextureView: a
// TextureView that renders with a GLSurfaceView.Renderer on its own GL thread, like GLSurfaceView
// (EGL context of the given client version and config, render on request or continuously).
package com.oplus.tblplayer.filter.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "GLTextureView";
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    private static final int RENDERMODE_CONTINUOUSLY = 1;

    private int clientVersion = 2;
    private int[] configSpec = {8, 8, 8, 8, 16, 0};
    private GLSurfaceView.Renderer renderer;
    private int renderMode = RENDERMODE_CONTINUOUSLY;

    private HandlerThread glThread;
    private Handler glHandler;
    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLConfig chosenConfig;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private GL10 gl;
    private boolean renderPending;

    public GLTextureView(Context context) {
        this(context, null);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextClientVersion(int version) {
        clientVersion = version;
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        configSpec = new int[]{red, green, blue, alpha, depth, stencil};
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        requestRender();
    }

    /**
     * Runs r on the GL thread; dropped while no GL surface exists.
     */
    public synchronized void queueEvent(Runnable r) {
        if (glHandler != null) {
            glHandler.post(r);
        }
    }

    public synchronized void requestRender() {
        if (glHandler != null && !renderPending) {
            renderPending = true;
            glHandler.post(this::drawFrame);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, final int width, final int height) {
        synchronized (this) {
            glThread = new HandlerThread(TAG);
            glThread.start();
            glHandler = new Handler(glThread.getLooper());
        }
        glHandler.post(() -> {
            if (initEgl(surface)) {
                renderer.onSurfaceCreated(gl, chosenConfig);
                renderer.onSurfaceChanged(gl, width, height);
            }
        });
        requestRender();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, final int width, final int height) {
        queueEvent(() -> {
            if (eglSurface != null) {
                renderer.onSurfaceChanged(gl, width, height);
            }
        });
        requestRender();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        HandlerThread thread;
        synchronized (this) {
            thread = glThread;
            if (glHandler != null) {
                glHandler.post(this::releaseEgl);
            }
            glThread = null;
            glHandler = null;
            renderPending = false;
        }
        if (thread != null) {
            thread.quitSafely();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private boolean initEgl(SurfaceTexture surface) {
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (!egl.eglInitialize(eglDisplay, new int[2])) {
            Log.e(TAG, "eglInitialize failed");
            return false;
        }
        int[] attribs = {
                EGL10.EGL_RED_SIZE, configSpec[0], EGL10.EGL_GREEN_SIZE, configSpec[1],
                EGL10.EGL_BLUE_SIZE, configSpec[2], EGL10.EGL_ALPHA_SIZE, configSpec[3],
                EGL10.EGL_DEPTH_SIZE, configSpec[4], EGL10.EGL_STENCIL_SIZE, configSpec[5],
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!egl.eglChooseConfig(eglDisplay, attribs, configs, 1, count) || count[0] == 0) {
            Log.e(TAG, "no EGL config");
            return false;
        }
        chosenConfig = configs[0];
        eglContext = egl.eglCreateContext(eglDisplay, chosenConfig, EGL10.EGL_NO_CONTEXT,
                new int[]{EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL10.EGL_NONE});
        eglSurface = egl.eglCreateWindowSurface(eglDisplay, chosenConfig, surface, null);
        if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE
                || !egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            Log.e(TAG, "cannot make EGL surface current");
            eglSurface = null;
            return false;
        }
        gl = (GL10) eglContext.getGL();
        return true;
    }

    private void drawFrame() {
        synchronized (this) {
            renderPending = false;
        }
        if (eglSurface == null) {
            return;
        }
        renderer.onDrawFrame(gl);
        egl.eglSwapBuffers(eglDisplay, eglSurface);
        if (renderMode == RENDERMODE_CONTINUOUSLY) {
            requestRender();
        }
    }

    private void releaseEgl() {
        if (egl == null) {
            return;
        }
        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        if (eglSurface != null) {
            egl.eglDestroySurface(eglDisplay, eglSurface);
            eglSurface = null;
        }
        if (eglContext != null) {
            egl.eglDestroyContext(eglDisplay, eglContext);
            eglContext = null;
        }
        egl = null;
    }
}
