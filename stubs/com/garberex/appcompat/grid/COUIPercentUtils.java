package com.garberex.appcompat.grid;

import android.content.Context;

/**
 * Stand-in for the UI support library's grid utility. The window is a grid of 4, 8 or 12 columns
 * (below 600dp, below 840dp, wider) between two side margins, with gutters between columns.
 */
public class COUIPercentUtils {

    static final float GUTTER_DP = 16f;
    static final float MARGIN_DP = 24f;
    static final float MARGIN_SMALL_DP = 16f;

    public static int getTotalGridSize(Context context) {
        int widthDp = context.getResources().getConfiguration().screenWidthDp;
        if (widthDp < 600) {
            return 4;
        }
        return widthDp < 840 ? 8 : 12;
    }

    /**
     * Width in px of gridNumber columns with their inner gutters, out of totalGridSize columns
     * across screenWidth. marginType 1 uses the small side margin, any other value the normal one.
     * A gridNumber at or above totalGridSize gives the whole width inside the margins.
     */
    public static float calculateWidth(float screenWidth, int gridNumber, int totalGridSize,
                                       int marginType, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        float margin = (marginType == 1 ? MARGIN_SMALL_DP : MARGIN_DP) * density;
        float gutter = GUTTER_DP * density;
        float content = screenWidth - 2 * margin;
        if (gridNumber >= totalGridSize) {
            return content;
        }
        float column = (content - (totalGridSize - 1) * gutter) / totalGridSize;
        return gridNumber * column + (gridNumber - 1) * gutter;
    }
}
