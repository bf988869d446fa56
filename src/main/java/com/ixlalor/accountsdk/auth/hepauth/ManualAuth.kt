/*
 * Opens the hep authorization page in LoginCommonActivity, with its URL built from the account
 * token. Both HepCheckAuth and AutoHepAuth use it as the fallback.
 */
package com.ixlalor.accountsdk.auth.hepauth

import android.content.Context
import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import com.ixlalor.accountsdk.ui.login.LoginCategory
import com.ixlalor.accountsdk.ui.login.LoginCommonActivity

// 手动登录
class ManualAuth : IHepAuth {
    override fun startAuthHep(accountToken: String, context: Context) {
        LoginCommonActivity.startActivity(context, LoginCategory.HEYAUTH, OPAccountConfigProxy.accountHeyAuthUrl(accountToken), "")
    }
}
