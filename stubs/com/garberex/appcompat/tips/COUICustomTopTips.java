package com.garberex.appcompat.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.google.android.material.card.MaterialCardView;

/**
 * Stand-in for the UI support library's custom top tips card: a MaterialCardView that runs init()
 * while it is constructed; subclasses fill it there with setContentView(getContentViewId()).
 */
public abstract class COUICustomTopTips extends MaterialCardView {

    public COUICustomTopTips(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        setContentView(getContentViewId());
    }

    public abstract int getContentViewId();

    public void setContentView(int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }
}
