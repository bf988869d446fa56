/*
 * Paints a colour swatch inside a square centred within the padding. Type 1 draws a circle with a
 * radial gradient; other types draw a rounded rectangle filled with a solid colour (type 0) or a
 * top-to-bottom linear gradient. The shader is built in onSizeChanged from the colours and type
 * held at that moment, so setColor and setType must be called before the view gets its size for
 * the shader to use them. onDraw draws nothing until setColor has run.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.oplus.omoji.util.LogUtil;

public class GradientColorView extends View {
    public static final String TAG = "GradientColorView";

    private Paint mPaint;
    /**
     * The colours are not set until setColor is called; onDraw draws nothing until then.
     */
    private boolean mColorSet;
    private int mStartColor = -1;
    private int mEndColor = -1;
    /**
     * Any type other than 0 or 1, including this default, draws the vertical linear gradient.
     */
    private int mType = 2;

    private int mWidth;
    private int mHeight;
    private int mRound;
    private RectF mBackGroundRect;

    public GradientColorView(Context context) {
        this(context, null);
    }

    /**
     * The paint is set up once for smooth filled shapes, and only its shader changes later.
     */
    public GradientColorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LogUtil.logD(TAG, "GradientColorView 2");
        mPaint = new Paint();
        mPaint.setAntiAlias(true); // 抗锯齿
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int startColor, int endColor) {
        LogUtil.logD(TAG, "setColor");
        mStartColor = startColor;
        mEndColor = endColor;
        mColorSet = true;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The corner radius is half the measure-spec width, which makes the rounded rectangle a
        // circle when the square's side equals that width.
        mRound = mWidth / 2;

        LogUtil.logD(TAG, "onMeasure" + " mWidth:" + mWidth + " mHeight:" + mHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogUtil.logD(TAG, "onSizeChanged");
        super.onSizeChanged(w, h, oldw, oldh);
        mBackGroundRect = calculateBounds();
        Shader shader;

        if (mType == 0) {
            // Solid fill with the start color
            shader = new LinearGradient(0, 0, 0, mHeight, new int[]{
                    mStartColor, mStartColor}, null, Shader.TileMode.CLAMP);
        } else if (mType == 1) {
            // The radial gradient is centred on the square, and its radius is the smaller of the
            // centre's x and y coordinates; for example, 50 for a 120x100 view without padding.
            shader = new RadialGradient(
                    mBackGroundRect.centerX(), mBackGroundRect.centerY(),
                    Math.min(mBackGroundRect.centerX(), mBackGroundRect.centerY()), new int[]{
                    mStartColor, mEndColor}, null,
                    Shader.TileMode.CLAMP);
        } else {
            shader = new LinearGradient(0, 0, 0, mHeight, new int[]{
                    mStartColor, mEndColor}, null, Shader.TileMode.CLAMP);
        }
        mPaint.setShader(shader);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (!mColorSet) {
            return;
        }

        if (mType == 1) {
            canvas.drawCircle(mBackGroundRect.centerX(), mBackGroundRect.centerY(),
                    Math.min(mBackGroundRect.centerX(), mBackGroundRect.centerY()),
                    mPaint);
        } else {
            canvas.drawRoundRect(mBackGroundRect, mRound, mRound, mPaint);
        }
    }

    private RectF calculateBounds() {
        int availableWidth = getWidth() - getPaddingStart() - getPaddingEnd();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The largest square that fits the padded area is centred in it; a 120x100 view without
        // padding gives the rect (10, 0, 110, 100).
        int sideLength = Math.min(availableWidth, availableHeight);
        float left = getPaddingLeft() + (availableWidth - sideLength) / 2f;
        float top = getPaddingTop() + (availableHeight - sideLength) / 2f;
        LogUtil.logD(TAG, "calculateBounds" + " mWidth:" + getWidth() + " mHeight:" + getHeight()
        + " left:" + left + " top:" + top);

        return new RectF(left, top, left + sideLength, top + sideLength);
    }
}
