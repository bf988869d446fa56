/*
 * Forwards messages to android.util.Log under tags prefixed "FuPTA-", gated by one static
 * threshold that each gated method compares against a FuLogLevel value.
 */
package com.faceunity.fupta.utils;

import android.util.Log;

import com.faceunity.fupta.entity.FuLogLevel;

/**
 * Log helper of the avatar layer. Messages below the level set by setLogLevel are dropped; the
 * logShow variants always print.
 */
public class LogUtil {
    private static final String PREFIX = "FuPTA-";
    /**
     * Starts at DEBUG, so every gated method prints until setLogLevel changes it.
     */
    private static int sLogLevel = FuLogLevel.FU_LOG_LEVEL_DEBUG.value;

    public static void setLogLevel(FuLogLevel level) {
        sLogLevel = level.value;
    }

    public static void logV(String tag, String msg) {
        // Verbose uses the DEBUG gate, so it prints exactly when logD does.
        if (sLogLevel <= FuLogLevel.FU_LOG_LEVEL_DEBUG.value) Log.v(PREFIX + tag, msg);
    }

    public static void logD(String tag, String msg) {
        if (sLogLevel <= FuLogLevel.FU_LOG_LEVEL_DEBUG.value) Log.d(PREFIX + tag, msg);
    }

    public static void logI(String tag, String msg) {
        if (sLogLevel <= FuLogLevel.FU_LOG_LEVEL_INFO.value) Log.i(PREFIX + tag, msg);
    }

    public static void logW(String tag, String msg) {
        if (sLogLevel <= FuLogLevel.FU_LOG_LEVEL_WARN.value) Log.w(PREFIX + tag, msg);
    }

    public static void logE(String tag, String msg) {
        // Each gate prints when the stored value is at or below that method's level value, so a
        // higher stored value silences more methods.
        if (sLogLevel <= FuLogLevel.FU_LOG_LEVEL_ERROR.value) Log.e(PREFIX + tag, msg);
    }

    public static void logShowI(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void logShowE(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
