/*
 * Caches camera item ids, created through FuController.CreateItem, keyed by camera file path.
 * Paths come from two maps, one per item type and one per VgCameraType, and cameraPath collects
 * both. Plain lookups return the cached id or 0. The getters that take a Context create the item
 * on a miss and cache it when its id is positive. releaseCameraIds only empties the id cache.
 */
package com.faceunity.fupta.config;

import android.content.Context;
import android.text.TextUtils;

import com.faceunity.fupta.base.FuController;
import com.faceunity.fupta.base.entity.LabelCollection;
import com.faceunity.fupta.utils.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IconCameraConfig {
    private static String TAG = "IconCameraConfig";
    //每个部件的icon配置相机
    static Map<String, String> itemTypeCameraPath = new HashMap<>();
    //按钮循环icon配置
    static Map<VgCameraType, String> vgCameraPath = new HashMap<>(VgCameraType.values().length);

    //所有的icon配置相机
    protected static final HashSet<String> cameraPath = new HashSet<>();

    /**
     * ConcurrentHashMap rejects null keys, which is why lookups check the path first.
     */
    protected static final Map<String, Integer> cameraIdMap = new ConcurrentHashMap<>();

    static Map<String, List<String>> itemTypeWithUnbindListMap = new HashMap<>();

    /**
     * This also empties the id cache, so every camera, including the gif and video ones, is
     * created again on its next Context getter call.
     */
    public static void initItemTypeWithCameraPath(Map<String, String> itemTypeCameraPath) {
        releaseCameraIds();
        IconCameraConfig.itemTypeCameraPath.clear();
        cameraPath.clear();
        IconCameraConfig.itemTypeCameraPath.putAll(itemTypeCameraPath);
        IconCameraConfig.cameraPath.addAll(IconCameraConfig.itemTypeCameraPath.values());
    }

    public static HashSet<String> getCameraPath() {
        return cameraPath;
    }

    public static void releaseCameraIds() {
        LogUtil.logD(TAG, "releaseCameraIds");
        cameraIdMap.clear();
    }

    /**
     * The camera-path set is not cleared here, so paths from an earlier call stay in it.
     */
    public static void initGifAndVideoCamera(Map<VgCameraType, String> vgCameraPath) {
        IconCameraConfig.vgCameraPath.clear();
        IconCameraConfig.vgCameraPath.putAll(vgCameraPath);
        cameraPath.addAll(IconCameraConfig.vgCameraPath.values());
    }

    /**
     * Returns 0 when the type has no path or its camera has not been created yet; 0 means "no
     * camera".
     */
    public static int getGifAndVideoCamera(VgCameraType vgCameraType) {
        int item = 0;
        String cameraPath = vgCameraPath.get(vgCameraType);
        if (cameraPath != null) {
            Integer temItem = cameraIdMap.get(cameraPath);
            LogUtil.logD(TAG, "getGifAndVideoCamera " + cameraPath + " " + temItem);
            if (temItem != null) {
                item = temItem;
            }
        }
        return item;
    }

    /**
     * A null or empty path is only logged and never cached.
     */
    public static void setCameraItem(String cameraPath, int item) {
        if (!TextUtils.isEmpty(cameraPath)) {
            cameraIdMap.put(cameraPath, item);
        } else {
            LogUtil.logD(TAG, "setCameraItem cameraPath is null ");
        }
    }

    public static Map<String, String> getItemTypeCameraPath() {
        return itemTypeCameraPath;
    }

    /**
     * Falls back to the hair camera. For example, an unmapped type with hair mapped to "h.bundle"
     * returns the id cached for "h.bundle", or 0 if that id is absent.
     */
    public static int getIconCameraItem(String itemType) {
        String cameraPath = itemTypeCameraPath.get(itemType);
        if (TextUtils.isEmpty(cameraPath)) {
            cameraPath = itemTypeCameraPath.get(LabelCollection.ItemType.hair.name());
        }
        // ConcurrentHashMap does not accept null keys
        Integer item = cameraPath == null ? null : cameraIdMap.get(cameraPath);
        if (item == null) {
            return 0;
        }
        return item;
    }

    /**
     * On a miss, creation uses the item type's own path, not the hair fallback. An unmapped type
     * whose hair camera is uncreated therefore returns 0 and creates nothing.
     */
    public static int getCameraItemByItemType(Context context, String itemType) {
        int item = getIconCameraItem(itemType);
        if (item == 0) {
            String cameraPath = itemTypeCameraPath.get(itemType);
            if (context != null && cameraPath != null) {
                item = FuController.CreateItem(context, cameraPath);
                LogUtil.logD(TAG, "createCameraItemByItemType " + cameraPath + " item:" + item);
                if (item > 0) {
                    setCameraItem(cameraPath, item);
                }
            }
        }
        return item;
    }

    /**
     * The context is not null-checked here. If creation returns a value of 0 or less, that value
     * is returned as is and nothing is cached, so the next call tries again.
     */
    public static int getCameraByPath(Context context, String cameraPath) {
        int item = 0;
        if (!TextUtils.isEmpty(cameraPath)) {
            Integer temItem = cameraIdMap.get(cameraPath);
            if (temItem == null) {
                temItem = FuController.CreateItem(context,
                        cameraPath);
                if (temItem > 0) {
                    setCameraItem(cameraPath, temItem);
                }
            }
            LogUtil.logD(TAG, "getCameraByPath " + cameraPath + " item:" + temItem);
            item = temItem;
        }
        return item;
    }


    /**
     * 获取按钮循环icon的Camera
     *
     * @param context
     * @param vgCameraType
     * @return
     */
    public static int getGifAndVideoCameraByType(Context context, VgCameraType vgCameraType) {
        // Same flow as getCameraItemByItemType, but keyed by VgCameraType; a positive id is
        // written straight into the cache.
        int item = getGifAndVideoCamera(vgCameraType);
        if (item == 0) {//第一次初始化相机id
            String cameraPath = vgCameraPath.get(vgCameraType);
            if (context != null && cameraPath != null) {
                item = FuController.CreateItem(context, cameraPath);
                LogUtil.logD(TAG, "createGifAndVideoCamera " + cameraPath + " item:" + item);
                if (item > 0) {
                    cameraIdMap.put(cameraPath, item);
                }
            }
        }
        return item;
    }

    public static void initItemTypeWithUnbindList(Map<String, List<String>> itemTypeWithUnbindList) {
        IconCameraConfig.itemTypeWithUnbindListMap.clear();
        IconCameraConfig.itemTypeWithUnbindListMap.putAll(itemTypeWithUnbindList);
    }

    public static Map<String, List<String>> getItemTypeWithUnbindListMap() {
        return itemTypeWithUnbindListMap;
    }
}
