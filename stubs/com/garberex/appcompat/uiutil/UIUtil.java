package com.garberex.appcompat.uiutil;

import android.content.Context;

/** Stand-in for the UI support library's UIUtil: dp to px from the display density. */
public class UIUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
