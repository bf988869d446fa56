/*
 * Picks platform-dependent values: the user data base directory, chosen by whether a ROM version
 * property is non-empty, and a package manager class name chosen by SDK level.
 */
package com.oplus.pm.config;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.pm.reflect.SystemPropertiesReflector;

public class OplusPlatformConfig {
    /**
     * True until the first getUserDataDir call; the property is read once and isOplusRom is cached
     * for every later call.
     */
    private static boolean versionChecked = true;
    private static boolean isOplusRom = false;

    public static String getUserDataDir() {
        if (versionChecked) {
            String version = SystemPropertiesReflector.get("ro.build.version.oplusrom", "");
            isOplusRom = !TextUtils.isEmpty(version);
            Log.d("a", "version[" + version + "], isOS11_3Version[" + isOplusRom + "]");
            versionChecked = false;
        }
        if (isOplusRom) {
            return "/data/oplus/common/user";
        }
        return "/data/oppo/common/user";
    }

    public static String getPackageManagerClassName() {
        if (Build.VERSION.SDK_INT >= 30) {
            return "android.content.pm.OplusPackageManager";
        }
        return "android.content.pm.OppoPackageManager";
    }
}
