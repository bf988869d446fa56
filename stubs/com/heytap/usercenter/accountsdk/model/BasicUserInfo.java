package com.heytap.usercenter.accountsdk.model;

/** Stand-in for the account SDK's basic user info of a signed-in account. */
public class BasicUserInfo {
    public String userName;
    public String accountName;
    public String avatarUrl;
    public String boundPhone;
    public String ssoid;
    public String country;
    public String jsonString;
}
