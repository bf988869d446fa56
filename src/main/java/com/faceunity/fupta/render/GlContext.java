/*
 * Creates and destroys one OpenGL ES 2 EGL context that has no drawing surface and is made current
 * on the calling thread. createEGLContext picks one RGBA 8-8-8-8 config with a 16-bit depth
 * buffer, binds the ES API, creates the context and makes it current, logging each step's EGL
 * error code instead of checking it. releaseEGLContext unbinds the context if the calling thread
 * has it current, then destroys it, so both calls belong on the same thread.
 */
package com.faceunity.fupta.render;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.util.Log;

public class GlContext {
    private String TAG = "GlContext";

    private static volatile GlContext instance;

    private EGLDisplay display;
    private EGLContext context;

    public static GlContext getInstance() {
        if (null == instance) {
            synchronized (GlContext.class) {
                if (null == instance) {
                    instance = new GlContext();
                }
            }
        }
        return instance;
    }

    public GlContext() {
    }

    public void createEGLContext() {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        Log.e(TAG, "display error:" + getGlError());

        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_DEPTH_SIZE, 16,
                EGL14.EGL_STENCIL_SIZE, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };

        // Only one matching config is requested, and configs[0] is used as returned.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length, numConfigs, 0);
        Log.e(TAG, "eglChooseConfig:" + getGlError());

        EGL14.eglBindAPI(EGL14.EGL_OPENGL_ES_API);
        Log.e(TAG, "eglBindAPI:;" + getGlError());

        int[] contextAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };

        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        Log.e(TAG, "eglCreateContext:" + getGlError());

        // With EGL_NO_SURFACE for both draw and read there is no window framebuffer to draw into.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, context);
        Log.e(TAG, "eglMakeCurrent:" + getGlError());
        Log.e(TAG, "eglGetCurrentContext:" + EGL14.eglGetCurrentContext());
    }

    public void releaseEGLContext() {
        if (context != null && display != null) {
            Log.e(TAG, "releaseEGLContext display:" + display + " context:" + context);
            // eglGetCurrentContext is per thread, so the unbind happens only on the thread that
            // made the context current.
            if (context.equals(EGL14.eglGetCurrentContext())) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            }
            if (!EGL14.eglDestroyContext(display, context)) {
                Log.e(TAG, "releaseEGLContext error display:" + display + " context:" + context);
            }
        }
    }

    private int getGlError() {
        return EGL14.eglGetError();
    }
}
