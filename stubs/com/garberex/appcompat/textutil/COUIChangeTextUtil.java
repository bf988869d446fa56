package com.garberex.appcompat.textutil;

import android.content.res.Configuration;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Stand-in for the UI support library's text-size utility. adaptFontSize caps the user's font
 * scale at the given level: level 1 keeps the unscaled size, each further level allows 0.15 more
 * scale (level 4 allows up to 1.45).
 */
public class COUIChangeTextUtil {

    public static void adaptFontSize(TextView textView, int level) {
        Configuration config = textView.getResources().getConfiguration();
        float scale = config.fontScale;
        float maxScale = 1.0f + 0.15f * Math.max(0, level - 1);
        if (scale <= maxScale) {
            return;
        }
        float unscaledPx = textView.getTextSize() / scale;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unscaledPx * maxScale);
    }
}
