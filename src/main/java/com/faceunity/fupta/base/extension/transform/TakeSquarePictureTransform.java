/*
 * Crops a captured bitmap to a square around the avatar's head, using FuManager's head screen
 * coordinate for the normal scene. With no usable coordinate, the bitmap comes back unchanged.
 * With needScale the square spans the full shorter side and is scaled to the requested side
 * length; otherwise it is a crop of that many pixels.
 */
package com.faceunity.fupta.base.extension.transform;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.faceunity.fupta.base.FuFaceunity;
import com.faceunity.fupta.base.FuManager;

/**
 * 方形头像截图，处理头像在截图中的适当区域
 */
public class TakeSquarePictureTransform implements ITakePictureTransform {
    private FuManager fuManager;
    private final boolean needScale;

    public TakeSquarePictureTransform(FuManager fuManager, boolean needScale) {
        this.fuManager = fuManager;
        this.needScale = needScale;
    }

    @Override
    public Bitmap transform(final Bitmap bitmap, final int mSideLength) {
        final float[] normalScene = fuManager.getHeadCenterScreenCoordinate(FuFaceunity.getNormalScene());
        // A null or NaN coordinate means there is no head position, so no crop is made.
        if (normalScene == null || Float.isNaN(normalScene[0]) || Float.isNaN(normalScene[1])) {
            return bitmap;
        }
        int x;
        int y;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.min(width, height);
        // With needScale, the crop covers the full shorter side and is later scaled to
        // mSideLength. Otherwise the crop is mSideLength pixels, capped at the shorter side.
        final int edge = needScale ? size : Math.min(mSideLength, size);
        if (width < height) {
            // The offset works out to side − center − edge/2, so the head center lands at column
            // width − cx (or row height − cy). E.g. height 1280, edge 720, cy 600: y = 1280 − (600
            // − 360 + 720) = 320, which is inside the clamp range 0..560.
            x = needScale ? 0 : (int) (width - (normalScene[0] - edge / 2 + edge));
            y = (int) (height - (normalScene[1] - edge / 2 + edge));
        } else {
            x = (int) (width - (normalScene[0] - edge / 2 + edge));
            y = needScale ? 0 : (int) (height - (normalScene[1] - edge / 2 + edge));
        }
        // Offsets are kept so the crop stays inside the bitmap.
        x = Math.max(0, Math.min(x, width - edge));
        y = Math.max(0, Math.min(y, height - edge));

        // E.g. a 720-pixel shorter side and mSideLength 360 give scale 0.5 and a 360 × 360 result.
        if (needScale) {
            final float scaleWidth = ((float) mSideLength) / size;
            final Matrix matrix = new Matrix();
            matrix.preScale(scaleWidth, scaleWidth);
            return Bitmap.createBitmap(bitmap, x, y, size, size, matrix, false);
        } else {
            return Bitmap.createBitmap(bitmap, x, y, edge, edge);
        }
    }
}
