package com.heytap.usercenter.accountsdk.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/** Stand-in for the account SDK's helper that finds the system user-center app (none is installed here). */
public class AccountHelper {
    /** Stand-in action of the user-center app's main page. */
    private static final String ACTION_USER_CENTER = "usercenter.intent.action.USER_CENTER";

    public static Intent getUserCenterIntent(Context context) {
        return new Intent(ACTION_USER_CENTER);
    }

    /** Version code of the app that answers the user-center intent, or -1 when there is none. */
    public static int getUserCenterVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        ResolveInfo info = pm.resolveActivity(getUserCenterIntent(context), 0);
        if (info == null || info.activityInfo == null) {
            return -1;
        }
        try {
            return pm.getPackageInfo(info.activityInfo.packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
