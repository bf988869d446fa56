/*
 * Request payload that groups an ssoid and a country string with a list of OmojiInfoVO entries.
 * The fields are package-private, and the list is stored and returned by reference.
 */
package com.oplus.omoji.entity;

import java.util.List;

public class OmojiInfoRequestVO {
    String ssoid;
    String country;
    List<OmojiInfoVO> list;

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

    public List<OmojiInfoVO> getList() {
        return list;
    }

    public void setList(List<OmojiInfoVO> list) {
        this.list = list;
    }
}
