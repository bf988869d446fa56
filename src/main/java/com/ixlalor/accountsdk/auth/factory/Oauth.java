package com.ixlalor.accountsdk.auth.factory;

import android.app.Activity;
import android.content.Context;

import com.ixlalor.accountsdk.data.AccountResult;
import com.ixlalor.accountsdk.data.bean.AccountBean;

/**
 * A way of signing in to the account server: login state, tokens, account and its pages.
 */
public interface Oauth {
    void startLoginActivity(Context context);

    boolean getAccessAccountPremission(Activity activity, int requestCode, String[] bindArray);

    boolean isLogin(Context context);

    void getAccountBean(Context context, AccountResult<AccountBean> callback);

    void startUserDetailActivity(Context context);

    String getToken(Context context);

    String getHepToken(Context context);

    void logout(Context context);

    boolean hasHepAuthorized(Context context);

    void startHepAuthorityActivity(Context context);
}
