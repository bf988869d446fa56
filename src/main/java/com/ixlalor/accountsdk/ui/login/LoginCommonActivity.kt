/*
 * Hosts the account web page in a WebView and hands the page logic to LoginPresenter. Callers go
 * through startActivity, which packs the category, URL and optional query params into the intent,
 * and handleIntent unpacks them into the fields that init and onBackPressed read. init shows a
 * loading overlay, exposes the presenter's bridge to page scripts, writes cookies and then loads
 * the URL with the params appended. The presenter reaches back through controlLoading and
 * evaluateJavaScript, both of which post their work onto the view's thread.
 */
package com.ixlalor.accountsdk.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.RelativeLayout
import com.ixlalor.accountsdk.R
import com.ixlalor.accountsdk.auth.OPAuthWebView
import com.ixlalor.accountsdk.base.BaseActivity
import com.ixlalor.accountsdk.config.OPAccountConfigProxy
import com.ixlalor.accountsdk.utils.OPUtils

/**
 * Des: Common Account library Login page
 */
class LoginCommonActivity : BaseActivity<LoginPresenter>(), LoginContract.View {


    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_CATEGORY = "extra_category"
        private const val EXTRA_PARAMS = "extra_params"
        /**
         * Milliseconds after which init hides the loading overlay, even if the page never reports
         * that it has loaded.
         */
        private const val OVER_TIME = 5000L

        @JvmStatic
        fun startActivity(context: Context?, category: LoginCategory, url: String, params: String?) {
            // A null context starts nothing.
            if (context != null) {
                val intent: Intent = Intent(context, LoginCommonActivity::class.java).apply {
                    // The category travels as its ordinal and handleIntent turns it back by index,
                    // so the enum's order must not change.
                    putExtra(EXTRA_CATEGORY, category.ordinal)
                    putExtra(EXTRA_URL, url)
                    putExtra(EXTRA_PARAMS, params)
                }
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
                // that is not an Activity, such as the application context.
                if (!OPUtils.isActivity(context)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }
    }


    /**
     * Set only in handleIntent, and only when an intent is present.
     */
    private lateinit var category: LoginCategory
    private lateinit var url: String
    private var params: String? = null

    override fun handleIntent(intent: Intent?, savedInstanceState: Bundle?) {
        intent?.let {
            // A missing extra defaults to 0, which maps to LOGIN.
            val index = intent.getIntExtra(EXTRA_CATEGORY, 0)
            category = LoginCategory.values()[index]
            // startActivity always puts a non-null url, so the assertion holds for launches made
            // through it.
            url = intent.getStringExtra(EXTRA_URL)!!
            params = intent.getStringExtra(EXTRA_PARAMS)
        }
    }

    override fun createPresenter(): LoginPresenter = LoginPresenter(this)


    override fun contentViewId(): Int = R.layout.activity_login

    override fun init() {

        // The overlay is hidden by the delayed task after OVER_TIME at the latest; controlLoading
        // can hide or show it earlier.
        findViewById<RelativeLayout>(R.id.loadview).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.loadview).postDelayed({
            findViewById<RelativeLayout>(R.id.loadview).visibility = View.GONE
        }, OVER_TIME)

        // Remote debugging of page content follows the SDK's logging switch.
        WebView.setWebContentsDebuggingEnabled(OPAccountConfigProxy.openLog())

        //listen WebView page display status
        findViewById<OPAuthWebView>(R.id.webview).setCallback(object : OPAuthWebView.onPageCallback {
            override fun onShowError() {
            }
        })
        //set webview callback
        findViewById<OPAuthWebView>(R.id.webview).addJavascriptInterface(presenter.obtainBridge(), "JSBridge")


        // Cookies are written before loadUrl so that the first request already carries the token.
        presenter.setWebViewCookies(findViewById(R.id.webview))
        findViewById<OPAuthWebView>(R.id.webview).loadUrl(presenter.url(url, params))

    }

    override fun controlLoading(show: Boolean) {
        val loadView = findViewById<RelativeLayout>(R.id.loadview) ?: return
        // post queues the change on the view's thread, so this can be called from outside the UI
        // thread.
        loadView.post { loadView.visibility = if (show) View.VISIBLE else View.GONE }
    }

    override fun evaluateJavaScript(script: String) {
        findViewById<OPAuthWebView>(R.id.webview)?.run {
            post {
                // The script's return value is ignored.
                evaluateJavascript(script, object : ValueCallback<String> {
                    override fun onReceiveValue(s: String?) {
                    }
                })
            }
        }
    }


    override fun onBackPressed() {
        val webView = findViewById<OPAuthWebView>(R.id.webview)
        // Back first walks the WebView history. Only on the first page does it tell the presenter
        // (which may send a cancel event) and close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            presenter.onBackPressed(category)
            super.onBackPressed()
        }
    }


    override fun onDestroy() {
        // Tears down the WebView before the activity itself is destroyed.
        findViewById<OPAuthWebView>(R.id.webview)?.onDestroy()
        super.onDestroy()
    }

    override fun getContext(): Activity = this
}
