package com.heytap.usercenter.accountsdk;

import android.content.Context;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.SignInAccount;

/**
 * Stand-in for the account SDK's static entry point. Calls go to the agent registered with
 * register(), else to the sign-in service stand-in AccountAgentClient (which answers "not signed in").
 */
public class AccountAgent {
    private static AccountAgentInterface sAgent;

    public static void register(Context context, AccountAgentInterface agent) {
        sAgent = agent;
        if (agent != null) {
            agent.init(context, null, null);
        }
    }

    public static boolean isLogin(Context context, String appCode) {
        return sAgent != null ? sAgent.isLogin(context, appCode) : AccountAgentClient.get().isLogin();
    }

    public static void getSignInAccount(Context context, String appCode,
            AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        if (sAgent != null) {
            sAgent.getSignInAccount(context, appCode, callback);
        } else {
            AccountAgentClient.get().getSignInAccount(callback);
        }
    }

    public static void reqSignInAccount(Context context, String appCode,
            AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        if (sAgent != null) {
            sAgent.reqSignInAccount(context, appCode, callback);
        } else {
            AccountAgentClient.get().reqSignInAccount(callback);
        }
    }
}
