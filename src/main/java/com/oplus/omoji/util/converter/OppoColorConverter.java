/*
 * Converts avatar colors between JSON and color objects, and after loading links each color to its
 * parent color and the parent back to its synced children. parseJson reads a single color, and
 * saveFuColor writes one, including its parent and synced colors when asked. loadEnd runs once all
 * colors are in the map: it first rebuilds the parent and sync links, then fills in a default
 * color for any color type that has none. getSyncColor reads the links that loadEnd built.
 */
package com.oplus.omoji.util.converter;

import android.text.TextUtils;

import com.faceunity.fupta.base.FuAvatar;
import com.faceunity.fupta.base.FuColor;
import com.faceunity.fupta.base.FuItem;
import com.faceunity.fupta.base.FuManager;
import com.faceunity.fupta.base.extension.converter.inter.FuColorConverterInterface;
import com.faceunity.fupta.config.DefaultConfigManager;
import com.faceunity.fupta.utils.LogUtil;
import com.oplus.omoji.manager.FuPTAResDB;
import com.oplus.omoji.util.ConvertUtils;
import com.oplus.omoji.util.JsonUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 颜色与 JSON 之间的转换，并在加载结束后建立颜色之间的 parent / sync 关联。
 */
public class OppoColorConverter implements FuColorConverterInterface {

    private static final String TAG = "OppoColorConverter";
    private static final int R_INDEX = 0;
    private static final int G_INDEX = 1;
    private static final int B_INDEX = 2;

    @Override
    public FuColor parseJson(JSONObject jsonObject, String key) {
        // A missing or non-object entry for the key yields null, and so does a parse failure,
        // because item then stays null.
        JSONObject value = jsonObject.optJSONObject(key);
        if (value == null) {
            return null;
        }
        MyColor item = null;
        try {
            item = JsonUtils.parseFuColor(key, value, false, null, null);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // The fields parsed by JsonUtils are overwritten with the raw r, g and b values, and
        // optDouble yields NaN when a channel is absent.
        if (item != null) {
            item.setR(value.optDouble("r"));
            item.setG(value.optDouble("g"));
            item.setB(value.optDouble("b"));
            if (value.has("a")) {
                item.setA(value.optDouble("a"));
            } else {
                // 控制A通道能否
                item.setA(DefaultConfigManager.getAlphaColorType(TextUtils.isEmpty(key)?"":key) == null ? 255 : 127);
            }

            if (value.has("intensity")) {
                item.setIntensity(value.optDouble("intensity"));
            }
            //是否是从属颜色
            if (value.has("isAttachColor")) {
                item.setAttachColor(value.optBoolean("isAttachColor", false));
            }
            // A parent is parsed only when the attach flag is true and a parent object exists;
            // otherwise the parent parsed by JsonUtils is kept.
            if ((item.isAttachColor() && value.optJSONObject("parent") != null)) {
                try {
                    item.setParent(JsonUtils.parseFuColor(key, value.getJSONObject("parent"), false, null, null));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return item;
    }

    @Override
    public void saveFuColor(JSONObject jsonObject, String key, FuColor item) {
        // Saves the color together with its parent and its synced colors.
        saveFuColor(jsonObject, key, item, true, true);
    }

    @Override
    public void loadEnd(Map<String, FuItem> fuItems, Map<String, FuColor> fuColors) {

        // Both lists come from the shared FuPTAResDB instance, so this assumes the resource
        // database is already loaded.
        FuPTAResDB db = FuPTAResDB.getInstance();
        List<String> colorTypeList = db.getmColorTypeList();
        db.getmItemTypeList();
        // 将仅在内存中的链接属性关联起来
        makeColorConnections(db, colorTypeList, fuColors);
        // 为缺失的颜色类型添加默认颜色选择
        setDefaultSelectedColorValueForTheNewColorType(db, colorTypeList, fuColors);
    }

    /**
     * 如果没有为某些颜色类型设置默认选择值，则设置一个默认选择值
     */
    private void setDefaultSelectedColorValueForTheNewColorType(FuPTAResDB fuPTAResDB, List<String> colorTypeList, Map<String, FuColor> fuavatarColors) {
        Iterator var = colorTypeList.iterator();

        // Only types in the database list are checked, so a map entry for a type outside the list
        // is neither removed nor replaced.
        while (var.hasNext()) {
            String curColorType = (String) var.next();
            if (!fuavatarColors.containsKey(curColorType)) {
                // an item's color type is not existed.

                LogUtil.logShowI(TAG, "There is a missing color item ： " + curColorType);
                // A type that has no item type is skipped, except skin_color, which always gets a
                // default.
                if (TextUtils.isEmpty(ConvertUtils.getItemType(curColorType)) && !TextUtils.equals("skin_color", curColorType)) {
                    LogUtil.logShowI(TAG, "Color cannot be converted to item; colorType : " + curColorType);
                    continue;
                }

                List<? extends FuColor> fuColors = fuPTAResDB.getColorForUI(curColorType);
                if (fuColors != null && !fuColors.isEmpty()) {
                    // The first entry of the UI color list becomes the default; an empty or null
                    // list leaves the type missing.
                    FuColor defaultColor = fuColors.get(0);
                    fuavatarColors.put(curColorType, defaultColor);
                    LogUtil.logShowI(TAG, "set default color for " + curColorType + "with " + defaultColor.toString());
                }
            }
        }

    }


    /**
     * 给 MyColor 填充parent，让其 有链接起来。
     */
    private void makeColorConnections(FuPTAResDB fuPTAResDB, List<String> colorTypeList, Map<String, FuColor> fuavatarColors) {
        Iterator var = colorTypeList.iterator();

        while (var.hasNext()) {
            String curColorType = (String) var.next();

            // Types that are absent from the map, or that hold a plain FuColor, are left unlinked.
            FuColor originalFuColor = fuavatarColors.get(curColorType);

            if (originalFuColor instanceof MyColor) {
                MyColor originalColor = (MyColor) originalFuColor;
                MyColor oldMainColor = originalColor.getParent();
                String parentColorType = fuPTAResDB.getParentColorType(curColorType);
                if (!TextUtils.isEmpty(parentColorType)) {
                    FuColor newFuColor = fuavatarColors.get(parentColorType);
                    // Relinking happens only when the color already has a parent that equals the
                    // color stored under the parent type. Otherwise the existing parent, or the
                    // lack of one, is kept.
                    if (oldMainColor == null || !oldMainColor.equals(newFuColor)) {
                        continue;
                    }
                    // The equal parent is replaced by the map's own instance, and the child
                    // registers itself in that instance's sync map, so changes to the parent can
                    // reach its children.
                    originalColor.setParent((MyColor) newFuColor);
                    HashMap<String, MyColor> sync = ((MyColor) newFuColor).getSync();
                    if (sync != null) {
                        sync.put(curColorType, originalColor);
                    }
                }
            }
        }
    }

    @Override
    public Set<String> getSyncColor(FuColor fuColor, FuManager fuManager) {
        // Returns the color types synced to this color, or an empty set if it has none; a color
        // that is not a MyColor gets null instead of a set.
        if (fuColor instanceof MyColor) {
            Set<String> colorTypes = new HashSet<>();
            HashMap<String, MyColor> sync = ((MyColor) fuColor).getSync();
            if (sync != null) {
                colorTypes.addAll(sync.keySet());
            }
            return colorTypes;
        }
        return null;
    }

    @Override
    public void versionUpgradeCompatibleOne(FuAvatar avatar) throws Exception {

    }

    private boolean listEquals(List<Double> list1, List<Double> list2, int one_left_index, int one_right_index, int two_left_index, int two_right_index) throws Exception {
        while (one_left_index < one_right_index && two_left_index < two_right_index) {
            if (!list1.get(one_left_index).equals(list2.get(two_left_index))) {
                return false;
            }
            one_left_index++;
            two_left_index++;
        }
        return true;
    }


    /**
     * The flags control whether the parent and the sync map are written, and each of these nested
     * writes passes false for both. This stops the recursion, because a child's parent holds that
     * child in its sync map, and with the flags left on the save would loop forever.
     */
    public void saveFuColor(JSONObject jsonObject, String key, FuColor item, boolean needSaveSync, boolean needSaveParent) {
        JSONObject value = new JSONObject();

        try {
            value.put("r", item.getR());
            value.put("g", item.getG());
            value.put("b", item.getB());
            value.put("a", item.getA());
            value.put("intensity", item.getIntensity());
            value.put("isAttachColor", item.isAttachColor());
            if (item instanceof MyColor) {
                MyColor myColor = (MyColor) item;
                // The left, mid and right lists are written as arrays; a null list becomes an
                // empty array.
                JSONArray left = fillArray(myColor.getLeft());
                JSONArray mid = fillArray(myColor.getMid());
                JSONArray right = fillArray(myColor.getRight());

                value.put("left", left);
                value.put("mid", mid);
                value.put("right", right);

                value.put("parentColorIndex", myColor.getParentColorIndex());
                value.put("emptyColorPosition", myColor.getEmptyColorPosition());
                value.put("sync_lerp", myColor.isSync_lerp());

                MyColor parent = myColor.getParent();
                if (parent != null && needSaveParent) {
                    saveFuColor(value, "parent", parent, false, false);
                }
                if (needSaveSync) {
                    HashMap<String, MyColor> sync = myColor.getSync();
                    JSONObject syncColorsJSonObj = new JSONObject();

                    // The sync key is written only when at least one synced color exists, so an
                    // empty map leaves no trace in the JSON.
                    if (sync != null && !sync.isEmpty()) {
                        Set<String> stringSet = sync.keySet();
                        for (String colorType : stringSet) {
                            saveFuColor(syncColorsJSonObj, colorType, sync.get(colorType), false, false);
                        }
                        value.put("sync", syncColorsJSonObj);
                    }
                }
            }
            // This replaces any earlier value stored under the same key.
            jsonObject.put(key, value);

            // Backslashes are removed only from the logged text, since JSONObject escapes slashes;
            // the stored JSON is unchanged.
            LogUtil.logI(TAG, "saveFuColor: " + jsonObject.toString().replaceAll("\\\\", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private JSONArray fillArray(List<Double> newLeft) {
        JSONArray array = new JSONArray();
        if (newLeft != null) {
            for (Double eachDouble : newLeft) {
                array.put(eachDouble);
            }
        }
        return array;
    }
}
