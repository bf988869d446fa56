/*
 * Result holder that pairs an isFull flag with an insertion-ordered set of OmojiProviderData
 * entries, each made of a materials string and a thumbnail string.
 */
package com.oplus.omoji.entity;

import java.util.LinkedHashSet;

public class OmojiListResult {

    private static final String TAG = "OmojiListResult";
    private boolean isFull;
    /**
     * OmojiProviderData does not override equals or hashCode, so this set keeps entries by
     * identity: two entries with the same strings both stay in it.
     */
    private LinkedHashSet<OmojiProviderData> omojiList;

    public LinkedHashSet<OmojiProviderData> getOmojiList() {
        return omojiList;
    }

    public void setOmojiList(LinkedHashSet<OmojiProviderData> omojiList) {
        this.omojiList = omojiList;
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public static class OmojiProviderData {

        private String materials;
        private String thumbnail;

        /**
         * Leaves both fields null, while the two-argument form sets materials and then thumbnail.
         */
        public OmojiProviderData() {
        }

        public OmojiProviderData(String mater, String thum) {
            materials = mater;
            thumbnail = thum;
        }

        public String getMaterials() {
            return materials;
        }

        public void setMaterials(String materials) {
            this.materials = materials;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

    }
}
