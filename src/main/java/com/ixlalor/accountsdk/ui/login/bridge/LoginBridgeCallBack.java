package com.ixlalor.accountsdk.ui.login.bridge;

/**
 * What the login page asks of the SDK through the JS bridge.
 */
public interface LoginBridgeCallBack {
    void controlLoading(boolean show);

    void finishLoginPage();

    void loginout();

    void onHeyAuthSuccess(String token);

    void onLoginCancel();

    void onLoginSuccess(String token, String info);

    void showToast(String toast);

    void startNormalActivity(String url);
}
