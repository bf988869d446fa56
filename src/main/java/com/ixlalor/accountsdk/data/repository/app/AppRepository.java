/*
 * Account repository singleton that fronts a local store for tokens and the domain record, and a
 * remote source built on HttpManager's AppApi. Most methods pass straight through. getAlitaDomain
 * and requestAlitaDomain work as a pair: the request caches the fetched domain as JSON, and the
 * getter serves it only while its country code matches OPUtils.getRegion(), otherwise falling back
 * to OPAccountConfigProxy.baseUrl().
 */
package com.ixlalor.accountsdk.data.repository.app;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixlalor.accountsdk.config.OPAccountConfigProxy;
import com.ixlalor.accountsdk.data.AccountResult;
import com.ixlalor.accountsdk.data.api.AppApi;
import com.ixlalor.accountsdk.data.bean.AlitaDomainBean;
import com.ixlalor.accountsdk.data.bean.CheckHepAuthBean;
import com.ixlalor.accountsdk.https.HttpManager;
import com.ixlalor.accountsdk.https.request.RequestParamsUtil;
import com.ixlalor.accountsdk.utils.Logger;
import com.ixlalor.accountsdk.utils.OPUtils;

public class AppRepository implements IAppRepository {

    public IAppDataSource localDataSource;
    public IAppRemoteDataSource remoteDataSource;
    public final String TAG = "AppRepository";

    /**
     * The holder class delays creating INSTANCE until the first getInstance call, and JVM class
     * initialization runs that creation once, even across threads.
     */
    public static final class Singleton {
        public static final AppRepository INSTANCE = new AppRepository();
    }

    public static AppRepository getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Builds the remote source from HttpManager at first use, so HttpManager has to be ready by
     * then.
     */
    private AppRepository() {
        remoteDataSource = new AppRemoteDataSource(HttpManager.getInstance().create(AppApi.class));

        localDataSource = new AppLocalDataSource();
    }

    @Override
    public void clearToken() {
        localDataSource.clearToken();
    }

    @Override
    public String getAccountToken() {
        return localDataSource.getAccountToken();
    }

    /**
     * Example: a stored record with countryCode "US" and domain "d1" returns "d1" when the region
     * is "US". With region "DE" the record is erased and baseUrl is returned. Malformed JSON
     * throws, is logged and leaves the record in place, and baseUrl is still returned.
     */
    @Override
    public String getAlitaDomain() {
        String domain = OPAccountConfigProxy.baseUrl();
        try {
            AlitaDomainBean alitaDomainBean = new Gson().fromJson(localDataSource.getAlitaDomain(), AlitaDomainBean.class);
            // TextUtils.equals treats two nulls as equal, so a record without a country code
            // matches when the region is null too. A matching record with a null domain returns
            // null.
            if (alitaDomainBean != null && TextUtils.equals(alitaDomainBean.countryCode, OPUtils.getRegion())) {
                domain = alitaDomainBean.domain;
            } else {
                localDataSource.setAlitaDomain("");
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
        Logger.d(TAG, "getAlitaDomain::domain:" + domain);
        return domain;
    }

    @Override
    public String getAlitaToken() {
        return localDataSource.getAlitaToken();
    }

    @Override
    public String getHepToken() {
        return localDataSource.getHepToken();
    }

    @Override
    public void requestAlitaDomain() {

        // Fire and forget: a failure is only logged and keeps any earlier record, while a success
        // overwrites it.
        remoteDataSource.requestAlitaDomain(OPUtils.getRegion(), new AccountResult<AlitaDomainBean>() {
            @Override
            public void onFailure(String errCode, String msg) {
                Logger.e(TAG, "requestAlitaDomain::onFailure::code=" + errCode + ",message=" + msg);
            }

            @Override
            public void onSuccess(AlitaDomainBean alitaDomainBean) {
                String str = new Gson().toJson(alitaDomainBean);
                localDataSource.setAlitaDomain(str);
                Logger.d(TAG, "requestAlitaDomain::onSuccess::AlitaDomainBean:" + str);
            }
        });
    }

    @Override
    public void requestCheckHepAuth(String token, final AccountResult<CheckHepAuthBean> callback) {
        remoteDataSource.requestCheckHepAuth(token, callback);
    }

    @Override
    public void requestHepAuth(RequestParamsUtil.HepAuthData authData, final AccountResult<String> result) {
        remoteDataSource.requestHepAuth(authData, result);
    }


    @Override
    public void setAccountToken(String token) {
        localDataSource.setAccountToken(token);
    }

    @Override
    public void setAlitaToken(String token) {
        localDataSource.setAlitaToken(token);

    }

    @Override
    public void setHepToken(String token) {
        localDataSource.setHepToken(token);
    }
}
