/*
 * Gives static entry points to the system AccountManager for accounts of type
 * "com.ixlalor.account" and to a content provider that hands out tokens. Each AccountManager
 * request method checks its input, picks the first account of that type, starts a framework
 * request and passes the returned future to executeToAsyncTask, which waits on it off the main
 * thread in an OPAccountTask and reports to the listener. Failures found before the request is
 * made report through onTaskFailed at once, on the caller's thread. The two provider methods call
 * the provider synchronously and return a token string, or null on any failure.
 */
package com.ixlalor.accountsdk.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlalor.accountsdk.utils.XORUtils;

import java.util.concurrent.Executors;

/**
 *
 * Note:
 * @see #USER_DATA_OP_TOKEN: The key to get the token
 * @see #USER_DATA_OPLUS_TOKEN: The key to get the heytoken
 */
public class OPAccountManagerHelper {

    /**
     * Key handed to XORUtils.encrypt together with each constant whose name ends in _XOR8, before
     * that constant is used as a Uri or a provider method name.
     */
    public static final int KEY = 8;
    public static final String ACCOUNT_PROVIDER_URL_XOR8 = "";
    public static final String PROVIDER_METHOD_GET_OP_TOKEN_XOR8 = "";
    public static final String USER_DATA_OP_TOKEN = "token";

    /**
     * Extras key under which both provider calls send the caller's own package name.
     */
    public static final String EXTRA_PACKAGE_NAME = "extra_package_name";

    public static final String USER_DATA_OPLUS_TOKEN = "oplustoken";
    public static final String EXTRA_REQUEST_FROM = "extra_request_from";

    /**
     * Runs the future's blocking getResult on a new single-thread executor rather than the shared
     * AsyncTask pool; the listener later gets onTaskSuccessfully with the result Bundle, or
     * onTaskFailed, on the main thread.
     */
    public static void executeToAsyncTask(AccountManagerFuture<Bundle> bundleAccountManagerFuture,
                                           OPAccountTask.OnTaskFinishedListener listener) {
        OPAccountTask asyncTask = new OPAccountTask();
        asyncTask.executeOnExecutor(Executors.newSingleThreadExecutor(), bundleAccountManagerFuture);
        asyncTask.setOnAccountDataFinishedListener(listener);
    }

    /**
     * Fetches the AuthToken of the first account on another thread.
     * @param context Context to get Account
     * @param listener Fetching data listener
     */
    public static void getAccountInfo(Context context, final OPAccountTask.OnTaskFinishedListener listener) {
        if (context == null) {
            if (listener != null) {
                listener.onTaskFailed();
            }
            return;
        }
        Account[] accountsByType = AccountManager.get(context).
                getAccountsByType("com.ixlalor.account");
        // With no account of the type there is nothing to request, so the listener fails at once
        // and no background task is started.
        if (accountsByType.length <= 0) {
            if (listener != null) {
                listener.onTaskFailed();
            }
            return;
        }

        // The token type passed is the account type itself, and with a null callback and handler
        // the outcome is read only through the returned future.
        AccountManagerFuture<Bundle> bundleAccountManagerFuture = AccountManager.get(context).
                getAuthToken(accountsByType[0], "com.ixlalor.account", null, null, null, null);
        executeToAsyncTask(bundleAccountManagerFuture, listener);
    }

    /**
     * Asks the authenticator to confirm the first account's credentials; a null or finishing
     * activity fails at once, since it would be needed to show any prompt.
     */
    public static void confirmCredentials(Activity activity, final OPAccountTask.OnTaskFinishedListener listener) {
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onTaskFailed();
            }
            return;
        }
        Account[] accountsByType = AccountManager.get(activity.getApplicationContext()).
                getAccountsByType("com.ixlalor.account");
        if (accountsByType.length <= 0) {
            if (listener != null) {
                listener.onTaskFailed();
            }
            return;
        }
        // The application context is used to get the AccountManager, while the activity itself
        // goes into confirmCredentials so the framework can launch UI from it.
        AccountManagerFuture<Bundle> bundleAccountManagerFuture = AccountManager.get(activity.getApplicationContext()).
                confirmCredentials(accountsByType[0], null, activity, null, null);
        executeToAsyncTask(bundleAccountManagerFuture, listener);
    }

    /**
     * Same checks as confirmCredentials, but requests a credential update with the account type as
     * token type; the activity is only checked here and is not passed to the framework call.
     */
    public static void updateCredentials(Activity activity, final OPAccountTask.OnTaskFinishedListener listener) {
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onTaskFailed();
            }
            return;
        }
        Account[] accountsByType = AccountManager.get(activity.getApplicationContext()).
                getAccountsByType("com.ixlalor.account");
        if (accountsByType.length <= 0) {
            if (listener != null) {
                listener.onTaskFailed();
            }
            return;
        }
        AccountManagerFuture<Bundle> bundleAccountManagerFuture = AccountManager.get(activity.getApplicationContext()).
                updateCredentials(accountsByType[0], "com.ixlalor.account", null, null, null, null);
        executeToAsyncTask(bundleAccountManagerFuture, listener);
    }

    /**
     * Unlike the methods above it has no null check, so context must be non-null; it gives an
     * empty array when no such account exists.
     */
    public static Account[] getAccountsByType(Context context) {
        return AccountManager.get(context).getAccountsByType("com.ixlalor.account");
    }

    /**
     * Synchronously asks the account provider for a token through ContentResolver.call, sending an
     * empty arg and the caller's package name in extras.
     */
    public static String getTokenForProvider(Context context) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_PACKAGE_NAME, context.getPackageName());
        Bundle result = null;
        try {
            // Both the provider Uri and the method name go through XORUtils.encrypt with KEY
            // before use.
            result = context.getContentResolver().call(Uri.parse(XORUtils.encrypt(ACCOUNT_PROVIDER_URL_XOR8, KEY)),
                    XORUtils.encrypt(PROVIDER_METHOD_GET_OP_TOKEN_XOR8, KEY), "", extras);
        } catch (Exception ignore) {
            // Any exception from parsing the Uri or from the call is folded into null, the same as
            // getting no result.
            return null;
        }
        if (result == null) {
            return null;
        }
        final String opToken = USER_DATA_OP_TOKEN;
        String token = result.getString(opToken, null);
        // A missing key and an empty string both give null, so callers only need to test for null.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return token;
    }

    /**
     * Same flow as getTokenForProvider against the same provider Uri, but with a plain method name
     * and reading the token stored under USER_DATA_OPLUS_TOKEN.
     */
    public static String getHeyTokenForProvider(Context context) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_PACKAGE_NAME, context.getPackageName());
        Bundle result = null;
        try {
            result = context.getContentResolver().call(Uri.parse(XORUtils.encrypt(ACCOUNT_PROVIDER_URL_XOR8, KEY)),
                    "get_account_o_token", "", extras);
        } catch (Exception ignore) {
            return null;
        }
        if (result == null) {
            return null;
        }
        final String opToken = USER_DATA_OPLUS_TOKEN;
        String token = result.getString(opToken, null);
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return token;
    }
}
