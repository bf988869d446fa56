/*
 * Carries the country and ssoid that AccountManager serializes with Gson as the JSON body of its
 * domain request.
 */
package com.oplus.omoji.entity;

/**
 * 域名请求实体类
 */
public class UrlRequestVO {
    String country;
    String ssoid;

    public String getSsoid() {
        return ssoid;
    }

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
