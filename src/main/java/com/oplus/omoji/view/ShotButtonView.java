/*
 * Touch handling drives a small state machine. ACTION_DOWN schedules mLongPressRunnable after the
 * system long-press timeout. If it fires, recording starts and mProgressRunnable redraws each
 * animation frame until the time limit. An up or cancel before then either counts as a tap or
 * stops recording. mRecording, mLongPressed and mStartTime are shared by the touch handler, both
 * runnables and onDraw, and all of them run on the UI thread. onDraw computes the elapsed time
 * itself, so each invalidate from the progress loop moves the arc forward.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.oplus.omoji.R;

/**
 * The shot button: a small circle inside a big ring. A tap takes a photo (OnClickListener); a
 * long press records a video while the finger stays down (OnLongClickListener), drawing the
 * elapsed part of maxTime as a progress arc. Recording stops when the finger lifts or maxTime is
 * reached; a recording shorter than minTime reports onNoMinRecord instead of
 * onRecordFinishedListener.
 */
public class ShotButtonView extends View {

    public interface OnClickListener {
        void onClick();
    }

    public interface OnLongClickListener {
        void onLongClick();

        void onRecordFinishedListener(long time);

        void onNoMinRecord(int minTime);
    }

    /**
     * One Paint is reused for every shape, so onDraw sets the style, width and colour again before
     * each draw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mBigCircleColor;
    private int mSmallCircleColor;
    private int mProgressColor;
    private int mProgressBgColor;
    private float mProgressWidth;
    /**
     * Time limits in milliseconds from the maxTime and minTime attributes, defaulting to 10000 and
     * 1000.
     */
    private int mMaxTime;
    private int mMinTime;
    private OnClickListener mOnClickListener;
    private OnLongClickListener mOnLongClickListener;
    /**
     * True only from the moment a long press starts recording until finishRecord.
     */
    private boolean mRecording;
    /**
     * Set when a long press has fired, so the following ACTION_UP does not also count as a tap;
     * reset on every ACTION_DOWN.
     */
    private boolean mLongPressed;
    private long mStartTime;

    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Without a long-click listener, holding never starts recording and mLongPressed stays
            // false, so releasing still counts as a tap.
            if (mOnLongClickListener == null) {
                return;
            }
            mRecording = true;
            mLongPressed = true;
            mStartTime = SystemClock.uptimeMillis();
            mOnLongClickListener.onLongClick();
            postOnAnimation(mProgressRunnable);
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mRecording) {
                return;
            }
            // Reaching mMaxTime ends recording here even while the finger is still down. The later
            // ACTION_UP then sees mRecording false and mLongPressed true, and does nothing.
            if (SystemClock.uptimeMillis() - mStartTime >= mMaxTime) {
                finishRecord();
            } else {
                invalidate();
                // Reschedules itself for the next frame until recording stops or the limit is hit.
                postOnAnimation(this);
            }
        }
    };

    public ShotButtonView(Context context) {
        this(context, null);
    }

    public ShotButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShotButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShotButtonView, defStyleAttr, 0);
        mBigCircleColor = a.getColor(R.styleable.ShotButtonView_bigcircle, 0xD9000000);
        mSmallCircleColor = a.getColor(R.styleable.ShotButtonView_smallcircle, 0xFFFFFFFF);
        mProgressColor = a.getColor(R.styleable.ShotButtonView_progressColor, 0xD9000000);
        mProgressBgColor = a.getColor(R.styleable.ShotButtonView_progressBgColor, 0x26000000);
        mProgressWidth = a.getDimension(R.styleable.ShotButtonView_progressWidth, 8f);
        mMaxTime = a.getInt(R.styleable.ShotButtonView_maxTime, 10000);
        mMinTime = a.getInt(R.styleable.ShotButtonView_minTime, 1000);
        a.recycle();
        // Needed so the isClickable check in onTouchEvent passes and the view receives the rest of
        // the gesture.
        setClickable(true);
    }

    /**
     * These take this class's own listener interfaces, so they overload View's setters rather than
     * replace them. View's own click listeners are not triggered, because onTouchEvent neither
     * calls super nor calls performClick.
     */
    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    public void setBigCircleColor(int color) {
        mBigCircleColor = color;
        invalidate();
    }

    public void setSmallCircleColor(int color) {
        mSmallCircleColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    public void setProgressBgColor(int color) {
        mProgressBgColor = color;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means this gesture's later events go elsewhere.
        if (!isClickable()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                mLongPressed = false;
                // A release or cancel before the system long-press timeout removes this callback,
                // which makes the gesture a tap.
                postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                removeCallbacks(mLongPressRunnable);
                if (mRecording) {
                    finishRecord();
                } else if (!mLongPressed && mOnClickListener != null) {
                    mOnClickListener.onClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                removeCallbacks(mLongPressRunnable);
                if (mRecording) {
                    finishRecord();
                }
                return true;
            default:
                // Moves and other actions are consumed without effect; sliding off the view does
                // not cancel a recording.
                return true;
        }
    }

    /**
     * Called from ACTION_UP, ACTION_CANCEL and the progress loop. Clearing mRecording first stops
     * the loop on its next frame and switches onDraw back to the idle ring.
     */
    private void finishRecord() {
        mRecording = false;
        long time = SystemClock.uptimeMillis() - mStartTime;
        invalidate();
        // With the default 1000 ms minimum, a release 600 ms after recording began reports
        // onNoMinRecord(1000); the elapsed 600 is not passed on.
        if (time < mMinTime) {
            mOnLongClickListener.onNoMinRecord(mMinTime);
        } else {
            mOnLongClickListener.onRecordFinishedListener(time);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring is inset by half the stroke so the stroke stays inside the view; a 200 px
        // square with the default 8 px stroke gives radius 100 - 4 = 96.
        float radius = Math.min(cx, cy) - mProgressWidth / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressWidth);
        mPaint.setColor(mRecording ? mProgressBgColor : mBigCircleColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        if (mRecording) {
            mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            mPaint.setColor(mProgressColor);
            // The arc starts at -90 degrees, which is 12 o'clock, and sweeps clockwise by the
            // elapsed share of mMaxTime. For example, 2500 ms of 10000 gives 90 degrees. The sweep
            // is capped at a full circle.
            float sweep = 360f * (SystemClock.uptimeMillis() - mStartTime) / mMaxTime;
            canvas.drawArc(mArcRect, -90f, Math.min(sweep, 360f), false, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mSmallCircleColor);
        // The inner disc sits one stroke width inside the ring's inner edge. With radius 96 and an
        // 8 px stroke, the ring's inner edge is at 92 and the disc's radius is 96 - 12 = 84.
        canvas.drawCircle(cx, cy, radius - mProgressWidth * 1.5f, mPaint);
    }
}
