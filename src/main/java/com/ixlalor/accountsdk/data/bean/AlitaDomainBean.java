/*
 * Country code and domain pair, stored as JSON by AppRepository.
 */
package com.ixlalor.accountsdk.data.bean;

public class AlitaDomainBean {
    public String countryCode;
    public String domain;
}
