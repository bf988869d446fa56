package com.oplus.omoji.util.OkHttp;

import com.oplus.omoji.util.LogUtil;

import java.lang.reflect.Method;

/**
 * Reads system properties through android.os.SystemProperties, which apps can only reach by
 * reflection. A failed lookup gives the empty string, as the platform does for an unset key.
 */
public class SystemProperties {
    private static final String TAG = "SystemProperties";

    public static String get(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            LogUtil.logE(TAG, "get " + key + " failed: " + e);
        }
        return "";
    }
}
