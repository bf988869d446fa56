/*
 * Token response fields, named in snake case and all kept as strings.
 */
package com.ixlalor.accountsdk.data.bean;

public class AlitaOauthBean {
    public String access_token;
    public String expires_in;
    public String scope;
    public String token_type;
}
