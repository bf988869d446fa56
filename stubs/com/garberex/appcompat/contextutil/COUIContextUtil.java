package com.garberex.appcompat.contextutil;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Stand-in for the UI support library's context utility: reads a colour or dimension attribute
 * from the context's theme (0 when the theme does not set it).
 */
public class COUIContextUtil {

    public static int getAttrColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static int getAttrDimens(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }
}
