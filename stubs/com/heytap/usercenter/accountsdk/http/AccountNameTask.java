package com.heytap.usercenter.accountsdk.http;

/** Stand-in for the account SDK's request task; only its callback type is used. */
public class AccountNameTask {

    public interface onReqAccountCallback<T> {
        void onReqStart();

        void onReqLoading();

        void onReqFinish(T result);
    }
}
