package com.garberex.appcompat.chip;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Background of a COUIChip: a fully rounded rectangle in the chip's checked or unchecked colour.
 * It also gives the chip's size at rest, whatever scale a show or hide animation has set.
 */
public class COUIChipDrawable extends Drawable {

    private final COUIChip mChip;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    COUIChipDrawable(COUIChip chip) {
        mChip = chip;
    }

    /** Writes the chip's measured width and height into outSize[0] and outSize[1]. */
    public void getDeterminateChipSize(int[] outSize) {
        outSize[0] = mChip.getMeasuredWidth();
        outSize[1] = mChip.getMeasuredHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        mRect.set(b);
        float radius = b.height() / 2f;
        mPaint.setColor(mChip.isChecked()
                ? mChip.getCheckedBackgroundColor() : mChip.getUncheckedBackgroundColor());
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
