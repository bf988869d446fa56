/*
 * Fetches a user's account data for a token through a remote data source and turns an
 * invalid-token reply into a forced end of the login. One shared instance is reached through the
 * companion's instance property, which reads Holder.INSTANCE. Both fetch methods wrap the caller's
 * AccountResult. Successes pass straight through, a SERVICE_AUTH_TOKEN_INVALID failure is reported
 * as code "3040" and then runs onExpiredToken, and any other failure is passed on unchanged.
 * logout goes directly to onExpiredToken, which clears the stored token and then either starts a
 * service or resets the SDK and opens the login screen.
 */
package com.ixlalor.accountsdk.data.repository.user

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.ixlalor.accountsdk.auth.OPStatusCodeUtil
import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import com.ixlalor.accountsdk.data.AccountResult
import com.ixlalor.accountsdk.data.api.UserApi
import com.ixlalor.accountsdk.data.bean.AccountBean
import com.ixlalor.accountsdk.data.bean.AlitaOauthBean
import com.ixlalor.accountsdk.data.repository.app.AppRepository
import com.ixlalor.accountsdk.https.HttpManager
import com.ixlalor.accountsdk.receiver.AccountSDKReceiver
import com.ixlalor.accountsdk.ui.login.LoginCategory
import com.ixlalor.accountsdk.ui.login.LoginCommonActivity
import com.ixlalor.accountsdk.utils.Logger
import kotlin.jvm.JvmStatic
import kotlin.lazy

class UserRepository : IUserRepository {

    companion object {
        /**
         * The Holder object is initialised on its first access, so UserRepository is built once,
         * when instance is first read.
         */
        @JvmStatic
        val instance: UserRepository
            get() = Holder.INSTANCE
    }

    /**
     * HttpManager.getInstance().create runs on the first call that needs the data source, not when
     * the repository is constructed.
     */
    private val userRemoteDataSource: UserRemoteDataSource by lazy {
        val service = HttpManager.getInstance().create(UserApi::class.java)
        UserRemoteDataSource(service)
    }

    object Holder {
        val INSTANCE = UserRepository()
    }

    /**
     * isOnePlusOS is not read here; the invalid-token path always calls onExpiredToken with true,
     * which takes the service-intent branch.
     */
    override fun getAccountBean(
        context: Context?,
        isOnePlusOS: Boolean,
        token: String,
        result: AccountResult<AccountBean>
    ) {
        userRemoteDataSource.getAccountBean(
            token,
            object : AccountResult<AccountBean> {
                // Copies the request token onto the returned bean so the caller gets it together
                // with the account data; a null bean is passed on as null.
                override fun onSuccess(data: AccountBean?) {
                    data?.let {
                        it.token = token
                    }
                    result.onSuccess(data)
                    Logger.d("UserRepository onSuccess", "data=$data")
                }

                override fun onFailure(code: String?, message: String?) {
                    // TextUtils.equals accepts a null code, so a failure without a code goes to
                    // the else branch.
                    if (TextUtils.equals("SERVICE_AUTH_TOKEN_INVALID", code)) {
                        //token sign fail, To auto-end login mode
                        result.onFailure(
                            "3040",
                            OPStatusCodeUtil.matchResultMsg("3040")
                        )
                        // This runs after the caller has already received "3040", so the caller is
                        // told of the failure before the token is cleared and the service is
                        // started.
                        onExpiredToken(context, true)
                        Logger.d("UserRepository " + " onFailure Token", "code=$code" + "message：$message")
                    }else {
                        result.onFailure(code, message)
                        Logger.d("UserRepository onFailure", "code=$code"+ "message：$message")
                    }
                }
            })
    }

    /**
     * Unlike getAccountBean, the success path does not put the token on the bean and logs nothing.
     */
    override fun getAccountBeanAtLowVersion(
        context: Context?,
        isOnePlusOS: Boolean,
        token: String,
        result: AccountResult<AccountBean>
    ) {
        userRemoteDataSource.getAccountBeanAtLowVersion(
            token,
            object : AccountResult<AccountBean> {
                override fun onSuccess(data: AccountBean?) {
                    result.onSuccess(data)
                }

                override fun onFailure(code: String?, message: String?) {
                    if (TextUtils.equals("SERVICE_AUTH_TOKEN_INVALID", code)) {
                        //token sign fail, To auto-end login mode
                        result.onFailure(
                            "3040",
                            OPStatusCodeUtil.matchResultMsg("3040")
                        )
                        onExpiredToken(context, true)
                    } else {
                        result.onFailure(code, message)
                    }
                }
            })
    }

    /**
     * The caller's isOnePlusOS is passed through, so unlike token expiry this call can also take
     * the login-screen branch.
     */
    override fun logout(context: Context?, isOnePlusOS: Boolean) {
        onExpiredToken(context, isOnePlusOS)
    }


    /**
     * Returns synchronously whatever the data source returns, which may be null.
     */
    override fun requestOauth(): AlitaOauthBean? {
        return userRemoteDataSource.requestOauth()
    }

    /**
     * The stored token is cleared first, even when context is null; with a null context nothing
     * else happens. Any exception from these steps is logged and swallowed, so it never reaches
     * the caller.
     */
    private fun onExpiredToken(context: Context?, isOnePlusOS: Boolean) {
        try {
            AppRepository.getInstance().clearToken()
            context?.run {
                // When true, an explicit intent with a fixed action starts the named service class
                // in the other package. When false, the receiver's logout handling runs and then
                // the login page opens at the configured URL.
                if (isOnePlusOS) {
                    val intent = Intent()
                    val force = "com.ixlalor.account.authentication.failure"
                    intent.action = force
                    intent.setClassName(
                        "com.ixlalor.account",
                        "com.ixlalor.account.authenticator.AuthenticationService"
                    )
                    startService(intent)
                } else {
                    AccountSDKReceiver.getInstance().handleLogoutAction()
                    LoginCommonActivity.startActivity(
                        this,
                        LoginCategory.LOGIN,
                        OPAccountConfigProxy.accountLoginUrl(),
                        null
                    )
                }
            }
        } catch (e: Exception) {
            Logger.e("UserRepository::" + "onExpiredToken::" + e.message)
        }
    }

}

interface IUserRepository {

    /**
     * apply for OAuth
     */

    fun requestOauth(): AlitaOauthBean?

    fun getAccountBean(
        context: Context?,
        isOnePlusOS: Boolean,
        token: String,
        result: AccountResult<AccountBean>
    )

    fun getAccountBeanAtLowVersion(
        context: Context?,
        isOnePlusOS: Boolean,
        token: String,
        result: AccountResult<AccountBean>
    )

    fun logout(context: Context?, isOnePlusOS: Boolean)

}
