/*
 * Answers account queries by forwarding them to the shared AccountAgentClient of the user-center
 * SDK; most context, openId and clientID parameters are not read. Token requests are answered at
 * once: reqToken builds a UserEntity from the current token and posts it to the caller's Handler,
 * which is held only until that one message goes out. Logout and settings both open the
 * user-center page.
 */
package com.heytap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.helper.AccountHelper;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.tools.log.UCLogUtil;

/**
 * Account of the HeyTap user-center app, reached through the user-center SDK's client.
 */
public class HeyTapAccountAgentWrapper {
    private static final String TAG = "HeyTapAccountAgentWrapper";

    /**
     * Handler of the request awaiting an answer; cleared after one message, so each reqToken is
     * answered once.
     */
    private Handler mLocalReqHandlerRef;

    public boolean isLogin(Context context, String openId) {
        return AccountAgentClient.get().isLogin();
    }

    public String getToken(Context context, String openId) {
        return AccountAgentClient.get().getToken();
    }

    public void reqToken(Context context, Handler handler, String openId) {
        mLocalReqHandlerRef = handler;
        String token = getToken(context, openId);
        UserEntity userEntity = new UserEntity();
        // An empty or null token gets the other result code and no token on the entity.
        if (!TextUtils.isEmpty(token)) {
            userEntity.setResult(30001001);
            userEntity.setResultMsg("success");
            userEntity.setAuthToken(token);
        } else {
            userEntity.setResult(30001002);
            userEntity.setResultMsg("not signed in");
        }
        sendSingleReqMessage(userEntity);
    }

    public void reqReSignin(Context context, Handler handler, String openId) {
        // Reads the current token again; no new sign-in is started.
        reqToken(context, handler, openId);
    }

    public void sendSingleReqMessage(UserEntity userEntity) {
        // With no pending handler, for example after it was answered, nothing is sent.
        if (mLocalReqHandlerRef == null) {
            return;
        }
        // Only obj is set, so the handler sees what as 0.
        Message message = new Message();
        message.obj = userEntity;
        mLocalReqHandlerRef.sendMessage(message);
        mLocalReqHandlerRef = null;
    }

    public void reqLogout(Context context, String packageName) {
        // The package name is passed on as the withSafe argument, which that method does not read.
        startAccountSettingActivity(context, packageName);
    }

    public void startAccountSettingActivity(Context context, String withSafe) {
        Intent intent = AccountHelper.getUserCenterIntent(context);
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            UCLogUtil.e(TAG, e);
        }
    }

    public void getSignInAccount(Context context, String clientID,
            AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        AccountAgentClient.get().getSignInAccount(callback);
    }

    public void reqSignInAccount(Context context, String clientID,
            AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        AccountAgentClient.get().reqSignInAccount(callback);
    }

    public boolean isSupportAccountCountry(Context context) {
        // Returns true for every context.
        return true;
    }

    public String reqAccountCountry(Context context) {
        // The one-element array lets the anonymous callback store a value; null comes back unless
        // onReqFinish ran before getSignInAccount returned and reported a signed-in account with
        // user info.
        final String[] country = new String[1];
        AccountAgentClient.get().getSignInAccount(new AccountNameTask.onReqAccountCallback<SignInAccount>() {
            @Override
            public void onReqStart() {
            }

            @Override
            public void onReqLoading() {
            }

            @Override
            public void onReqFinish(SignInAccount account) {
                if (account.isLogin && account.userInfo != null) {
                    country[0] = account.userInfo.country;
                }
            }
        });
        return country[0];
    }
}
