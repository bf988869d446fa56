/*
 * Captures a rendered frame as a Bitmap. run applies the request's settings to an IPicReSampling
 * and has it render the input texture. encoderPicture then draws that texture into a temporary
 * width × height framebuffer, reads the pixels back, flips them upright and hands the Bitmap to
 * this object's own callback. That callback forwards it to the listener given to run and then to
 * the observer. The GL calls need a current GL context on the calling thread, and reSamplingEnd
 * runs only after readback finishes.
 */
package com.faceunity.fupta.base.extension.resampling;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.faceunity.fupta.base.extension.resampling.inter.IPicReSampling;
import com.faceunity.fupta.config.VgCameraType;
import com.faceunity.fupta.gles.ProgramTexture2d;
import com.faceunity.fupta.gles.ProgramTexture2dWithAlpha;
import com.faceunity.fupta.gles.ProgramTextureOES;
import com.faceunity.fupta.gles.core.GlUtil;
import com.faceunity.pta_helper.pic.PictureEncoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 截图请求
 */
public class TakePhotoRequest implements PictureEncoder.OnEncoderPictureListener {
    /**
     * Listener from the latest run call; null before any run, in which case the callback only
     * notifies the observer.
     */
    private PictureEncoder.OnEncoderPictureListener pictureListener;
    private VgCameraType cameraType;
    private boolean withBackground;
    private String cameraPath;
    private boolean isOpaque;
    private int width;
    private int height;

    private TakePhotoObserver observer;

    public TakePhotoRequest(VgCameraType cameraType, boolean withBackground, String cameraPath,
                            boolean isOpaque, int width, int height, TakePhotoObserver observer) {
        this.cameraType = cameraType;
        this.cameraPath = cameraPath;
        this.withBackground = withBackground;
        this.isOpaque = isOpaque;
        this.width = width;
        this.height = height;
        this.observer = observer;
    }

    /**
     * The setters come before reSamplingStart so the resampler renders with this request's size,
     * background, camera path, type and head center; its output texture and matrix are then
     * encoded synchronously.
     */
    public void run(int tex, IPicReSampling picReSampling, float[] mtx, float[] headCenter,
                    PictureEncoder.OnEncoderPictureListener listener) {
        picReSampling.setWithBackground(withBackground);
        picReSampling.setPicWidth(width);
        picReSampling.setPicHeight(height);
        picReSampling.setCameraPath(cameraPath);
        picReSampling.setHeadCenterScreenCoordinate(headCenter);
        picReSampling.setCameraType(cameraType);
        picReSampling.reSamplingStart();
        int textureId = picReSampling.render(tex);
        float[] finalMtx = picReSampling.getMtx();
        this.pictureListener = listener;
        // Passing this object as the listener routes the Bitmap to both the run listener and the
        // observer; the texture is drawn as a 2D texture with the alpha-keeping program and an
        // identity MVP matrix.
        encoderPicture(textureId, false, true, finalMtx, GlUtil.IDENTITY_MATRIX, width, height, isOpaque, this);
        picReSampling.reSamplingEnd();
    }

    private void encoderPicture(int textureId, boolean isTextureExternalOES, boolean isNeedAlphaChannel, float[] texMatrix,
                                float[] mvpMatrix, final int width, final int height, boolean isOpaque, final PictureEncoder.OnEncoderPictureListener listener) {
        int[] FBO = new int[1];
        GLES20.glGenFramebuffers(1, FBO, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, FBO[0]);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // A null data pointer only allocates width × height RGBA storage for the framebuffer to
        // render into.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[0], 0);
        GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        //透传纹理
        int[] oldViewport = new int[4];
        // The current viewport is saved here and restored after readback, since drawing switches
        // it to the capture size.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, oldViewport, 0);
        GLES20.glViewport(0, 0, width, height);
        //在绘制新的纹理前要进行清屏操作
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (isTextureExternalOES) {
            ProgramTextureOES programExternalOES = new ProgramTextureOES();
            programExternalOES.drawFrame(textureId, texMatrix, mvpMatrix);
            programExternalOES.release();
        } else {
            if (!isNeedAlphaChannel) {
                ProgramTexture2d programTexture2d = new ProgramTexture2d();
                programTexture2d.drawFrame(textureId, texMatrix, mvpMatrix);
                programTexture2d.release();
            } else {
                ProgramTexture2dWithAlpha programTexture2d = new ProgramTexture2dWithAlpha();
                programTexture2d.drawFrame(textureId, texMatrix, mvpMatrix);
                programTexture2d.release();
            }
        }
        // Four bytes per RGBA pixel, e.g. 720 × 1280 gives 3,686,400 bytes.
        ByteBuffer picBuffer = ByteBuffer.allocateDirect(width * height * 4);
        picBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // glFinish makes the draw complete before the pixels are read.
        GLES20.glFinish();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, picBuffer);
        // Rewinding resets the position to zero so the Bitmap copy starts at the first pixel.
        picBuffer.rewind();
        // 恢复状态
        GLES20.glViewport(oldViewport[0], oldViewport[1], oldViewport[2], oldViewport[3]);
        // Binds the default framebuffer, not whichever was bound before, then frees the temporary
        // texture and framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteTextures(1, textures, 0);
        GLES20.glDeleteFramebuffers(1, FBO, 0);
        Bitmap baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        baseBitmap.copyPixelsFromBuffer(picBuffer);
        Matrix matrix = new Matrix();
        // glReadPixels returns rows bottom-up, so a vertical flip makes the Bitmap upright.
        matrix.preScale(1.0f, -1.0f);
        Bitmap b = Bitmap.createBitmap(baseBitmap, 0, 0, baseBitmap.getWidth(), baseBitmap.getHeight(), matrix, false);
        baseBitmap.recycle();
        // The flipped Bitmap goes to the listener; with no listener it is recycled here.
        if (null != listener) {
            listener.onEncoderPictureListener(b);
        } else {
            b.recycle();
        }
    }

    @Override
    public void onEncoderPictureListener(Bitmap newBitmap) {
        if (pictureListener != null) {
            pictureListener.onEncoderPictureListener(newBitmap);
        }
        if (observer != null) {
            observer.onTakePhotoResult(newBitmap, withBackground, cameraPath);
        }
    }

}
