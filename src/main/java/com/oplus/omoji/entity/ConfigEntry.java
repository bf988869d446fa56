/*
 * Plain data model for a configuration tree. Each ConfigEntry has a title and a list of
 * SubtypeEntry items, each SubtypeEntry carries ItemBundle materials plus a list of ColorEntry
 * items, and each ColorEntry points to a BeautyType. No member validates or copies anything: lists
 * are stored and returned as the same references and stay null until set.
 */
package com.oplus.omoji.entity;

import com.faceunity.fupta.scene.bundle.ItemBundle;

import java.util.List;

public class ConfigEntry {
    private String title;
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

    /**
     * One subtype under a config entry: a title, a typename, a camera string, material bundles,
     * colors and an unbind list of strings.
     */
    public static class SubtypeEntry {
        private String title;
        private String typename;
        private String camera;
        private List<ItemBundle> materials;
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

        public List<ItemBundle> getMaterials() {
            return materials;
        }

        public void setMaterials(List<ItemBundle> materials) {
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
            // Lists are printed through their own toString, so each nested ColorEntry appears in
            // its short form. A list that was never set prints as null.
            return "SubtypeEntry{" +
                    "title='" + title + '\'' +
                    ", typename='" + typename + '\'' +
                    ", camera='" + camera + '\'' +
                    ", materials=" + materials +
                    ", colors=" + colors +
                    ", unbindList=" + unbindList +
                    '}';
        }
    }

    /**
     * One color option: a title, a typename and a BeautyType.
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

        /**
         * Prints only title and typename; beautyType is left out.
         */
        @Override
        public String toString() {
            return "ColorEntry{" +
                    "title='" + title + '\'' +
                    ", typename='" + typename + '\'' +
                    '}';
        }
    }


    /**
     * The snake-case fields are package-private and exposed through matching getters such as
     * isIs_beauty. is_beauty defaults to false and beauty_type to null.
     */
    public static class BeautyType {
        boolean is_beauty;
        String beauty_type;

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

    /**
     * Prints the subtype list through each SubtypeEntry.toString, so the whole tree down to the
     * color entries appears in one string.
     */
    @Override
    public String toString() {
        return "ConfigEntry{" +
                "title='" + title + '\'' +
                ", subtypeEntrys=" + subtypeEntrys +
                '}';
    }
}
