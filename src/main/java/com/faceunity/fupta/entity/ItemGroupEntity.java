/*
 * Plain data holders for one group of the item config: the group keeps a fixed title and a list of
 * item types, and each item type keeps its bundles, colour types, an optional icon camera and an
 * unbind list. Values are filled through setters after construction, and only the group title and
 * a colour's colorType are set by constructors. Lists are stored and returned as the same objects,
 * so changing a returned list changes the entity. A field not yet set reads as null, or false for
 * beautyColor.
 */
package com.faceunity.fupta.entity;

import com.faceunity.fupta.scene.avatar.FuColor;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.bundle.SceneCameraBundle;

import java.util.List;

/**
 * One group of config.json: its item types (ItemEntity), each with its bundles and colour types
 * (ItemColor, the palette read from color.json).
 */
public class ItemGroupEntity {
    private String title;
    /**
     * Null until setItems is called; getItems does not make an empty list.
     */
    private List<ItemEntity> items;

    public ItemGroupEntity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public List<ItemEntity> getItems() {
        return items;
    }

    public void setItems(List<ItemEntity> items) {
        this.items = items;
    }

    /**
     * Has only the default constructor, so each field stays null until its setter runs.
     */
    public static class ItemEntity {
        private String title;
        private String itemType;
        private List<ItemBundle> bundles;
        private List<ItemColor> itemColors;
        /**
         * Kept as a bundle object built from the config path rather than as the path itself.
         */
        private ItemBundle cameraBundle;
        private List<String> unbindList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public List<ItemBundle> getBundles() {
            return bundles;
        }

        public void setBundles(List<ItemBundle> bundles) {
            this.bundles = bundles;
        }

        public List<ItemColor> getItemColors() {
            return itemColors;
        }

        public void setItemColors(List<ItemColor> itemColors) {
            this.itemColors = itemColors;
        }

        /**
         * The camera the item's icon is rendered with; null when the config names none.
         */
        public ItemBundle getCameraBundle() {
            return cameraBundle;
        }

        /**
         * A null or empty path clears the camera; any other path builds a new SceneCameraBundle on
         * each call, so two calls with the same path give two distinct objects.
         */
        public void setCameraBundle(String path) {
            this.cameraBundle = path == null || path.isEmpty() ? null : new SceneCameraBundle(path);
        }

        public List<String> getUnbindList() {
            return unbindList;
        }

        public void setUnbindList(List<String> unbindList) {
            this.unbindList = unbindList;
        }
    }

    /**
     * A colour type. A beauty colour is applied to the handle of the bundle of beautyItemType
     * instead of to the instance.
     */
    public static class ItemColor {
        /**
         * Set only by the constructor and has no setter, so a colour type is fixed once created.
         */
        private String colorType;
        private String title;
        private String itemType;
        /**
         * Defaults to false, so a colour goes to the instance unless setBeautyColor(true) is
         * called.
         */
        private boolean beautyColor;
        private String beautyItemType;
        private List<FuColor> colors;

        public ItemColor(String colorType) {
            this.colorType = colorType;
        }

        public String getColorType() {
            return colorType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public boolean isBeautyColor() {
            return beautyColor;
        }

        public void setBeautyColor(boolean beautyColor) {
            this.beautyColor = beautyColor;
        }

        public String getBeautyItemType() {
            return beautyItemType;
        }

        public void setBeautyItemType(String beautyItemType) {
            this.beautyItemType = beautyItemType;
        }

        public List<FuColor> getColors() {
            return colors;
        }

        public void setColors(List<FuColor> colors) {
            this.colors = colors;
        }
    }
}
