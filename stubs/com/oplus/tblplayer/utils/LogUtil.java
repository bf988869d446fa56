// Stand-in for the video player SDK's com.oplus.tblplayer.utils.LogUtil: logs through
// android.util.Log; debug lines only when the SDK is set to debug (GlobalsConfig).
package com.oplus.tblplayer.utils;

import android.util.Log;

public class LogUtil {
    private static final String PREFIX = "TBLPlayer.";
    private static volatile boolean sDebug = true;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String tag, String message) {
        if (sDebug) {
            Log.d(PREFIX + tag, message);
        }
    }

    public static void dfmt(String tag, String format, Object... args) {
        if (sDebug) {
            Log.d(PREFIX + tag, String.format(format, args));
        }
    }
}
