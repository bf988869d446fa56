/*
 * Subclass adding nothing; all behavior comes from UCAccountSDKInitProvider.
 */
package com.oplus.omoji.provider;

import com.heytap.usercenter.accountsdk.utils.UCAccountSDKInitProvider;

public class UCAccountProvider extends UCAccountSDKInitProvider {
}
