package com.garberex.appcompat.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the UI support library's page indicator: a row of dots, one per page, with a trace
 * dot that follows the pager's scroll. A tap on a dot reports its index.
 */
public class COUIPageIndicator extends View {

    public interface OnIndicatorDotClickListener {
        void onClick(int position);
    }

    private static final float DOT_DP = 6f;
    private static final float SPACING_DP = 8f;
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotSize;
    private final float mSpacing;
    private int mDotsCount;
    private float mTracePosition;
    private OnIndicatorDotClickListener mOnDotClickListener;

    public COUIPageIndicator(Context context) {
        this(context, null);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mDotSize = DOT_DP * density;
        mSpacing = SPACING_DP * density;
        mDotPaint.setColor(0x33000000);
        mTracePaint.setColor(0xFF000000);
    }

    public void setDotsCount(int count) {
        mDotsCount = count;
        mTracePosition = Math.min(mTracePosition, Math.max(0, count - 1));
        requestLayout();
        invalidate();
    }

    public void setPageIndicatorDotsColor(int color) {
        mDotPaint.setColor(color);
        invalidate();
    }

    public void setTraceDotColor(int color) {
        mTracePaint.setColor(color);
        invalidate();
    }

    public void setOnDotClickListener(OnIndicatorDotClickListener listener) {
        mOnDotClickListener = listener;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mTracePosition = position + positionOffset;
        invalidate();
    }

    public void onPageSelected(int position) {
        mTracePosition = position;
        invalidate();
    }

    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (getPaddingLeft() + getPaddingRight()
                + mDotsCount * mDotSize + Math.max(0, mDotsCount - 1) * mSpacing);
        int h = (int) (getPaddingTop() + getPaddingBottom() + mDotSize);
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private float dotCenterX(float index) {
        float rowWidth = mDotsCount * mDotSize + Math.max(0, mDotsCount - 1) * mSpacing;
        float start = (getWidth() - rowWidth) / 2f;
        float x = start + mDotSize / 2f + index * (mDotSize + mSpacing);
        return isRtl() ? getWidth() - x : x;
    }

    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float r = mDotSize / 2f;
        for (int i = 0; i < mDotsCount; i++) {
            canvas.drawCircle(dotCenterX(i), cy, r, mDotPaint);
        }
        if (mDotsCount > 0) {
            canvas.drawCircle(dotCenterX(mTracePosition), cy, r, mTracePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnDotClickListener == null || mDotsCount == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            for (int i = 1; i < mDotsCount; i++) {
                if (Math.abs(dotCenterX(i) - event.getX()) < Math.abs(dotCenterX(nearest) - event.getX())) {
                    nearest = i;
                }
            }
            mOnDotClickListener.onClick(nearest);
        }
        return true;
    }
}
