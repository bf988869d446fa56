package com.oplus.omoji.entity;

/**
 * One entry of the presign answer: the object key that was asked for and the URL to PUT it to.
 */
public class OmojiPreSignUrlVO {
    String fileName;
    String url;

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }
}
