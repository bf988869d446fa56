/*
 * Applies pinch scaling to a target view and keeps the applied scale at 1 or more. mScaleTemp is
 * the scale at the start of a pinch. onScale returns false, so the detector keeps its starting
 * span as the previous span, and each factor is measured from the pinch start and multiplied by
 * mScaleTemp. onScaleEnd stores the result as the base for the next pinch.
 */
package com.oplus.omoji.view.gestureviewbinder;

import android.view.View;

public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

    private float mScaleTemp = 1f;//使用临时值记录缩放操作时的值（不含双指时只按压会使用在缩放中产生的scale(大于1时)叠加）
    private float mScale = 1f;
    private View mTargetView;

    ScaleGestureListener(View targetView) {
        mTargetView = targetView;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Base 1.5 with fingers spreading from 200 to 300 gives 1.5 × 1.5 = 2.25; results below 1
        // are ignored, leaving the view at its last scale.
        float tmpScale = detector.getScaleFactor() * mScaleTemp;
        if (tmpScale >= 1f) {
            mScale = tmpScale;

            mTargetView.setScaleX(mScale);
            mTargetView.setScaleY(mScale);
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        mScaleTemp = mScale;
    }

    public void setScale(float scale){
        mScaleTemp = mScale = scale;
        mTargetView.setScaleY(scale);
        mTargetView.setScaleX(scale);
    }

    float getScale(){
        return mScale;
    }

    void onActionUp(){
        // A base below 1 can come only from setScale; it is reset to 1 before a two-finger gesture
        // uses it.
        if(mScaleTemp < 1f){
            mScaleTemp = mScale = 1f;
            mTargetView.setScaleY(1f);
            mTargetView.setScaleX(1f);
        }
    }
}
