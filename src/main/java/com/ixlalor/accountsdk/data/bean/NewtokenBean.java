/*
 * Wraps a single token string in a plain public field.
 */
package com.ixlalor.accountsdk.data.bean;

public class NewtokenBean {
    public String token;
}
