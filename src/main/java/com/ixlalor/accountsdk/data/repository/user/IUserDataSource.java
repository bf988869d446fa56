/*
 * Declares the user account server calls: three asynchronous ones keyed by a token that report an
 * AccountBean through a callback, and requestOauth, which returns its bean directly.
 */
package com.ixlalor.accountsdk.data.repository.user;

import com.ixlalor.accountsdk.data.AccountResult;
import com.ixlalor.accountsdk.data.bean.AccountBean;
import com.ixlalor.accountsdk.data.bean.AlitaOauthBean;

/**
 * The user requests to the account server.
 */
public interface IUserDataSource {
    void exchangeNewToken(String token, AccountResult<AccountBean> result);

    void getAccountBean(String token, AccountResult<AccountBean> result);

    void getAccountBeanAtLowVersion(String token, AccountResult<AccountBean> result);

    AlitaOauthBean requestOauth();
}
