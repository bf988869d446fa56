package com.oplus.omoji.util.OkHttp;

import android.text.TextUtils;

import com.oplus.omoji.util.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA256Utils {
    private static final String TAG = "SHA256Utils";

    /**
     * Lower-case hex SHA-256 of the UTF-8 text; null gives null.
     */
    public static String getSHA256(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return AppSecurityUtils.binToHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logE(TAG, "getSHA256 " + e);
            return null;
        }
    }

    /**
     * Request signature: SHA-256 over appId, timestamp, the query (left out when empty), the body
     * and the secret, joined in that order.
     */
    public static String sign(String appId, String timestamp, String query, String body, String secret) {
        StringBuilder builder = new StringBuilder();
        builder.append(appId).append(timestamp);
        if (!TextUtils.isEmpty(query)) {
            builder.append(query);
        }
        builder.append(body).append(secret);
        return getSHA256(builder.toString());
    }
}
