/*
 * Splits the login page into a View, which toggles loading, runs scripts and exposes its Activity,
 * and a Presenter whose type parameter is the bridge object it hands to the page.
 */
package com.ixlalor.accountsdk.ui.login;

import android.app.Activity;
import android.webkit.WebView;

import com.ixlalor.accountsdk.base.bridge.ScriptResponseBody;

/**
 * The login page (View) and its presenter.
 */
public interface LoginContract {

    interface View {
        void controlLoading(boolean show);

        void evaluateJavaScript(String script);

        Activity getContext();
    }

    interface Presenter<B> {
        B obtainBridge();

        void onBackPressed(LoginCategory category);

        void setWebViewCookies(WebView webView);

        String url(String url, String params);

        String createJavascript(ScriptResponseBody body);

        void evaluateJavascript(ScriptResponseBody body);
    }
}
