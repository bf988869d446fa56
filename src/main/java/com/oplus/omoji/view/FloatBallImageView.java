/*
 * Shows an image as a circle. Incoming bitmaps are first cut to a centred square of about 200 px,
 * the view measures itself as a square, and onDraw paints the drawable through a scaled
 * BitmapShader inside an inscribed circle. onDraw relies on the mRadius set while measuring, so
 * drawing uses the size from the last measure pass.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class FloatBallImageView extends AppCompatImageView {
    private int mRadius;
    private float mScale;
    private Paint mPaint;

    public FloatBallImageView(Context context) {
        super(context);
    }

    public FloatBallImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatBallImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int min = Math.min(width, height);
        // The view is forced square on its shorter measured side, and mRadius is half that side;
        // for example, 120x90 becomes 90x90 with radius 45.
        mRadius = min / 2;
        setMeasuredDimension(min, min);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Bitmaps pass through centerSquareScaleBitmap with edge 200, so a null bitmap or a failed
        // scale leaves the view with no image.
        super.setImageBitmap(centerSquareScaleBitmap(bm, 200));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        Bitmap bitmap = drawableToBitmap(getDrawable());
        if (bitmap == null) {
            return;
        }
        BitmapShader bitmapShader = new BitmapShader(bitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The scale maps the bitmap's shorter side onto the circle's diameter. The shader is
        // scaled but not translated, so the circle shows the top-left square of the scaled image;
        // for example, a 180x180 bitmap at radius 45 is scaled by 0.5.
        mScale = mRadius * 2.0f / Math.min(bitmap.getHeight(), bitmap.getWidth());
        Matrix matrix = new Matrix();
        matrix.setScale(mScale, mScale);

        bitmapShader.setLocalMatrix(matrix);

        mPaint.setShader(bitmapShader);
        canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
    }

    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (null == bitmap || edgeLength <= 0) {
            return null;
        }
        Bitmap result = bitmap;
        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();
        // Only bitmaps larger than edgeLength on both sides are scaled and cropped, and all others
        // are returned unchanged. For 400x300 with edge 200, the shorter side scales to 200 and
        // the longer side to 266, and the 180x180 crop starts at x 33 + 10 = 43, y 0.
        if (widthOrg > edgeLength && heightOrg > edgeLength) {
            int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
            int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
            int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
            Bitmap scaledBitmap;
            try {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
            } catch (Exception e) {
                return null;
            }
            int xTopLeft = (scaledWidth - edgeLength) / 2;
            int yTopLeft = (scaledHeight - edgeLength) / 2;
            try {
                // Crop a square of 90% of the edge length, shifted right by 5% of it
                xTopLeft += (int)(edgeLength * 0.05);
                result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, (int)(edgeLength * 0.9), (int)(edgeLength * 0.9));
                scaledBitmap.recycle();
            } catch (Exception e) {
                return null;
            }
        }
        return result;
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        Bitmap bitmap;
        // Drawables without an intrinsic size are drawn into a 1x1 bitmap so the shader still has
        // a source.
        if (w <= 0 || h <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
}
