package com.faceunity.pta_helper.pic;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.faceunity.fupta.gles.ProgramTexture2dWithAlpha;
import com.faceunity.fupta.gles.ProgramTextureOES;
import com.faceunity.fupta.gles.core.Program;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a texture back as a Bitmap. Needs a current GL context on the calling thread.
 */
public class PictureEncoder {

    public interface OnEncoderPictureListener {
        /**
         * Called on the GL thread with the picture; the receiver owns the bitmap.
         */
        void onEncoderPictureListener(Bitmap bitmap);
    }

    /**
     * Draws textureId into a temporary width x height framebuffer, reads it back as RGBA, flips it
     * upright and hands the bitmap to listener before returning (recycled when listener is null).
     */
    public static void encoderPicture(int textureId, float[] texMatrix, float[] mvpMatrix, int width, int height,
                                      boolean isTextureExternalOES, OnEncoderPictureListener listener) {
        int[] frameBuffer = new int[1];
        int[] texture = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture[0], 0);
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        Program program = isTextureExternalOES ? new ProgramTextureOES() : new ProgramTexture2dWithAlpha();
        program.drawFrame(textureId, texMatrix, mvpMatrix);
        program.release();

        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glFinish();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        buffer.rewind();

        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteTextures(1, texture, 0);
        GLES20.glDeleteFramebuffers(1, frameBuffer, 0);

        Bitmap readBack = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        readBack.copyPixelsFromBuffer(buffer);
        Matrix flip = new Matrix();
        // GL rows run bottom-up, bitmap rows top-down.
        flip.preScale(1.0f, -1.0f);
        Bitmap bitmap = Bitmap.createBitmap(readBack, 0, 0, width, height, flip, false);
        readBack.recycle();
        if (listener != null) {
            listener.onEncoderPictureListener(bitmap);
        } else {
            bitmap.recycle();
        }
    }
}
