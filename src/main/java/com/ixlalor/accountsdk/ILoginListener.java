package com.ixlalor.accountsdk;

import android.content.Context;

/**
 * Account events that AccountSDKReceiver passes on to the listeners added through OPAuthAccount.
 */
public interface ILoginListener {
    void onLogin(Context context);

    void onLogout(Context context);

    void onLoginCancel(Context context);

    void onChanged(Context context);

    void onHeyAuthSuccess(Context context);

    void onHeyAuthCancel(Context context);
}
