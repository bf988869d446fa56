package com.heytap.usercenter.accountsdk;

import java.util.Map;

/** Stand-in for the account SDK's statistics sink that the app registers. */
public interface UCIStatisticsDispatcher {
    void onStatistics(String source, String id, String sm, Map<String, String> values);
}
