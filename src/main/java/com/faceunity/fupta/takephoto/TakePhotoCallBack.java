/*
 * Receives the captured bitmap together with the request that produced it.
 */
package com.faceunity.fupta.takephoto;

import android.graphics.Bitmap;

public interface TakePhotoCallBack {
    void onTakePhoto(TakePhotoRequest request, Bitmap bitmap);
}
