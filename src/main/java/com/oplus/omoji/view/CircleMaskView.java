/*
 * Custom view that fills everything outside a centered circle with a solid color, leaving the
 * circle itself undrawn. The circle path uses an inverse even-odd fill, so both the clip and the
 * fill apply to the area outside it. An optional bitmap, stretched to the view bounds, is drawn
 * under that clip before the color. onSizeChanged fixes the geometry, from either a fixed radius
 * attribute or a fraction of the height. The color is reloaded from its resource on configuration
 * changes.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RenderNode;
import android.util.AttributeSet;
import android.view.View;

import com.oplus.omoji.R;
import com.oplus.omoji.util.LogUtil;

/**
 * 将图片剪切成圆形的空心图
 */
public class CircleMaskView extends View {

    private static final String TAG = "CircleMaskView";
    private Paint mPaint;
    private Path mPath;
    private Bitmap mBitmap;
    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    /**
     * Radius as a fraction of the view height: 0.25 on a 400 px tall view gives radius 100, a
     * circle half the height across.
     */
    private float mRadiusPercent = 0.25f;
    private boolean mUseFixedRadius = false;
    private int mOutCircleColor = 0xFFFFFFFF;
    private int mOutCircleColorResId = 0;
    private Rect mDstRect = new Rect();
    private RenderNode mRenderNode;

    public CircleMaskView(Context context) {
        this(context, null);
    }

    public CircleMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CircleMaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (null != attrs) {
            // Attributes are read by index: 0 is the fixed radius, 1 the radius fraction, 2 the
            // color resource, 3 the fixed-radius flag.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleMaskView);
            mOutCircleColorResId = a.getResourceId(2, 0);
            // Only a resource id lets the color follow configuration changes; without one the
            // opaque white default 0xFFFFFFFF stays.
            if (mOutCircleColorResId != 0) {
                mOutCircleColor = getResources().getColor(mOutCircleColorResId, null);
            }
            mRadiusPercent = a.getFloat(1, 0.25f);
            mUseFixedRadius = a.getBoolean(3, false);
            if (mUseFixedRadius) {
                // The fixed radius is read only when the flag is set; otherwise mRadius stays 0
                // until onSizeChanged computes it.
                mRadius = a.getDimensionPixelSize(0, 0);
            }
            LogUtil.logD(TAG, "mOutCircleColor:" + Integer.toHexString(mOutCircleColor) + " mRadiusPercent:" + mRadiusPercent);
            LogUtil.logD(TAG, "mUseFixedRadius:" + mUseFixedRadius + " mRadius:" + mRadius);
            a.recycle();
        }

        mPaint = new Paint();
        mPaint.setColor(mOutCircleColor);

        mPath = new Path();
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != mBitmap) {
            canvas.save();
            // The clip keeps only the area outside the circle, so the bitmap shows only there, and
            // the color fill that follows paints over that same area.
            canvas.clipPath(mPath);
            canvas.drawBitmap(mBitmap, null, mDstRect, null);
            canvas.restore();
        }
        canvas.drawPath(mPath, mPaint);

        // 录制一个空的RenderNode，硬件加速时绘制
        if (mRenderNode == null) {
            mRenderNode = new RenderNode("");
        }
        // An empty 1x1 RenderNode is recorded on every draw and drawn only on hardware-accelerated
        // canvases; it adds no visible pixels.
        mRenderNode.beginRecording(1, 1);
        mRenderNode.endRecording();
        if (canvas.isHardwareAccelerated() && mRenderNode.hasDisplayList()) {
            canvas.drawRenderNode(mRenderNode);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.logD(TAG, "onSizeChanged");

        mCenterX = w / 2f;
        mCenterY = h / 2f;
        if (!mUseFixedRadius) {
            // Width does not enter the radius: a 300x200 view at 0.25 gets radius 50, centered at
            // (150, 100).
            mRadius = h * mRadiusPercent;
        } else {
            // A fixed radius below 1 px is only logged; the circle is still built with it.
            if (mRadius < 1.0f) {
                LogUtil.logE(TAG, "mUseFixedRadius is true, but mRadius is illegal.");
            }
        }

        mPath.reset();
        mPath.addCircle(mCenterX, mCenterY, mRadius, Path.Direction.CW);
        mDstRect.set(0, 0, w, h);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Without a color resource there is nothing to reload, so the view is not redrawn.
        if (mOutCircleColorResId == 0) {
            return;
        }
        mOutCircleColor = getResources().getColor(mOutCircleColorResId, null);
        mPaint.setColor(mOutCircleColor);
        LogUtil.logD(TAG, "mOutCircleColor:" + Integer.toHexString(mOutCircleColor) + " mRadiusPercent:" + mRadiusPercent);
        this.invalidate();
    }

    public void setBitmapForBitmapShader(Bitmap bmp) {
        // The bitmap is drawn stretched over the whole view on the next draw; null removes it.
        mBitmap = bmp;
        this.invalidate();
    }
}
