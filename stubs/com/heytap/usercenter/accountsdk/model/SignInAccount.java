package com.heytap.usercenter.accountsdk.model;

/** Stand-in for the account SDK's sign-in result: login state, result code and message, user info. */
public class SignInAccount {
    public boolean isLogin;
    public String resultCode;
    public String resultMsg;
    public String token;
    public BasicUserInfo userInfo;

    @Override
    public String toString() {
        return "SignInAccount{isLogin=" + isLogin + ", resultCode=" + resultCode + ", resultMsg=" + resultMsg
                + ", ssoid=" + (userInfo == null ? null : userInfo.ssoid) + "}";
    }
}
