/*
 * Holds the color-type list, the item-type list and a camera config map as static fields. Each
 * list setter stores a shallow copy, and null becomes an empty list with an error log.
 * getItemTypeList returns a new empty list when nothing has been set, but getColorTypeList returns
 * null in that case. Otherwise the getters return the stored objects themselves.
 */
package com.faceunity.fupta.config;

import com.faceunity.fupta.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ItemTypeManager {
    private final static String TAG = "ItemTypeManager";
    static Map<String, String> cameraConfigMap;
    static List<String> colorTypeList;
    static List<String> itemTypeList;

    public static void setColorTypeList(List<String> list) {
        if (list == null) {
            colorTypeList = new ArrayList<>();
            LogUtil.logE(TAG, "setColorTypeList: colorTypeList is null");
        } else {
            // The constructor already copies every element. Collections.copy then rewrites the
            // same elements over a list of equal size, so it cannot throw.
            List<String> destList = new ArrayList<>(list);
            Collections.copy(destList, list);
            colorTypeList = destList;
        }
    }

    public static void setItemTypeList(List<String> list) {
        if (list == null) {
            itemTypeList = new ArrayList<>();
            LogUtil.logE(TAG, "setItemTypeList: itemTypeList is null");
        } else {
            List<String> destList = new ArrayList<>(list);
            Collections.copy(destList, list);
            itemTypeList = destList;
        }
    }

    public static List<String> getColorTypeList() {
        return colorTypeList;
    }

    /**
     * When unset, each call returns a fresh empty list, so adding to it stores nothing.
     */
    public static List<String> getItemTypeList() {
        if (itemTypeList == null) {
            return new ArrayList<>();
        } else {
            return itemTypeList;
        }
    }

    public static Map<String, String> getCameraConfigMap() {
        return cameraConfigMap;
    }

    /**
     * The map is stored by reference, not copied.
     */
    public static void setCameraConfigMap(Map<String, String> map) {
        ItemTypeManager.cameraConfigMap = map;
    }
}
