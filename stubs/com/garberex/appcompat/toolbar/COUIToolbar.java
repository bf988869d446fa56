package com.garberex.appcompat.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Stand-in for the UI support library's toolbar: AppCompat's Toolbar, whose title can be centred
 * across the whole bar.
 */
public class COUIToolbar extends Toolbar {

    private boolean mIsTitleCenterStyle;

    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsTitleCenterStyle(boolean center) {
        if (mIsTitleCenterStyle != center) {
            mIsTitleCenterStyle = center;
            requestLayout();
        }
    }

    public boolean getIsTitleCenterStyle() {
        return mIsTitleCenterStyle;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mIsTitleCenterStyle || TextUtils.isEmpty(getTitle())) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && TextUtils.equals(((TextView) child).getText(), getTitle())) {
                child.offsetLeftAndRight((getWidth() - child.getWidth()) / 2 - child.getLeft());
                break;
            }
        }
    }

    /** Tints the navigation and overflow icons with the theme's colorControlNormal again. */
    public void refresh() {
        TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.colorControlNormal});
        ColorStateList tint = a.getColorStateList(0);
        a.recycle();
        if (tint == null) {
            return;
        }
        Drawable nav = getNavigationIcon();
        if (nav != null) {
            nav = DrawableCompat.wrap(nav.mutate());
            DrawableCompat.setTintList(nav, tint);
            setNavigationIcon(nav);
        }
        Drawable overflow = getOverflowIcon();
        if (overflow != null) {
            overflow = DrawableCompat.wrap(overflow.mutate());
            DrawableCompat.setTintList(overflow, tint);
            setOverflowIcon(overflow);
        }
    }
}
