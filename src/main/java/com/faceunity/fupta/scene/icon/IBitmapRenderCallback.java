/*
 * Receives a finished icon: the rendered entity, failed bundle results, the bitmap and the render
 * tag.
 */
package com.faceunity.fupta.scene.icon;

import android.graphics.Bitmap;

import com.faceunity.fupta.scene.bundle.ItemBundle;

import java.util.List;

public interface IBitmapRenderCallback<T> {
    void onBitmapRender(T entity, List<ItemBundle.BundleResult> items, Bitmap bitmap, String renderTag);
}
