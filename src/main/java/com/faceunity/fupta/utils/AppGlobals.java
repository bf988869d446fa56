/*
 * Gets the running Application by calling ActivityThread.currentApplication through reflection; it
 * logs and returns null if the lookup fails.
 */
package com.faceunity.fupta.utils;

import android.app.Application;

/**
 * The running Application, read from ActivityThread.
 */
public class AppGlobals {

    public static Application getApplication() {
        try {
            // invoke(null) calls the static method.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            LogUtil.logE("AppGlobals", "getApplication error:" + e);
        }
        return null;
    }
}
