/*
 * Loads photos at reduced size with their EXIF rotation applied, and can convert a YUV frame into
 * an RGBA bitmap through RenderScript. loadBitmap chains getBitmapDegree, compressBitmap and
 * rotateBitmap, reading the angle from the file before decoding.
 */
package com.faceunity.fupta.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.renderscript.Type;

import java.io.IOException;

/**
 * Bitmap转码工具
 */
public class BitmapUtil {
    /**
     * Counter gating createBitmap: a call does work only while it is positive, and each such call
     * uses up one.
     */
    public static int saveBitmap = 0;

    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap;
        int degree = getBitmapDegree(path);
        bitmap = compressBitmap(path);
        if (bitmap == null) {
            return null;
        }
        return rotateBitmap(bitmap, degree);
    }

    /**
     * 读取照片exif信息中的旋转角度
     *
     * @param path 照片路径
     * @return角度
     */
    public static int getBitmapDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // Only the three rotation tags map to an angle; a missing tag (-1), flips, normal
            // orientation and read errors all give 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException ignore) {

        }
        return degree;
    }

    /**
     * 压缩大尺寸图片
     *
     * @param path 照片路径
     * @return bitmap
     */
    public static Bitmap compressBitmap(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 使用ARGB_8888才可以支持透明
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Bounds-only pass that fills outWidth and outHeight without decoding pixels; a
        // non-positive size means the file could not be read as an image.
        BitmapFactory.decodeFile(path, options);

        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        int maxPixels = 800 * 800;

        // 目标宽度，使图片像素数约为maxPixels
        int ws = (int) (width * Math.sqrt((float) maxPixels / (height * width)) + 0.5);
        // An image already under the limit gets 0, e.g. 400x400 gives ws 800 and 400/800 = 0,
        // which the decoder treats as 1; it also rounds other values down to a power of 2.
        options.inSampleSize = width / (int) (ws / 4f * 4f);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 将bitmap转向
     *
     * @param bitmap 待转向的bitmap
     * @param rotate 度数
     * @return 转向后的bitmap
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        // Any other angle, including 0, returns the same bitmap instance; filtering smooths the
        // rotated pixels.
        if (rotate == 90 || rotate == 180 || rotate == 270) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    public static void createBitmap(Context context, byte[] data, int width, int height) {
        if (saveBitmap <= 0) {
            return;
        }
        saveBitmap--;
        RenderScript rs = RenderScript.create(context);
        if (rs == null) {
            return;
        }
        ScriptIntrinsicYuvToRGB yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
        // Create the input allocation
        Allocation in = Allocation.createTyped(rs, new Type.Builder(rs, Element.U8(rs)).setX(data.length).create(), Allocation.USAGE_SCRIPT);

        // Create the output allocation
        Allocation out = Allocation.createTyped(rs, new Type.Builder(rs, Element.RGBA_8888(rs)).setX(width).setY(height).create(), Allocation.USAGE_SCRIPT);

        // Set the YUV frame data into the input allocation
        in.copyFrom(data);
        // Run the script with the input and output allocations
        yuvToRgbIntrinsic.setInput(in);
        yuvToRgbIntrinsic.forEach(out);
        Bitmap bmpout = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.copyTo(bmpout);
        // The allocations and the script belong to the RenderScript context, so they are destroyed
        // before it.
        in.destroy();
        out.destroy();
        yuvToRgbIntrinsic.destroy();
        rs.destroy();
    }
}
