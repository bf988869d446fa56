/*
 * Requests a hep token for the calling app's package and reports the result through the
 * AccountSDKReceiver singleton. A null or empty token is reported as a cancel, and a failed
 * request falls back to the manual web flow.
 */
package com.ixlalor.accountsdk.auth.hepauth

import android.content.Context
import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.repository.app.AppRepository
import com.ixlalor.accountsdk.https.request.RequestParamsUtil
import com.ixlalor.accountsdk.receiver.AccountSDKReceiver

// 自动授权
class AutoHepAuth : IHepAuth {
    override fun startAuthHep(accountToken: String, context: Context) {
        val appPackage = context.packageName
        val hepAuthData: RequestParamsUtil.HepAuthData = RequestParamsUtil.HepAuthData(appPackage, accountToken, true, "")
        AppRepository.getInstance().requestHepAuth(hepAuthData, object : AccountResult<String> {
            override fun onFailure(code: String?, message: String?) {
                // On a request failure the user is sent to the manual authorization page with the
                // same token.
                ManualAuth().startAuthHep(accountToken, context)
            }

            override fun onSuccess(hepToken: String?) {
                // A success that carries a null or empty token is broadcast as a cancel and
                // nothing is stored.
                if (hepToken.isNullOrEmpty()) {
                    AccountSDKReceiver.getInstance().handleHeyAuthCancelAction()
                } else {
                    // The token is stored before the success broadcast, so code that reacts to it
                    // can already read the token from AppRepository.
                    AppRepository.getInstance().hepToken = hepToken
                    AccountSDKReceiver.getInstance().handleHeyAuthSuccessAction()
                }
            }

        })
    }

}
