/*
 * Reads and writes strings in one private preferences file, so every key the SDK stores shares
 * that file.
 */
package com.ixlalor.accountsdk.utils;

import android.content.Context;

/**
 * The SDK's shared preferences.
 */
public class SPUtils {
    private static final String SP_NAME = "account_sdk";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void commitString(Context context, String key, String value) {
        // commit writes synchronously and blocks the caller until the file is saved.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
