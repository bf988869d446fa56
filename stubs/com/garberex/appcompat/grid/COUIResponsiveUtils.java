package com.garberex.appcompat.grid;

import android.content.Context;

/**
 * Stand-in for the UI support library's responsive width utility, over COUIPercentUtils' grid.
 * A totalGridSize of 0 or less means the window's own grid.
 */
public class COUIResponsiveUtils {

    public static float calculateWidth(float screenWidth, int gridNumber, int totalGridSize,
                                       int marginType, Context context) {
        int total = totalGridSize > 0 ? totalGridSize : COUIPercentUtils.getTotalGridSize(context);
        return COUIPercentUtils.calculateWidth(screenWidth, gridNumber, total, marginType, context);
    }
}
