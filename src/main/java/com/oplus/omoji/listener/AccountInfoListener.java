/*
 * Receives account lookup outcomes from AccountManager; every callback has an empty default body,
 * so a subclass overrides only the cases it needs.
 */
package com.oplus.omoji.listener;

import com.heytap.usercenter.accountsdk.model.SignInAccount;

/**
 * 描述: 监听获取cloud账号信息
 */
public abstract class AccountInfoListener {
    public void onAccountFail(SignInAccount account) {};
    public void onAccountLoginSuccess(SignInAccount account) {};
    public void onAccountNoLogin(SignInAccount account) {};
    public void onAccountReLogin(SignInAccount account) {};
}
