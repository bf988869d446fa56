/*
 * Rebases a request URL onto another base URL. Scheme, host and port come from the domain; the
 * path becomes the domain's path segments followed by the request's. Query and fragment stay those
 * of the request. Built paths are kept in a small LRU cache so repeated pairs skip the segment
 * rebuild.
 */
package com.ixlalor.accountsdk.https.parser;

import android.text.TextUtils;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

public class DomainUrlParser implements UrlParser {
    public LruCache<String , String>  mCache;

    public DomainUrlParser(){
        mCache = new LruCache<String , String>(8);
    }

    private String getKey(HttpUrl domain, HttpUrl url){
        // The key uses only the two paths because the built path depends on nothing else; the host
        // is applied separately each time.
        return domain.encodedPath()+url.encodedPath();
    }

    @Override
    public HttpUrl parseUrl(HttpUrl domain, HttpUrl url) {
        // With no domain, the URL is returned as is.
        if(domain == null){
            return url;
        }
        HttpUrl.Builder builder = url.newBuilder();
        if(mCache == null){
            mCache = new LruCache<String , String>(10);
        }

        if(TextUtils.isEmpty(mCache.get(getKey(domain,url)))){
            // Example: a domain path /v2 and a request path /user/info give /v2/user/info.
            for (int i = 0; i < url.pathSize();i++) {
                builder.removePathSegment(0);
            }
            List<String> s = new ArrayList<>();
            s.addAll(domain.encodedPathSegments());
            s.addAll(url.encodedPathSegments());
            for(String item:s){
                builder.addEncodedPathSegment(item);
            }
        }else{
            // On a cache hit, the stored encoded path replaces the request path directly.
            builder.encodedPath(mCache.get(getKey(domain,url)));
        }
        HttpUrl newUrl = builder.scheme(domain.scheme())
                .host(domain.host()).port(domain.port()).build();
        if(TextUtils.isEmpty(mCache.get(getKey(domain,url)))){
            mCache.put(getKey(domain,url),newUrl.encodedPath());
        }
        return newUrl;
    }

    @Override
    public void init() {

    }
}
