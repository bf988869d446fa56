/*
 * Plain holder for an account's profile and token fields; the two Long fields can be null, while
 * int and boolean fields default to 0 and false.
 */
package com.ixlalor.accountsdk.data.bean;

public class AccountBean {
    public int age;
    public boolean auth;
    public String avatar;
    public boolean canModifyName;
    public String country;
    public String email;
    public int emailVerified;
    public Long expireTime;
    public String mobile;
    public String mobileCountry;
    public int mobileVerified;
    public String openId;
    public String token;
    public Long tokenValidTime;
    public String userId;
    public String userName;
}
