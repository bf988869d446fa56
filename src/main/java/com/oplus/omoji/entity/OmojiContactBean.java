package com.oplus.omoji.entity;

/**
 * Event telling the host which avatar directory was picked for the contact.
 */
public class OmojiContactBean {
    private final String dir;

    public OmojiContactBean(String dir) {
        this.dir = dir;
    }

    public String getDir() {
        return dir;
    }

    @Override
    public String toString() {
        return "OmojiContactBean{dir='" + dir + "'}";
    }
}
