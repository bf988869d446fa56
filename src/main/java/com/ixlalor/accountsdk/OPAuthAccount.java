package com.ixlalor.accountsdk;

import android.content.Context;

import com.ixlalor.accountsdk.auth.factory.Oauth;
import com.ixlalor.accountsdk.auth.factory.OthersOauth;
import com.ixlalor.accountsdk.config.OPAccountConfig;
import com.ixlalor.accountsdk.config.OPAccountConfigProxy;
import com.ixlalor.accountsdk.data.AccountResult;
import com.ixlalor.accountsdk.data.bean.AccountBean;
import com.ixlalor.accountsdk.receiver.AccountSDKReceiver;

/**
 * Entry point of the account SDK: login state, token and account of the signed-in user, the login
 * page, and the listeners of account events.
 */
public class OPAuthAccount {

    /**
     * Setting: base address of the account server and its login pages (the builder's test hosts
     * when unset).
     */
    public static final String KEY_SERVER_URL = "accountsdk.server.url";

    private static final OPAuthAccount INSTANCE = new OPAuthAccount();

    private final Oauth mOauth = new OthersOauth();
    private boolean mConfigured;

    public static OPAuthAccount getInstance() {
        return INSTANCE;
    }

    /**
     * The proxy must hold a config before the SDK's first request; built here from the context on
     * first use.
     */
    private synchronized void checkConfig(Context context) {
        if (mConfigured) {
            return;
        }
        String server = System.getProperty(KEY_SERVER_URL);
        OPAccountConfigProxy.setConfig(new OPAccountConfig.Builder(context)
                .fullBaseUrl(server)
                .fullWebUrl(server)
                .build());
        mConfigured = true;
    }

    public boolean isLogin(Context context) {
        checkConfig(context);
        return mOauth.isLogin(context);
    }

    public String getToken(Context context) {
        checkConfig(context);
        return mOauth.getToken(context);
    }

    public void getAccountBean(Context context, AccountResult<AccountBean> result) {
        checkConfig(context);
        mOauth.getAccountBean(context, result);
    }

    public void startLoginActivity(Context context) {
        checkConfig(context);
        mOauth.startLoginActivity(context);
    }

    public void addILoginListener(ILoginListener listener) {
        AccountSDKReceiver.getInstance().addListener(listener);
    }

    public void removeILoginListener(ILoginListener listener) {
        AccountSDKReceiver.getInstance().removeListener(listener);
    }
}
