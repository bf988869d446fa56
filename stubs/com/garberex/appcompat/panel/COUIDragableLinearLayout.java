package com.garberex.appcompat.panel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the UI support library's panel layout: a vertical LinearLayout whose first child
 * is the drag handle (a short rounded bar) over the panel's content.
 */
public class COUIDragableLinearLayout extends LinearLayout {

    private final View mDragView;

    public COUIDragableLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mDragView = new View(context);
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(0x33000000);
        bar.setCornerRadius(2 * density);
        mDragView.setBackground(bar);
        LayoutParams lp = new LayoutParams((int) (32 * density), (int) (4 * density));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = lp.bottomMargin = (int) (8 * density);
        addView(mDragView, lp);
    }

    public View getDragView() {
        return mDragView;
    }
}
