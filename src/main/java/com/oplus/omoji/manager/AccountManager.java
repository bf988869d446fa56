/*
 * Asks the account SDK for the signed-in account, either silently or through a sign-in request,
 * and sorts the result code into success, not-logged-in or re-login cases. It reports the outcome
 * through AccountInfoListener. On success it copies the account's country and ssoid into static
 * fields on FuConstant. getDomainInfo later reads those same fields to build its JSON request and
 * stores the returned domain back into FuConstant.mDomain, so it needs a successful account lookup
 * first; otherwise it sends whatever values those fields already hold.
 */
package com.oplus.omoji.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.omoji.constant.FuConstant;
import com.oplus.omoji.entity.UrlRequestVO;
import com.oplus.omoji.listener.AccountInfoListener;
import com.oplus.omoji.listener.DomainInfoListener;
import com.oplus.omoji.util.FuSpUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OkHttp.OkHttpUtil;

/**
 * 描述: 用于获取账号信息, 是否登录
 */
public class AccountManager {
    private static final String TAG = AccountManager.class.getSimpleName();

    /**
     * One Gson instance is reused to build every request body.
     */
    private final Gson mGson;
    private final Context mContext;

    public AccountManager(Context context) {
        this.mContext = context;
        this.mGson = new Gson();
    }

    public void getAccountInfo(final AccountInfoListener listener) {
        LogUtil.logI(TAG, "getAccountInfo");
        // Only onReqFinish does work; the start and loading callbacks are deliberately empty.
        AccountAgent.getSignInAccount(mContext, null, new AccountNameTask.onReqAccountCallback<SignInAccount>() {
            @Override
            public void onReqStart() {
            }

            @Override
            public void onReqLoading() {
            }

            @Override
            public void onReqFinish(SignInAccount account) {
                LogUtil.logD(TAG, "getAccountInfo:" + account.isLogin + " " + account.resultCode);
                accountLoginInfo(account, listener);
            }
        });
    }

    /**
     * Follows the same flow as getAccountInfo but goes through AccountAgent.reqSignInAccount; both
     * paths end in accountLoginInfo, so the listener sees the same callback sequence.
     */
    public void getAccountReqSignInInfo(final AccountInfoListener listener) {
        AccountAgent.reqSignInAccount(mContext, null, new AccountNameTask.onReqAccountCallback<SignInAccount>() {
            @Override
            public void onReqStart() {
            }

            @Override
            public void onReqLoading() {
            }

            @Override
            public void onReqFinish(SignInAccount account) {
                LogUtil.logD(TAG, "reqSignInAccount:" + account.toString());
                accountLoginInfo(account, listener);
            }
        });
    }

    public void getDomainInfo(final DomainInfoListener listener) {
        UrlRequestVO urlRequestVO = new UrlRequestVO();
        urlRequestVO.setSsoid(FuConstant.mUserSsoid);
        urlRequestVO.setCountry(FuConstant.mUserCountry);

        LogUtil.logD(TAG, "getDomainInfo from server");
        // Posts the JSON body to DOMAIN_URL plus the path; the callback receives a status code
        // string and the domain value.
        OkHttpUtil.getInstance().postDataToServer(mContext, OkHttpUtil.DOMAIN_URL + "/api/omoji/url", mGson.toJson(urlRequestVO),
                (code, domain) -> {
                    // Only the exact string "200" counts as success; any other code, null
                    // included, goes to onDomainFail.
                    if("200".equals(code)){
                        LogUtil.logD(TAG, "getDomainInfo success");
                        // The domain is stored before the listener is notified, so onDomainSuccess
                        // can read FuConstant.mDomain.
                        FuConstant.mDomain = domain;
                        listener.onDomainSuccess();
                    }
                    else {
                        //请求失败
                        LogUtil.logD(TAG, "getDomainInfo fail: "+code);
                        listener.onDomainFail();
                    }
                });
    }

    /**
     * On failure, onAccountFail always fires first, then at most one of onAccountNoLogin or
     * onAccountReLogin. For example, isLogin true with code "1001" gets only onAccountFail,
     * because isNotLogin also requires isLogin to be false.
     */
    private void accountLoginInfo(SignInAccount account, AccountInfoListener listener) {
        if (isLoginSuccess(account)) {
            LogUtil.logI(TAG, "accountLoginInfo isLoginSuccess");
            // The shared country and ssoid are updated before the listener runs, so code inside
            // onAccountLoginSuccess already sees the new values.
            updateCountryAndSSOID(account);
            listener.onAccountLoginSuccess(account);
        }
        else {
            LogUtil.logI(TAG, "accountLoginInfo onAccountFail");
            listener.onAccountFail(account);
            if (isNotLogin(account)) {
                listener.onAccountNoLogin(account);
            }
            else if (isNeedReLogin(account)) {
                listener.onAccountReLogin(account);
            }
        }
    }

    /**
     * Needs both the login flag and code "1000" or "2000"; for example, isLogin true with "1003"
     * is still treated as a failure.
     */
    private boolean isLoginSuccess(SignInAccount account) {
        String resultCode = account.resultCode;
        return account.isLogin
                && ("1000".equals(resultCode)
                || "2000".equals(resultCode));
    }

    private boolean isNotLogin(SignInAccount account) {
        String resultCode = account.resultCode;
        return !account.isLogin
                && ("1001".equals(resultCode)
                || "1002".equals(resultCode)
                || "1004".equals(resultCode)
                || "2001".equals(resultCode));
    }

    /**
     * Unlike the other two checks, this one ignores isLogin, and it is consulted only when
     * isNotLogin is false.
     */
    private boolean isNeedReLogin(SignInAccount account) {
        String resultCode = account.resultCode;
        return ("3040".equals(resultCode)
                || "1003".equals(resultCode)
                || "3013".equals(resultCode));
    }

    private void updateCountryAndSSOID(SignInAccount account) {
        LogUtil.logI(TAG, "updateCountryAndSSOID");
        FuConstant.mUserCountry = account.userInfo.country;
        FuConstant.mUserSsoid = account.userInfo.ssoid;
        // Stores the marker "success" under the "user_ssoid" key, not the ssoid value itself.
        FuSpUtil.putString("user_ssoid", "success");
    }
}
