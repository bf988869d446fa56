/*
 * Lets the horizontally scrolling card list held as the first child be dragged past its first or
 * last card with damped movement, then slides it back. dispatchTouchEvent records the scrolled
 * card and the item count on the down event, then moves the child with layout() while a drag
 * pushes past an end. On release, or when the touch leaves the child's bounds during a pull,
 * recoverLayout puts the child back and plays a short slide. Right-to-left layouts swap which end
 * each drag direction tests, and every event is still passed on to the children.
 */
package com.oplus.omoji.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.view.CardRecyclerView.CardRecyclerView;

/**
 * LinearLayout RecyclerView into a layout over with the elastic occurs when sliding beyond the boundary.
 */
public class OverScrollLayout extends LinearLayout {

    private static final String TAG = "OverScrollLayout";
    /**
     * Fraction of finger travel the child follows; 100 px of drag moves it 40 px.
     */
    private static final float DAMPING_COEFFICIENT = 0.4f; //Resistance factor
    private static final int ANIM_TIME = 300; //Rebound time
    private RecyclerView childView;
    /**
     * The child's bounds from the last layout pass; drags are offset from here, and the touch
     * bounds test checks its left and right edges.
     */
    private Rect original = new Rect(); //The initial location
    private float startXpos; //Start the X coordinates
    private boolean isMoved = false; //Whether move
    /**
     * True when the current pull is past item 0, in either layout direction; passed to
     * onAnimationEnd.
     */
    private boolean isBack = false;
    private ScrollListener mScrollListener;
    private AnimationEndListener mAnimationEndListener;
    /**
     * Both are recorded on each down event and used by canPullDown and canPullUp for the rest of
     * the gesture.
     */
    private int mIconPos = 0;
    private int mChildCount = 0;
    private Context mContext;
    private boolean isSuccess = false;

    /**
     * Called on every move step that shifts the child.
     */
    public interface ScrollListener {
        void onScroll();
    }

    /**
     * Notified around the rebound animation; onAnimationEnd receives whether the pull was past
     * item 0.
     */
    public interface AnimationEndListener {
        void onAnimationEnd(boolean isBack);
        void onAnimationStart();
    }

    public OverScrollLayout(Context context) {
        this(context, null);
        mContext = context;
    }

    public OverScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * All constructors end here; mContext is what the right-to-left checks read.
     */
    public OverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child must be a RecyclerView, and touch handling casts it further to
        // CardRecyclerView.
        childView = (RecyclerView) getChildAt(0);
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

    public void setAnimationEndListener(AnimationEndListener listener) {
        mAnimationEndListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only X is tested: a touch at or beyond the child's original left or right edge ends any
        // active pull before being passed on.
        if (ev.getX() >= original.right || ev.getX() <= original.left) {
            if (isMoved) {
                recoverLayout(ev);
            }
            return super.dispatchTouchEvent(ev);
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startXpos = ev.getX();
                CardRecyclerView cardRecyclerView = (CardRecyclerView)childView;
                // Taken once per gesture, so the end checks do not shift as the list scrolls
                // mid-drag.
                mIconPos = cardRecyclerView.getScrolledPosition();
                mChildCount = cardRecyclerView.getAdapter().getItemCount();

                return super.dispatchTouchEvent(ev);

            case MotionEvent.ACTION_MOVE:
                int xx = (int) (ev.getX() - startXpos);
                // xx is measured from the down point, not from the last move; a rightward drag
                // counts only if canPullDown holds, and a leftward one only if canPullUp holds.
                boolean isPullDown = xx > 0 && canPullDown();
                boolean isPullUp = xx < 0 && canPullUp();
                // In left-to-right, pulling right at item 0 sets isBack; in right-to-left,
                // canPullUp tests item 0, so pulling left does.
                if (mContext != null && ScreenUtil.isRtl(mContext)) {
                    isBack = isPullUp;
                } else {
                    isBack = isPullDown;
                }
                if (isPullDown || isPullUp) {
                    //Calculating the distance to slide,
                    //In order to simulate the effect of damping Dampen distance
                    int moveDistance = (int) (xx * DAMPING_COEFFICIENT);
                    //Move the RecyclerView
                    int left = original.left + moveDistance;
                    int right = original.right + moveDistance;
                    // Only the horizontal bounds move; the damped offset is truncated toward zero,
                    // so a -7 px drag gives -2.8 and then -2.
                    childView.layout(left, original.top, right, original.bottom);
                    if (mScrollListener != null) {
                        mScrollListener.onScroll();
                    }
                    //Mark as moving state
                    if ((isPullDown && moveDistance > 0) || (isPullUp && moveDistance < 0)) {
                        // Set only when the damped offset is nonzero in the pull's direction: a 2
                        // px drag gives 0.8, truncated to 0, so isMoved stays false and release
                        // starts no rebound.
                        isMoved = true;
                    } else {
                        isMoved = false;
                    }
                    isSuccess = false;
                }else{
                    // Snaps the child back without animation when the drag turns away from the
                    // end.
                    if (childView.getLeft() != original.left) {
                        childView.layout(original.left, original.top, original.right, original.bottom);
                    }
                    isMoved = false;
                    isSuccess = true;
                }
                return super.dispatchTouchEvent(ev);

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isMoved) {
                    recoverLayout(ev);
                }
                return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void cancelChild(final MotionEvent ev) {
        ev.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(ev);
    }

    /**
     * The animation runs from the child's current X offset to 0 over ANIM_TIME ms while the layout
     * is reset at once, so the child appears to slide back from where it was dragged. The event is
     * rewritten to ACTION_UP, so the caller passes an up to the children even for a move or
     * cancel.
     */
    private void recoverLayout(MotionEvent ev) {
        // Rebound animation
        LogUtil.logD(TAG, "childView.getLeft(): " + childView.getLeft() + " original.left: " + original.left + " diff " + (childView.getLeft() - original.left));
        TranslateAnimation anim = new TranslateAnimation(childView.getLeft() - original.left, 0, 0, 0);
        anim.setDuration(ANIM_TIME);
        childView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mAnimationEndListener != null) {
                    mAnimationEndListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mAnimationEndListener != null) {
                    mAnimationEndListener.onAnimationEnd(isBack);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        childView.layout(original.left, original.top, original.right, original.bottom);
        ev.setAction(MotionEvent.ACTION_UP);
        isMoved = false;
    }


    /**
     * True at item 0 in left-to-right and at the last item in right-to-left, since the list runs
     * the other way.
     */
    private boolean canPullDown() {
        boolean isReachEnd = false;
        if (mContext != null && ScreenUtil.isRtl(mContext)) {
            isReachEnd = (mIconPos == (mChildCount - 1));
        } else {
            isReachEnd = (mIconPos == 0);
        }
        return isReachEnd;
    }

    /**
     * Judging whether the last item is the current one.
     * @return true if the list can be pulled past its end
     */
    private boolean canPullUp() {
        // Mirror of canPullDown: the last item in left-to-right, item 0 in right-to-left.
        boolean isReachEnd = false;
        if (mContext != null && ScreenUtil.isRtl(mContext)) {
            isReachEnd = (mIconPos == 0);
        } else {
            isReachEnd = (mIconPos == (mChildCount - 1));
        }
        return isReachEnd;
    }
}
