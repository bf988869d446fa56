/*
 * Implements Oauth using the account and hep tokens held by the AppRepository singleton: a user
 * counts as logged in when the account token is non-empty, and as hep-authorized when the hep
 * token is non-empty. The login, settings and hep authorization screens all open
 * LoginCommonActivity with URLs taken from OPAccountConfigProxy. Hep authorization is handed to
 * HepCheckAuth, which chooses the automatic or the manual flow.
 */
package com.ixlalor.accountsdk.auth.factory

import android.app.Activity
import android.content.Context
import com.ixlalor.accountsdk.auth.OPStatusCodeUtil
import com.ixlalor.accountsdk.auth.hepauth.HepCheckAuth
import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.bean.AccountBean
import com.ixlalor.accountsdk.data.repository.app.AppRepository
import com.ixlalor.accountsdk.data.repository.user.UserRepository
import com.ixlalor.accountsdk.ui.login.LoginCategory
import com.ixlalor.accountsdk.ui.login.LoginCommonActivity

class OthersOauth : Oauth {
    override fun startLoginActivity(context: Context) {
        // When a token already exists, nothing is opened.
        if (!isLogin(context)) {
            LoginCommonActivity.startActivity(context, LoginCategory.LOGIN, OPAccountConfigProxy.accountLoginUrl(), "")
        }
    }


    /**
     * Always reports the permission as granted, ignoring requestCode and bindArray.
     */
    override fun getAccessAccountPremission(activity: Activity, requestCode: Int, bindArray: Array<String>?): Boolean {
        return true
    }

    override fun isLogin(context: Context): Boolean {
        return AppRepository.getInstance().accountToken.isNullOrEmpty().not()
    }

    override fun getAccountBean(context: Context, callback: AccountResult<AccountBean>) {
        if (isLogin(context)) {
            UserRepository.instance.getAccountBean(context, false, AppRepository.getInstance().accountToken, callback)
        } else {
            // When there is no token, the callback fails at once with code 1001 and no request is
            // made.
            callback.onFailure("1001", OPStatusCodeUtil.matchResultMsg("1001"))
        }
    }

    override fun startUserDetailActivity(context: Context) {
        LoginCommonActivity.startActivity(context, LoginCategory.SETTING, OPAccountConfigProxy.accountSettingUrl(), null)
    }

    override fun getToken(context: Context): String? {
        return AppRepository.getInstance().accountToken
    }

    override fun getHepToken(context: Context): String? {
        return AppRepository.getInstance().hepToken
    }

    override fun logout(context: Context) {
        UserRepository.instance.logout(context, false)
    }

    override fun hasHepAuthorized(context: Context): Boolean {
        return getHepToken(context).isNullOrEmpty().not()
    }

    override fun startHepAuthorityActivity(context: Context) {
        // The account token may be null here; HepCheckAuth then returns without doing anything,
        // and it also does nothing when a hep token already exists.
        HepCheckAuth.startAuthHep(getToken(context), context)
    }
}
