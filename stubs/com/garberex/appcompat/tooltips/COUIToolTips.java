package com.garberex.appcompat.tooltips;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the UI support library's tool tips: a PopupWindow holding one text, drawn on a
 * rounded card in the theme's colours. style 1 is the detailed (multi-line) tip, any other value a
 * single line.
 */
public class COUIToolTips {

    private final Context mContext;
    private final PopupWindow mPopup;
    private final TextView mContent;

    public COUIToolTips(Context context, int style) {
        mContext = context;
        mContent = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mContent.setPadding(pad, pad, pad, pad);
        mContent.setSingleLine(style != 1);
        mPopup = new PopupWindow(mContent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        refresh();
    }

    public void setContent(CharSequence text) {
        mContent.setText(text);
    }

    /**
     * Shows the tip under the anchor (over it when direction has Gravity.TOP), moved by offsetX and
     * offsetY; the horizontal bits of direction align it to the anchor's edge. dismissOnOutside
     * lets a touch outside close it.
     */
    public void showWithDirection(View anchor, int direction, boolean dismissOnOutside,
                                  int offsetX, int offsetY) {
        mPopup.setOutsideTouchable(dismissOnOutside);
        mPopup.setFocusable(false);
        int y = offsetY;
        if ((direction & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            mContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            y = -(anchor.getHeight() + mContent.getMeasuredHeight()) - offsetY;
        }
        if (mPopup.isShowing()) {
            mPopup.update(anchor, offsetX, y, -1, -1);
        } else {
            mPopup.showAsDropDown(anchor, offsetX, y, direction & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
    }

    public void dismiss() {
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    /** Takes the card and text colours from the context's theme again. */
    public void refresh() {
        TypedArray a = mContext.obtainStyledAttributes(new int[]{
                android.R.attr.colorBackgroundFloating, android.R.attr.textColorPrimary});
        GradientDrawable card = new GradientDrawable();
        card.setColor(a.getColor(0, 0xFFFFFFFF));
        card.setCornerRadius(8 * mContext.getResources().getDisplayMetrics().density);
        mPopup.setBackgroundDrawable(card);
        mContent.setTextColor(a.getColor(1, 0xFF000000));
        a.recycle();
    }
}
