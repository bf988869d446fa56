/*
 * Contract for turning a captured Bitmap into the final picture for a side length.
 */
package com.faceunity.fupta.base.extension.transform;

import android.graphics.Bitmap;

/**
 * 截图处理类
 */
public interface ITakePictureTransform {
    Bitmap transform(Bitmap bitmap, int mSideLength);
}
