/*
 * Holds one scene background image and feeds its pixels to a render scene through a
 * SceneBackgroundBitmap. loadBackground first releases any earlier image. It then copies the
 * source pixels, cuts a crop with the screen's aspect ratio, binds the bundle and uploads the full
 * image. updateAvatarCenter then cuts a square window from that crop around the avatar, and
 * updateCorpTexRgbBytes uploads it. detach and attach unbind and rebind the same image without
 * freeing it, while releaseImage unbinds, destroys the bundle and recycles the bitmaps.
 */
package com.faceunity.fupta.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.scene.bundle.SceneBackgroundBitmap;

import java.nio.ByteBuffer;

public class BackgroundUtil {
    private static final String TAG = "BackgroundUtil";
    private Bitmap srcBitmap;
    /**
     * Crop of srcBitmap matching the screen aspect ratio; its size is kept in corpBitmapWidth and
     * corpBitmapHeight.
     */
    private Bitmap corpBitmap;
    private int srcBitmapWidth;
    private int srcBitmapHeight;
    private int corpBitmapHeight;
    private int corpBitmapWidth;
    /**
     * Raw pixel copies of srcBitmap and of the latest square window of corpBitmap, used as texture
     * data.
     */
    private byte[] srcRgb;
    private byte[] corpRgb;
    private SceneBackgroundBitmap backgroundBitmap;
    /**
     * Not reset by releaseImage, so isZeroAlpha reports the last value loaded with a usable
     * bitmap.
     */
    private boolean zeroAlpha;

    public void loadBackground(int renderSceneId, SceneBackgroundBitmap sceneBackgroundBitmap) {
        // Unbinds and frees the previous background before taking the new one.
        releaseImage(renderSceneId);
        backgroundBitmap = sceneBackgroundBitmap;
        srcBitmap = sceneBackgroundBitmap.getBitmap();
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            zeroAlpha = sceneBackgroundBitmap.isZeroAlpha();
            LogUtil.logI(TAG, "loadBackground: " + srcBitmap + " zeroAlpha=" + zeroAlpha);
            srcRgb = generateRGBBytes(srcBitmap);
            // The source size must be stored before generateCropBitmap runs, because the crop math
            // reads srcBitmapWidth and srcBitmapHeight.
            srcBitmapWidth = srcBitmap.getWidth();
            srcBitmapHeight = srcBitmap.getHeight();
            corpBitmap = generateCropBitmap(srcBitmap);
            // Same bind, params and upload sequence as attach; when the bitmap is missing or
            // recycled, nothing is bound or uploaded.
            sceneBackgroundBitmap.bindBundle(renderSceneId, false);
            sceneBackgroundBitmap.setBackgroundParams(renderSceneId, 1.0f, 1.0f, 0, 0, false, 1);
            enableBackgroundZeroAlpha(renderSceneId, zeroAlpha);
            updateOriginTexRgbBytes(renderSceneId);
        }
    }

    public void enableBackgroundZeroAlpha(int renderSceneId, boolean zeroAlpha) {
        if (backgroundBitmap != null) {
            backgroundBitmap.enableBackgroundZeroAlpha(renderSceneId, zeroAlpha);
        }
    }

    public void updateOriginTexRgbBytes(int renderSceneId) {
        if (srcRgb != null && backgroundBitmap != null) {
            backgroundBitmap.updateBackgroundTexture(renderSceneId, srcRgb, srcBitmapWidth, srcBitmapHeight);
        }
    }

    public void updateCorpTexRgbBytes(int renderSceneId) {
        if (corpRgb != null && backgroundBitmap != null) {
            // The window built by updateAvatarCenter is square, with the crop width as its side in
            // portrait and the crop height in landscape; until updateAvatarCenter has run, corpRgb
            // is null and nothing is uploaded.
            int side = FuRenderKit.getInstance().isPortrait() ? corpBitmapWidth : corpBitmapHeight;
            backgroundBitmap.updateBackgroundTexture(renderSceneId, corpRgb, side, side);
        }
    }

    /**
     * Picks the square window of the crop that follows the avatar vertically in portrait
     * (horizontally in landscape) and stores its pixels in corpRgb; corpBitmap must already exist
     * from a successful loadBackground.
     */
    public void updateAvatarCenter(float centerX, float centerY) {
        LogUtil.logI(TAG, "updateAvatarCenter centerX: " + centerX + " centerY:" + centerY + " isPortrait:" + FuRenderKit.getInstance().isPortrait());
        if (FuRenderKit.getInstance().isPortrait()) {
            // Flips the y coordinate; while the flipped value stays under half the render width,
            // the window stays at the top of the crop.
            final float finalCenterY = FuRenderKit.getInstance().getRenderHeight() - centerY;
            int offsetX = 0;
            int offsetY = 0;
            if (FuRenderKit.getInstance().getRenderWidth() / 2f > finalCenterY) {
                offsetX = 0;
                offsetY = 0;
            } else {
                offsetX = 0;
                // Scales the excess into crop pixels, e.g. render 720x1280 and centerY 280 give
                // 1000, excess 640, and with a 2000-pixel crop height offsetY = 640*2000/1280 =
                // 1000.
                offsetY = (int) ((finalCenterY - FuRenderKit.getInstance().getRenderWidth() / 2) * corpBitmapHeight / FuRenderKit.getInstance().getRenderHeight());
            }
            int bitmapWidth = corpBitmap.getWidth();
            int bitmapHeight = corpBitmap.getHeight();
            // The square is used only if it fits inside the crop; otherwise a copy of the whole
            // crop is taken.
            if (corpBitmapWidth <= bitmapWidth && corpBitmapWidth + offsetY <= bitmapHeight) {
                LogUtil.logI(TAG, "updateAvatarCenter offsetX: " + offsetX + " offsetY:" + offsetY + " corpBitmapWidth:" + corpBitmapWidth);
                Bitmap corpBitmap2 = Bitmap.createBitmap(corpBitmap, offsetX, offsetY, corpBitmapWidth, corpBitmapWidth);
                corpRgb = generateRGBBytes(corpBitmap2);
            } else {
                LogUtil.logI(TAG, "updateAvatarCenter offsetX: " + offsetX + " offsetY:" + offsetY + " corpBitmapWidth:" + corpBitmapWidth + " bitmapWidth:" + bitmapWidth + " bitmapHeight:" + bitmapHeight);
                corpRgb = generateRGBBytes(Bitmap.createBitmap(corpBitmap));
            }
        } else {
            // Mirrors the portrait case on the x axis, with corpBitmapHeight as the square side
            // and the offset scaled by crop width over render width.
            final float finalCenterX = FuRenderKit.getInstance().getRenderWidth() - centerX;
            int offsetX = 0;
            if (FuRenderKit.getInstance().getRenderHeight() / 2f > finalCenterX) {
                offsetX = 0;
            } else {
                offsetX = (int) ((finalCenterX - FuRenderKit.getInstance().getRenderHeight() / 2) * corpBitmapWidth / FuRenderKit.getInstance().getRenderWidth());
            }
            int bitmapWidth = corpBitmap.getWidth();
            int bitmapHeight = corpBitmap.getHeight();
            if (offsetX + corpBitmapHeight <= bitmapWidth && corpBitmapHeight <= bitmapHeight) {
                LogUtil.logI(TAG, "updateAvatarCenter offsetX: " + offsetX + " offsetY:" + 0 + " corpBitmapHeight:" + corpBitmapHeight);
                Bitmap corpBitmap2 = Bitmap.createBitmap(corpBitmap, offsetX, 0, corpBitmapHeight, corpBitmapHeight);
                corpRgb = generateRGBBytes(corpBitmap2);
            } else {
                LogUtil.logI(TAG, "updateAvatarCenter offsetX: " + offsetX + " offsetY:" + 0 + " corpBitmapHeight:" + corpBitmapHeight + " bitmapWidth:" + bitmapWidth + " bitmapHeight:" + bitmapHeight);
                corpRgb = generateRGBBytes(Bitmap.createBitmap(corpBitmap));
            }
        }
    }

    /**
     * Copies the bitmap's raw pixels in its own config; the array is getByteCount long, so an
     * ARGB_8888 bitmap gives 4 bytes per pixel.
     */
    private byte[] generateRGBBytes(Bitmap bitmap) {
        byte[] rgbBytes = new byte[bitmap.getByteCount()];
        ByteBuffer rgbBuffer = ByteBuffer.wrap(rgbBytes);
        bitmap.copyPixelsToBuffer(rgbBuffer);
        return rgbBytes;
    }

    private Bitmap generateCropBitmap(Bitmap bitmap) {
        // The target aspect ratio comes from the system display size, not from the render size.
        Resources resources = Resources.getSystem();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return corpBitmap(bitmap, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * 裁剪Bitmap
     *
     * @return 以屏幕大小裁剪后的bitmap
     */
    private Bitmap corpBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
        float offsetX = 0;
        float offsetY = 0;
        // Cuts the largest centered region with the screen aspect ratio: a 1000x1000 source on a
        // 1080x2160 screen is wider, giving a 500x1000 crop at x=250, while a 1000x3000 source
        // gives 1000x2000 at y=500.
        if (srcBitmapWidth * 1f / srcBitmapHeight > screenWidth * 1f / screenHeight) {
            corpBitmapWidth = (int) (srcBitmapHeight * 1.0f / screenHeight * screenWidth);
            corpBitmapHeight = srcBitmapHeight;
            // The division is done in integers before the float assignment, so an odd margin
            // rounds down.
            offsetX = (srcBitmapWidth - corpBitmapWidth) / 2;
        } else {
            corpBitmapWidth = srcBitmapWidth;
            corpBitmapHeight = (int) (srcBitmapWidth * 1.0f / screenWidth * screenHeight);
            offsetY = (srcBitmapHeight - corpBitmapHeight) / 2;
        }
        return Bitmap.createBitmap(bitmap, (int) offsetX, (int) offsetY, corpBitmapWidth, corpBitmapHeight);
    }

    private void recyclerBitmap() {
        LogUtil.logI(TAG, "recyclerBitmap");
        // Recycles the bitmap handed in through SceneBackgroundBitmap as well; the isRecycled
        // checks make repeated calls skip bitmaps already freed.
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        if (corpBitmap != null && !corpBitmap.isRecycled()) {
            corpBitmap.recycle();
        }
    }

    public void releaseImage(int renderSceneId) {
        LogUtil.logI(TAG, "releaseImage");
        if (backgroundBitmap != null) {
            // Switches zero alpha off and unbinds, as detach does, before destroying the bundle
            // and dropping all pixel data.
            enableBackgroundZeroAlpha(renderSceneId, false);
            backgroundBitmap.unBindBundle(renderSceneId, false);
            backgroundBitmap.destroyBundle();
        }
        recyclerBitmap();
        srcRgb = null;
        corpRgb = null;
        backgroundBitmap = null;
    }

    /**
     * Unbinds without freeing anything, so attach can later rebind the same bundle and image.
     */
    public void detach(int renderSceneId) {
        if (backgroundBitmap != null) {
            enableBackgroundZeroAlpha(renderSceneId, false);
            backgroundBitmap.unBindBundle(renderSceneId, false);
        }
    }

    /**
     * Restores the stored zeroAlpha and re-uploads the full source image, not the avatar window.
     */
    public void attach(int renderSceneId) {
        if (backgroundBitmap != null) {
            LogUtil.logI(TAG, "attach loadBackground: zeroAlpha=" + zeroAlpha);
            enableBackgroundZeroAlpha(renderSceneId, zeroAlpha);
            backgroundBitmap.bindBundle(renderSceneId, false);
            backgroundBitmap.setBackgroundParams(renderSceneId, 1.0f, 1.0f, 0, 0, false, 1);
            updateOriginTexRgbBytes(renderSceneId);
        }
    }

    public void release(int renderSceneId) {
        releaseImage(renderSceneId);
    }

    public boolean isZeroAlpha() {
        return zeroAlpha;
    }

}
