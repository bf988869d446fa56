/*
 * Moves a FrameLayout's content up and down by its own scroll offset to act as a pull-up panel,
 * with each state mapped to a scroll Y by scrollYOf. Touches first pass through
 * onInterceptTouchEvent. It takes over a vertical drag once the drag passes the touch slop, unless
 * a horizontal move or a ContentRecyclerView that can still scroll should keep it. onTouchEvent
 * then follows the finger within the allowed range and, on release, starts a Scroller animation to
 * the nearest state. computeScroll steps that animation each frame, and at its end finishScroll
 * makes the settled state the new baseline. onScrollChanged turns every scroll change into
 * progress for the listener, measured against that baseline.
 */
package com.oplus.omoji.view.scrolllayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.oplus.omoji.R;

/**
 * A pull-up panel. Its content is moved down by scrolling: OPENED shows the panel's top
 * maxOffset pixels above the bottom of the screen, CLOSED puts its top minOffset pixels below the
 * top of the screen (EXIT, where supported, exitOffset pixels above the bottom). A vertical drag
 * moves the panel; on release it settles on the nearer state. The listener hears the progress
 * (0 at the state the drag started from, 1 at the other) with the distance moved since then, and
 * the state it settled on.
 */
public class ScrollLayout extends FrameLayout {

    public enum Status {
        EXIT, OPENED, CLOSED
    }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float currentProgress, int distance);

        void onScrollFinished(Status currentStatus, float currentProgress, int distance);

        void onChildScroll(int top);
    }

    /**
     * Offsets in pixels, read from the layout attributes and 0 when unset. scrollYOf reads them
     * each time, so a change takes effect on the next jump, settle or drag.
     */
    public int maxOffset;
    public int minOffset;
    public int exitOffset;
    private boolean mIsSupportExit;
    private boolean mAllowHorizontalScroll;
    private boolean mEnable = true;
    /**
     * Duration in milliseconds of every settle animation, whatever distance it covers.
     */
    private int mMaxScrollDuration = 300;
    /**
     * The state the panel is at or heading for; smoothTo sets it as soon as an animation starts,
     * before the panel gets there.
     */
    private Status mCurrentStatus = Status.OPENED;
    /**
     * Baseline for progress and distance, together with mStartScrollY: the state and scroll Y
     * where the last jump or settle ended. Both stay fixed through a drag and its animation, so
     * progress keeps one reference.
     */
    private Status mStartStatus = Status.OPENED;
    private int mStartScrollY;
    /**
     * Finger Y of the previous touch event; each move scrolls by the change from it.
     */
    private float mLastY;
    /**
     * Position of ACTION_DOWN; the intercept tests measure the whole gesture from here.
     */
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;
    private final Scroller mScroller;
    private OnScrollChangedListener mListener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Each attribute falls back to the field's current value, which is 0 for the three offsets
        // at this point.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollLayout);
        maxOffset = a.getDimensionPixelOffset(R.styleable.ScrollLayout_maxOffset, maxOffset);
        minOffset = a.getDimensionPixelOffset(R.styleable.ScrollLayout_minOffset, minOffset);
        exitOffset = a.getDimensionPixelOffset(R.styleable.ScrollLayout_exitOffset, exitOffset);
        mAllowHorizontalScroll = a.getBoolean(R.styleable.ScrollLayout_allowHorizontalScroll, false);
        mIsSupportExit = a.getBoolean(R.styleable.ScrollLayout_isSupportExit, false);
        a.recycle();
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public void setMaxOffset(int offset) {
        maxOffset = offset;
    }

    public void setMinOffset(int offset) {
        minOffset = offset;
    }

    public void setIsSupportExit(boolean isSupportExit) {
        mIsSupportExit = isSupportExit;
    }

    public void setAllowHorizontalScroll(boolean allow) {
        mAllowHorizontalScroll = allow;
    }

    public void setmMaxScrollDuration(int duration) {
        mMaxScrollDuration = duration;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    /** Puts the panel in the OPENED state at once. */
    public void setToOpen() {
        jumpTo(Status.OPENED);
    }

    /** Puts the panel in the CLOSED state at once. */
    public void setToClosed() {
        jumpTo(Status.CLOSED);
    }

    /** Moves the panel to the OPENED state with an animation. */
    public void scrollToOpen() {
        smoothTo(Status.OPENED);
    }

    /**
     * Content scroll Y for a state; negative values move the content down. Example: screen height
     * 2400 and maxOffset 800 give -1600 for OPENED, so the panel's top sits 1600 px down;
     * minOffset 200 gives -200 for CLOSED.
     */
    private int scrollYOf(Status status) {
        switch (status) {
            case OPENED:
                return -(getScreenHeight() - maxOffset);
            case EXIT:
                return -(getScreenHeight() - exitOffset);
            default:
                return -minOffset;
        }
    }

    private void jumpTo(Status status) {
        // Cancels a running settle. A force-finished Scroller makes computeScroll skip
        // finishScroll, so this method reports the result itself.
        mScroller.forceFinished(true);
        // The baseline is set before scrollTo, so the progress reported during the jump is
        // measured from the target state and comes out 0. The distance still runs from the old
        // scroll Y.
        mStartStatus = status;
        mStartScrollY = getScrollY();
        mCurrentStatus = status;
        scrollTo(0, scrollYOf(status));
        if (mListener != null) {
            mListener.onScrollFinished(status, 1f, getScrollY() - mStartScrollY);
        }
        // The new position becomes the baseline for the next drag.
        mStartScrollY = getScrollY();
    }

    private void smoothTo(Status status) {
        // Takes the new state before the animation runs. mStartStatus keeps the drag's starting
        // state until finishScroll, so progress during the animation is still measured from there.
        mCurrentStatus = status;
        int dy = scrollYOf(status) - getScrollY();
        mScroller.startScroll(0, getScrollY(), 0, dy, mMaxScrollDuration);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while an animation runs and once more on its final
        // step, when isFinished is already true, so finishScroll runs once per completed
        // animation.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            if (mScroller.isFinished()) {
                finishScroll();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private void finishScroll() {
        // The distance covers the whole move since the previous baseline, drag and animation
        // together.
        int distance = getScrollY() - mStartScrollY;
        mStartStatus = mCurrentStatus;
        mStartScrollY = getScrollY();
        if (mListener != null) {
            mListener.onScrollFinished(mCurrentStatus, 1f, distance);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null) {
            return;
        }
        // A start of CLOSED or EXIT is measured toward OPENED. Example with OPENED at -1600 and
        // CLOSED at -200: starting from OPENED, the span is 1400, and t = -900 gives progress 0.5.
        // Progress is not clamped, so a position outside the span between the two states gives a
        // value below 0 or above 1.
        Status target = mStartStatus == Status.OPENED ? Status.CLOSED : Status.OPENED;
        int from = scrollYOf(mStartStatus);
        int span = scrollYOf(target) - from;
        // When both states map to the same scroll Y the span is zero, and 0 is reported instead of
        // dividing by zero.
        float progress = span == 0 ? 0f : (float) (t - from) / span;
        mListener.onScrollProgressChanged(progress, t - mStartScrollY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // Returning false on down lets the children receive the gesture; the panel takes
                // it over only on a later move.
                mDownY = mLastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // Signed: positive when the finger has moved down since the down event.
                float dy = ev.getY() - mDownY;
                // A mostly horizontal move is left to the children (the tab pages) when allowed.
                if (Math.abs(dy) < mTouchSlop || (mAllowHorizontalScroll && dx > Math.abs(dy))) {
                    return false;
                }
                // Looked up on each qualifying move, searching the whole child tree.
                View content = findContentView(this);
                // A list that can still scroll up keeps a downward drag for itself.
                if (dy > 0 && content != null && content.canScrollVertically(-1)) {
                    return false;
                }
                // Resets the reference point so the first move in onTouchEvent does not jump by
                // the slop already travelled. Returning true sends the children ACTION_CANCEL and
                // routes the rest of the gesture to onTouchEvent.
                mLastY = ev.getY();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child consumed the down; returning true keeps the rest of the
                // gesture here.
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive delta, which raises scroll Y and moves the
                // content up.
                int delta = (int) (mLastY - event.getY());
                mLastY = event.getY();
                int top = scrollYOf(Status.OPENED);
                // With exit supported, the drag range runs from OPENED to EXIT instead of to
                // CLOSED. Taking min and max lets either end be the larger scroll Y.
                int bottom = scrollYOf(mIsSupportExit ? Status.EXIT : Status.CLOSED);
                int lower = Math.min(top, bottom);
                int upper = Math.max(top, bottom);
                scrollTo(0, Math.max(lower, Math.min(upper, getScrollY() + delta)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int opened = scrollYOf(Status.OPENED);
                int closed = scrollYOf(Status.CLOSED);
                // Ties go to OPENED. Example: scroll Y -1000, with OPENED at -1600 and CLOSED at
                // -200, is 600 from OPENED and 800 from CLOSED, so the panel settles OPENED.
                Status nearest = Math.abs(getScrollY() - opened) <= Math.abs(getScrollY() - closed)
                        ? Status.OPENED : Status.CLOSED;
                // EXIT wins only when it is strictly nearer than the state already chosen.
                if (mIsSupportExit && Math.abs(getScrollY() - scrollYOf(Status.EXIT))
                        < Math.abs(getScrollY() - scrollYOf(nearest))) {
                    nearest = Status.EXIT;
                }
                smoothTo(nearest);
                return true;
            default:
                return true;
        }
    }

    /**
     * Searches depth-first in child order and returns the first ContentRecyclerView found, or null
     * when there is none.
     */
    private static View findContentView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ContentRecyclerView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findContentView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
