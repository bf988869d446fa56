/*
 * The one-argument d uses tag UCLog, and e logs the throwable's text along with it.
 */
package com.platform.usercenter.tools.log;

import android.util.Log;

/** Stand-in for the account SDK's log helper: writes to android.util.Log. */
public class UCLogUtil {
    private static final String TAG = "UCLog";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
