package com.oplus.omoji.manager;

import com.faceunity.fupta.scene.item.FuResourceManager;
import com.faceunity.pta_art.entity.ConfigEntry;
import com.oplus.omoji.constant.FuConstant;
import com.oplus.omoji.util.JsonUtils;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.converter.MyColor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The avatar resource tables read once from config.json and others/color.json (downloaded copy
 * first, see JsonUtils): subtypes by type name, the item and color types, the colors each color
 * type offers and the parent type of every sync color.
 */
public class FuPTAResDB {
    private static final String TAG = "FuPTAResDB";
    private static volatile FuPTAResDB sInstance;

    private final Map<String, ConfigEntry.SubtypeEntry> mSubtypeEntryMap = new LinkedHashMap<>();
    private final List<String> mItemTypeList = new ArrayList<>();
    private final List<String> mColorTypeList = new ArrayList<>();
    private final Map<String, List<MyColor>> mColorMap = new HashMap<>();
    /**
     * Sync color type to the color type it is parsed under.
     */
    private final Map<String, String> mSyncColorMatchType = new HashMap<>();

    public static FuPTAResDB getInstance() {
        if (sInstance == null) {
            synchronized (FuPTAResDB.class) {
                if (sInstance == null) {
                    sInstance = new FuPTAResDB();
                }
            }
        }
        return sInstance;
    }

    private FuPTAResDB() {
        JsonUtils jsonUtils = JsonUtils.getInstance(FuResourceManager.getManager().getContext());
        jsonUtils.readJsonFileToArray(FuConstant.CONFIG_JSON);
        for (ConfigEntry configEntry : jsonUtils.readConfig()) {
            if (configEntry.getSubtypeEntrys() == null) {
                continue;
            }
            for (ConfigEntry.SubtypeEntry subtypeEntry : configEntry.getSubtypeEntrys()) {
                mSubtypeEntryMap.put(subtypeEntry.getTypename(), subtypeEntry);
                mItemTypeList.add(subtypeEntry.getTypename());
                if (subtypeEntry.getColors() != null) {
                    for (ConfigEntry.ColorEntry colorEntry : subtypeEntry.getColors()) {
                        addColorType(colorEntry.getTypename());
                    }
                }
            }
        }
        jsonUtils.setSyncColorMatchType(mSyncColorMatchType);
        jsonUtils.readJsonFile("others" + File.separator + FuConstant.COLOR_JSON);
        for (String colorType : mColorTypeList) {
            mColorMap.put(colorType, jsonUtils.readJsonColor(colorType));
        }
        for (String syncColorType : mSyncColorMatchType.keySet()) {
            addColorType(syncColorType);
        }
        LogUtil.logD(TAG, "subtypes:" + mSubtypeEntryMap.size() + " colorTypes:" + mColorTypeList.size());
    }

    private void addColorType(String colorType) {
        if (!mColorTypeList.contains(colorType)) {
            mColorTypeList.add(colorType);
        }
    }

    public Map<String, ConfigEntry.SubtypeEntry> getmSubtypeEntryMap() {
        return mSubtypeEntryMap;
    }

    public List<String> getmColorTypeList() {
        return mColorTypeList;
    }

    public List<String> getmItemTypeList() {
        return mItemTypeList;
    }

    /**
     * The colors offered for colorType, in file order; null for a sync or unknown type.
     */
    public List<MyColor> getColorForUI(String colorType) {
        return mColorMap.get(colorType);
    }

    public String getParentColorType(String colorType) {
        return mSyncColorMatchType.get(colorType);
    }
}
