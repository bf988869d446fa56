/*
 * Declares the three asynchronous server calls behind the app repository; each reports its outcome
 * through the AccountResult it is given rather than a return value.
 */
package com.ixlalor.accountsdk.data.repository.app;

import com.ixlalor.accountsdk.data.AccountResult;
import com.ixlalor.accountsdk.data.bean.AlitaDomainBean;
import com.ixlalor.accountsdk.data.bean.CheckHepAuthBean;
import com.ixlalor.accountsdk.https.request.RequestParamsUtil;

/**
 * The app-level requests to the account server.
 */
public interface IAppRemoteDataSource {
    void requestAlitaDomain(String region, AccountResult<AlitaDomainBean> result);

    void requestCheckHepAuth(String token, AccountResult<CheckHepAuthBean> result);

    void requestHepAuth(RequestParamsUtil.HepAuthData requestData, AccountResult<String> result);
}
