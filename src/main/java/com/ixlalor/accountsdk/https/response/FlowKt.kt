/*
 * Re-emits each flow value but throws BusinessException for any BaseResponse whose isSuccess() is
 * false.
 */
package com.ixlalor.accountsdk.https.response

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun <T> Flow<T>.checkResponse(): Flow<T> = flow {
    collect { response ->
        if (response is BaseResponse<*> && !response.isSuccess()) {
            // Throwing ends the collection, so values after a failed response are never emitted.
            throw BusinessException(response.errCode, response.errMsg)
        }
        emit(response)
    }
}
