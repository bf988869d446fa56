/*
 * Static helpers over Android's AccountManager for the account type in OPConstants: adding an
 * account, fetching an auth token synchronously, and starting account screens with implicit
 * intents. Each launcher puts the caller's own package name in "extra_package_name" and adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package com.heytap.opsdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.heytap.opnearmesdk.OPConstants;
import com.ixlalor.accountsdk.utils.XORUtils;
import com.platform.usercenter.tools.log.UCLogUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OPOwnAccountHelper {

    public static final String AUTHTOKEN = "authtoken";

    /**
     * The account type serves as both account type and token type; with no activity passed, the
     * outcome reaches only the callback, and a null handler means it runs on the main thread.
     */
    public static void callAddAccount(Context context, AccountManagerCallback<Bundle> callback) {
        Bundle bundle = new Bundle();
        bundle.putString("flag", "");
        bundle.putString("extra_package_name", context.getPackageName());
        AccountManager.get(context).addAccount(OPConstants.OP_ACCOUNT_TYPE, OPConstants.OP_ACCOUNT_TYPE, null, bundle, null, callback, null);
    }

    /**
     * Blocks the caller until a worker thread resolves the auth-token future for the first
     * account; with zero accounts it returns null at once, and an exception or interrupt also
     * leaves null.
     */
    public static String getToken(Context context, String packageName) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        AccountManager mAccountManager = AccountManager.get(context);
        Account[] accounts = mAccountManager.getAccountsByType(OPConstants.OP_ACCOUNT_TYPE);
        if (accounts.length == 0) {
            return null;
        }
        AccountManagerFuture<Bundle> accFut = mAccountManager.getAuthToken(accounts[0], OPConstants.OP_ACCOUNT_TYPE, null, null, null, null);
        // One-element array lets the anonymous Runnable hand back its result, since captured
        // locals must be effectively final; the latch makes the write visible before token[0] is
        // read.
        final String[] token = new String[1];
        Runnable infoRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    Bundle bundle = accFut.getResult();
                    String mToken = bundle.getString(AUTHTOKEN);

                    UCLogUtil.d("userTokenInfo token received=" + (mToken != null));

                    token[0] = mToken;
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OperationCanceledException e) {
                    e.printStackTrace();
                } finally {
                    // Counting down in finally releases the waiting caller even when getResult
                    // throws.
                    countDownLatch.countDown();
                }
            }
        };
        ExecutorService infoThreadPool = Executors.newCachedThreadPool();
        infoThreadPool.execute(infoRunnable);
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return token[0];
    }

    public static void startLoginActivity(Context context, String packageName) {

        Intent intent = new Intent();
        intent.setAction(XORUtils.encrypt("", 8));
        intent.putExtra("extra_package_name", context.getPackageName());
        // Starting an activity from a non-Activity context requires a new task, so the flag is
        // added only in that case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startUserCenterActivity(Context context, String packageName) {

        Intent intent = new Intent();
        // Builds the same intent as startLoginActivity and startAuthActivity: same action, same
        // extra and same flag rule.
        intent.setAction(XORUtils.encrypt("", 8));
        intent.putExtra("extra_package_name", context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    public static void startAuthActivity(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setAction(XORUtils.encrypt("", 8));
        intent.putExtra("extra_package_name", context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
