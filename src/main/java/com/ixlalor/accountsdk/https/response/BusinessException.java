package com.ixlalor.accountsdk.https.response;

/**
 * A response the server answered with an error code (ret is not "1").
 */
public class BusinessException extends RuntimeException {
    private final String code;
    private final String msg;

    public BusinessException(String code, String msg) {
        super(code + ": " + msg);
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
