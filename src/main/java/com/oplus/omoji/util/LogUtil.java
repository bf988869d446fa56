/*
 * Wraps android.util.Log with a fixed tag prefix and a level filter. Every public method funnels
 * into logMsg, which drops a message when its flag is false or its level is below sMinLogLevel.
 * Otherwise logMsg calls the matching Log method with "OmojiApp-" prepended to the tag. The
 * logShow methods pass the same arguments as their plain counterparts.
 */
package com.oplus.omoji.util;

import android.util.Log;

public class LogUtil {
    public static final int TYPE_V = 0;
    public static final int TYPE_D = 1;
    public static final int TYPE_I = 2;
    public static final int TYPE_W = 3;
    public static final int TYPE_E = 4;
    public static final boolean ALLOW_LOG = true;
    public static final String PREFIX = "OmojiApp-";
    /**
     * Default level D drops verbose messages; for example, setMinLogLevel(TYPE_W) keeps only
     * warnings and errors.
     */
    private static int sMinLogLevel = TYPE_D;

    public static void logV(String tag, String msg) {
        logMsg(ALLOW_LOG, TYPE_V, tag, msg);
    }

    public static void logD(String tag, String msg) {
        logMsg(ALLOW_LOG, TYPE_D, tag, msg);
    }

    public static void logI(String tag, String msg) {
        logMsg(ALLOW_LOG, TYPE_I, tag, msg);
    }

    public static void logW(String tag, String msg) {
        logMsg(ALLOW_LOG, TYPE_W, tag, msg);
    }

    public static void logE(String tag, String msg) {
        logMsg(ALLOW_LOG, TYPE_E, tag, msg);
    }

    public static void debugPrintStack(String tag, String msg) {
        logMsg(ALLOW_LOG, TYPE_I, tag, msg);
        // A new Throwable captures the current call chain, logged as a second info message; both
        // messages are dropped when the minimum level is above I.
        logMsg(ALLOW_LOG, TYPE_I, tag, Log.getStackTraceString(new Throwable()));
    }

    /** * 调试全流程时候，希望在控制台便于查看 */
    public static void logShowV(String tag, String msg) {
        logMsg(ALLOW_LOG, TYPE_V, tag, msg);
    }

    public static void logShowD(String tag, String msg) {
        logMsg(ALLOW_LOG, TYPE_D, tag, msg);
    }

    public static void logShowI(String tag, String msg) {
        logMsg(ALLOW_LOG, TYPE_I, tag, msg);
    }

    public static void logShowW(String tag, String msg) {
        logMsg(ALLOW_LOG, TYPE_W, tag, msg);
    }

    public static void logShowE(String tag, String msg) {
        logMsg(ALLOW_LOG, TYPE_E, tag, msg);
    }

    public static void logMsg(boolean isLog, int type, String tag, String msg) {
        // Levels are ordered ints, so one comparison filters them; a type at or above the minimum
        // but outside 0 to 4 reaches default and logs nothing.
        if (!isLog || type < sMinLogLevel) {
            return;
        }
        switch (type) {
            case TYPE_V:
                Log.v(PREFIX + tag, msg);
                break;
            case TYPE_D:
                Log.d(PREFIX + tag, msg);
                break;
            case TYPE_I:
                Log.i(PREFIX + tag, msg);
                break;
            case TYPE_W:
                Log.w(PREFIX + tag, msg);
                break;
            case TYPE_E:
                Log.e(PREFIX + tag, msg);
                break;
            default:
                break;
        }
    }

    /**
     * Static and shared by all callers; it takes effect for the next logMsg call.
     */
    public static void setMinLogLevel(int minLogLevel) {
        sMinLogLevel = minLogLevel;
    }
}
