/*
 * Detects pinch, double-tap-drag and stylus-button-drag scaling from a MotionEvent stream and
 * reports it to an OnScaleGestureListener. Each onTouchEvent call finds a focus point and a span
 * (spread of the pointers), begins a scale once the span passes a threshold and has moved past a
 * slop, calls onScale on each move, and ends it on up, cancel, pointer changes or a span that gets
 * too small. In the anchored double-tap and stylus modes the focus is fixed at the starting point
 * and only vertical spread counts. The getters return values cached by the latest onTouchEvent, so
 * listeners read them from inside the callbacks.
 */
package com.oplus.omoji.view.gestureviewbinder;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.oplus.omoji.util.LogUtil;

public class ScaleGestureDetector {

    private static final String TAG = "ScaleGestureDetector";

    /**
     * 监听器
     */
    private final OnScaleGestureListener mListener;

    /**
     * 最小span系数
     */
    private static final int MIN_SPAN_FACTOR = 3;

    /**
     * Which anchored gesture is active: none, double-tap drag or stylus; it goes back to none when
     * a stream ends.
     */
    private int mAnchoredScaleMode = ANCHORED_SCALE_MODE_NONE;

    public static interface OnScaleGestureListener {
        boolean onScale(ScaleGestureDetector detector);

        boolean onScaleBegin(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);
    }

    private float mFocusX;
    private float mFocusY;
    private float mCurrSpanX;
    private float mCurrSpanY;
    private float mPrevSpanX;
    private float mPrevSpanY;
    private float mInitialSpan;
    private float mCurrSpan;
    private float mPrevSpan;
    private final Context mContext;
    private GestureDetector mGestureDetector;
    private boolean mStylusScaleEnabled;
    /**
     * True when the latest event lies above the anchored start point; getScaleFactor uses it to
     * choose whether a span change scales up or down.
     */
    private boolean mEventBeforeOrAboveStartingGestureEvent;
    private long mCurrTime;
    private long mPrevTime;
    private boolean mInProgress;
    /**
     * Span change needed before a scale begins; in anchored modes it is also the minimum span.
     */
    private int mSpanSlop;

    /**
     * Smallest span at which a multi-pointer scale may start or continue.
     */
    private int mMinSpan;

    private final Handler mHandler;
    /**
     * Halves the relative span change in anchored modes: a span moving from 100 to 120 gives a
     * change of 0.2, scaled to 0.1.
     */
    private static final float SCALE_FACTOR = .5f;
    private static final long TOUCH_STABILIZE_TIME = 128; // ms
    private static final int ANCHORED_SCALE_MODE_NONE = 0;
    private static final int ANCHORED_SCALE_MODE_DOUBLE_TAP = 1;
    private static final int ANCHORED_SCALE_MODE_STYLUS = 2;

    private float mAnchoredScaleStartX;

    private float mAnchoredScaleStartY;

    public ScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        this(context, listener, null);
    }

    public ScaleGestureDetector(Context context, OnScaleGestureListener listener,
            Handler handler) {
        // Thresholds come from the platform touch slop: with a slop of 8 px, mSpanSlop is 16 and
        // mMinSpan is 24.
        this(context,
                ViewConfiguration.get(context).getScaledTouchSlop() * 2,
                ViewConfiguration.get(context).getScaledTouchSlop() * 3,
                handler, listener);
    }

    public ScaleGestureDetector(Context context, int spanSlop, int minSpan, Handler handler,
            OnScaleGestureListener listener) {
        mContext = context;
        mListener = listener;
        mSpanSlop = spanSlop;
        mMinSpan = minSpan;
        mHandler = handler;

        // Runs after mContext and mHandler are assigned, because enabling quick scale builds a
        // GestureDetector from them.
        setQuickScaleEnabled(true);
        setStylusScaleEnabled(true);
    }

    public boolean onTouchEvent(MotionEvent event) {
        mCurrTime = event.getEventTime();
        final int action = event.getActionMasked();

        // Fed first so that onDoubleTap can switch to anchored mode before this event's focus is
        // computed.
        if (mQuickScaleEnabled) {
            mGestureDetector.onTouchEvent(event);
        }
        final int count = event.getPointerCount();
        final int stylusButtonDown = (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0 ? 1 : 0;

        // 手势流结束: 抬起、取消, 或手写笔按键松开导致尖端缩放取消
        final boolean anchoredScaleCancelled =
                mAnchoredScaleMode == ANCHORED_SCALE_MODE_STYLUS && stylusButtonDown == 0;
        // Up, cancel, or a stylus button released during a stylus scale all end the stream.
        final boolean streamComplete = action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL || anchoredScaleCancelled;

        if (action == MotionEvent.ACTION_DOWN || streamComplete) {
            // A running scale is ended and the anchor cleared; an anchored mode that never began
            // is cleared only when the stream ends, so the DOWN that triggered a double tap keeps
            // its mode.
            if (mInProgress) {
                mListener.onScaleEnd(this);
                mInProgress = false;
                mInitialSpan = 0;
                mAnchoredScaleMode = ANCHORED_SCALE_MODE_NONE;
            } else if (inAnchoredScaleMode() && streamComplete) {
                mInProgress = false;
                mInitialSpan = 0;
                mAnchoredScaleMode = ANCHORED_SCALE_MODE_NONE;
            }
            // Up and cancel return here without updating focus or spans.
            if (streamComplete) {
                return true;
            }
        }

        // Pressing the stylus button while idle anchors a new stylus scale at the current point,
        // with the initial span reset to 0.
        if (!mInProgress
                && mStylusScaleEnabled
                && !inAnchoredScaleMode()
                && !streamComplete
                && stylusButtonDown != 0) {
            mAnchoredScaleStartX = event.getX();
            mAnchoredScaleStartY = event.getY();
            mAnchoredScaleMode = ANCHORED_SCALE_MODE_STYLUS;
            mInitialSpan = 0;
        }

        // A pointer joining or leaving changes the span abruptly, so these events reset the span
        // baselines below instead of producing a jump.
        final boolean configChange = action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_POINTER_DOWN
                || anchoredScaleCancelled;

        final boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        // On pointer-up the lifting pointer is skipped, so focus and span reflect only the
        // pointers that remain.
        final int skipIndex = pointerUp ? event.getActionIndex() : -1;

        // 计算焦点
        float sumX = 0, sumY = 0;
        // Divisor matches the pointers actually counted: three pointers with one lifting average
        // over two.
        final int div = pointerUp ? count - 1 : count;
        final float focusX;
        final float focusY;
        // In anchored modes the focus stays at the start point, and the event is only classed as
        // above or below it.
        if (inAnchoredScaleMode()) {
            focusX = mAnchoredScaleStartX;
            focusY = mAnchoredScaleStartY;
            if (event.getY() < focusY) {
                mEventBeforeOrAboveStartingGestureEvent = true;
            } else {
                mEventBeforeOrAboveStartingGestureEvent = false;
            }
        } else {
            // Otherwise the focus is the average position of the counted pointers.
            for (int i = 0; i < count; i++) {
                if (skipIndex == i) continue;
                sumX += event.getX(i);
                sumY += event.getY(i);
            }
            focusX = sumX / div;
            focusY = sumY / div;
        }

        // 从上面的焦点计算跨度
        float devSumX = 0, devSumY = 0;
        // Span is the mean absolute distance from the focus, doubled: fingers at x = 100 and x =
        // 300 give focus 200, deviations of 100 each, mean 100, span 200, which equals their
        // separation.
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) continue;

            // 手势中的横纵方向的跨度
            devSumX += Math.abs(event.getX(i) - focusX);
            devSumY += Math.abs(event.getY(i) - focusY);
        }
        // 手势中的横纵方向的跨度的倍数
        final float devX = devSumX / div * 2;
        final float devY = devSumY / div * 2;
        final float spanX = devX;
        final float spanY = devY;
        // 跨度
        final float spanMean;
        // Anchored modes use only vertical spread; with one pointer this is 2 × |y − startY|.
        if (inAnchoredScaleMode()) {
            spanMean = spanY;
        } else {
            // Otherwise the diagonal of the two spans: spans of 300 and 400 give 500.
            spanMean = (float) Math.hypot(spanX, spanY);
        }

        // 缓存下之前的结果
        final boolean wasInProgress = mInProgress;
        mFocusX = focusX;
        mFocusY = focusY;
        // A multi-pointer scale ends when the span drops below mMinSpan or the pointers change;
        // mInitialSpan then starts from the current span. Anchored scales are not ended here.
        if (!inAnchoredScaleMode()
                && mInProgress
                && (spanMean < mMinSpan || configChange)) {
            LogUtil.logD(TAG, "onScaleEnd span:" + spanMean + " mMinSpan:" + mMinSpan + " configChanged:" + configChange);
            mListener.onScaleEnd(this);
            mInProgress = false;
            mInitialSpan = spanMean;
        }

        // 更新
        if (configChange) {
            mCurrSpanX = mPrevSpanX = spanX;
            mCurrSpanY = mPrevSpanY = spanY;
            mCurrSpan = mPrevSpan = mInitialSpan = spanMean;
        }

        // Anchored scales use the smaller mSpanSlop as their threshold.
        final int minSpan = inAnchoredScaleMode() ? mSpanSlop : mMinSpan;

        // 未开始的话尝试开始
        if (!mInProgress
                && spanMean >= minSpan
                && (wasInProgress || Math.abs(spanMean - mInitialSpan) > mSpanSlop)) {
            mCurrSpanX = mPrevSpanX = spanX;
            mCurrSpanY = mPrevSpanY = spanY;
            mCurrSpan = mPrevSpan = spanMean;
            mPrevTime = mCurrTime;
            mInProgress = mListener.onScaleBegin(this);
        }

        // Only move events report onScale; the previous values still track moves while no scale is
        // running.
        if (action == MotionEvent.ACTION_MOVE) {
            mCurrSpanX = spanX;
            mCurrSpanY = spanY;
            mCurrSpan = spanMean;

            boolean updatePrev = true;
            if (mInProgress) {
                updatePrev = mListener.onScale(this);
            }

            // When the listener returns false the previous values are kept, so later factors stay
            // relative to the last accepted event rather than the last event.
            if (updatePrev) {
                mPrevSpanX = mCurrSpanX;
                mPrevSpanY = mCurrSpanY;
                mPrevSpan = mCurrSpan;
                mPrevTime = mCurrTime;
            }
        }

        return true;
    }

    /**
     * 获得是否在缩放模式中
     *
     * @return 是否在缩放模式中
     */
    private boolean inAnchoredScaleMode() {
        return mAnchoredScaleMode != ANCHORED_SCALE_MODE_NONE;
    }

    private boolean mQuickScaleEnabled;

    /**
     * 设置是否可以快速缩放(双击缩放)
     *
     * @param scales 是否可以快速缩放
     */
    private void setQuickScaleEnabled(boolean scales) {
        mQuickScaleEnabled = scales;
        // The double-tap detector is built once; later calls with true reuse it.
        if (mQuickScaleEnabled && mGestureDetector == null) {
            GestureDetector.SimpleOnGestureListener gestureListener =
                    new GestureDetector.SimpleOnGestureListener() {
                        // 双击兼容模式
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            // 开始一个双击缩放
                            mAnchoredScaleStartX = e.getX();
                            mAnchoredScaleStartY = e.getY();
                            mAnchoredScaleMode = ANCHORED_SCALE_MODE_DOUBLE_TAP;
                            return true;
                        }

                    };
            mGestureDetector = new GestureDetector(mContext, gestureListener, mHandler);
        }
    }

    /**
     * 获得是否可以快速缩放
     *
     * @return 获得是否可以快速缩放
     */
    public boolean isQuickScaleEnabled() {
        return mQuickScaleEnabled;
    }

    /**
     * 设置是否可以尖端缩放(手写笔缩放)
     *
     * @param scales 是否可以尖端缩放
     */
    private void setStylusScaleEnabled(boolean scales) {
        mStylusScaleEnabled = scales;
    }

    /**
     * 获得是否可以尖端缩放
     *
     * @return 获得是否可以尖端缩放
     */
    public boolean isStylusScaleEnabled() {
        return mStylusScaleEnabled;
    }

    /**
     * 获得当前是否处于缩放中
     *
     * @return 当前是否处于缩放中
     */
    public boolean isInProgress() {
        return mInProgress;
    }

    /**
     * 获得当前焦点的水平坐标
     *
     * @return 当前焦点的水平坐标
     */
    public float getFocusX() {
        return mFocusX;
    }

    /**
     * 获得当前焦点的纵向坐标
     *
     * @return 当前焦点的纵向坐标
     */
    public float getFocusY() {
        return mFocusY;
    }

    /**
     * 获得当前的两指坐标距离
     *
     * @return 当前的两指坐标距离
     */
    public float getCurrentSpan() {
        return mCurrSpan;
    }

    /**
     * 获得当前的两指水平坐标距离
     *
     * @return 当前的两指水平坐标距离
     */
    public float getCurrentSpanX() {
        return mCurrSpanX;
    }

    /**
     * 获得当前的两指纵向坐标距离
     *
     * @return 当前的两指纵向坐标距离
     */
    public float getCurrentSpanY() {
        return mCurrSpanY;
    }

    /**
     * 获得上次的两指坐标距离
     *
     * @return 上次的两指坐标距离
     */
    public float getPreviousSpan() {
        return mPrevSpan;
    }

    /**
     * 获得上次的两指水平坐标距离
     *
     * @return 上次的两指水平坐标距离
     */
    public float getPreviousSpanX() {
        return mPrevSpanX;
    }

    /**
     * 获得上次的两指纵向坐标距离
     *
     * @return 上次的两指纵向坐标距离
     */
    public float getPreviousSpanY() {
        return mPrevSpanY;
    }

    /**
     * 获得缩放比例
     *
     * @return 缩放比例
     */
    public float getScaleFactor() {
        // Anchored factor depends on direction: above the start point a shrinking span scales up,
        // below it a growing span scales up.
        if (inAnchoredScaleMode()) {
            // Drag is moving up; the further away from the gesture
            // start, the smaller the span should be, the closer,
            // the larger the span, and therefore the larger the scale
            final boolean scaleUp =
                    (mEventBeforeOrAboveStartingGestureEvent && (mCurrSpan < mPrevSpan)) ||
                            (!mEventBeforeOrAboveStartingGestureEvent && (mCurrSpan > mPrevSpan));
            // Relative span change damped by SCALE_FACTOR: previous 100, current 80 gives |1 −
            // 0.8| × 0.5 = 0.1, so a factor of 1.1 or 0.9.
            final float spanDiff = (Math.abs(1 - (mCurrSpan / mPrevSpan)) * SCALE_FACTOR);

            // While the previous span is within mSpanSlop the factor stays 1, which keeps the
            // ratio from jumping near the start point.
            return mPrevSpan <= mSpanSlop ? 1 : scaleUp ? (1 + spanDiff) : (1 - spanDiff);
        }
        // Pinch factor is the plain ratio, so 200 to 250 gives 1.25; a previous span of 0 gives 1
        // and avoids dividing by zero.
        return mPrevSpan > 0 ? mCurrSpan / mPrevSpan : 1;
    }

    /**
     * 获得事件间隔时间
     *
     * @return 获得事件间隔时间
     */
    public long getTimeDelta() {
        // Time since the previous values were last updated; it keeps growing while the listener
        // returns false from onScale.
        return mCurrTime - mPrevTime;
    }

    /**
     * 获得事件时间
     *
     * @return 事件时间
     */
    public long getEventTime() {
        return mCurrTime;
    }

    /**
     * Implements the platform detector's listener interface rather than OnScaleGestureListener
     * above; its defaults accept begin and decline onScale updates.
     */
    public static class SimpleOnScaleGestureListener
            implements android.view.ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(android.view.ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(android.view.ScaleGestureDetector detector) {
            // Intentionally empty
        }
    }

}
