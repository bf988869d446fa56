/*
 * Serves account requests from the device's account app: token and user name from
 * OPAccountProviderHelper under a client id, and the login or user-center page through
 * OPAccountHelper. Sign-in state comes only from whether a token is present. Results are built
 * here: reqToken posts a UserEntity to the caller's Handler, while getSignInAccount and
 * reqSignInAccount run the callback's start, loading and finish steps in turn on the calling
 * thread. When reqToken finds no token it opens the login page and keeps the handler for a later
 * sendSingleReqMessage.
 */
package com.heytap.opnearmesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.ixlalor.accountsdk.auth.OPStatusCodeUtil;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.tools.log.UCLogUtil;

/**
 * Account of the device's own account app: token and name from its provider (OPAccountProviderHelper),
 * login and user-center pages through OPAccountHelper.
 */
public class OPNearMeAccountAgentWrapper {
    private static final String TAG = "OPNearMeAccountAgentWrapper";

    /**
     * Kept across the login page when reqToken finds no token; cleared once a message is sent.
     */
    private Handler mLocalReqHandlerRef;

    public boolean isLogin(Context context, String clientID) {
        // A null or empty token counts as signed out.
        return !TextUtils.isEmpty(getToken(context, clientID));
    }

    public String getToken(Context context, String clientID) {
        return OPAccountProviderHelper.getTokenForProvider(context, clientID);
    }

    public void reqToken(Context context, Handler handler, String clientID) {
        UCLogUtil.i(TAG, "reqToken");
        mLocalReqHandlerRef = handler;
        String token = getToken(context, clientID);
        // No token: the login page opens, the handler stays stored and nothing is sent yet; a
        // later sendSingleReqMessage call delivers the answer.
        if (TextUtils.isEmpty(token)) {
            startPage(context, clientID, true);
            return;
        }
        UserEntity userEntity = new UserEntity();
        userEntity.setResult(30001001);
        userEntity.setResultMsg("success");
        // The name is a separate provider read from the token.
        userEntity.setUsername(OPAccountProviderHelper.getNameForProvider(context, clientID));
        userEntity.setAuthToken(token);
        sendSingleReqMessage(userEntity);
    }

    public void reqReSignin(Context context, Handler handler, String clientID) {
        // Reads the stored token again; no page opens when one is present.
        reqToken(context, handler, clientID);
    }

    public void sendSingleReqMessage(UserEntity userEntity) {
        // Nothing pending means nothing is sent.
        if (mLocalReqHandlerRef == null) {
            return;
        }
        Message message = new Message();
        message.obj = userEntity;
        mLocalReqHandlerRef.sendMessage(message);
        mLocalReqHandlerRef = null;
    }

    public void reqLogout(Context context, String packageName) {
        // The package name goes where the other callers pass a client id.
        startPage(context, packageName, false);
    }

    public void startAccountSettingActivity(Context context, String clientID) {
        startPage(context, clientID, false);
    }

    public void getSignInAccount(Context context, String clientID,
            AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        UCLogUtil.i(TAG, "getSignInAccount");
        // A null callback ends the call before the token is even read.
        if (callback == null) {
            return;
        }
        // Start and loading fire back to back with no work between them; finish follows in the
        // same call.
        callback.onReqStart();
        callback.onReqLoading();
        SignInAccount signInAccount = new SignInAccount();
        String token = getToken(context, clientID);
        if (TextUtils.isEmpty(token)) {
            signInAccount.isLogin = false;
            // The message for the code comes from OPStatusCodeUtil.
            signInAccount.resultCode = "1001";
            signInAccount.resultMsg = OPStatusCodeUtil.matchResultMsg("1001");
        } else {
            signInAccount.isLogin = true;
            signInAccount.resultCode = "1000";
            signInAccount.resultMsg = "success";
            signInAccount.token = token;
            signInAccount.userInfo = new BasicUserInfo();
            signInAccount.userInfo.userName = OPAccountProviderHelper.getNameForProvider(context, clientID);
            // The account name is the same string as the user name.
            signInAccount.userInfo.accountName = signInAccount.userInfo.userName;
        }
        callback.onReqFinish(signInAccount);
    }

    /**
     * Signed in: answers like getSignInAccount. Otherwise opens the account app's login page and
     * answers "not signed in" (1002); the login itself ends in that app.
     */
    public void reqSignInAccount(Context context, String clientID,
            AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        UCLogUtil.i(TAG, "reqSignInAccount");
        // Signed in means a non-empty token, so this path answers with the token and name.
        if (isLogin(context, clientID)) {
            getSignInAccount(context, clientID, callback);
            return;
        }
        startPage(context, clientID, true);
        if (callback != null) {
            callback.onReqStart();
            callback.onReqLoading();
            SignInAccount signInAccount = new SignInAccount();
            signInAccount.isLogin = false;
            signInAccount.resultCode = "1002";
            signInAccount.resultMsg = OPStatusCodeUtil.matchResultMsg("1002");
            callback.onReqFinish(signInAccount);
        }
    }

    private void startPage(Context context, String clientID, boolean login) {
        // Either page failing to start is logged only; the caller gets no sign of it.
        try {
            if (login) {
                OPAccountHelper.startLoginActivity(context, clientID);
            } else {
                OPAccountHelper.startUserCenterActivity(context, clientID);
            }
        } catch (Exception e) {
            UCLogUtil.e(TAG, e);
        }
    }
}
