/*
 * Static helpers that query the device and installed packages for the SDK. They report whether the
 * dedicated account app can handle login, device identifiers, model, locale and the app's label.
 * The account-app checks are combined with the configured login mode in useAccountApp. Lookup
 * failures are mostly swallowed and turned into false, -1, null or an empty string, as noted per
 * method.
 */
package com.ixlalor.accountsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixlalor.accountsdk.config.LoginMode;
import com.ixlalor.accountsdk.config.OPAccountConfigProxy;

public class OPUtils {

    /**
     * 账号App存在的最低版本
     */
    public static final int ACCOUNT_APP_ENABLE_VERSION = 1002;

    /**
     * True when the device declares either of two system features.
     */
    public static boolean isOnePlusOS() {
        // 检查是否是OnePlus系列
        PackageManager pm = OPAccountConfigProxy.context().getPackageManager();
        return pm.hasSystemFeature("com.ixlalor.mobilephone") || pm.hasSystemFeature("com.ixlalor.software.overseas");
    }

    public static boolean isActivity(Context context) {
        return context instanceof Activity;
    }

    public static boolean dependableAccountApp() {
        // A missing or disabled app gives -1 from getAccountVersionCode, which never reaches the
        // threshold.
        return getAccountVersionCode() >= ACCOUNT_APP_ENABLE_VERSION;
    }

    public static boolean existAccountApp() {
        PackageManager pm = OPAccountConfigProxy.context().getPackageManager();
        try {
            // A missing package throws NameNotFoundException, which is printed and ends in false;
            // an installed but disabled app also gives false.
            ApplicationInfo ai = pm.getApplicationInfo("com.ixlalor.account", 0);
            if (ai != null && ai.enabled) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the app's versionCode, or -1 when the package is missing or disabled, or when any
     * lookup throws.
     */
    public static int getAccountVersionCode() {
        try {
            int versionCode = -1;
            PackageManager pm = OPAccountConfigProxy.context().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo("com.ixlalor.account", 0);
            if (ai != null && ai.enabled) {
                PackageInfo pi = pm.getPackageInfo("com.ixlalor.account", 0);
                versionCode = pi.versionCode;
            }

            return versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getCurrentAppName(Context context) {
        // Returns null for a null context, an empty package name or a failed lookup; otherwise the
        // label the manifest declares, loaded through the package manager.
        if (context == null || TextUtils.isEmpty(context.getPackageName())) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getDeviceId(Context context) {

        try {
            // Overseas builds read the identifier from getOPSafeUUID, which never returns null.
            // The other path reads a system setting that may be null when unset. Any exception
            // yields an empty string.
            if (OPAccountConfigProxy.isOverSea()) {
                return getOPSafeUUID(context);
            } else {
                return Settings.System.getString(context.getContentResolver(), "mdm_uuid");
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static final String KEY_ONEPLUS_SECURITY_UUID = "op_security_uuid";
    public static final String ONEPLUS_SECURITY_URI = "content://com.ixlalor.security.database.SafeProvider";
    public static final String METHOD_QUERY_ONEPLUS_SECURITY_UUID = "query_oneplus_security_uuid";

    public static String getOPSafeUUID(Context context) {
        String deviceId = null;
        try {
            // Calls a named method on a content provider. A null Bundle or an empty value falls
            // back to a global setting with the same key name.
            Bundle outs = context.getContentResolver().call(
                    Uri.parse(ONEPLUS_SECURITY_URI),
                    METHOD_QUERY_ONEPLUS_SECURITY_UUID, null, null);
            if (outs != null) {
                deviceId = outs.getString(KEY_ONEPLUS_SECURITY_UUID);
            } else {
                deviceId = "";
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Global.getString(context.getContentResolver(), "op_security_uuid");
            }
        } catch (Exception e) {
            // If the provider call throws, the global setting is tried once more and its own
            // failure is ignored, leaving null, which ends as "".
            try {
                deviceId = Settings.Global.getString(context.getContentResolver(), "op_security_uuid");
            } catch (Exception ignored) {
            }
        }
        return TextUtils.isEmpty(deviceId) ? "" : deviceId;
    }

    /**
     * 获取手机设备型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getRegion() {
        // Both read the first entry of the default LocaleList, available from API 24. The country
        // may be empty, and the tag looks like "en-US".
        return LocaleList.getDefault().get(0).getCountry();
    }

    public static String getLanguage() {
        return LocaleList.getDefault().get(0).toLanguageTag();
    }

    public static String getSDKVersion() {
        return "1.0";
    }

    public static boolean useAccountApp() {
        // The && chain short-circuits: package lookups run only on devices with the features, and
        // the version check only once the app is found enabled. The login mode must also be
        // DEFAULT.
        boolean oneloginMode = OPAccountConfigProxy.loginMode() == LoginMode.DEFAULT;
        return isOnePlusOS() && existAccountApp() && dependableAccountApp() && oneloginMode;
    }

}
