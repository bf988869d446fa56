package com.garberex.appcompat.orientationutil;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Stand-in for the UI support library's orientation utility: the orientation of the real display
 * size (landscape when wider than high), whatever the Configuration says.
 */
public class COUIOrientationUtil {

    public static int getRealOrientation(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels > dm.heightPixels
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }
}
