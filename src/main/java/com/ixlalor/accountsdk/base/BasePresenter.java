package com.ixlalor.accountsdk.base;

/**
 * Base of the SDK's presenters; BaseActivity calls onCreate and onDestroy with its own lifecycle.
 */
public class BasePresenter {

    public void onCreate() {
    }

    public void onDestroy() {
    }
}
