/*
 * Answers authentication failures reported by OkHttp by fetching a fresh OAuth token, storing it
 * in AppRepository and re-signing the failed form request with it. Returning the rebuilt request
 * makes OkHttp retry; returning null makes OkHttp give up and deliver the failed response. The
 * request seen here already carries access_token and sign from FormInterceptor, so those fields
 * are replaced rather than repeated.
 */
package com.ixlalor.accountsdk.https.interceptor;

import android.text.TextUtils;

import com.ixlalor.accountsdk.base.alitasign.AlitaSignature;
import com.ixlalor.accountsdk.config.OPAccountConfigProxy;
import com.ixlalor.accountsdk.data.bean.AlitaOauthBean;
import com.ixlalor.accountsdk.data.repository.app.AppRepository;
import com.ixlalor.accountsdk.data.repository.user.UserRepository;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.Authenticator;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class OauthInterceptor implements Authenticator {

    public int retryCount = 0;

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // Counts this response plus each earlier one in its priorResponse chain. A first failure
        // gives 1; once three retries have also failed the count reaches 4, and null stops further
        // attempts.
        int attempt = 1;
        Response prior = response.priorResponse();
        while (prior != null) {
            attempt++;
            prior = prior.priorResponse();
        }
        if(attempt > 3){
            return null;
        }
        // If the token request yields null, an empty token is stored and the request is still
        // retried with it.
        AlitaOauthBean alitaOauthBean = UserRepository.getInstance().requestOauth();
        String accessToken = "";
        if(alitaOauthBean != null){
            accessToken = alitaOauthBean.access_token;
        }
        AppRepository.getInstance().setAlitaToken(accessToken);

        // Requests that are not forms, or that target the token endpoint, are retried unchanged.
        Request request = response.request();
        if (request.body() instanceof FormBody && !request.url().toString().contains("oauth/token")) {

            String nATAlitaToken = AppRepository.getInstance().getAlitaToken();

            FormBody.Builder newFormBody = new FormBody.Builder();
            FormBody oldFormBody = (FormBody) request.body();

            newFormBody.add("access_token", nATAlitaToken);

            HashMap<String, String> params = new HashMap<>();
            params.put("access_token", nATAlitaToken);

            for (int i = 0; i < oldFormBody.size(); i++) {
                // Skips the old token and signature so the new body has exactly one of each and
                // the signature covers the new token.
                if(!TextUtils.equals("access_token",oldFormBody.name(i)) && !TextUtils.equals("sign",oldFormBody.name(i))){
                    newFormBody.add(oldFormBody.name(i), URLDecoder.decode(oldFormBody.encodedValue(i), "UTF-8"));
                    params.put(oldFormBody.name(i), URLDecoder.decode(oldFormBody.encodedValue(i), "UTF-8"));
                }
            }
            newFormBody.add("sign", AlitaSignature.rsa256Sign(AlitaSignature.getSignContent(params), OPAccountConfigProxy.privateKey(), "UTF-8"));

            request = request.newBuilder()
                    .post(newFormBody.build())
                    .build();

        }

        return request;
    }
}
