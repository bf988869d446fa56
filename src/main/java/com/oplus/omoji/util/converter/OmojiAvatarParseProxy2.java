/*
 * Converts an avatar between its JSON form and an Avatar object, in both directions. Reading runs
 * parseBundles and then parseColors over the same flat top-level object. A key whose object has a
 * "bundle" field becomes an ItemBundle, and any other object value becomes a MyColor; values that
 * are not objects are ignored. Writing emits one object per bundle and one per color.
 * createColorObject goes one level into a color's parent and sync colors, and the left, mid and
 * right arrays written by fillArray are the ones parseColor reads back.
 */
package com.oplus.omoji.util.converter;

import android.text.TextUtils;

import com.faceunity.fupta.scene.Scene;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.avatar.FuColor;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.item.FuResourceManager;
import com.oplus.omoji.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the log tag, so one instance can serve any number of avatars.
 */
public class OmojiAvatarParseProxy2 implements Avatar.AvatarParseProxy {

    private String TAG = "OmojiAvatarParseProxy2";

    /**
     * Builds a new Avatar for the given scene and id, fills its bundles and colors from the JSON,
     * then applies FuResourceManager's selected color for each color type it knows. Any exception,
     * including malformed JSON or a wrongly typed sync or parent value, is logged and turns into a
     * null return.
     */
    @Override
    public Avatar parseAvatarJson(String id, String json, Scene scene) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Avatar avatar = new Avatar(scene);
            avatar.setAvatarId(id);
            parseBundles(jsonObject, avatar);
            parseColors(jsonObject, avatar);

            // Order matters here: getSelectedColor is given the avatar only after its bundles and
            // colors have been set from the JSON.
            List<String> allColorTypes = FuResourceManager.getManager().getAllColorTypes();
            for (String colorType : allColorTypes) {
                FuColor selectedColor = FuResourceManager.getManager().getSelectedColor(colorType, avatar);
                if (selectedColor != null) {
                    avatar.setColor(colorType, selectedColor);
                }
            }
            return avatar;
        } catch (Exception e) {
            LogUtil.logE(TAG, "parseAvatarJson e:" + e.getMessage());
        }
        return null;
    }

    /**
     * Writes every default bundle and every avatar color as sibling keys of one flat object, the
     * layout parseAvatarJson reads. A JSONException stops writing, but whatever was already put is
     * still returned. An IllegalArgumentException from checkFuColor is not caught and reaches the
     * caller.
     */
    @Override
    public String saveAvatarToJson(Avatar avatar) {
        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, ItemBundle> bundles = avatar.getDefaultBundles();
            Iterator<Map.Entry<String, ItemBundle>> iterator = bundles.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ItemBundle> entry = iterator.next();
                String key = entry.getKey();
                ItemBundle value = entry.getValue();
                // A bundle without a path is left out, so its key does not appear in the output at
                // all.
                if(TextUtils.isEmpty(value.getPath())){
                    continue;
                }
                JSONObject object = new JSONObject();
                object.put("bundle", value.getPath());
                String[] attachedBundles = value.getAttachedBundles();
                // A null or empty attached list omits the attachedBundle key, which parseBundles
                // treats the same as a missing key.
                if(attachedBundles != null && attachedBundles.length > 0){
                    JSONArray array = new JSONArray();
                    for (String attachedBundle : attachedBundles) {
                        array.put(attachedBundle);
                    }
                    object.put("attachedBundle", array);
                }
                jsonObject.put(key, object);
            }

            // Colors share the key space with bundles: put replaces, so a color type equal to a
            // bundle key overwrites that bundle's entry.
            Map<String, FuColor> colors = avatar.getAvatarColor().getColors();
            Iterator<Map.Entry<String, FuColor>> colorsIterator = colors.entrySet().iterator();
            while (colorsIterator.hasNext()) {
                Map.Entry<String, FuColor> entry = colorsIterator.next();
                String key = entry.getKey();
                FuColor value = entry.getValue();
                // Passing true and true lets this top-level color include its parent and sync
                // entries; the nested calls pass false, so recursion stops after one level.
                JSONObject colorObject = createColorObject(value, true,true);
                jsonObject.put(key, colorObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Removes every backslash from the serialized text, so escaped forward slashes in bundle
        // paths come out as a plain '/'.
        return jsonObject.toString().replaceAll("\\\\", "");
    }

    /**
     * Writes the base channel values first, then validates, then adds the slot arrays and links
     * only for a MyColor; a plain FuColor gets just r, g, b, a, intensity and isAttachColor, plus
     * a warning. isParent and isSync gate the parent and sync sub-objects. Every nested call
     * passes false for both, so a parent's own parent and a sync color's sync list are never
     * written.
     */
    private JSONObject createColorObject(FuColor value, boolean isParent, boolean isSync) throws JSONException {
        JSONObject colorObject = new JSONObject();
        colorObject.put("r", value.getR());
        colorObject.put("g", value.getG());
        colorObject.put("b", value.getB());
        colorObject.put("a", value.getA());
        colorObject.put("intensity", value.getIntensity());
        colorObject.put("isAttachColor", value.isAttachColor());

        // Throws if the color has negative channels and no slot lists; the exception aborts the
        // whole save, not just this color.
        checkFuColor(value);
        if (value instanceof MyColor) {
            MyColor myColor = (MyColor) value;

            // A null slot is written as an empty array, which parseColor reads back as an empty
            // list with that slot recorded in emptyColorPosition. For example, a null mid becomes
            // "mid":[] and then emptyColorPosition 1.
            colorObject.put("left", fillArray(myColor.getLeft()));
            colorObject.put("mid", fillArray(myColor.getMid()));
            colorObject.put("right", fillArray(myColor.getRight()));
            colorObject.put("parentColorIndex", myColor.getParentColorIndex());
            colorObject.put("emptyColorPosition", myColor.getEmptyColorPosition());
            colorObject.put("sync_lerp", myColor.isSync_lerp());
            MyColor parent = myColor.getParent();
            if (parent != null && isParent) {
                JSONObject parentJson = createColorObject(parent, false ,false);
                colorObject.put("parent", parentJson);
            }
            HashMap<String, MyColor> sync = myColor.getSync();
            if (sync != null && !sync.isEmpty() && isSync) {
                Iterator<Map.Entry<String, MyColor>> iterator = sync.entrySet().iterator();
                JSONObject subJsonObj = new JSONObject();
                while (iterator.hasNext()) {
                    Map.Entry<String, MyColor> entry = iterator.next();
                    String key = entry.getKey();
                    MyColor value1 = entry.getValue();
                    JSONObject jsonObject = createColorObject(value1, false,false);
                    // Keys the sync object by each entry's own color type rather than by its map
                    // key; parseColors later uses these keys as the sync colors' types.
                    subJsonObj.put(value1.getColorType(), jsonObject);
                }
                colorObject.put("sync", subJsonObj);
            }
        } else {
            LogUtil.logW(TAG, "fuColor is not MyColor:" + value);
        }
        return colorObject;
    }

    /**
     * Scans every top-level key, and only object values that contain "bundle" become bundles. The
     * JSON key, not any field inside the object, becomes the bundle type. An empty or non-array
     * attachedBundle leaves the bundle without attached bundles, and entries that are not strings
     * are converted with optString.
     */
    private void parseBundles(JSONObject jsonObject, Avatar avatar) throws JSONException {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject bundleObj = jsonObject.optJSONObject(key);
            if (bundleObj != null) {
                if (bundleObj.has("bundle")) {
                    String path = bundleObj.getString("bundle");
                    ItemBundle itemBundle = new ItemBundle(key, path);
                    if(bundleObj.has("attachedBundle")){
                        JSONArray attachedBundle = bundleObj.optJSONArray("attachedBundle");
                        if(attachedBundle != null && attachedBundle.length() > 0){
                            String[] attachedBundles = new String[attachedBundle.length()];
                            for (int i = 0; i < attachedBundle.length(); i++) {
                                attachedBundles[i] = attachedBundle.optString(i);
                            }
                            itemBundle.setAttachedBundles(attachedBundles);
                        }
                    }
                    // optInt gives 0 when gender is present but not numeric.
                    if(bundleObj.has("gender")){
                        int gender = bundleObj.optInt("gender");
                        itemBundle.setGender(gender);
                    }
                    avatar.addBundle(itemBundle);
                }
            }
        }
    }

    /**
     * Second pass over the same keys: every object value without "bundle" becomes a MyColor named
     * after its key and is set on the avatar, so a bundle entry is never also read as a color.
     */
    private void parseColors(JSONObject jsonObject, Avatar avatar) throws JSONException {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject colorObj = jsonObject.optJSONObject(key);
            if (colorObj != null) {
                if (!colorObj.has("bundle")) {
                    MyColor fuColor = parseColor(colorObj);
                    fuColor.setColorType(key);

                    //判断有没有mainColor
                    if (colorObj.has("parent")) {
                        // The parent is read only when the color itself is flagged as an attach
                        // color; otherwise a "parent" entry is ignored. A parent that is read is
                        // forced to non-attached.
                        boolean attachColor = fuColor.isAttachColor();
                        if (attachColor) {
                            JSONObject parent = colorObj.getJSONObject("parent");
                            MyColor myColor = parseColor(parent);
                            myColor.setAttachColor(false);
                            fuColor.setParent(myColor);
                        }
                    }
                    //判断有没有sync
                    HashMap<String, MyColor> sync = new HashMap<>();
                    if (colorObj.has("sync")) {
                        // getJSONObject throws when "sync" is not an object; the exception leaves
                        // parseColors and makes parseAvatarJson return null.
                        JSONObject syncs = colorObj.getJSONObject("sync");
                        Iterator<String> syncKeys = syncs.keys();
                        while (syncKeys.hasNext()) {
                            String colorKey = syncKeys.next();
                            JSONObject syncObj = syncs.optJSONObject(colorKey);
                            if (syncObj != null) {
                                MyColor myColor = parseColor(syncObj);
                                // Each sync child is forced to attached, points back to this color
                                // as its parent, and takes its sync key as its type.
                                myColor.setAttachColor(true);
                                myColor.setParent(fuColor);
                                myColor.setColorType(colorKey);
                                // A sync entry with an empty key is dropped.
                                if(!TextUtils.isEmpty(myColor.getColorType())){
                                    sync.put(myColor.getColorType(), myColor);
                                }
                            }
                        }
                    }
                    // An empty map is set even when "sync" is missing, so getSync on a color read
                    // here is never null.
                    fuColor.setSync(sync);
                    avatar.setColor(fuColor.getColorType(), fuColor);
                }
            }
        }
    }

    /**
     * Builds a MyColor from whichever keys are present; missing keys keep MyColor's defaults.
     * parentColorIndex and emptyColorPosition read here can be overwritten by the slot handling
     * below. That handling runs left, mid, right in order, so a later slot wins.
     */
    private MyColor parseColor(JSONObject colorObj) throws JSONException {
        MyColor fuColor = new MyColor();
        if(colorObj.has("isAttachColor")){
            fuColor.setAttachColor(colorObj.optBoolean("isAttachColor", false));
        }
        if(colorObj.has("r")){
            fuColor.setR(colorObj.optDouble("r"));
        }
        if(colorObj.has("g")){
            fuColor.setG(colorObj.optDouble("g"));
        }
        if(colorObj.has("b")){
            fuColor.setB(colorObj.optDouble("b"));
        }
        if(colorObj.has("a")){
            fuColor.setA(colorObj.optDouble("a"));
        }
        if(colorObj.has("intensity")){
            fuColor.setIntensity(colorObj.optDouble("intensity"));
        }
        if(colorObj.has("parentColorIndex")){
            fuColor.setParentColorIndex(colorObj.optInt("parentColorIndex"));
        }

        if(colorObj.has("emptyColorPosition")){
            fuColor.setEmptyColorPosition(colorObj.optInt("emptyColorPosition"));
        }

        if(colorObj.has("sync_lerp")){
            fuColor.setSync_lerp(colorObj.optBoolean("sync_lerp"));
        }

        // A missing key leaves the slot as it is. A value that is not an array but is non-empty
        // becomes four -1 placeholders and puts the slot index 0, 1 or 2 into parentColorIndex. An
        // empty array gives an empty list and puts the index into emptyColorPosition. For example,
        // {"left":"p","right":[]} gives left = [-1,-1,-1,-1], parentColorIndex 0, right = [] and
        // emptyColorPosition 2.
        JSONArray jsonArray = colorObj.optJSONArray("left");
        if (jsonArray == null) {
            if(!TextUtils.isEmpty(colorObj.optString("left"))){
                fuColor.setLeft(createEmptyList());
                fuColor.setParentColorIndex(0);
            }
        } else if(jsonArray.length() == 0){
            fuColor.setLeft(new ArrayList<>());
            fuColor.setEmptyColorPosition(0);
        } else {
            fuColor.setLeft(createColorList(jsonArray));
        }

        jsonArray = colorObj.optJSONArray("mid");
        if (jsonArray == null) {
            if(!TextUtils.isEmpty(colorObj.optString("mid"))){
                fuColor.setMid(createEmptyList());
                fuColor.setParentColorIndex(1);
            }
        } else if(jsonArray.length() == 0){
            fuColor.setMid(new ArrayList<>());
            fuColor.setEmptyColorPosition(1);
        } else {
            fuColor.setMid(createColorList(jsonArray));
        }
        jsonArray = colorObj.optJSONArray("right");
        if (jsonArray == null) {
            if(!TextUtils.isEmpty(colorObj.optString("right"))){
                fuColor.setRight(createEmptyList());
                fuColor.setParentColorIndex(2);
            }
        } else if(jsonArray.length() == 0){
            fuColor.setRight(new ArrayList<>());
            fuColor.setEmptyColorPosition(2);
        } else {
            fuColor.setRight(createColorList(jsonArray));
        }
        return fuColor;
    }

    // Reads the array as doubles; a missing fourth (alpha) value becomes 255
    private static List<Double> createColorList(JSONArray jsonArray) {
        // Worked: [10,20,30] becomes [10,20,30,255] and [10,20] becomes [10,20,255]. Only one 255
        // is added whatever the length, and an element that getDouble rejects is skipped, which
        // shortens the list.
        ArrayList<Double> list = new ArrayList<>(4);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    list.add(jsonArray.getDouble(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (jsonArray.length() < 4) {
                list.add(255.0);
            }
        }
        return list;
    }

    // Four -1 placeholders
    private static ArrayList<Double> createEmptyList() {
        // A fresh list is built on each call, so two slots never share the same placeholder list.
        ArrayList<Double> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            list.add(-1.0);
        }
        return list;
    }

    /**
     * A MyColor with no left, mid or right list must have non-negative r, g and b; once any slot
     * list is set, the channels are not checked. Any other FuColor is always checked. For example,
     * a MyColor with r = -1 and all slots null throws, while the same color with left set passes.
     */
    private void checkFuColor(FuColor fuColor) {
        if (fuColor instanceof MyColor) {
            MyColor myColor = (MyColor) fuColor;
            if (myColor.getLeft() == null && myColor.getRight() == null && myColor.getMid() == null) {
                if (myColor.getR() < 0 || myColor.getG() < 0 || myColor.getB() < 0) {
                    throw new IllegalArgumentException("MyColor 颜色配置异常，这让我很为难：" + myColor);
                }
            }
        } else {
            if (fuColor.getR() < 0 || fuColor.getG() < 0 || fuColor.getB() < 0) {
                throw new IllegalArgumentException("FuColor 颜色配置异常，这让我很为难：" + fuColor);
            }
        }
    }

    /**
     * Null gives an empty array rather than a missing key, so every MyColor written carries left,
     * mid and right.
     */
    private JSONArray fillArray(List<Double> datas) {
        JSONArray jsonArray = new JSONArray();
        if(datas != null){
            for (Double item : datas) {
                jsonArray.put(item);
            }
        }
        return jsonArray;
    }
}
