package com.heytap.usercenter.accountsdk;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.platform.usercenter.BaseApp;

/**
 * Stand-in for the account SDK's client of the system sign-in service. Sign-in is not rebuilt: no
 * account service runs on this host, so every answer is "not signed in" (codes 1001 for a query,
 * 1002 for a sign-in request that ends without an account), unless a test has called
 * setSignedInAccount.
 */
public class AccountAgentClient {
    private static final AccountAgentClient INSTANCE = new AccountAgentClient();

    private AccountSDKConfig mConfig;
    private SignInAccount mAccount;

    public static AccountAgentClient get() {
        return INSTANCE;
    }

    public void init(AccountSDKConfig config) {
        mConfig = config;
        BaseApp.mContext = config.context;
    }

    /** For tests only: the account the service reports as signed in (null ssoid signs out). */
    public void setSignedInAccount(String ssoid, String country) {
        if (ssoid == null) {
            mAccount = null;
            return;
        }
        SignInAccount account = new SignInAccount();
        account.isLogin = true;
        account.resultCode = "1000";
        account.resultMsg = "success";
        account.userInfo = new BasicUserInfo();
        account.userInfo.ssoid = ssoid;
        account.userInfo.country = country;
        mAccount = account;
    }

    public boolean isLogin() {
        return mAccount != null;
    }

    public String getToken() {
        return mAccount == null ? null : mAccount.token;
    }

    public void getSignInAccount(AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        answer(callback, "1001", "not signed in");
    }

    public void reqSignInAccount(AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        answer(callback, "1002", "sign-in ended without an account");
    }

    private void answer(AccountNameTask.onReqAccountCallback<SignInAccount> callback, String code, String msg) {
        if (callback == null) {
            return;
        }
        callback.onReqStart();
        callback.onReqLoading();
        SignInAccount result = mAccount;
        if (result == null) {
            result = new SignInAccount();
            result.isLogin = false;
            result.resultCode = code;
            result.resultMsg = msg;
        }
        callback.onReqFinish(result);
    }
}
