package com.faceunity.fupta.gles.core;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers shared by the programs and the render, record and photo paths. Every method that
 * calls GLES20 needs a current GL context on the calling thread.
 */
public class GlUtil {
    private static final String TAG = "GlUtil";

    /**
     * Identity matrix; callers pass it as is and must not change it.
     */
    public static final float[] IDENTITY_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    private GlUtil() {
    }

    /**
     * Compiles both shaders and links them. Returns 0 when any step fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        if (program == 0) {
            Log.e(TAG, "Could not create program");
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // The shaders are flagged for deletion now; they go when the program goes.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "Could not compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Logs the GL error, if any, after op.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    /**
     * Creates a texture for target (GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES) with linear filtering
     * and edge clamping, and leaves it bound.
     */
    public static int createTextureObject(int textureTarget) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures");
        int texId = textures[0];
        GLES20.glBindTexture(textureTarget, texId);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameter");
        return texId;
    }

    /**
     * Returns a copy of mvpMatrix scaled so that a texture of textureWidth x textureHeight fills a
     * view of viewWidth x viewHeight without stretching (centre crop). Example: a 720x1280 texture
     * in a 1080x1080 view keeps x and scales y by 1280/720. With any size not positive the copy is
     * returned unscaled.
     */
    public static float[] changeMVPMatrix(float[] mvpMatrix, float viewWidth, float viewHeight,
                                          float textureWidth, float textureHeight) {
        float[] result = new float[16];
        System.arraycopy(mvpMatrix, 0, result, 0, 16);
        if (viewWidth <= 0 || viewHeight <= 0 || textureWidth <= 0 || textureHeight <= 0) {
            return result;
        }
        float viewRatio = viewWidth / viewHeight;
        float textureRatio = textureWidth / textureHeight;
        if (textureRatio > viewRatio) {
            Matrix.scaleM(result, 0, textureRatio / viewRatio, 1, 1);
        } else {
            Matrix.scaleM(result, 0, 1, viewRatio / textureRatio, 1);
        }
        return result;
    }

    /**
     * Maps a box {left, top, right, bottom} given in texture pixels (textureWidth x
     * textureHeight) through mvpMatrix into view pixels (viewWidth x viewHeight), as it appears
     * when the texture is drawn with that matrix.
     */
    public static float[] getCoordinateByMvpMatrix(float[] mvpMatrix, float[] box, int textureWidth, int textureHeight,
                                                   int viewWidth, int viewHeight) {
        float[] result = new float[4];
        for (int i = 0; i < 2; i++) {
            float[] point = {box[i * 2] / textureWidth * 2 - 1, box[i * 2 + 1] / textureHeight * 2 - 1, 0, 1};
            float[] mapped = new float[4];
            Matrix.multiplyMV(mapped, 0, mvpMatrix, 0, point, 0);
            result[i * 2] = (mapped[0] / mapped[3] + 1) / 2 * viewWidth;
            result[i * 2 + 1] = (mapped[1] / mapped[3] + 1) / 2 * viewHeight;
        }
        return result;
    }
}
