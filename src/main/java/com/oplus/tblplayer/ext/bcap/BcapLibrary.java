/*
 * Tries to load the native bcap library once, when the class is first initialised, and records
 * whether it worked. Callers then ask isAvailable instead of handling the link error themselves.
 */
package com.oplus.tblplayer.ext.bcap;

import com.oplus.tblplayer.utils.LogUtil;

/**
 * Loads the native bcap library once; BcapProcessor's native methods need it.
 */
public final class BcapLibrary {
    private static final String TAG = "BcapLibrary";
    private static final boolean AVAILABLE;

    static {
        boolean loaded = false;
        try {
            System.loadLibrary("bcap");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            LogUtil.d(TAG, "bcap library not loaded: " + e.getMessage());
        }
        AVAILABLE = loaded;
    }

    private BcapLibrary() {
    }

    public static boolean isAvailable() {
        return AVAILABLE;
    }
}
