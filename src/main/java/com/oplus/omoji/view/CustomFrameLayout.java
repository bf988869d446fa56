/*
 * Clips its children to a rounded or circular shape when set to CIRCLE. dispatchDraw draws the
 * children into an offscreen layer, then erases each corner with a DST_OUT paint along a path
 * bounded by the two edges and a quarter arc. In CIRCLE mode onMeasure also ignores the parent's
 * specs and forces a square 0.89 times a device-dependent dimension. SQUARE mode measures normally
 * and draws the children unclipped, though still through the layer. The corner radius comes from
 * styled attributes and is scaled by the same 0.89 factor.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.oplus.omoji.R;
import com.oplus.omoji.util.OmojiUtils;

public class CustomFrameLayout extends FrameLayout {
    /**
     * Scales both the corner radius and the measured side, which keeps the clip in proportion to
     * the forced size.
     */
    private final float CIRCLE_PRECENT = 0.89f;    //border占矩形比例
    private float mRadius;                 //导边弧形半径
    private float mBorderWidth; //边缘厚度
    private int mBorderColor;   //边缘颜色
    protected SHAPE_TYPE mType = SHAPE_TYPE.SQUARE;
    private Paint roundPaint, imagePaint;

    public enum SHAPE_TYPE{
        SQUARE, CIRCLE
    }

    public CustomFrameLayout(final Context context) {
        this(context, null);
    }

    public CustomFrameLayout(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFrameLayout(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleFrameLayout);
            // Radius is the attribute size × 0.89 × 0.5, so 100px gives 44.5px. If the attribute
            // equals the dimension used in onMeasure, the radius is exactly half the measured
            // side, and the four arcs meet as a full circle.
            mRadius = ta.getDimension(2, 0);
            mRadius = mRadius * CIRCLE_PRECENT * 0.5F;
            mBorderWidth = ta.getDimension(1, 0);
            // Falls back to opaque white when the attribute is absent.
            mBorderColor = ta.getColor(0, 0xFFFFFFFF);
            ta.recycle();
        }

        roundPaint = new Paint();
        roundPaint.setColor(0xFFFFFFFF);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        // DST_OUT clears the layer's pixels wherever the path is filled; only the paint's alpha
        // matters, not its colour.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        imagePaint = new Paint();
        // No transfer mode, so the layer is composited over the parent normally on restore.
        imagePaint.setXfermode(null);
    }

    public void setType(SHAPE_TYPE shape_type) {
        // Does not request layout or redraw, so the new shape applies from the next measure and
        // draw pass.
        mType = shape_type;
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {

        // The offscreen layer confines the DST_OUT erasing to the children's pixels. Without it
        // the corner cut would also punch through whatever lies behind this view.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);

        super.dispatchDraw(canvas);

        if (mType == SHAPE_TYPE.CIRCLE) {
            drawTopLeft(canvas);
            drawTopRight(canvas);
            drawBottomLeft(canvas);
            drawBottomRight(canvas);
        }

        canvas.restore();
    }

    /**
     * 画左上角拐角
     */
    private void drawTopLeft(Canvas canvas) {
        // The radius stays 0 when no attributes are given, and then nothing is cut.
        if (mRadius > 0) {
            Path path = new Path();
            // The path runs down the left edge to the corner and along the top edge. arcTo then
            // sweeps from the top of the inscribed circle (-90°) backwards 90° to its left side,
            // closing the wedge outside the arc.
            path.moveTo(0, mRadius);
            path.lineTo(0, 0);
            path.lineTo(mRadius, 0);

            // 画一个以(0,0),(mRadius*2,mRadius*2)为对角顶点的矩形，根据两条边的起点、终点，画一条圆弧。
            RectF rectF = new RectF(0, 0, mRadius * 2, mRadius * 2);
            path.arcTo(rectF, -90, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * 画右上角拐角
     */
    private void drawTopRight(Canvas canvas) {
        if (mRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - mRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, mRadius);
            RectF rectF = new RectF(width - mRadius * 2, 0, width, mRadius * 2);
            // Sweeps from the right side (0°) back to the top (-90°) of the circle in the
            // top-right square.
            path.arcTo(rectF, 0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * 画左下方拐角
     */
    private void drawBottomLeft(Canvas canvas) {
        if (mRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - mRadius);
            path.lineTo(0, height);
            path.lineTo(mRadius, height);
            RectF rectF = new RectF(0, height - mRadius * 2, mRadius * 2, height);
            // Sweeps from the bottom (90°) to the left side (180°) of the circle in the
            // bottom-left square.
            path.arcTo(rectF, 90, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * 画右下方拐角
     */
    private void drawBottomRight(Canvas canvas) {
        if (mRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - mRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - mRadius);
            RectF rectF = new RectF(width - mRadius * 2, height - mRadius * 2, width, height);
            // Sweeps from the right side (0°) to the bottom (90°) of the circle in the
            // bottom-right square.
            path.arcTo(rectF, 0, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mType == SHAPE_TYPE.CIRCLE) {
            int widthAndHeight;
            // Small-width devices read shot_squre_width_big and the others shot_squre_width_small.
            // For example, a 200px dimension gives EXACTLY 178px.
            if (OmojiUtils.isSmallWidthDevice()) {
                widthAndHeight = getResources().getDimensionPixelSize(R.dimen.shot_squre_width_big);
            } else {
                widthAndHeight = getResources().getDimensionPixelSize(R.dimen.shot_squre_width_small);
            }

            final int width_spec = MeasureSpec.makeMeasureSpec((int)(widthAndHeight * CIRCLE_PRECENT), MeasureSpec.EXACTLY);
            // Repeats the same choice, so height always equals width and the view is square.
            widthAndHeight = OmojiUtils.isSmallWidthDevice() ? getResources().getDimensionPixelSize(R.dimen.shot_squre_width_big) : getResources().getDimensionPixelSize(R.dimen.shot_squre_width_small);
            final int height_spec = MeasureSpec.makeMeasureSpec((int)(widthAndHeight * CIRCLE_PRECENT), MeasureSpec.EXACTLY);
            super.onMeasure(width_spec, height_spec);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
