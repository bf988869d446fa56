package com.garberex.appcompat.log;

import android.util.Log;

/** Stand-in for the UI support library's log wrapper over android.util.Log. */
public class COUILog {

    public static final boolean LOG_DEBUG = false;

    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
