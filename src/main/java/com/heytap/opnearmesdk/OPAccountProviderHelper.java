/*
 * Reads account data from a content provider through ContentResolver.call. Each method sends the
 * caller's package name in a Bundle to a provider URI decoded from an XOR-encoded constant, names
 * a provider method, and reads one string from the returned Bundle. Any exception from the call is
 * swallowed and handled like a missing reply, so callers get null rather than an error.
 */
package com.heytap.opnearmesdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.AccountResult;
import com.ixlalor.accountsdk.utils.XORUtils;
import com.platform.usercenter.tools.log.UCLogUtil;

public class OPAccountProviderHelper {

    /**
     * Provider URL {@value}
     */
    private static final String ACCOUNT_PROVIDER_URL_XOR8 = "";
    private static final String PROVIDER_METHOD_GET_OP_TOKEN_XOR8 = "";

    public static AccountResult getAccountResult(Context context, String clientID) {
        Bundle extras = new Bundle();
        String packageName = context.getPackageName();
        extras.putString(OPConstants.EXTRA_PACKAGE_NAME, packageName);
        AccountResult result = new AccountResult();
        Bundle resultBundle = null;
        try {
            resultBundle = context.getContentResolver().call(Uri.parse(
                    XORUtils.encrypt(ACCOUNT_PROVIDER_URL_XOR8, 8)),
                    "get_account_info", "", extras);
        } catch (Exception e) {
        }
        // Covers both a null reply and a failed call.
        if (resultBundle == null) {
            return null;
        }
        // A non-null reply becomes a success result with fixed flags, code 30001001 and message
        // success; the provider's username fills both the account name and the old user name.
        result.setNeedBind(false);
        result.setNameModified(false);
        result.setAccountName(resultBundle.getString(OPConstants.USER_DATA_USERNAME));
        result.setOldUserName(resultBundle.getString(OPConstants.USER_DATA_USERNAME));
        result.setCanJump2Bind(false);
        result.setResultCode(30001001);
        result.setResultMsg("success");
        return result;
    }


    /**
     * 获取token
     */
    public static String getTokenForProvider(Context context, String clientId) {
        Bundle extras = new Bundle();
        String packageName = context.getPackageName();
        extras.putString(OPConstants.EXTRA_PACKAGE_NAME, packageName);
        Bundle resultBundle = null;
        try {
            resultBundle = context.getContentResolver().call(Uri.parse(XORUtils.encrypt(ACCOUNT_PROVIDER_URL_XOR8, 8)),
                    "get_account_o_token", "", extras);
        } catch (Exception e) {
        }
        if (resultBundle == null) {
            UCLogUtil.d("互联网Acme业务token is null");
            return null;
        }
        // A missing key yields null through the default, and an empty token is also turned into
        // null below, so callers need to test only for null.
        String token = resultBundle.getString(OPConstants.USER_DATA_OPLUS_TOKEN, null);
        UCLogUtil.d("互联网Acme业务token is empty: " + TextUtils.isEmpty(token));
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return token;
    }

    static String getOPTokenForProvider(Context context, String clientId) {
        Bundle extras = new Bundle();
        String packageName = context.getPackageName();
        extras.putString(OPConstants.EXTRA_PACKAGE_NAME, packageName);
        Bundle resultBundle = null;
        try {
            // Unlike the other calls, the provider method name here is also XOR-encoded and
            // decoded before the call, and the token comes from the token key rather than
            // oplustoken.
            resultBundle = context.getContentResolver().call(Uri.parse(XORUtils.encrypt(ACCOUNT_PROVIDER_URL_XOR8, 8)),
                    XORUtils.encrypt(PROVIDER_METHOD_GET_OP_TOKEN_XOR8, 8), "", extras);
        } catch (Exception e) {
        }
        if (resultBundle == null) {
            return null;
        }
        String token = resultBundle.getString(OPConstants.USER_DATA_OP_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return token;
    }

    /**
     * 返回用户名称
     *
     * @param mContext mContext
     * @return the provider user name
     */
    public static String getNameForProvider(Context mContext, String clientId) {
        Bundle extras = new Bundle();
        String packageName = mContext.getPackageName();
        extras.putString(OPConstants.EXTRA_PACKAGE_NAME, packageName);
        Bundle resultBundle = null;
        try {
            resultBundle = mContext.getContentResolver().call(Uri.parse(XORUtils.encrypt(ACCOUNT_PROVIDER_URL_XOR8, 8)),
                    "get_user_name", "", extras);
        } catch (Exception e) {
        }
        if (resultBundle == null) {
            return null;
        }
        // No emptiness check here: an empty name is returned as it is, and a missing key gives
        // null.
        String userName = resultBundle.getString(OPConstants.USER_DATA_USERNAME, null);
        return userName;
    }

    /**
     * 获取 get_heytap_user_name 返回的用户名
     */
    static String getHeyTapUserNameForProvider(Context context, String clientId) {
        Bundle extras = new Bundle();
        String packageName = context.getPackageName();
        extras.putString(OPConstants.EXTRA_PACKAGE_NAME, packageName);
        Bundle resultBundle = null;
        try {
            // Same request as getNameForProvider but a different provider method; the result is
            // read from the same username key.
            resultBundle = context.getContentResolver().call(Uri.parse(XORUtils.encrypt(ACCOUNT_PROVIDER_URL_XOR8, 8)),
                    "get_heytap_user_name", "", extras);
        } catch (Exception e) {
        }
        if (resultBundle == null) {
            return null;
        }
        String heytapUserName = resultBundle.getString(OPConstants.USER_DATA_USERNAME, null);
        return heytapUserName;
    }


}
