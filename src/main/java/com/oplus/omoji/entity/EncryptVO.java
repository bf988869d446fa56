package com.oplus.omoji.entity;

/**
 * Request envelope: the wrapped session key and the encrypted body. Gson uses the field names as
 * the JSON keys.
 */
public class EncryptVO {
    String aesKey;
    String data;

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setData(String data) {
        this.data = data;
    }
}
