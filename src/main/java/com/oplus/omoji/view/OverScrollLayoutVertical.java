package com.oplus.omoji.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.oplus.omoji.ui.fragment.TypeFragment;
import com.oplus.omoji.view.scrolllayout.ContentRecyclerView;

public class OverScrollLayoutVertical extends LinearLayout {

    //Resistance factor
    private static final float DAMPING_COEFFICIENT = 0.3f;
    //Rebound time
    private static final int ANIM_TIME = 400;
    private ContentRecyclerView childView;
    //The initial location
    private Rect original = new Rect();
    //Start the Y coordinates
    private float startYpos;
    private float startXPos;
    //Whether move
    private boolean isMoved = false;
    private ScrollListener mScrollListener;
    private TypeFragment mParent;

    // Whether the release event is still passed on to the child
    private boolean isSuccess = false;

    private int scaledTouchSlop;


    public interface ScrollListener {
        void onScroll();
    }

    public OverScrollLayoutVertical(Context context) {
        this(context, null);
    }

    public OverScrollLayoutVertical(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        ViewConfiguration vc = ViewConfiguration.get(context);
        // The slop is read only on the one- and two-argument paths. A direct three-argument
        // construction leaves it 0.
        scaledTouchSlop = vc.getScaledTouchSlop();
    }

    public OverScrollLayoutVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        childView = (ContentRecyclerView) getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Store the initial layout of the RecyclerView for a later restore
        original.set(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getBottom());
    }

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    public void setParent(TypeFragment parent) {
        mParent = parent;
    }

    /**
     * Dispatches the touch events manually so a vertical overscroll can take over from the child.
     * @param ev the touch event
     * @return whether the event was handled
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches other than a release at or beyond the child's original top or bottom are consumed
        // and never reach the child; an active pull snaps back first.
        if ((ev.getY() >= original.bottom || ev.getY() <= original.top)
                && ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_CANCEL) {
            if (isMoved) {
                recoverLayout();
            }
            return true;
        }

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startYpos = ev.getY();
                startXPos = ev.getX();
                isMoved = false;
                isSuccess = true;

                // setParent must have been called before the first touch. The pager is held off
                // from the moment a touch starts.
                mParent.setViewPagerStatus(false);
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                int yy = (int) (ev.getY() - startYpos);
                boolean isPullDown = false;
                // Vertical movement within the touch slop never starts a pull.
                if (Math.abs(yy) > scaledTouchSlop) {
                    isPullDown = yy > 0 && canPullDown();
                }
                boolean isPullUp = false;
                if (Math.abs(yy) > scaledTouchSlop) {
                    isPullUp = yy < 0 && canPullUp();
                }
                // The drag is damped to 0.3 and truncated, so a 100 px upward drag lifts the list
                // 30 px.
                if (isPullDown || isPullUp) {
                    mParent.setViewPagerStatus(false);
                    // The child gets ACTION_CANCEL so that its own scroll or click ends before the
                    // list is moved. The event is then consumed.
                    cancelChild(ev);
                    //Calculating the distance to slide
                    //In order to simulate the effect of damping Dampen distance
                    int moveDistance = (int) (yy * DAMPING_COEFFICIENT);
                    //Move the RecyclerView
                    childView.layout(original.left, original.top + moveDistance,
                            original.right,
                            original.bottom + moveDistance);
                    if (mScrollListener != null) {
                        mScrollListener.onScroll();
                    }
                    //Mark as moving state
                    isMoved = true;
                    isSuccess = false;
                    return true;
                } else if (isHorizontalScroll(ev)) {
                    // A sideways drag hands control back to the pager, then falls through into the
                    // release handling below.
                    mParent.setViewPagerStatus(true);
                } else {
                    // Re-bases the start Y on a move beyond the slop that neither pulls nor scrolls
                    // sideways, so the pull distance counts from the last such move.
                    if (Math.abs(yy) > scaledTouchSlop) {
                        startYpos = ev.getY();
                    }
                    if (childView.getTop() != original.top) {
                        childView.layout(original.left, original.top, original.right, original.bottom);
                    }
                    isMoved = false;
                    isSuccess = true;
                    return super.dispatchTouchEvent(ev);
                }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMoved) {
                    recoverLayout();
                }
                mParent.setViewPagerStatus(true);
                // After a pull, isSuccess is false, so the release is consumed and the already
                // cancelled child never sees it.
                return !isSuccess || super.dispatchTouchEvent(ev);
        }
        // Other actions, including secondary-pointer events whose getAction carries a pointer
        // index, are consumed without reaching the child.
        return true;
    }

    private void cancelChild(final MotionEvent ev) {
        ev.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(ev);
    }

    private void recoverLayout() {
        // Rebound animation
        TranslateAnimation anim = new TranslateAnimation(0, 0,
                childView.getTop() - original.top, 0);
        anim.setDuration(ANIM_TIME);
        childView.startAnimation(anim);
        //Restore the layout
        childView.layout(original.left, original.top, original.right, original.bottom);
        isMoved = false;
    }

    private boolean canPullDown() {
        // Pulling down never triggers; only a pull-up at the bottom is handled.
        return false;
    }

    private boolean canPullUp() {
        // A pull-up needs the parent not to be refreshing and the list to be unable to scroll
        // further down.
        return !mParent.getRefreshingStatus() && !childView.canScrollVertically(1);
    }


    private boolean isHorizontalScroll(final MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        final float xDistance = Math.abs(x - startXPos);
        final float yDistance = Math.abs(y - startYpos);

        // Sideways means past the slop and more than twice the vertical distance. For example, dx
        // 30 and dy 10 count as horizontal once the slop is below 30.
        return xDistance > scaledTouchSlop && xDistance > yDistance * 2;
    }
}
