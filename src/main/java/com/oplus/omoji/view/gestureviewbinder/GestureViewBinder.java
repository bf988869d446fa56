/*
 * Connects touches on a parent layout to scaling of a target view inside it. One-finger events go
 * to a platform GestureDetector with a ScrollGestureListener, and two-finger events go to the
 * local ScaleGestureDetector with a ScaleGestureListener. Before each two-finger event the scale
 * listener's current scale is handed to the scroll listener, so both work from the same value.
 * While mCanScale is false every touch is consumed and ignored.
 */
package com.oplus.omoji.view.gestureviewbinder;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class GestureViewBinder {
    private View mTargetView;
    private GestureDetector mScrollDetector;
    private ScrollGestureListener mScrollListener;
    private ScaleGestureDetector mScaleDetector;
    private ScaleGestureListener mScaleListener;
    private boolean mCanScale = true;

    public GestureViewBinder(Context context, ViewGroup parent, View target) {
        mTargetView = target;
        mScaleListener = new ScaleGestureListener(mTargetView);
        mScaleDetector = new ScaleGestureDetector(context, mScaleListener);

        mScrollListener = new ScrollGestureListener(mTargetView, parent);
        mScrollDetector = new GestureDetector(context, mScrollListener);
        // A non-clickable target does not consume touches, so they fall through to the parent's
        // listener set below.
        mTargetView.setClickable(false);

        // Setting this replaces any touch listener the parent already had, so a newer binder on
        // the same parent takes over from older ones.
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mCanScale) {
                    // Returning true consumes the event, so touches are swallowed rather than
                    // passed on while scaling is disabled.
                    return true;
                }
                if (event.getPointerCount() == 1) {
                    return mScrollDetector.onTouchEvent(event);
                } else if (event.getPointerCount() == 2) {
                    // onActionUp first resets a scale below 1 back to 1, then the scroll listener
                    // receives the resulting scale before the scale detector sees the event.
                    mScaleListener.onActionUp();
                    mScrollListener.setScale(mScaleListener.getScale());
                    return mScaleDetector.onTouchEvent(event);
                } else {
                    // Events with three or more pointers are left unhandled.
                    return false;
                }
            }
        });
        // Registers a one-shot pre-draw listener that removes itself on the first draw and lets
        // that frame proceed.
        fullGroup();
    }

    public void setScale(float scale) {
        mScaleListener.setScale(scale);
    }

    public void setCanScale(boolean canScale) {
        mCanScale = canScale;
    }

    private void fullGroup() {
        mTargetView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mTargetView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }

        });
    }
}
