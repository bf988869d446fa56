package com.oplus.omoji.view.gestureviewbinder;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pans the target view inside its parent with one finger. The pan is bounded so that the scaled
 * target still covers the parent: at scale 1 the target does not move.
 */
public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    private float mScale = 1f;
    private View mTargetView;
    private ViewGroup mParent;

    ScrollGestureListener(View targetView, ViewGroup parent) {
        mTargetView = targetView;
        mParent = parent;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float maxX = Math.max(0f, (mTargetView.getWidth() * mScale - mParent.getWidth()) / 2f);
        float maxY = Math.max(0f, (mTargetView.getHeight() * mScale - mParent.getHeight()) / 2f);
        mTargetView.setTranslationX(clamp(mTargetView.getTranslationX() - distanceX, maxX));
        mTargetView.setTranslationY(clamp(mTargetView.getTranslationY() - distanceY, maxY));
        return true;
    }

    void setScale(float scale) {
        mScale = scale;
    }

    private static float clamp(float value, float max) {
        return Math.max(-max, Math.min(max, value));
    }
}
