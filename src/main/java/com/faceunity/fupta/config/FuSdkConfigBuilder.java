/*
 * Stateless static facade that forwards SDK setup to ItemTypeManager, IconCameraConfig and
 * DefaultConfigManager. Call order matters for cameras: initItemTypeWithCameraPath clears the
 * shared camera-path set and the cached ids. Calling it after initGifAndVideoCamera therefore
 * drops the gif and video paths from getCameraPath's set, while their type map stays intact.
 */
package com.faceunity.fupta.config;

import java.util.List;
import java.util.Map;

public class FuSdkConfigBuilder {
    /**
     * 颜色选项
     *
     * @param colorTypeList
     */
    public static void setColorTypeList(List<String> colorTypeList) {
        // The list is copied, and null becomes an empty list.
        ItemTypeManager.setColorTypeList(colorTypeList);
    }

    /**
     * 部件选项
     *
     * @param itemTypeList
     */
    public static void setItemTypeList(List<String> itemTypeList) {
        ItemTypeManager.setItemTypeList(itemTypeList);
    }

    /**
     * 配置动图与视频的相机
     *
     * @param hashMap
     */
    public static void initGifAndVideoCamera(Map<VgCameraType, String> hashMap) {
        // Replaces the previous type-to-path map and adds its paths to the camera-path set.
        IconCameraConfig.initGifAndVideoCamera(hashMap);
    }

    /**
     * icon的背景颜色
     *
     * @param iconRenderColor
     */
    public static void initIconBgColor(int[] iconRenderColor) {
        // The array is stored by reference, not copied.
        DefaultConfigManager.initIconBgColor(iconRenderColor);
    }

    /**
     * 初始化itemType对应的相机，用于存在多部件共用一个相机时
     *
     * @param itemTypeCameraPath
     */
    public static void initItemTypeWithCameraPath(Map<String, String> itemTypeCameraPath) {
        IconCameraConfig.initItemTypeWithCameraPath(itemTypeCameraPath);
    }

    /**
     * 初始化部件设置冲突的列表
     *
     * @param itemTypeWithUnbindListMap
     */
    public static void initItemTypeWithUnbindList(Map<String, List<String>> itemTypeWithUnbindListMap) {
        // Replaces the whole previous map.
        IconCameraConfig.initItemTypeWithUnbindList(itemTypeWithUnbindListMap);
    }

    /**
     * 初始化默认头部的路径
     *
     * @param headPath
     */
    public static void initHeadPath(String headPath) {
        DefaultConfigManager.setMidHeadPath(headPath);
    }

    /**
     * 初始化美妆部件与颜色的对应表
     *
     * @param beautyItemAndColor
     */
    public static void initBeautyItemAndColor(Map<String, String> beautyItemAndColor) {
        // Merges into the existing map instead of replacing it.
        DefaultConfigManager.initBeautyItemAndColor(beautyItemAndColor);
    }
}
