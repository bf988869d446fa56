/*
 * Wraps android.os.SystemProperties get and getBoolean, looked up reflectively once at class load,
 * and falls back to the caller's default when the arguments are invalid, the lookup failed, or the
 * call throws a reflection exception. DebugConfig and OplusPlatformConfig read their properties
 * through it, so this class is initialized when their values are first read.
 */
package com.oplus.pm.reflect;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesReflector {
    private static final String TAG = "c";
    private static boolean reflectionAvailable = false;
    private static Method getBooleanPropMethod;
    private static Method getPropMethod;

    static {
        // Both methods are resolved in one try; if either lookup fails, reflectionAvailable stays
        // false and both wrappers return their defaults.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            getPropMethod = systemPropertiesClass.getMethod("get", String.class, String.class);
            getBooleanPropMethod = systemPropertiesClass.getMethod("getBoolean", String.class, boolean.class);
            reflectionAvailable = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            Log.d(TAG, "class android.os.SystemProperties reflect " + (reflectionAvailable ? "success" : "failed"));
        }
    }

    /**
     * Requires a non-empty key and a non-null default; otherwise it logs and returns def
     * unchanged, so a null def yields null. Example: get(key, "none") returns "none" when
     * reflection is unavailable.
     */
    public static String get(String key, String def) {
        if (!TextUtils.isEmpty(key) && def != null) {
            if (reflectionAvailable && getPropMethod != null) {
                try {
                    return (String) getPropMethod.invoke(null, key, def);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    Log.d(TAG, "call android.os.SystemProperties.get() method throw exception.");
                    throw e;
                }
                Log.d(TAG, "call android.os.SystemProperties.get() method throw exception.");
            } else {
                Log.d(TAG, "reflect android.os.SystemProperties.get() method failed");
            }
            return def;
        }
        Log.e(TAG, "get, propName[" + key + "], defaultValue[" + def + "], check please.");
        return def;
    }

    /**
     * Unlike get, only the key is validated, since a primitive default cannot be null.
     */
    public static boolean getBoolean(String key, boolean def) {
        if (TextUtils.isEmpty(key)) {
            Log.d(TAG, "getBoolean, propName is empty, check it please.");
            return def;
        }
        if (reflectionAvailable && getBooleanPropMethod != null) {
            try {
                // SystemProperties.getBoolean returns def itself when the property is missing or
                // not a recognised boolean, so only reflection failures reach the fallback below.
                def = (Boolean) getBooleanPropMethod.invoke(null, key, def);
                return def;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                Log.d(TAG, "call android.os.SystemProperties.getBoolean() method throw exception.");
                // Only unchecked throwables reach here, so rethrowing needs no throws clause.
                throw e;
            }
            Log.d(TAG, "call android.os.SystemProperties.getBoolean() method throw exception.");
        } else {
            Log.d(TAG, "reflect android.os.SystemProperties.getBoolean() method failed");
        }
        return def;
    }
}
