package com.platform.usercenter;

import android.content.Context;

/** Stand-in for the account SDK's holder of the application context (set when the SDK starts). */
public class BaseApp {
    public static Context mContext;
}
