package com.garberex.appcompat.version;

/**
 * Stand-in for the UI support library's version utility. The vendor UI version is a property of
 * the vendor's system image; a device without it reports 0 (unknown).
 */
public class COUIVersionUtil {

    public static int getOSVersionCode() {
        return 0;
    }
}
