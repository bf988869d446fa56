package com.heytap.usercenter.accountsdk;

import android.content.Context;

/** Stand-in for the account SDK's dispatcher registry; the stand-in service sends no statistics. */
public class UCDispatcherManager {
    private static final UCDispatcherManager INSTANCE = new UCDispatcherManager();
    private UCIStatisticsDispatcher mStatisticsDispatcher;

    public static UCDispatcherManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, UCIStatisticsDispatcher dispatcher) {
        mStatisticsDispatcher = dispatcher;
    }
}
