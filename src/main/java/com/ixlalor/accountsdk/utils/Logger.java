/*
 * Thin wrapper over android.util.Log that writes debug and error lines only when the SDK's log
 * flag is on. Every tag is "OPAccountSDK", optionally followed by "/" and a caller tag.
 */
package com.ixlalor.accountsdk.utils;

import android.util.Log;

import com.ixlalor.accountsdk.config.OPAccountConfigProxy;

public class Logger {

    public static final String LOGTAG = "OPAccountSDK";

    public static void d(String format, Object... args) {
        if (OPAccountConfigProxy.openLog()) {
            try {
                // Formatting runs only when arguments are given, so a message with a literal % and
                // no arguments is logged unchanged. A bad format is caught and printed rather than
                // thrown to the caller.
                String text = (args == null || args.length == 0) ? format : String.format(format, args);
                Log.d(LOGTAG, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void e(String format, Object... args) {
        if (OPAccountConfigProxy.openLog()) {
            try {
                String text = (args == null || args.length == 0) ? format : String.format(format, args);
                Log.e(LOGTAG, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With two String arguments, Java picks this overload over d(String, Object...) as the more
     * specific one, so the first string becomes the tag, not the message.
     */
    public static void d(String tag, String format, Object... args) {
        if (OPAccountConfigProxy.openLog()) {
            try {
                String text = (args == null || args.length == 0) ? format : String.format(format, args);
                Log.d(LOGTAG + "/" + tag, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * As with the tagged d, a call with two Strings lands here, treating the first as the tag.
     */
    public static void e(String tag, String format, Object... args) {
        if (OPAccountConfigProxy.openLog()) {
            try {
                String text = (args == null || args.length == 0) ? format : String.format(format, args);
                Log.e(LOGTAG + "/" + tag, text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
