/*
 * Background cutout prop fed by an image. When no path is given, the bundle path comes from the
 * resource provider. Its parameter, alpha and texture calls act only on an item that already has a
 * positive handle, so the bundle must have been created or bound first.
 */
package com.faceunity.fupta.scene.bundle;

import android.graphics.Bitmap;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.scene.item.FuResourceManager;

/**
 * 基于图片的抠像
 */
public class SceneBackgroundBitmap extends ItemBundle {
    /**
     * 图片数据
     */
    private Bitmap bitmap;
    /**
     * zeroAlpha
     */
    private boolean zeroAlpha;

    /**
     * The resource manager's provider must be available when this constructor runs, because the
     * path is read from it immediately.
     */
    public SceneBackgroundBitmap(Bitmap bitmap) {
        super(FuResourceManager.getManager().getResourcesProvider().getBitmapBackgroundSegment(), BundleType.BACKGROUND_BITMAP);
        this.bitmap = bitmap;
    }

    public SceneBackgroundBitmap(String path, Bitmap bitmap) {
        super(path, BundleType.BACKGROUND_BITMAP);
        this.bitmap = bitmap;
    }

    public boolean isZeroAlpha() {
        return zeroAlpha;
    }

    public void setZeroAlpha(boolean zeroAlpha) {
        this.zeroAlpha = zeroAlpha;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Reads the handleId field rather than calling getHandleId, so nothing is created here. Before
     * creation, or after destroyBundle sets the handle to -1, the call is silently skipped.
     */
    public void setBackgroundParams(int faceUnityInstanceId, float x, float y, float imageScale, float bottom,
                                    boolean isRefit, int backMode) {
        if (handleId > 0) {
            SDKController.setBackgroundParams(faceUnityInstanceId, handleId, x, y, imageScale, bottom, isRefit, backMode);
        }
    }

    /**
     * zeroAlpha
     *
     * @param faceUnityInstanceId
     * @param setAlphaZero
     */
    public void enableBackgroundZeroAlpha(int faceUnityInstanceId, boolean setAlphaZero) {
        // Only forwards the flag to the native item; it does not change the stored zeroAlpha value
        // that isZeroAlpha returns.
        if (handleId > 0) {
            SDKController.enableBackgroundZeroAlpha(faceUnityInstanceId, handleId, setAlphaZero);
        }
    }
    /**
     * updateBackgroundTexture
     * @param faceUnityInstanceId
     * @param rgbaData
     * @param w
     * @param h
     */
    public void updateBackgroundTexture(int faceUnityInstanceId, byte[] rgbaData,int w,int h) {
        // Skipped when the item has no positive handle or the data is null. The width and height
        // are passed through unchecked against the array length.
        if (handleId > 0&&rgbaData!=null) {
            SDKController.updateBackgroundTexture(faceUnityInstanceId, handleId, rgbaData,w,h);
        }
    }

    /**
     * The argument must be a SceneBackgroundBitmap: any other ItemBundle throws
     * ClassCastException, and null throws NullPointerException after super.clone ignores it. Only
     * zeroAlpha is copied here; the bitmap keeps its current value.
     */
    @Override
    public void clone(ItemBundle itemBundle, boolean contains) {
        super.clone(itemBundle, contains);
        SceneBackgroundBitmap backgroundBundle = (SceneBackgroundBitmap) itemBundle;
        this.zeroAlpha = backgroundBundle.isZeroAlpha();
    }

    @Override
    public String toString() {
        return "SceneBackgroundBitmap{" +
                "zeroAlpha=" + zeroAlpha +
                '}';
    }
}
