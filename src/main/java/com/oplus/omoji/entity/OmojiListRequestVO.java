package com.oplus.omoji.entity;

import java.util.List;

/**
 * Body of the list and delete requests: the account, its country and the avatar ids. Gson uses
 * the field names as the JSON keys.
 */
public class OmojiListRequestVO {
    String ssoid;
    String country;
    List<String> list;

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
