package com.oplus.omoji.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * The app's side of the render layer's BitmapUtil, with the background and crop helpers the
 * screens use.
 */
public class BitmapUtil extends com.faceunity.fupta.utils.BitmapUtil {
    /**
     * A width x height bitmap filled with a linear gradient running from (x0, y0) to (x1, y1)
     * through colors.
     */
    public static Bitmap getGradientBitmap(Context context, int width, int height, int x0, int y0,
                                           int x1, int y1, int[] colors) {
        return fill(width, height, new LinearGradient(x0, y0, x1, y1, colors, null, Shader.TileMode.CLAMP));
    }

    /**
     * A width x height bitmap filled with a radial gradient around (centerX, centerY); beyond
     * radius the last color continues.
     */
    public static Bitmap getWatchGradientBitmap(Context context, int width, int height, int centerX,
                                                int centerY, int radius, int[] colors) {
        return fill(width, height, new RadialGradient(centerX, centerY, radius, colors, null, Shader.TileMode.CLAMP));
    }

    /**
     * The width x height part of bitmap whose top left corner is (x, y); null when the bitmap is
     * missing or the area does not fit in it.
     */
    public static Bitmap centerCropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || x < 0 || y < 0
                || x + width > bitmap.getWidth() || y + height > bitmap.getHeight()) {
            LogUtil.logE("BitmapUtil", "centerCropBitmap area out of bitmap");
            return null;
        }
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    private static Bitmap fill(int width, int height, Shader shader) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(shader);
        new Canvas(bitmap).drawRect(0, 0, width, height, paint);
        return bitmap;
    }
}
