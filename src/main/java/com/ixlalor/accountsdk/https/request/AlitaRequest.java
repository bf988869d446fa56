package com.ixlalor.accountsdk.https.request;

import com.google.gson.JsonObject;
import com.ixlalor.accountsdk.config.OPAccountConfigProxy;
import com.ixlalor.accountsdk.utils.OPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The parts every gateway request carries: the method and its envelope fields, and the common
 * fields of biz_content. FormInterceptor adds the access token and the signature.
 */
public class AlitaRequest {

    public static Map<String, String> addAlitaParams(String method) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("format", "json");
        params.put("charset", "UTF-8");
        params.put("sign_type", "RSA2");
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("version", OPUtils.getSDKVersion());
        return params;
    }

    public static JsonObject addCommonParams() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("packageName", OPAccountConfigProxy.context().getPackageName());
        jsonObject.addProperty("region", OPUtils.getRegion());
        jsonObject.addProperty("language", OPUtils.getLanguage());
        jsonObject.addProperty("model", OPUtils.getSystemModel());
        jsonObject.addProperty("sdkVersion", OPUtils.getSDKVersion());
        return jsonObject;
    }
}
