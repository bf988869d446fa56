/*
 * Callback for asynchronous calls: either an error code and message, or the typed result.
 */
package com.ixlalor.accountsdk.data;

public interface AccountResult<T> {
    void onFailure(String errCode, String msg);

    void onSuccess(T t);
}
