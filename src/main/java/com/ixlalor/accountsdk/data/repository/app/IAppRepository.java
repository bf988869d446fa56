/*
 * Combines the tokens and gateway domain kept on the device with the app-level server requests, so
 * callers read cached values through the getters and refresh them through the request methods.
 */
package com.ixlalor.accountsdk.data.repository.app;

import com.ixlalor.accountsdk.data.AccountResult;
import com.ixlalor.accountsdk.data.bean.CheckHepAuthBean;
import com.ixlalor.accountsdk.https.request.RequestParamsUtil;

/**
 * Tokens, gateway domain and the app-level requests, local and remote together.
 */
public interface IAppRepository {
    void clearToken();

    String getAccountToken();

    String getAlitaDomain();

    String getAlitaToken();

    String getHepToken();

    /**
     * Unlike the other requests it takes no callback, so its outcome is not handed back to the
     * caller.
     */
    void requestAlitaDomain();

    void requestCheckHepAuth(String token, AccountResult<CheckHepAuthBean> callback);

    void requestHepAuth(RequestParamsUtil.HepAuthData authData, AccountResult<String> result);

    void setAccountToken(String token);

    void setAlitaToken(String token);

    void setHepToken(String token);
}
