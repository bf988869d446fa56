/*
 * Looks up PackageInstaller.Session.write(String, long, long, ParcelFileDescriptor) once at class
 * load and calls it reflectively on a given session. Invalid arguments or a failed lookup turn
 * write into a logged no-op, while an exception thrown by the platform write itself reaches the
 * caller wrapped in a RuntimeException.
 */
package com.oplus.pm.reflect;

import android.content.pm.PackageInstaller;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.pm.config.DebugConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SessionWriteReflector {
    private static final String TAG = "b";
    private static boolean writeMethodAvailable = false;
    private static Method writeMethod;

    static {
        try {
            Class sessionClass = Class.forName("android.content.pm.PackageInstaller$Session");
            writeMethod = sessionClass.getMethod("write", String.class, long.class, long.class, ParcelFileDescriptor.class);
            writeMethodAvailable = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (DebugConfig.assertPanicEnabled) {
                Log.d(TAG, "class android.content.pm.PackageInstaller$Session reflect " + (writeMethodAvailable ? "success" : "failed"));
            }
        }
    }

    /**
     * Checks session, name and fd in that order and returns at the first one that is missing;
     * offsetBytes and lengthBytes are passed through unchecked.
     */
    public static void write(PackageInstaller.Session session, String name, long offsetBytes, long lengthBytes, ParcelFileDescriptor fd) {
        if (session == null) {
            Log.e(TAG, "write, session is null, check it please.");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            Log.e(TAG, "write, name is empty, check it please.");
            return;
        }
        if (fd == null) {
            Log.d(TAG, "write, fd is null, check it please.");
            return;
        }
        Log.i(TAG, "b.write(" + session + ", " + name + ", " + offsetBytes + ", " + lengthBytes + ", " + fd + ")");
        if (writeMethodAvailable && writeMethod != null) {
            try {
                // The long arguments are boxed for invoke and unboxed back to primitive longs for
                // the target method.
                writeMethod.invoke(session, name, offsetBytes, lengthBytes, fd);
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                // Wraps the exception raised inside Session.write, unwrapped from
                // InvocationTargetException, so the caller sees the platform method's own
                // exception as the cause.
                throw new RuntimeException(e.getCause());
            } catch (Throwable e) {
                Log.d(TAG, "call android.content.pm.PackageInstaller$Session.write() throw exception.");
                throw e;
            }
            // Reached only after IllegalAccessException; the write is then skipped and no error
            // reaches the caller.
            Log.d(TAG, "call android.content.pm.PackageInstaller$Session.write() throw exception.");
        } else if (DebugConfig.assertPanicEnabled) {
            Log.d(TAG, "reflect android.content.pm.PackageInstaller$Session.write() method failed");
        }
    }
}
