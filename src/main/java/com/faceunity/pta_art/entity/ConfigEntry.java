/*
 * Plain data holders for a configuration tree. A ConfigEntry has a title and a list of
 * SubtypeEntry items. Each SubtypeEntry carries a title, a typename, a camera value, FuItem
 * materials, colour options and an unbind list. Each ColorEntry pairs a title and typename with a
 * BeautyType flag pair. ConvertUtils reads SubtypeEntry colours from a map keyed by item type, and
 * matches ColorEntry typenames in both directions. Every field stays null or false until its
 * setter runs.
 */
package com.faceunity.pta_art.entity;

import com.faceunity.fupta.base.FuItem;

import java.util.List;

public class ConfigEntry {

    private String title;
    /**
     * toString prints this through List.toString, so each SubtypeEntry's own toString appears
     * nested inside the result.
     */
    private List<SubtypeEntry> subtypeEntrys;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SubtypeEntry> getSubtypeEntrys() {
        return subtypeEntrys;
    }

    public void setSubtypeEntrys(List<SubtypeEntry> subtypeEntrys) {
        this.subtypeEntrys = subtypeEntrys;
    }

    @Override
    public String toString() {
        return "ConfigEntry{" + "title='" + title + '\'' + ", subtypeEntrys=" + subtypeEntrys + '}';
    }

    /**
     * One item category; ConvertUtils.getColorType fetches instances from FuPTAResDB's map by item
     * type.
     */
    public static class SubtypeEntry {
        private String title;
        private String typename;
        private String camera;
        private List<FuItem> materials;
        /**
         * ConvertUtils.getColorType resolves a colour only when this list has exactly one or two
         * entries; with two, index 0 is taken for hair colour or glass frame colour and index 1
         * otherwise.
         */
        private List<ColorEntry> colors;
        private List<String> unbindList;

        public String getCamera() {
            return camera;
        }

        public void setCamera(String camera) {
            this.camera = camera;
        }

        public List<String> getUnbindList() {
            return unbindList;
        }

        public void setUnbindList(List<String> unbindList) {
            // The list reference is stored as given, so later changes the caller makes to that
            // list show up here.
            this.unbindList = unbindList;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public List<FuItem> getMaterials() {
            return materials;
        }

        public void setMaterials(List<FuItem> materials) {
            this.materials = materials;
        }

        public List<ColorEntry> getColors() {
            return colors;
        }

        public void setColors(List<ColorEntry> colors) {
            this.colors = colors;
        }

        @Override
        public String toString() {
            return "SubtypeEntry{" + "title='" + title + '\'' + ", typename='" + typename + '\'' +
                    ", camera='" + camera + '\'' + ", materials=" + materials + ", colors=" +
                    colors + ", unbindList=" + unbindList + '}';
        }
    }

    /**
     * Its typename is the value ConvertUtils.getColorType returns and the key getItemType searches
     * for.
     */
    public static class ColorEntry {
        private String title;
        private String typename;
        private BeautyType beautyType;

        public BeautyType getBeautyType() {
            return beautyType;
        }

        public void setBeautyType(BeautyType beautyType) {
            this.beautyType = beautyType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public String getTitle() {
            return title;
        }

        public String getTypename() {
            return typename;
        }

        @Override
        public String toString() {
            // beautyType is left out of this string.
            return "ColorEntry{" + "title='" + title + '\'' + ", typename='" + typename + '\'' +
                    '}';
        }
    }

    /**
     * Both fields have package access and snake_case names; the accessors keep those names, giving
     * isIs_beauty and getBeauty_type.
     */
    public static class BeautyType {
        String beauty_type;
        boolean is_beauty;

        public boolean isIs_beauty() {
            return is_beauty;
        }

        public void setIs_beauty(boolean is_beauty) {
            this.is_beauty = is_beauty;
        }

        public String getBeauty_type() {
            return beauty_type;
        }

        public void setBeauty_type(String beauty_type) {
            this.beauty_type = beauty_type;
        }
    }
}
