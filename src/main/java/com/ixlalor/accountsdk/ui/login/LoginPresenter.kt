/*
 * Carries the login page's logic and receives the callbacks from its JavaScript bridge.
 * obtainBridge builds one LoginBridge from a LoginBridgeHandler and this presenter, so bridge
 * events come back here as LoginBridgeCallBack calls. Those calls store tokens in AppRepository
 * and forward login, logout, cancel and auth results to AccountSDKReceiver. UI work such as
 * finishing the page, showing toasts and opening pages is launched on the main dispatcher. Before
 * the page loads, setWebViewCookies clears the cookie store and writes the stored account token;
 * replies to the page are wrapped as a fromAccountSDK call and run through the view.
 */
package com.ixlalor.accountsdk.ui.login

import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.Toast
import com.google.gson.Gson
import com.ixlalor.accountsdk.base.BasePresenter
import com.ixlalor.accountsdk.base.bridge.ScriptResponseBody
import com.ixlalor.accountsdk.data.bean.AccountBean
import com.ixlalor.accountsdk.data.repository.app.AppRepository
import com.ixlalor.accountsdk.receiver.AccountSDKReceiver
import com.ixlalor.accountsdk.ui.login.bridge.LoginBridge
import com.ixlalor.accountsdk.ui.login.bridge.LoginBridgeCallBack
import com.ixlalor.accountsdk.ui.login.bridge.LoginBridgeHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginPresenter(private val mView: LoginContract.View) : BasePresenter(), LoginContract.Presenter<LoginBridge>,
        LoginBridgeCallBack {


    /**
     * Created on the first obtainBridge call and returned on every later call.
     */
    private var mBridge: LoginBridge? = null


    override fun obtainBridge(): LoginBridge {
        if (mBridge == null) {
            mBridge = LoginBridge(LoginBridgeHandler(), this)
        }
        return mBridge!!
    }


    /**
     * The same token is written under two cookie names for the given domain.
     */
    private fun setCookiesFields(url: String, token: String, cookieManager: CookieManager) {
        cookieManager.setCookie(url, "oneplusacid=$token")
        cookieManager.setCookie(url, "ONEPLUSID=$token")
    }


    override fun controlLoading(show: Boolean) {
        mView.controlLoading(show)
    }

    override fun finishLoginPage() {
        // Runs on Main because bridge callbacks may arrive on another thread. If the view has no
        // context, nothing is finished.
        GlobalScope.launch(Dispatchers.Main) { mView.getContext()?.finish() }
    }

    override fun loginout() {
        AccountSDKReceiver.getInstance().handleLogoutAction()
    }

    override fun onBackPressed(category: LoginCategory) {

        // Only LOGIN and HEYAUTH send a cancel event; SETTING and NORMAL pages close without
        // notifying.
        if (category == LoginCategory.LOGIN) {
            AccountSDKReceiver.getInstance().handleLoginCancelAction()
        } else if (category == LoginCategory.HEYAUTH) {
            AccountSDKReceiver.getInstance().handleHeyAuthCancelAction()
        }
    }


    override fun onHeyAuthSuccess(token: String?) {
        // The token is stored before the success is broadcast, so receivers that read the
        // repository already see it.
        AppRepository.getInstance().hepToken = token
        AccountSDKReceiver.getInstance().handleHeyAuthSuccessAction()
    }

    override fun onLoginCancel() {
        AccountSDKReceiver.getInstance().handleLoginCancelAction()
    }

    override fun onLoginSuccess(token: String?, info: String?) {
        AppRepository.getInstance().accountToken = token
        // Info that Gson cannot parse falls back to an empty AccountBean, so the login is still
        // reported.
        val account: AccountBean = try {
            Gson().fromJson(info, AccountBean::class.java)
        } catch (e: Exception) {
            AccountBean()
        }
        AccountSDKReceiver.getInstance().handleLoginAction(account)
    }


    override fun setWebViewCookies(webView: WebView?) {

        val cookieManager = CookieManager.getInstance()

        cookieManager.setAcceptCookie(true)
        // Third-party cookies are enabled for this WebView as well.
        cookieManager.setAcceptThirdPartyCookies(webView, true)
        cookieManager.removeAllCookies(null)

        // This token is the one stored by onLoginSuccess.
        val token = AppRepository.getInstance().accountToken

        setCookiesFields(".accounts.example", token, cookieManager)


        // flush writes the cookie store to persistent storage.
        cookieManager.flush()
    }


    override fun showToast(toast: String?) {
        GlobalScope.launch(Dispatchers.Main) {
            Toast.makeText(mView.getContext(), toast, Toast.LENGTH_SHORT).show()
        }

    }

    override fun startNormalActivity(url: String?) {

        // A null url is ignored. The new page opens as NORMAL with empty params, so no query is
        // appended and pressing back sends no cancel event.
        if (url != null) {
            GlobalScope.launch(Dispatchers.Main) {
                LoginCommonActivity.startActivity(mView.getContext(), LoginCategory.NORMAL, url, "")
            }
        }
    }


    override fun url(url: String, params: String?): String {
        var url = url
        if (!params.isNullOrEmpty()) {
            url = if (url.contains("?")) {
                "$url&$params"
            } else {

                "$url?$params"
            }
        }
        return url
    }

    override fun createJavascript(body: ScriptResponseBody?): String {
        // A null body becomes the literal text "null", giving "javascript:fromAccountSDK(null)".
        return "javascript:fromAccountSDK(" + body?.toJson() + ")"
    }

    override fun evaluateJavascript(body: ScriptResponseBody?) {
        mView.evaluateJavaScript(createJavascript(body))
    }


}
