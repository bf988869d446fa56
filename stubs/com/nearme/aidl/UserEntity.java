package com.nearme.aidl;

/** Stand-in for the account service's user entity: a result code, message, user name and token. */
public class UserEntity {
    private int result;
    private String resultMsg;
    private String username;
    private String authToken;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
