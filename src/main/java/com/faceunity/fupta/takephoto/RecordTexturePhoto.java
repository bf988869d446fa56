/*
 * Renders a GL texture into a temporary RGBA framebuffer of the requested size, reads the pixels
 * back and returns them as a vertically flipped ARGB_8888 bitmap. record() picks the shader
 * program from the OES and alpha flags and keeps it in a field, so release() is meant to follow
 * record(). It needs a current GL context on the calling thread. Afterwards the earlier viewport
 * is put back, but the framebuffer binding is reset to 0 rather than restored.
 */
package com.faceunity.fupta.takephoto;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.faceunity.fupta.gles.ProgramTexture2d;
import com.faceunity.fupta.gles.ProgramTexture2dWithAlpha;
import com.faceunity.fupta.gles.ProgramTextureOES;
import com.faceunity.fupta.gles.core.Program;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RecordTexturePhoto {

    /**
     * Set by record() and freed by release(); it stays null until record() has run.
     */
    private Program mProgram;

    public Bitmap record(int texture, boolean isOes, boolean isWithAlpha, float[] mtx, float[] mvpMatrix, int width, int height) {
        int[] mEncodeTexture;
        int[] mIndexFrameBuffer;

        mEncodeTexture = new int[1];
        mIndexFrameBuffer = new int[1];
        GLES20.glGenTextures(1, mEncodeTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mEncodeTexture[0]);

        // Allocates storage with no initial data, sized to the output; the texture is then
        // attached as the framebuffer's colour target so the draw lands in it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glGenFramebuffers(1, mIndexFrameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mIndexFrameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mEncodeTexture[0], 0);
        //初始化
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mEncodeTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);


        // Saves the caller's viewport so it can be put back once the readback is done.
        int[] view = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, view, 0);
        GLES20.glViewport(0, 0, width, height);
        // Clears to fully transparent black, so any area the program does not draw keeps zero
        // alpha.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The OES flag wins: isWithAlpha only matters when isOes is false.
        if (isOes)
            mProgram = new ProgramTextureOES();
        else if (!isWithAlpha)
            mProgram = new ProgramTexture2d();
        else
            mProgram = new ProgramTexture2dWithAlpha();
        mProgram.drawFrame(texture, mtx, mvpMatrix);

        // Read the rendered pixels back into a buffer
        ByteBuffer mCaptureBuffer = ByteBuffer.allocateDirect(width * height * 4);
        mCaptureBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Waits for the draw to finish before the pixels are read.
        GLES20.glFinish();
        GLES20.glReadPixels(0, 0, width, height,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mCaptureBuffer);
        // Returns the position to 0 so copyPixelsFromBuffer reads from the first pixel.
        mCaptureBuffer.rewind();

        GLES20.glViewport(view[0], view[1], view[2], view[3]);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteTextures(1, mEncodeTexture, 0);
        GLES20.glDeleteFramebuffers(1, mIndexFrameBuffer, 0);


        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(mCaptureBuffer);
        Matrix matrix = new Matrix();
        // GL rows start at the bottom, so mirroring Y puts the first image row at the top of the
        // bitmap.
        matrix.preScale(1, -1);
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // Only the flipped copy goes back to the caller; the unflipped bitmap is recycled here.
        bitmap.recycle();
        return bitmap1;
    }

    public void release() {
        if (mProgram != null)
            mProgram.release();
    }
}
