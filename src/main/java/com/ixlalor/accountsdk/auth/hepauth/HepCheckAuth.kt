/*
 * Chooses between automatic and manual hep authorization. It first skips the work when a hep token
 * is already stored or the account token is missing. Otherwise it asks the server which apps are
 * authorized, and uses AutoHepAuth only when the host package appears in that list. Null data or a
 * failed request both lead to ManualAuth.
 */
package com.ixlalor.accountsdk.auth.hepauth

import android.content.Context
import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.bean.CheckHepAuthBean
import com.ixlalor.accountsdk.data.repository.app.AppRepository
import com.ixlalor.accountsdk.utils.Logger

object HepCheckAuth {
    const val TAG = "HepCheckAuth"
    private val MANUAL_HEP_AUTH = 0
    private val AUTO_HEP_AUTH = 1

    fun startAuthHep(accountToken: String?, context: Context) {

        // This guard also smart-casts accountToken to non-null for the callbacks below.
        if (AppRepository.getInstance().hepToken.isNotEmpty() || accountToken.isNullOrEmpty()) {
            return
        }


        AppRepository.getInstance().requestCheckHepAuth(accountToken, object : AccountResult<CheckHepAuthBean?> {
            override fun onSuccess(data: CheckHepAuthBean?) {
                Logger.d(TAG, data)
                if (data == null) {
                    createAuth(MANUAL_HEP_AUTH).startAuthHep(accountToken, context)
                    return
                }
                val packageList = data.authApp
                // The package name comes from OPAccountConfigProxy.context(), not the context
                // passed in. For example, with authApp = [other.app, host.app] and host package
                // host.app, the automatic flow is used.
                when (packageList != null && packageList.contains(OPAccountConfigProxy.context().packageName)) {
                    true -> {
                        createAuth(AUTO_HEP_AUTH).startAuthHep(accountToken, context)
                        return
                    }

                    else -> createAuth(MANUAL_HEP_AUTH).startAuthHep(accountToken, context)
                }
            }

            override fun onFailure(responseCode: String?, message: String?) {
                Logger.d(TAG, "code: $responseCode message: $message")
                createAuth(MANUAL_HEP_AUTH).startAuthHep(accountToken, context)
            }

        })

    }

    fun createAuth(hepType: Int): IHepAuth {
        Logger.d(TAG, "hepType: $hepType")
        // Any value other than AUTO_HEP_AUTH (1), such as 0 or 5, yields ManualAuth.
        return if (AUTO_HEP_AUTH == hepType) AutoHepAuth() else ManualAuth()


    }
}
