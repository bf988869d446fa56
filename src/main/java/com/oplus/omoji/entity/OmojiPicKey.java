/*
 * Holder for a single file name string, which is null until setFileName is called.
 */
package com.oplus.omoji.entity;

public class OmojiPicKey {
    String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
