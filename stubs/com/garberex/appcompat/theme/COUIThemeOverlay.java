package com.garberex.appcompat.theme;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Stand-in for the UI support library's theme overlay. applyThemeOverlays lays the styles named
 * by the theme's couiThemeOverlays array (none by default) over the context's theme.
 */
public class COUIThemeOverlay {

    private static final COUIThemeOverlay INSTANCE = new COUIThemeOverlay();

    public static COUIThemeOverlay getInstance() {
        return INSTANCE;
    }

    public void applyThemeOverlays(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{
                com.support.appcompat.R.attr.couiThemeOverlays});
        int arrayId = a.getResourceId(0, 0);
        a.recycle();
        if (arrayId == 0) {
            return;
        }
        TypedArray overlays = context.getResources().obtainTypedArray(arrayId);
        for (int i = 0; i < overlays.length(); i++) {
            int style = overlays.getResourceId(i, 0);
            if (style != 0) {
                context.getTheme().applyStyle(style, true);
            }
        }
        overlays.recycle();
    }
}
