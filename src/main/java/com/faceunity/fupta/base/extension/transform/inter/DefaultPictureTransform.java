/*
 * Pass-through transform: returns the captured bitmap unchanged and ignores the side length, so
 * callers get the uncropped capture.
 */
package com.faceunity.fupta.base.extension.transform.inter;

import android.graphics.Bitmap;

import com.faceunity.fupta.base.extension.transform.ITakePictureTransform;

/**
 * 默认头像截图
 */
public class DefaultPictureTransform implements ITakePictureTransform {
    public DefaultPictureTransform() {
    }

    @Override
    public Bitmap transform(Bitmap bitmap, int mSideLength) {
        return bitmap;
    }
}
