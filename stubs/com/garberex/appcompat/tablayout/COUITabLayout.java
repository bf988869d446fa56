package com.garberex.appcompat.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

/**
 * Stand-in for the UI support library's tab layout: Material's TabLayout whose tabs are COUITabs.
 * refresh() resolves the tab text colour resource of the layout or style again (after a theme or
 * night-mode change).
 */
public class COUITabLayout extends TabLayout {

    private final int mTabTextColorRes;

    public COUITabLayout(Context context) {
        this(context, null);
    }

    public COUITabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, com.google.android.material.R.attr.tabStyle);
    }

    public COUITabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{com.google.android.material.R.attr.tabTextColor}, defStyleAttr,
                com.google.android.material.R.style.Widget_Design_TabLayout);
        mTabTextColorRes = a.getResourceId(0, 0);
        a.recycle();
    }

    @Override
    protected Tab createTabFromPool() {
        return new COUITab();
    }

    @Override
    protected boolean releaseFromTabPool(Tab tab) {
        return false;
    }

    @NonNull
    @Override
    public COUITab newTab() {
        return (COUITab) super.newTab();
    }

    @Override
    public COUITab getTabAt(int index) {
        return (COUITab) super.getTabAt(index);
    }

    public void refresh() {
        if (mTabTextColorRes == 0) {
            return;
        }
        setTabTextColors(ContextCompat.getColorStateList(getContext(), mTabTextColorRes));
        for (int i = 0; i < getTabCount(); i++) {
            View custom = getTabAt(i).getCustomView();
            if (custom != null && custom.findViewById(android.R.id.text1) instanceof TextView) {
                ((TextView) custom.findViewById(android.R.id.text1)).setTextColor(getTabTextColors());
            }
        }
    }
}
