/*
 * Draws a horizontal slider whose integer value, kept between mMin and mMax, maps linearly to the
 * thumb's x between trackStart and trackEnd. Touch input goes through moveTo, which converts x to
 * a value and calls setValue when the value changes. setProgress goes through the same setValue,
 * so clamping, redraw and the listener call are shared. The track gradient is a cached shader:
 * setTrackColor clears it and onDraw rebuilds it.
 */
package com.oplus.omoji.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oplus.omoji.R;

/**
 * The editor's colour slider: a track drawn as a gradient through three colours (start, middle,
 * end) and a round thumb in the colour picked at the thumb's place. Progress runs from dsb_min to
 * dsb_max; dragging or tapping the track moves the thumb and reports onProgressChanged with
 * fromUser true, setProgress reports it with fromUser false.
 */
public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onDown();

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by the outer and inner thumb circles; onDraw sets its colour before drawing each one.
     */
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The track bounds from the last draw. onDraw compares their right edge with the current track
     * end to tell when the width changed and the gradient must be rebuilt.
     */
    private final RectF mTrackRect = new RectF();
    private int mMin;
    private int mMax;
    private int mValue;
    private int mThumbSize;
    /**
     * Diameter of the outer thumb circle. Half of it is inset at each end of the track, so the
     * thumb stays inside the view at both extremes.
     */
    private int mBgThumbSize;
    private int mBgThumbColor;
    private int mThumbColor;
    private int mTrackHeight;
    /**
     * Three gradient stops, spread evenly because onDraw passes null positions.
     */
    private int[] mTrackColors;
    private OnProgressChangeListener mListener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.discreteSeekBarStyle);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DiscreteSeekBar, defStyleAttr,
                R.style.Widget_DiscreteSeekBar);
        mMin = a.getInteger(R.styleable.DiscreteSeekBar_dsb_min, 0);
        mMax = a.getInteger(R.styleable.DiscreteSeekBar_dsb_max, 100);
        mValue = a.getInteger(R.styleable.DiscreteSeekBar_dsb_value, mMin);
        // The defaults are 20, 24 and 8 dp, scaled by the display density to pixels.
        mThumbSize = a.getDimensionPixelSize(R.styleable.DiscreteSeekBar_dsb_thumbSize, (int) (20 * density));
        mBgThumbSize = a.getDimensionPixelSize(R.styleable.DiscreteSeekBar_dsb_bg_thumbSize, (int) (24 * density));
        mBgThumbColor = a.getColor(R.styleable.DiscreteSeekBar_dsb_bg_thumbColor, Color.WHITE);
        mThumbColor = a.getColor(R.styleable.DiscreteSeekBar_dsb_thumbColor, Color.GRAY);
        mTrackHeight = a.getDimensionPixelSize(R.styleable.DiscreteSeekBar_dsb_trackHeight, (int) (8 * density));
        mTrackColors = new int[]{
                a.getColor(R.styleable.DiscreteSeekBar_dsb_trackStartColor, Color.LTGRAY),
                a.getColor(R.styleable.DiscreteSeekBar_dsb_trackMidColor, Color.GRAY),
                a.getColor(R.styleable.DiscreteSeekBar_dsb_trackEndColor, Color.DKGRAY)};
        a.recycle();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    /** The thumb's colour as {A, R, G, B}, each from 0 to 255. */
    public void setThumbColor(double[] argb) {
        mThumbColor = toColor(argb);
        invalidate();
    }

    /** The track's start, middle and end colours, each as {A, R, G, B} from 0 to 255. */
    public void setTrackColor(double[] start, double[] mid, double[] end) {
        mTrackColors = new int[]{toColor(start), toColor(mid), toColor(end)};
        // Clearing the shader makes onDraw build a gradient from the new colours.
        mTrackPaint.setShader(null);
        invalidate();
    }

    public void setProgress(int value) {
        setValue(value, false);
    }

    private void setValue(int value, boolean fromUser) {
        // Clamps to the range mMin to mMax. The listener is called even when the value did not
        // change, for example when setProgress is given the current value.
        mValue = Math.max(mMin, Math.min(mMax, value));
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, mValue, fromUser);
        }
    }

    /**
     * Reads the first four entries in A, R, G, B order.
     */
    private static int toColor(double[] argb) {
        return Color.argb(channel(argb[0]), channel(argb[1]), channel(argb[2]), channel(argb[3]));
    }

    private static int channel(double value) {
        // Rounds each channel and clamps it to 0..255, so 300.0 becomes 255 and -4.6 becomes 0.
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    private float trackStart() {
        return getPaddingLeft() + mBgThumbSize / 2f;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - mBgThumbSize / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the larger of the outer thumb and the track, plus vertical padding; the
        // width follows the parent's spec.
        int height = Math.max(mBgThumbSize, mTrackHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps ancestors, such as a scrolling panel, from intercepting the drag while the
                // thumb is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onDown();
                    mListener.onStartTrackingTouch(this);
                }
                // A tap moves the thumb straight to the touched point.
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Gives interception back to the ancestors once the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x) {
        float length = trackEnd() - trackStart();
        // Clamps x to the track, so touches beyond either end give mMin or mMax; a track with no
        // length gives mMin.
        float fraction = length <= 0 ? 0f : Math.max(0f, Math.min(1f, (x - trackStart()) / length));
        // Example: min 0, max 100, a track from 12 to 512 and x at 137 give a fraction of 0.25 and
        // a value of 25.
        int value = mMin + Math.round(fraction * (mMax - mMin));
        // A move that lands on the same value sends no callback.
        if (value != mValue) {
            setValue(value, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float start = trackStart();
        float end = trackEnd();
        // Rebuilds the gradient when it was cleared or when the track's right edge has moved since
        // the last draw, as after a resize. mTrackRect still holds the previous bounds at this
        // point.
        if (mTrackPaint.getShader() == null || mTrackRect.right != end) {
            mTrackPaint.setShader(new LinearGradient(start, 0, end, 0, mTrackColors, null, Shader.TileMode.CLAMP));
        }
        mTrackRect.set(start, cy - mTrackHeight / 2f, end, cy + mTrackHeight / 2f);
        canvas.drawRoundRect(mTrackRect, mTrackHeight / 2f, mTrackHeight / 2f, mTrackPaint);
        // Equal min and max put the thumb at the track start instead of dividing by zero.
        float fraction = mMax == mMin ? 0f : (float) (mValue - mMin) / (mMax - mMin);
        float cx = start + fraction * (end - start);
        // The outer circle is drawn first, so the smaller inner one sits on top as a coloured
        // centre inside a ring.
        mThumbPaint.setColor(mBgThumbColor);
        canvas.drawCircle(cx, cy, mBgThumbSize / 2f, mThumbPaint);
        mThumbPaint.setColor(mThumbColor);
        canvas.drawCircle(cx, cy, mThumbSize / 2f, mThumbPaint);
    }
}
