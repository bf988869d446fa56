/*
 * Stores a photo callback and a photo type. onTakePhotoResult passes the bitmap, background flag
 * and camera path to the callback, and does nothing when the callback is null.
 */
package com.faceunity.fupta.base.extension.resampling;

import android.graphics.Bitmap;

import com.faceunity.fupta.renderer.BaseRenderer;

/**
 * @Description 拍照结果返回
 */

public class TakePhotoObserver {
    private BaseRenderer.TakePhotoCallBack mTakePhotoCallBack;
    private TakePhotoType takePhotoType;

    public TakePhotoObserver(BaseRenderer.TakePhotoCallBack callBack, TakePhotoType takePhotoType) {
        mTakePhotoCallBack = callBack;
        this.takePhotoType = takePhotoType;
    }

    public void onTakePhotoResult(Bitmap bmp, boolean withBg, String cameraPath) {
        if (mTakePhotoCallBack != null) {
            mTakePhotoCallBack.takePhotoCallBack(bmp, withBg, cameraPath);
        }
    }
}
