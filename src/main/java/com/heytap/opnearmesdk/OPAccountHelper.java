/*
 * Starts account screens and the platform add-account flow for the OP account type. Each start
 * method sets an action recovered at run time from an XOR-encoded constant with key 8 and starts
 * it from the given context; most also tag the intent with a request source and the caller's
 * package.
 */
package com.heytap.opnearmesdk;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlalor.accountsdk.utils.XORUtils;

public class OPAccountHelper {

    /**
     * 登录界面
     */
    public static final String ACTION_LOGIN_XOR8 = "";
    /**
     * 个人中心页
     */
    public static final String ACTION_INFO_PAGE_XOR8 = "";

    /**
     * 授权确认页
     */
    public static final String ACTION_OPAUTH_PAGE_XOR8 = "";

    /**
     * startHeyTapUserCenterActivity 打开的个人中心页
     */
    private static final String ACTION_HEYTAP_INFO_PAGE_XOR8 = "";

    /**
     * 调用账号添加界面
     */
    public static void callAddAccount(Context context, AccountManagerCallback<Bundle> callback) {
        // The extras tell the authenticator who is asking: a fixed source tag and this app's
        // package name.
        Bundle extra = new Bundle();
        extra.putString("flag", "");
        extra.putString(OPConstants.EXTRA_REQUEST_FROM, "nearme_sdk");
        extra.putString(OPConstants.EXTRA_PACKAGE_NAME, context.getPackageName());



        AccountManager accountManager = AccountManager
                .get(context);
        // The account type also serves as the auth token type; no Activity or Handler is passed,
        // and the outcome reaches the caller through callback.
        accountManager.addAccount(OPConstants.OP_ACCOUNT_TYPE, OPConstants.OP_ACCOUNT_TYPE, null, extra,
                null, callback, null);
    }



    public static void startLoginActivity(Context context, String clientID) {
        Intent intent = new Intent();
        intent.setAction(XORUtils.encrypt(ACTION_LOGIN_XOR8, 8));
        intent.putExtra(OPConstants.EXTRA_REQUEST_FROM, "nearme_sdk");
        intent.putExtra(OPConstants.EXTRA_PACKAGE_NAME, context.getPackageName());
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the launch.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startUserCenterActivity(Context context, String clientID) {
        Intent intent = new Intent();
        intent.setAction(XORUtils.encrypt(ACTION_INFO_PAGE_XOR8, 8));
        intent.putExtra(OPConstants.EXTRA_REQUEST_FROM, "nearme_sdk");
        intent.putExtra(OPConstants.EXTRA_PACKAGE_NAME, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void startAuthActivity(Context context, String clientID) {
        Intent intent = new Intent();
        intent.setAction(XORUtils.encrypt(ACTION_OPAUTH_PAGE_XOR8, 8));
        intent.putExtra(OPConstants.EXTRA_REQUEST_FROM, "nearme_sdk");
        intent.putExtra(OPConstants.EXTRA_PACKAGE_NAME, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void startHeyTapUserCenterActivity(Context context, String withSafe) {
        Intent intent = new Intent();
        // Unlike the other start methods, this adds no source or package extras.
        intent.setAction(XORUtils.encrypt(ACTION_HEYTAP_INFO_PAGE_XOR8, 8));
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
