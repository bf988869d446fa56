package com.platform.usercenter.sysbuild;

import android.os.SystemProperties;

/**
 * Stand-in for the system image's OS-build class: the OS version number comes from the system
 * property "ro.build.version.os_api" (default 34, under which the app's normal paths run).
 */
public class OsBuild {
    public static int getOsVersion() {
        return SystemProperties.getInt("ro.build.version.os_api", 34);
    }
}
