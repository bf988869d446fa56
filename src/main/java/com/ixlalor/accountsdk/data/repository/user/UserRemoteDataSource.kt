/*
 * Fetches account data from the remote user API. The three callback methods each launch a
 * coroutine on the main dispatcher and run the request in a flow moved to the IO dispatcher. They
 * pass the response, or any thrown error, to BaseResponse, which reports it to the AccountResult.
 * requestOauth instead runs a blocking call and returns its result directly.
 */
package com.ixlalor.accountsdk.data.repository.user

import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.api.UserApi
import com.ixlalor.accountsdk.data.bean.AccountBean
import com.ixlalor.accountsdk.data.bean.AlitaOauthBean
import com.ixlalor.accountsdk.data.bean.NewtokenBean
import com.ixlalor.accountsdk.https.request.RequestParamsUtil
import com.ixlalor.accountsdk.https.response.BaseResponse
import com.ixlalor.accountsdk.https.response.checkResponse
import com.ixlalor.accountsdk.utils.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class UserRemoteDataSource(
    private val api: UserApi
) : IUserDataSource {

    override fun exchangeNewToken(token: String, result: AccountResult<AccountBean>) {
        // onEach and catch sit below flowOn, so result callbacks run on Main and only the request
        // above flowOn runs on IO.
        CoroutineScope(Dispatchers.Main).launch {
            flow {
                emit(api.exchangeNewToken(RequestParamsUtil.exchangeNewTokenParams(token)))
            }.flowOn(Dispatchers.IO)
                .onEach { BaseResponse.onNext(it, result) }
                .catch { BaseResponse.onError(it, result) }
                .launchIn(this)
        }
    }

    override fun getAccountBean(token: String, result: AccountResult<AccountBean>) {
        CoroutineScope(Dispatchers.Main).launch {
            flow {
                emit(api.getAccountBean(RequestParamsUtil.getAccountBeanParams(token)))
            }.flowOn(Dispatchers.IO)
                .onEach { BaseResponse.onNext(it, result) }
                .catch { BaseResponse.onError(it, result) }
                .launchIn(this)
        }
    }

    override fun getAccountBeanAtLowVersion(token: String, result: AccountResult<AccountBean>) {
        CoroutineScope(Dispatchers.Main).launch {
            flow {
                emit(api.exchangeNewToken(RequestParamsUtil.exchangeNewTokenParams(token)))
            }.checkResponse()
                .map {
                    // The cast throws if data is null or of another type; catch then routes that
                    // error to onError, as it does for failures raised by checkResponse.
                    val newToken = it?.data as NewtokenBean
                    api.getAccountBean(RequestParamsUtil.getAccountBeanParams(newToken.token))?.apply {
                        // On success the exchanged token is written into the account data, so the
                        // result carries the new token rather than the one passed in.
                        if (isSuccess()) data?.token = newToken.token
                    }
                }
                .flowOn(Dispatchers.IO)
                .onEach { BaseResponse.onNext(it, result) }
                .catch { BaseResponse.onError(it, result) }
                .launchIn(this)
        }
    }

    override fun requestOauth(): AlitaOauthBean? {
        return try {
            // execute() blocks the calling thread, and body() is null for an unsuccessful HTTP
            // response.
            api.requestOauth(RequestParamsUtil.requestOauthParams()).execute().body()
        } catch (e: Exception) {
            // Any exception becomes null, so callers see a failure the same way as a missing body.
            Logger.e("UserRemoteDataSource::requestOauthParams::${e.message}")
            null
        }
    }

}
