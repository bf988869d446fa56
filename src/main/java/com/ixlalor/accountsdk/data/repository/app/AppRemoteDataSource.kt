/*
 * Sends three remote requests through the injected AppApi and passes each outcome to an
 * AccountResult callback. Each method starts a new main-dispatcher coroutine whose flow builds
 * parameters with RequestParamsUtil and calls the API on the IO dispatcher. The response then goes
 * to BaseResponse.onNext on the main thread, and a throw from any of those steps goes to
 * BaseResponse.onError.
 */
package com.ixlalor.accountsdk.data.repository.app

import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.api.AppApi
import com.ixlalor.accountsdk.data.bean.AlitaDomainBean
import com.ixlalor.accountsdk.data.bean.CheckHepAuthBean
import com.ixlalor.accountsdk.https.request.RequestParamsUtil
import com.ixlalor.accountsdk.https.response.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class AppRemoteDataSource(@JvmField val api: AppApi) : IAppRemoteDataSource {

    override fun requestAlitaDomain(region: String?, result: AccountResult<AlitaDomainBean>) {
        CoroutineScope(Dispatchers.Main).launch {
            flow {
                val params = RequestParamsUtil.requestAlitaDomainParams(region)
                // flowOn(Dispatchers.IO) moves only this block, the parameter building and the API
                // call, off the main thread; the operators below it stay on Main.
                emit(api.requestAlitaDomain(params))
            }.flowOn(Dispatchers.IO)
                .onEach { BaseResponse.onNext(it, result) }
                .catch { BaseResponse.onError(it, result) }
                .launchIn(this)
        }
    }

    /**
     * Same flow as requestAlitaDomain, with the token turned into parameters for the check call.
     */
    override fun requestCheckHepAuth(token: String?, result: AccountResult<CheckHepAuthBean>) {
        CoroutineScope(Dispatchers.Main).launch {
            flow {
                val params = RequestParamsUtil.requestCheckHepAuth(token)
                emit(api.requestCheckHepAuth(params))
            }.flowOn(Dispatchers.IO)
                .onEach { BaseResponse.onNext(it, result) }
                .catch { BaseResponse.onError(it, result) }
                .launchIn(this)
        }
    }

    /**
     * requestData is passed whole to RequestParamsUtil, and the outcome reaches the callback typed
     * as a String.
     */
    override fun requestHepAuth(requestData: RequestParamsUtil.HepAuthData, result: AccountResult<String>) {
        CoroutineScope(Dispatchers.Main).launch {
            flow {
                val params = RequestParamsUtil.requestHepAuth(requestData)
                emit(api.requestHepAuth(params))
            }.flowOn(Dispatchers.IO)
                .onEach { BaseResponse.onNext(it, result) }
                .catch { BaseResponse.onError(it, result) }
                .launchIn(this)
        }
    }
}
