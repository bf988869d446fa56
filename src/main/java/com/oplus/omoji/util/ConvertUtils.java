/*
 * Translates between item types and colour typenames, using the SubtypeEntry map held by
 * FuPTAResDB. getColorType looks up an item type and chooses one of its colours. getItemType
 * searches the colours of every subtype for a typename and returns the owning key. Both read the
 * map afresh on each call.
 */
package com.oplus.omoji.util;

import android.text.TextUtils;

import com.faceunity.pta_art.entity.ConfigEntry;
import com.oplus.omoji.manager.FuPTAResDB;

import java.util.List;
import java.util.Map;

/**
 * 转换类
 */
public class ConvertUtils {

    /**
     * 通过颜色父类型获取本地存储的颜色类型
     *
     * @param itemType
     * @param isGlassFrameColor
     */
    public static String getColorType(String itemType, boolean isGlassFrameColor, boolean isHairColor) {
        // Null or empty input returns the default "skin_color" without touching the map.
        if (TextUtils.isEmpty(itemType)) {
            return "skin_color";
        }

        Map<String, ConfigEntry.SubtypeEntry> map = FuPTAResDB.getInstance().getmSubtypeEntryMap();
        ConfigEntry.ColorEntry colorEntry = null;
        if (map != null) {
            ConfigEntry.SubtypeEntry subtypeEntry = map.get(itemType);
            if (subtypeEntry != null) {
                List<ConfigEntry.ColorEntry> colorEntrys = subtypeEntry.getColors();
                if (colorEntrys != null && colorEntrys.size() == 1) {
                    colorEntry = colorEntrys.get(0);
                } else if (colorEntrys != null && colorEntrys.size() == 2) {
                    if (itemType.contains("hair")) {
                        if (isHairColor) {
                            colorEntry = colorEntrys.get(0);
                        } else {
                            colorEntry = colorEntrys.get(1);
                        }
                    }
                    if (itemType.contains("glass")) {
                        if (isGlassFrameColor) {
                            colorEntry = colorEntrys.get(0);
                        } else {
                            colorEntry = colorEntrys.get(1);
                        }
                    }
                }

            }
        }

        // The default also covers a missing map, an unknown type, no colours, three or more
        // colours, and two colours without "hair" or "glass".
        return colorEntry != null ? colorEntry.getTypename() : "skin_color";
    }
    /**
     * If several subtypes share a typename, the map's iteration order decides which key is
     * returned; null means no match.
     */
    public static String  getItemType(String colorType){
        Map<String, ConfigEntry.SubtypeEntry> map = FuPTAResDB.getInstance().getmSubtypeEntryMap();
        if (map != null) {
            for (Map.Entry<String, ConfigEntry.SubtypeEntry> entry : map.entrySet()) {
                List<ConfigEntry.ColorEntry> colorEntrys = entry.getValue().getColors();
                if (colorEntrys != null && colorEntrys.size() > 0) {
                    for (ConfigEntry.ColorEntry colorEntry : colorEntrys) {
                        if (TextUtils.equals(colorEntry.getTypename(), colorType)) {
                            return entry.getKey();
                        }
                    }
                }
            }
        }
        return null;
    }
}
