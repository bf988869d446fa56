/*
 * Loads the FUP2AHelper native library once, when the class is first initialised, and logs before
 * and after the load. Its native calls take auth or internal package bytes and report success as a
 * boolean.
 */
package com.faceunity.pta_helper;

import android.util.Log;

public class FUAuthCheck {

    static {
        Log.i("FaceUnityAPP-pta_helper", "jni loadLibrary beg");
        System.loadLibrary("FUP2AHelper");
        Log.i("FaceUnityAPP-pta_helper", "jni loadLibrary end");
    }

    public static native boolean fuP2ASetAuth(byte[] authPack);

    public static native boolean fuSetupInternalCheckPackageBind(byte[] internalPackage);

    public static native boolean fuP2ASetAuthInternalCheck(byte[] authPack);

    public static native boolean fuP2ASetAuthInternalCheckEx(byte[] authPack, byte[] internalPack);
}
