package com.ixlalor.accountsdk.https.parser;

import okhttp3.HttpUrl;

/**
 * Rewrites a request URL onto another domain.
 */
public interface UrlParser {
    HttpUrl parseUrl(HttpUrl domain, HttpUrl url);

    void init();
}
