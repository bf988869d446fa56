/*
 * Builds the signing string of a gateway request and signs it with RSA. Callers pass
 * getSignContent's output to rsa256Sign, so the server must sort and join the parameters the same
 * way to verify the signature.
 */
package com.ixlalor.accountsdk.base.alitasign;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Signature of gateway requests: SHA256withRSA over the sorted "key=value&..." form of the
 * parameters, with the app's PKCS#8 private key (Base64).
 */
public class AlitaSignature {

    public static String getSignContent(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Keys sort in natural String order, so {b=2, a=1} yields "a=1&b=2" whatever the map's own
        // order.
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            // Pairs that fail the StringUtils.areNotBlank check are left out, and "&" goes only
            // before the second and later pairs kept.
            if (StringUtils.areNotBlank(key, value)) {
                content.append(content.length() == 0 ? "" : "&").append(key).append('=').append(value);
            }
        }
        return content.toString();
    }

    public static String rsa256Sign(String content, String privateKey, String charset) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(content.getBytes(charset));
            // NO_WRAP keeps the Base64 signature on one line with no trailing newline.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("RSA sign failed", e);
        }
    }
}
