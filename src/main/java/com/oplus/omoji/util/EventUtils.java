/*
 * Debounces clicks: a call returns true if it comes within the given milliseconds of the last
 * accepted click, and all callers share one timestamp.
 */
package com.oplus.omoji.util;

import android.os.SystemClock;

public class EventUtils {
    private static long mLastClickTime;

    /** * 防止快速点击 */
    public static boolean isFastClick(long time) {
        long curTime = SystemClock.elapsedRealtime();
        if (curTime - mLastClickTime < time) {
            return true;
        }
        mLastClickTime = curTime;
        return false;
    }
}
