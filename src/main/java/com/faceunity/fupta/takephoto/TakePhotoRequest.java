/*
 * Describes one capture: output path, size, optional camera path, and background and opacity
 * flags. It also performs the capture itself: encoderPicture draws the given texture into a bitmap
 * through a new RecordTexturePhoto and hands that bitmap to this object as the listener. The
 * listener forwards it first to an optional external listener and then to the callback set by
 * TakePhotoKit. Both receive the same bitmap instance and nothing here recycles it afterwards.
 */
package com.faceunity.fupta.takephoto;

import android.graphics.Bitmap;

import com.faceunity.pta_helper.pic.PictureEncoder;

public class TakePhotoRequest implements PictureEncoder.OnEncoderPictureListener {
    private String filePath;
    private PictureEncoder.OnEncoderPictureListener encoderPictureListener;
    private int width;
    private int height;
    private String cameraPath;
    private boolean needBackground;
    private boolean isOpaque;
    private TakePhotoCallBack callBack;

    public TakePhotoRequest(String filePath, int width, int height, boolean needBackground) {
        this.filePath = filePath;
        this.width = width;
        this.height = height;
        this.needBackground = needBackground;
        // The first two constructors default isOpaque to false.
        this.isOpaque = false;
    }

    public TakePhotoRequest(String filePath, int width, int height, String cameraPath, boolean needBackground) {
        this.filePath = filePath;
        this.width = width;
        this.height = height;
        this.cameraPath = cameraPath;
        this.needBackground = needBackground;
        this.isOpaque = false;
    }

    public TakePhotoRequest(String filePath, int width, int height, boolean isOpaque, String cameraPath, boolean needBackground) {
        this.filePath = filePath;
        this.width = width;
        this.height = height;
        this.isOpaque = isOpaque;
        this.cameraPath = cameraPath;
        this.needBackground = needBackground;
    }

    public void setCallBack(TakePhotoCallBack callBack) {
        this.callBack = callBack;
    }

    public TakePhotoCallBack getCallBack() {
        return callBack;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isNeedBackground() {
        return needBackground;
    }

    public String getCameraPath() {
        return cameraPath;
    }


    /**
     * Always uses the non-OES alpha program at the request's own size. The given listener replaces
     * any earlier one and may be null.
     */
    public void encoderPicture(int texture, float[] mtx, float[] mvpMatrix, PictureEncoder.OnEncoderPictureListener encoderPictureListener) {
        this.encoderPictureListener = encoderPictureListener;
        encoderPicture(texture, false, true, mtx, mvpMatrix, width, height, isOpaque, this);
    }

    private void encoderPicture(int texture, boolean isOes, boolean isWithAlpha, float[] mtx, float[] mvpMatrix, int width, int height, boolean isOpaque,
                                PictureEncoder.OnEncoderPictureListener listener) {
        // A fresh recorder is made for each capture, and its program is released as soon as the
        // bitmap is produced.
        RecordTexturePhoto photoRecord = new RecordTexturePhoto();
        Bitmap bitmap = photoRecord.record(texture, isOes, isWithAlpha, mtx, mvpMatrix, width, height);
        photoRecord.release();
        // The public overload always passes this, so the else branch is reached only by a caller
        // that passes null.
        if (listener != null) {
            listener.onEncoderPictureListener(bitmap);
        } else {
            bitmap.recycle();
        }
    }

    @Override
    public void onEncoderPictureListener(Bitmap bitmap) {
        // The external listener runs before the TakePhotoCallBack, and both get the same bitmap.
        if (encoderPictureListener != null) {
            encoderPictureListener.onEncoderPictureListener(bitmap);
        }

        if (callBack != null) {
            callBack.onTakePhoto(this, bitmap);
        }
    }
}
