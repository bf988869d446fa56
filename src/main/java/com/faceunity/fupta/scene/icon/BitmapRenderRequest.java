/*
 * Carries one icon render job from the renderer to the bitmap thread. It holds the entity with its
 * target size, the raw pixel bytes, a render tag, an id, the callback and the results of bundles
 * that failed. IBitmapRenderProxy.createBitmap turns the bytes into a Bitmap, returns the array to
 * the pool and hands the entity, error list, bitmap and tag to the callback. Cancelling drops the
 * callback, so a finished bitmap is recycled rather than delivered.
 */
package com.faceunity.fupta.scene.icon;

import android.graphics.Bitmap;

import com.faceunity.fupta.scene.bundle.ItemBundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BitmapRenderRequest<T> {
    /**
     * Held until the bitmap is delivered or the request is cancelled: the callers pass an anonymous
     * callback that nothing else holds.
     */
    private IBitmapRenderCallback<T> callback;
    /**
     * getErrorBundles returns this list itself, not a copy, and the proxy passes it straight to
     * the callback; the copy-on-write list lets entries be added while it is being read.
     */
    private List<ItemBundle.BundleResult> errorBundles = new CopyOnWriteArrayList<>();
    /**
     * A pooled array keyed by width and height; createBitmap gives it back to the pool after
     * copying, so nothing may read it afterwards.
     */
    private byte[] bytes;
    private String renderTag;
    private String id;
    private boolean cancel;
    private int width;
    private int height;
    private Bitmap bitmap;
    private T entity;

    /**
     * Width and height fix the bitmap size: the pixel bytes are copied only if their length is
     * width*height*4, for example 64x64 gives 16384.
     */
    public BitmapRenderRequest(T entity, int width, int height) {
        this.entity = entity;
        this.width = width;
        this.height = height;
    }

    public void addErrorBundle(ItemBundle.BundleResult errorBundle) {
        errorBundles.add(errorBundle);
    }

    public List<ItemBundle.BundleResult> getErrorBundles() {
        return errorBundles;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setRenderTag(String renderTag) {
        this.renderTag = renderTag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getRenderTag() {
        return renderTag;
    }

    public IBitmapRenderCallback<T> getCallback() {
        return callback;
    }

    /**
     * Passing false clears the flag but does not restore a callback already dropped.
     */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
        if (cancel) {
            callback = null;
        }
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCallback(IBitmapRenderCallback<T> callback) {
        this.callback = callback;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }


    public T getEntity() {
        return entity;
    }
}
