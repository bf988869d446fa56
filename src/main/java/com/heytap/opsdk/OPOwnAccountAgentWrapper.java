/*
 * Adapts the account-agent interface onto the OPAuthAccount singleton and Android's
 * AccountManager, turning login state, tokens and account beans into UserEntity or SignInAccount
 * results. Request methods store a Handler in mLocalReqHandlerRef, and replies go out through
 * sendUserMessage as a Message whose obj is a UserEntity; any send clears that stored handler.
 * Registered as an ILoginListener, the instance forwards login events raised after the login
 * activity to the same stored handler. reqSignInAccount chains reqReSignin into reqAccountInfo to
 * build a SignInAccount for a callback, and removeILoginListener undoes the listener registration
 * made by reqToken and reqSignInAccount.
 */
package com.heytap.opsdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.heytap.opnearmesdk.OPAccountProviderHelper;
import com.ixlalor.accountsdk.auth.OPAccountTask;
import com.heytap.opnearmesdk.OPConstants;
import com.ixlalor.accountsdk.auth.OPStatusCodeUtil;
import com.ixlalor.accountsdk.utils.OPUtils;
import com.heytap.service.accountsdk.IStatistics;
import com.heytap.usercenter.accountsdk.AccountAgentInterface;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;
import com.ixlalor.accountsdk.ILoginListener;
import com.ixlalor.accountsdk.OPAuthAccount;
import com.ixlalor.accountsdk.data.AccountResult;
import com.ixlalor.accountsdk.data.bean.AccountBean;
import com.platform.usercenter.tools.env.IEnvConstant;
import com.platform.usercenter.tools.log.UCLogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OPOwnAccountAgentWrapper implements AccountAgentInterface, ILoginListener {
    private static final String TAG = "OPOwnAccountAgentWrapper";

    /**
     * Handler from the latest reqToken or reqReSignin call, used by sendSingleReqMessage and by
     * every login-event callback; sendUserMessage nulls it after any send, so an event arriving
     * with no new request sends nothing.
     */
    private Handler mLocalReqHandlerRef;


    /**
     * Only logs; no state is prepared here, so no other method depends on init having run.
     */
    @Override
    public void init(Context context, IStatistics stat, IEnvConstant envConstant) {
        UCLogUtil.i(TAG, "init");
    }

    @Override
    public boolean hasUserCenterApp(Context context) {
        checkContextNotNull(context);
        // Answers from OPUtils.isOnePlusOS rather than by looking for an installed app; the
        // context is checked only to keep the non-null precondition shared with the other entry
        // points.
        return OPUtils.isOnePlusOS();
    }

    @Override
    public boolean isLogin(Context context, String packageName) {
        UCLogUtil.i(TAG, "isLogin");
        return OPAuthAccount.getInstance().isLogin(context);
    }

    @Override
    public String getToken(Context context, String packageName) {
        UCLogUtil.i(TAG, "getToken");
        checkContextNotNull(context);

        // Not logged in yields null without asking OPAuthAccount for a token.
        if (!isLogin(context, packageName)) {
            return null;
        }

        return OPAuthAccount.getInstance().getToken(context);
    }

    /**
     * Stores the handler and registers as login listener before branching: when logged out the
     * login activity opens and the reply comes later through onLogin, onLoginCancel and the other
     * events via callBackMessage; when logged in the reply is sent at once, carrying the current
     * token and result 30001001, the value this class pairs with "success".
     */
    @Override
    public void reqToken(final Context context, Handler handler, String packageName) {
        UCLogUtil.i(TAG, "reqToken");
        mLocalReqHandlerRef = handler;
        checkContextNotNull(context);
        OPAuthAccount.getInstance().addILoginListener(this);
        if (!isLogin(context, packageName)) {
            OPAuthAccount.getInstance().startLoginActivity(context);
        } else {
            UserEntity userEntity = new UserEntity();
            userEntity.setResult(30001001);
            userEntity.setResultMsg("success");
            userEntity.setAuthToken(getToken(context, packageName));
            sendSingleReqMessage(userEntity);
        }
    }

    /**
     * Does not register as a login listener itself; reqSignInAccount does so before calling it, so
     * the logged-out branch gets its reply through the login events.
     */
    @Override
    public void reqReSignin(final Context context, final Handler handler, String packageName) {
        UCLogUtil.i(TAG, "reqReSignin");
        checkContextNotNull(context);
        mLocalReqHandlerRef = handler;
        if (!isLogin(context, packageName)) {
            OPAuthAccount.getInstance().startLoginActivity(context);
        } else {
            // When logged in, the reply goes straight to the handler passed in rather than through
            // the field, though sendUserMessage still clears the stored handler.
            OPAuthAccount.getInstance().getAccountBean(context, new AccountResult<AccountBean>() {
                @Override
                public void onSuccess(AccountBean accountBean) {
                    // A null bean or null handler ends here with no reply sent at all.
                    if (accountBean == null || handler == null) {
                        return;
                    }
                    UserEntity userEntity = new UserEntity();
                    userEntity.setResult(30001001);
                    userEntity.setResultMsg("success");
                    userEntity.setUsername(accountBean.userName);
                    userEntity.setAuthToken(accountBean.token);
                    sendUserMessage(handler, userEntity);
                }

                @Override
                public void onFailure(String code, String message) {
                    // Only the message reaches the caller; the failure code is logged and the
                    // result is fixed at 30001002.
                    UCLogUtil.d(TAG, "code=" + code + "message：" + message);
                    if (handler == null) {
                        return;
                    }
                    UserEntity userEntity = new UserEntity();
                    userEntity.setResult(30001002);
                    userEntity.setResultMsg(message);
                    sendUserMessage(handler, userEntity);
                }
            });
        }
    }

    /**
     * Logged-in requests are delegated to OPAccountProviderHelper; otherwise a local result is
     * built with code 30003042, no old name and no jump to binding.
     */
    @Override
    public com.heytap.usercenter.accountsdk.AccountResult getAccountResult(Context context, String packageName) {
        UCLogUtil.i(TAG, "getAccountResult");
        if (isLogin(context, packageName)) {
            return OPAccountProviderHelper.getAccountResult(context, packageName);
        } else {
            com.heytap.usercenter.accountsdk.AccountResult accountResult
                    = new com.heytap.usercenter.accountsdk.AccountResult();
            accountResult.setCanJump2Bind(false);
            accountResult.setOldUserName(null);
            accountResult.setResultCode(30003042);
            accountResult.setResultMsg("usercenter has none account");
            return accountResult;
        }
    }

    @Override
    public String getUserName(Context context, String packageName) {
        // Delegates with no login check, unlike getToken and getAccountResult.
        return OPAccountProviderHelper.getNameForProvider(context, packageName);
    }

    /**
     * Returns null on every call, as does getAccountEntity below.
     */
    @Override
    public String getAccountName(Context context, String packageName) {
        return null;
    }

    @Override
    public AccountEntity getAccountEntity(Context context, String packageName) {
        return null;
    }


    /**
     * No pending handler means the message is dropped; a send also clears the pending handler.
     */
    @Override
    public void sendSingleReqMessage(UserEntity userEntity) {
        if (mLocalReqHandlerRef != null) {
            sendUserMessage(mLocalReqHandlerRef, userEntity);
        }
    }

    /**
     * Opens the screen used by startAccountSettingActivity instead of signing out directly.
     */
    @Override
    public void reqLogout(Context context, String packageName) {
        UCLogUtil.i(TAG, "reqLogout");
        startAccountSettingActivity(context, packageName);
    }

    @Override
    public void startAccountSettingActivity(Context context, String packageName) {
        UCLogUtil.i(TAG, "startAccountSettingActivity");
        checkContextNotNull(context);
        // Either way OPOwnAccountHelper.startUserCenterActivity is called; a launch failure is
        // logged, not thrown.
        String token = getToken(context, packageName);
        if (token == null) {
            try {
                OPOwnAccountHelper.startUserCenterActivity(context, packageName);
            } catch (Exception e) {
                UCLogUtil.e(TAG, e);
            }
        } else {
            try {
                OPOwnAccountHelper.startUserCenterActivity(context, packageName);
            } catch (Exception e) {
                UCLogUtil.e(TAG, e);
            }
        }
    }

    /**
     * Country and version queries return fixed answers: no country, unsupported, and false.
     */
    @Override
    public String reqAccountCountry(Context context) {
        return null;
    }

    @Override
    public boolean isSupportAccountCountry(Context context) {
        return false;
    }

    @Override
    public boolean isVersionUpV320(Context context) {
        return false;
    }

    /**
     * onReqStart and onReqLoading fire synchronously first; with a token the result comes later
     * from reqAccountInfo, and without one the callback finishes at once with isLogin false and
     * code "1001" whose message comes from OPStatusCodeUtil. Unlike reqSignInAccount, no login
     * screen is opened.
     */
    @Override
    public void getSignInAccount(final Context context, String packageName, final AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        UCLogUtil.i(TAG, "getSignInAccount");
        if (callback != null) {
            callback.onReqStart();
            callback.onReqLoading();
        }
        String token = getToken(context, packageName);
        if (!TextUtils.isEmpty(token)) {
            reqAccountInfo(context, token, callback);
        } else {
            if (callback != null) {
                SignInAccount signInAccount = new SignInAccount();
                signInAccount.isLogin = false;
                signInAccount.resultCode = "1001";
                signInAccount.resultMsg = OPStatusCodeUtil.matchResultMsg("1001");
                callback.onReqFinish(signInAccount);
            }
        }
    }

    @Override
    public void reqSignInAccount(final Context context, String packageName, final AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        UCLogUtil.i(TAG, "reqSignInAccount");
        OPAuthAccount.getInstance().addILoginListener(this);
        if (callback != null) {
            callback.onReqStart();
            callback.onReqLoading();
        }
        // A main-looper handler receives whatever reqReSignin or a later login event sends, so the
        // callback runs on the main thread.
        reqReSignin(context, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only result 30001001 continues to reqAccountInfo; e.g. onLoginCancel sends
                // 30001002, so the callback finishes with isLogin false and code "1002". onLogin
                // sends 30001001 with no token, and reqAccountInfo then fetches the bean from
                // OPAuthAccount by context.
                UserEntity userEntity = (UserEntity) msg.obj;
                if (userEntity != null && userEntity.getResult() == 30001001) {
                    String token = userEntity.getAuthToken();
                    reqAccountInfo(context, token, callback);
                } else {
                    if (callback != null) {
                        SignInAccount signInAccount = new SignInAccount();
                        signInAccount.isLogin = false;
                        signInAccount.resultCode = "1002";
                        signInAccount.resultMsg = OPStatusCodeUtil.matchResultMsg("1002");
                        callback.onReqFinish(signInAccount);
                    }
                }
            }
        }, packageName);
    }

    /**
     * Converts the bundle's "username" and "authtoken" into a success UserEntity for the stored
     * handler, or a 30001002 entity on failure; with no matching account getAccountInfo returns
     * early and nothing is sent.
     */
    private void getAccountResult(final Context context) {
        getAccountInfo(context, new OPAccountTask.OnTaskFinishedListener() {
            @Override
            public void onTaskSuccessfully(Bundle bundle) {
                UserEntity userEntity = new UserEntity();
                userEntity.setResult(30001001);
                userEntity.setResultMsg("success");
                userEntity.setUsername(bundle.getString("username"));
                userEntity.setAuthToken(bundle.getString("authtoken"));
                sendSingleReqMessage(userEntity);
            }

            @Override
            public void onTaskFailed() {
                UserEntity userEntity = new UserEntity();
                userEntity.setResult(30001002);
                userEntity.setResultMsg("get account info failed");
                sendSingleReqMessage(userEntity);
            }
        });
    }

    /**
     * Uses the first account of the OPConstants type and requests its auth token with no activity,
     * callback or handler, then hands the future to an OPAccountTask running on a new
     * single-thread executor; with zero accounts the listener is never called.
     */
    private void getAccountInfo(Context context, OPAccountTask.OnTaskFinishedListener listener) {
        UCLogUtil.i(TAG, "getAccountInfo");
        OPAccountTask accountTask = new OPAccountTask();
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(OPConstants.OP_ACCOUNT_TYPE);
        if (accounts.length <= 0) {
            return;
        }
        AccountManagerFuture<Bundle> getAccountInfo = AccountManager.get(context)
                .getAuthToken(accounts[0], OPConstants.OP_ACCOUNT_TYPE, null, null, null, null);
        ExecutorService mExService = Executors.newSingleThreadExecutor();
        accountTask.executeOnExecutor(mExService, new AccountManagerFuture[]{getAccountInfo});
        accountTask.setOnAccountDataFinishedListener(listener);
    }

    /**
     * Precondition for the public entry points; a null context fails fast with this message
     * instead of deeper inside AccountManager or OPAuthAccount.
     */
    private void checkContextNotNull(Context context) {
        if (context == null) {
            throw new NullPointerException("Please check context, it must not be null");
        }
    }

    /**
     * Null handler drops the message; after a send the stored handler is cleared even if a
     * different handler was passed, as happens from reqReSignin.
     */
    private void sendUserMessage(Handler handler, UserEntity userEntity) {
        if (handler == null) {
            return;
        }
        Message message = new Message();
        message.obj = userEntity;
        handler.sendMessage(message);

        if (mLocalReqHandlerRef != null) {
            mLocalReqHandlerRef = null;
        }
    }

    /**
     * Maps an AccountBean onto a SignInAccount: core fields fill BasicUserInfo, with userName used
     * for both userName and accountName, and the remaining fields are packed into a JSON string in
     * userInfo.jsonString. On failure the code and message pass through unchanged; a null bean or
     * callback sends nothing.
     */
    private void reqAccountInfo(Context context, String token, final AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        UCLogUtil.i(TAG, "reqAccountInfo");
        OPAuthAccount.getInstance().getAccountBean(context, new AccountResult<AccountBean>() {
            @Override
            public void onSuccess(AccountBean accountBean) {
                if (accountBean == null || callback == null) {
                    return;
                }
                SignInAccount signInAccount = new SignInAccount();
                signInAccount.isLogin = true;
                signInAccount.resultCode = "1000";
                signInAccount.resultMsg = "success";
                signInAccount.token = accountBean.token;
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("openId", accountBean.openId);
                jsonObject.addProperty("email", accountBean.email);
                jsonObject.addProperty("emailVerified", accountBean.emailVerified);
                jsonObject.addProperty("mobileVerified", accountBean.mobileVerified);
                jsonObject.addProperty("auth", accountBean.auth);
                jsonObject.addProperty("canModifyName", accountBean.canModifyName);
                jsonObject.addProperty("age", accountBean.age);
                jsonObject.addProperty("tokenValidTime", accountBean.tokenValidTime);
                jsonObject.addProperty("expireTime", accountBean.expireTime);
                jsonObject.addProperty("mobileCountry", accountBean.mobileCountry);
                signInAccount.userInfo = new BasicUserInfo();
                signInAccount.userInfo.userName = accountBean.userName;
                signInAccount.userInfo.accountName = accountBean.userName;
                signInAccount.userInfo.avatarUrl = accountBean.avatar;
                signInAccount.userInfo.boundPhone = accountBean.mobile;
                signInAccount.userInfo.ssoid = accountBean.userId;
                signInAccount.userInfo.country = accountBean.country;
                signInAccount.userInfo.jsonString = jsonObject.toString();

                callback.onReqFinish(signInAccount);
            }

            @Override
            public void onFailure(String code, String message) {
                UCLogUtil.d(TAG, "code = " + code + "// message = " + message);
                if (callback != null) {
                    SignInAccount signInAccount = new SignInAccount();
                    signInAccount.isLogin = false;
                    signInAccount.resultCode = code;
                    signInAccount.resultMsg = message;
                    callback.onReqFinish(signInAccount);
                }
            }
        });
    }

    /**
     * Each login event becomes a UserEntity through callBackMessage, marked success or failure by
     * a fixed flag.
     */
    @Override
    public void onLogin(Context context) {
        callBackMessage("onLogin", true);
    }

    @Override
    public void onLogout(Context context) {
        callBackMessage("onLogout", false);
    }

    @Override
    public void onLoginCancel(Context context) {
        callBackMessage("onLoginCancel", false);
    }

    @Override
    public void onChanged(Context context) {
        // The success flag follows the current login state, checked with a null package name.
        callBackMessage("onChanged", isLogin(context, null));
    }

    @Override
    public void onHeyAuthSuccess(Context context) {
        callBackMessage("onHeyAuthSuccess", true);
    }

    @Override
    public void onHeyAuthCancel(Context context) {
        callBackMessage("onHeyAuthCancel", false);
    }

    /**
     * The event name becomes the result message; e.g. onLoginCancel yields result 30001002 with
     * message "onLoginCancel". With no stored handler the entity is dropped.
     */
    private void callBackMessage(String msg, boolean success) {
        UCLogUtil.i(TAG, "message:" + msg);
        UserEntity userEntity = new UserEntity();
        userEntity.setResult(success ? 30001001 : 30001002);
        userEntity.setResultMsg(msg);
        sendUserMessage(mLocalReqHandlerRef, userEntity);
    }

    /**
     * reqToken and reqSignInAccount each add this instance to OPAuthAccount; this removes it so
     * later events stop reaching it.
     */
    public void removeILoginListener() {
        OPAuthAccount.getInstance().removeILoginListener(this);
    }
}
