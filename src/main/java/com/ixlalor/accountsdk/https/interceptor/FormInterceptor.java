/*
 * Rewrites each outgoing form-encoded request, except token requests, so it carries the current
 * access token and an RSA signature over all its fields. The chain then continues with the rebuilt
 * request.
 */
package com.ixlalor.accountsdk.https.interceptor;

import com.ixlalor.accountsdk.base.alitasign.AlitaSignature;
import com.ixlalor.accountsdk.config.OPAccountConfigProxy;
import com.ixlalor.accountsdk.data.repository.app.AppRepository;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class FormInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // Non-form bodies and any URL containing "oauth/token" pass through untouched, so the
        // token request itself never gets a token or signature.
        if (request.body() instanceof FormBody && !request.url().toString().contains("oauth/token")) {

            String accessToken = AppRepository.getInstance().getAlitaToken();
            FormBody.Builder newFormBody = new FormBody.Builder();
            FormBody oldFormBody = (FormBody) request.body();
            HashMap<String, String> params = new HashMap<>();
            newFormBody.add("access_token", accessToken);
            params.put("access_token", accessToken);
            // Values are URL-decoded before being re-added because the builder encodes them again;
            // the signature is computed over these decoded values.
            for (int i = 0; i < oldFormBody.size(); i++) {
                newFormBody.add(oldFormBody.name(i), URLDecoder.decode(oldFormBody.encodedValue(i),"UTF-8"));
                params.put(oldFormBody.name(i),URLDecoder.decode(oldFormBody.encodedValue(i),"UTF-8"));
            }
            // The sign field is appended last and is not in the signed map, which holds
            // access_token plus every original field.
            newFormBody.add("sign", AlitaSignature.rsa256Sign(AlitaSignature.getSignContent(params), OPAccountConfigProxy.privateKey(), "UTF-8"));

            // post() keeps the URL and headers and swaps in the new body.
            request = request.newBuilder()
                    .post(newFormBody.build())
                    .build();
        }

        return chain.proceed(request);
    }

}
