/*
 * Probes, once at class load, for a platform package manager class with a no-argument
 * isSupportSessionWrite method, creates an instance of it, and later answers the query by invoking
 * that method reflectively. The class name comes from OplusPlatformConfig, and any caught
 * reflection failure during setup leaves sessionWriteSupported false so the query reports false.
 */
package com.oplus.pm.reflect;

import android.util.Log;

import com.oplus.pm.config.DebugConfig;
import com.oplus.pm.config.OplusPlatformConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CustomSessionWriteChecker {
    private static boolean sessionWriteSupported;
    private static String className;
    private static Method sessionWriteMethod;
    private static Object targetInstance;

    static {
        sessionWriteSupported = false;
        className = OplusPlatformConfig.getPackageManagerClassName();
        if (DebugConfig.assertPanicEnabled) {
            Log.i("SessionWriteAar", "mCustomPackageName = " + className);
        }
        try {
            Class packageManager = Class.forName(className);
            sessionWriteMethod = packageManager.getMethod("isSupportSessionWrite");
            // Needs an accessible no-argument constructor; sessionWriteSupported becomes true only
            // if the lookup and the instantiation both succeed. Exceptions other than those caught
            // below escape the class initializer.
            targetInstance = packageManager.newInstance();
            sessionWriteSupported = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (DebugConfig.assertPanicEnabled) {
                Log.d("SessionWriteAar", "class " + className + " reflect " + (sessionWriteSupported ? "success" : "failed"));
            }
        }
    }

    /**
     * Returns false when setup failed or when the invocation throws IllegalAccessException or
     * InvocationTargetException; any other throwable is logged and rethrown to the caller.
     */
    public static boolean isSupportSessionWrite2() {
        if (sessionWriteSupported && sessionWriteMethod != null && targetInstance != null) {
            try {
                return (Boolean) sessionWriteMethod.invoke(targetInstance);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                Log.d("SessionWriteAar", "call " + className + ".isSupportSessionWrite() method throw exception.");
                throw e;
            }
            // Reached only after one of the two caught exceptions above.
            Log.d("SessionWriteAar", "call " + className + ".isSupportSessionWrite() method throw exception.");
        } else if (DebugConfig.assertPanicEnabled) {
            Log.d("SessionWriteAar", "platform not implements " + className + ".isSupportSessionWrite()");
        }
        return false;
    }
}
