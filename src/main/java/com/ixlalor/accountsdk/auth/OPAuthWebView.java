package com.ixlalor.accountsdk.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView of the login pages: scripts on (the pages talk to the SDK through its JS bridge),
 * and a callback when the page fails to load.
 */
public class OPAuthWebView extends WebView {

    public interface onPageCallback {
        void onShowError();
    }

    private onPageCallback mCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public OPAuthWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (mCallback != null && request.isForMainFrame()) {
                    mCallback.onShowError();
                }
            }
        });
    }

    public void setCallback(onPageCallback callback) {
        mCallback = callback;
    }

    public void onDestroy() {
        mCallback = null;
        stopLoading();
        destroy();
    }
}
