/*
 * Static registry of default configuration. It holds six item-type names treated as face-shaping,
 * the icon background color, a makeup item-to-color map and the default mid head path.
 * FuSdkConfigBuilder fills these values, and the getters hand back the live objects rather than
 * copies.
 */
package com.faceunity.fupta.config;

import android.text.TextUtils;

import com.faceunity.fupta.base.entity.LabelCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultConfigManager {
    /**
     * Filled once in the static block below. The getter returns this same mutable list, so changes
     * made by callers also affect isPinchFaceItemType.
     */
    private static List<String> pinchFaceList = new ArrayList<>();

    static {
        pinchFaceList.add(LabelCollection.ItemType.face.name());
        pinchFaceList.add(LabelCollection.ItemType.eye.name());
        pinchFaceList.add(LabelCollection.ItemType.ear.name());
        pinchFaceList.add(LabelCollection.ItemType.mouth.name());
        pinchFaceList.add(LabelCollection.ItemType.nose.name());
        pinchFaceList.add(LabelCollection.ItemType.brow.name());
    }

    public static boolean isPinchFaceItemType(String tag) {
        return pinchFaceList.contains(tag);
    }

    public static List<String> getPinchFaceList() {
        return pinchFaceList;
    }

    /**
     * The setter stores the caller's array reference, so later writes to that array are visible to
     * getIconBackgroundColor.
     */
    protected static int[] iconBackgroundColor = new int[]{0,0,0,0};
    public static void initIconBgColor(int[] iconRenderColor){
        DefaultConfigManager.iconBackgroundColor = iconRenderColor;
    }

    protected static final Map<String,String> makeUpItemMap = new HashMap<>(8);

    /**
     * 获取美妆的颜色选项
     * @return
     */
    public static Map<String,String> getMakeUpItemMap(){
        return makeUpItemMap;
    }

    public static int[] getIconBackgroundColor(){
        return iconBackgroundColor;
    }


    /**
     * 根据colorType获取AlphaColorType透明度枚举
     * @param colorTyep
     * @return
     */
    public static LabelCollection.AlphaColorType getAlphaColorType(String colorTyep){
        if(TextUtils.isEmpty(colorTyep)){
            return null;
        }
        switch (colorTyep){
            case "glass_color":
                return LabelCollection.AlphaColorType.glass_alpha;
            default:
                return null;
        }
    }

    private static String midHeadPath = "";

    public static String getMidHeadPath() {
        return midHeadPath;
    }

    public static void setMidHeadPath(String midHeadPath) {
        DefaultConfigManager.midHeadPath = midHeadPath;
    }

    /**
     * Merges the entries: existing keys are overwritten and old entries are kept.
     */
    public static void initBeautyItemAndColor(Map<String, String> beautyItemAndColor) {
        DefaultConfigManager.makeUpItemMap.putAll(beautyItemAndColor);
    }

    /**
     * Matches the tag against the map's values, not its keys.
     */
    public static boolean isBeautyItem(String tag) {
        return DefaultConfigManager.makeUpItemMap.containsValue(tag);
    }
}
