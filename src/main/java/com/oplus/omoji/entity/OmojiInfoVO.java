/*
 * Value object for one avatar entry, holding a code, info text and a picture URL.
 */
package com.oplus.omoji.entity;

public class OmojiInfoVO {
    String omojiCode;
    String omojiInfo;
    String omojiPicUrl;

    public OmojiInfoVO() {
    }

    /**
     * Sets only the code and the info, so omojiPicUrl stays null until setOmojiPicUrl is called.
     * The no-argument constructor leaves all three fields null.
     */
    public OmojiInfoVO(String omojiCode, String omojiInfo) {
        this.omojiCode = omojiCode;
        this.omojiInfo = omojiInfo;
    }

    public String getOmojiPicUrl() {
        return omojiPicUrl;
    }

    public void setOmojiPicUrl(String omojiPicUrl) {
        this.omojiPicUrl = omojiPicUrl;
    }

    public String getOmojiCode() {
        return omojiCode;
    }

    public void setOmojiCode(String omojiCode) {
        this.omojiCode = omojiCode;
    }

    public String getOmojiInfo() {
        return omojiInfo;
    }

    public void setOmojiInfo(String omojiInfo) {
        this.omojiInfo = omojiInfo;
    }
}
