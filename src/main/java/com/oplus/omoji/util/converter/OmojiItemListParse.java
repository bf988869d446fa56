/*
 * Turns a JSON array of item groups and a JSON object of color lists into ItemGroupEntity objects.
 * parseItems first builds each group through parseItemGroup, which creates the items, their
 * bundles via parseItemBundle and their color slots via parseItemColor. Only afterwards does
 * parseItems fill each color slot's choices from the color object, through initItemColor and the
 * two parseColor overloads. The color choices are MyColor trees in which sync entries recurse into
 * child colors that point back to their parent.
 */
package com.oplus.omoji.util.converter;

import android.text.TextUtils;

import com.faceunity.fupta.entity.ItemGroupEntity;
import com.faceunity.fupta.scene.avatar.FuColor;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.item.ItemListParseProxy;
import com.oplus.omoji.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OmojiItemListParse implements ItemListParseProxy {

    private String TAG = "OmojiItemListParse";


    /**
     * A JSONException anywhere stops the loop, but groups already added are still returned. The
     * color string is parsed first, so if it is unparsable the result is an empty list. A group
     * without a title comes back null from parseItemGroup and is skipped.
     */
    @Override
    public List<ItemGroupEntity> parseItems(String itemGroupJson, String colorJson) {
        List<ItemGroupEntity> groupEntityList = new ArrayList<>();
        try {
            JSONObject colorJSONObject = new JSONObject(colorJson);

            JSONArray jsonArray = new JSONArray(itemGroupJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                ItemGroupEntity itemGroupEntity = parseItemGroup(jsonArray.getJSONObject(i));
                if (itemGroupEntity != null) {
                    groupEntityList.add(itemGroupEntity);
                    List<ItemGroupEntity.ItemEntity> items = itemGroupEntity.getItems();
                    if (items != null) {
                        for (ItemGroupEntity.ItemEntity item : items) {
                            List<ItemGroupEntity.ItemColor> colors = item.getItemColors();
                            if (colors != null) {
                                for (ItemGroupEntity.ItemColor color : colors) {
                                    // Each color slot's choices come from the color object's entry
                                    // named by its color type; with no such entry the slot gets an
                                    // empty list.
                                    initItemColor(color, colorJSONObject);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupEntityList;
    }

    /**
     * Returns a new list of the sync colors, built from the map's values. It returns null for a
     * plain FuColor or for a MyColor whose sync was never set.
     */
    @Override
    public List<FuColor> getSyncColor(FuColor fuColor) {
        if(fuColor instanceof MyColor){
            MyColor myColor = (MyColor) fuColor;
            HashMap<String, MyColor> sync = myColor.getSync();
            if(sync != null){
                return new ArrayList<>(sync.values());
            }
        }
        return null;
    }

    /**
     * Needs "title"; without it the group is null. A subtype, material or color value of the wrong
     * type makes getJSONArray or getJSONObject throw, which ends parseItems.
     */
    private ItemGroupEntity parseItemGroup(JSONObject jsonObject) throws JSONException {
        ItemGroupEntity entity = null;
        if (jsonObject.has("title")) {
            entity = new ItemGroupEntity(jsonObject.getString("title"));
            if (jsonObject.has("subtype")) {
                List<ItemGroupEntity.ItemEntity> items = new ArrayList<>();
                JSONArray subTypeArray = jsonObject.getJSONArray("subtype");
                for (int i = 0; i < subTypeArray.length(); i++) {
                    ItemGroupEntity.ItemEntity itemEntity = new ItemGroupEntity.ItemEntity();
                    JSONObject subTypeObj = subTypeArray.getJSONObject(i);
                    if (subTypeObj.has("title")) {
                        itemEntity.setTitle(subTypeObj.getString("title"));
                    }
                    // Read before material and color because both copy itemEntity.getItemType()
                    // into their bundles and colors; without typename they get null.
                    if (subTypeObj.has("typename")) {
                        itemEntity.setItemType(subTypeObj.getString("typename"));
                    }
                    // A subtype with no "material" key leaves the item's bundle list unset, while
                    // an empty material array sets an empty list.
                    if (subTypeObj.has("material")) {
                        ArrayList<ItemBundle> bundlesList = new ArrayList<>();
                        JSONArray materialArray = subTypeObj.getJSONArray("material");
                        for (int j = 0; j < materialArray.length(); j++) {
                            JSONObject jsonObject1 = materialArray.getJSONObject(j);
                            ItemBundle itemBundle = parseItemBundle(itemEntity.getItemType(), jsonObject1);
                            if (itemBundle != null) {
                                bundlesList.add(itemBundle);
                            }
                        }
                        itemEntity.setBundles(bundlesList);
                    }
                    if (subTypeObj.has("color")) {
                        ArrayList<ItemGroupEntity.ItemColor> itemColors = new ArrayList<>();
                        JSONArray colorArray = subTypeObj.getJSONArray("color");
                        for (int j = 0; j < colorArray.length(); j++) {
                            JSONObject colorTypeObject = colorArray.getJSONObject(j);
                            ItemGroupEntity.ItemColor itemColor = parseItemColor(colorTypeObject);
                            // Color entries without a typename come back null and are left out, so
                            // the slot list can be shorter than the JSON array.
                            if (itemColor != null) {
                                itemColor.setItemType(itemEntity.getItemType());
                                itemColors.add(itemColor);
                            }
                        }
                        itemEntity.setItemColors(itemColors);
                    } else if(TextUtils.equals("face", itemEntity.getItemType())){
                        //默认添加一个 皮肤色
                        ArrayList<ItemGroupEntity.ItemColor> itemColors = new ArrayList<>();
                        // Only a face item with no color array gets this default skin_color slot;
                        // a face item with an explicit color array keeps just that array.
                        ItemGroupEntity.ItemColor itemColor = new ItemGroupEntity.ItemColor("skin_color");
                        itemColors.add(itemColor);
                        itemEntity.setItemColors(itemColors);
                    }
                    if(subTypeObj.has("camera")){
                        itemEntity.setCameraBundle(subTypeObj.optString("camera"));
                    }
                    //卸载列表
                    if(subTypeObj.has("unbindList")){
                        // An unbindList that is present but empty or not an array still sets an
                        // empty list, whereas a missing key leaves the item's list unset.
                        ArrayList<String> unbindList = new ArrayList<>();
                        JSONArray unbindListJSONArray = subTypeObj.optJSONArray("unbindList");
                        if(unbindListJSONArray != null && unbindListJSONArray.length() > 0){
                            for (int j = 0; j < unbindListJSONArray.length(); j++) {
                                unbindList.add(unbindListJSONArray.optString(j));
                            }
                        }
                        itemEntity.setUnbindList(unbindList);
                    }
                    items.add(itemEntity);
                    LogUtil.logV(TAG, "subTypeList title:"+itemEntity.getTitle()+" itemType:"+itemEntity.getItemType());
                }
                entity.setItems(items);
            }
        }
        return entity;
    }

    /**
     * Entries without "bundle" give null and are dropped by the caller. The attached list key here
     * is attach_bundles, unlike attachedBundle in the saved avatar JSON. For the two bundle paths
     * matched below, the fixed attached list replaces anything read from attach_bundles.
     */
    private ItemBundle parseItemBundle(String itemType, JSONObject jsonObject) throws JSONException {
        ItemBundle itemBundle = null;
        if (jsonObject.has("bundle")) {
            String bundles = jsonObject.getString("bundle");
            itemBundle = new ItemBundle(itemType, bundles);
            if(jsonObject.has("attach_bundles")){
                JSONArray attach_bundles = jsonObject.optJSONArray("attach_bundles");
                if(attach_bundles != null && attach_bundles.length() > 0){
                    String[] attachedBundles = new String[attach_bundles.length()];
                    for (int i = 0; i < attach_bundles.length(); i++) {
                        attachedBundles[i] = attach_bundles.optString(i);
                    }
                    itemBundle.setAttachedBundles(attachedBundles);
                }
            }
            if(!TextUtils.isEmpty(bundles)){
                if("age/midMan.bundle".equals(bundles)){
                    itemBundle.setAttachedBundles(new String[]{"beauty/midManBeauty.bundle"});
                }
                if("age/oldMan.bundle".equals(bundles)){
                    itemBundle.setAttachedBundles(new String[]{"beauty/oldManBeauty.bundle", "ageMod/U_001.bundle"});
                }
            }

        }
        return itemBundle;
    }

    /**
     * typename is required, and without it the entry is null. The nested beauty_type object can
     * set the beauty flag and type. For blusher_color, facial_spectrum_color, eye_shadow_color and
     * lip_color, the fixed values below win because they run afterwards.
     */
    private ItemGroupEntity.ItemColor parseItemColor(JSONObject colorTypeObject) throws JSONException {
        ItemGroupEntity.ItemColor itemColor = null;
        if (colorTypeObject.has("typename")) {
            String typename = colorTypeObject.getString("typename");
            itemColor = new ItemGroupEntity.ItemColor(typename);
            if (colorTypeObject.has("title")) {
                itemColor.setTitle(colorTypeObject.getString("title"));
            }
            if (colorTypeObject.has("beauty_type")) {
                JSONObject jsonObject = colorTypeObject.getJSONObject("beauty_type");
                if (jsonObject.has("is_beauty")) {
                    itemColor.setBeautyColor(jsonObject.optBoolean("is_beauty"));
                }

                if (jsonObject.has("beauty_type")) {
                    itemColor.setBeautyItemType(jsonObject.optString("beauty_type"));
                }
            }
            if ("blusher_color".equals(typename)) {
                itemColor.setBeautyColor(true);
                itemColor.setBeautyItemType("blusher");
            }

            if ("facial_spectrum_color".equals(typename)) {
                itemColor.setBeautyColor(true);
                itemColor.setBeautyItemType("facialspectrum");
            }

            if ("eye_shadow_color".equals(typename)) {
                itemColor.setBeautyColor(true);
                itemColor.setBeautyItemType("eyeshadow");
            }

            if ("lip_color".equals(typename)) {
                itemColor.setBeautyColor(true);
                itemColor.setBeautyItemType("liplash");
            }
        }
        return itemColor;
    }

    /**
     * Runs only after parseItemGroup has built the slot, using the slot's color type as the key
     * into the color object.
     */
    private void initItemColor(ItemGroupEntity.ItemColor itemColor, JSONObject colorJsonObject) {
        String colorType = itemColor.getColorType();
        List<FuColor> fuColors = parseColor(colorType, colorJsonObject);
        itemColor.setColors(fuColors);
    }

    /**
     * A missing key or a non-array value gives an empty list. A failing entry, such as one that is
     * not an object or has a sync value that is not an object, is logged and skipped while the
     * other entries are kept.
     */
    private List<FuColor> parseColor(String colorType, JSONObject colorJsonObject) {
        List<FuColor> fuColors = new ArrayList<>();
        if(colorJsonObject.has(colorType)){
            JSONArray jsonArray = colorJsonObject.optJSONArray(colorType);
            if(jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject colorObj = null;
                    try {
                        colorObj = jsonArray.getJSONObject(i);
                        FuColor fuColor = parseColor(colorType, colorObj, null);
                        fuColors.add(fuColor);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtil.logE(TAG, e.toString());
                    }
                }
            }
        }
        return fuColors;
    }

    /**
     * Unlike the avatar parser, this reads no channel values, intensity or attach flag from the
     * JSON; it reads only the left, mid and right slots and sync. The slot rules match: a
     * non-array value gives four -1 values and sets parentColorIndex, and a later slot overwrites
     * an earlier index. An empty slot array sets emptyColorPosition but leaves that slot's list
     * unset.
     */
    private MyColor parseColor(String colorType, JSONObject colorJsonObject, MyColor parent) throws JSONException {
        MyColor myColor = new MyColor();
        myColor.setColorType(colorType);

        JSONArray jsonArray = colorJsonObject.optJSONArray("left");
        if (jsonArray == null) {
            if(!TextUtils.isEmpty(colorJsonObject.optString("left"))){
                myColor.setLeft(createEmptyList());
                myColor.setParentColorIndex(0);
            }
        } else if(jsonArray.length() == 0){
            myColor.setEmptyColorPosition(0);
        } else {
            myColor.setLeft(createColorList(jsonArray));
        }

        jsonArray = colorJsonObject.optJSONArray("mid");
        if (jsonArray == null) {
            if(!TextUtils.isEmpty(colorJsonObject.optString("mid"))){
                myColor.setMid(createEmptyList());
                myColor.setParentColorIndex(1);
            }
        } else if(jsonArray.length() == 0){
            myColor.setEmptyColorPosition(1);
        } else {
            myColor.setMid(createColorList(jsonArray));
        }
        jsonArray = colorJsonObject.optJSONArray("right");
        if (jsonArray == null) {
            if(!TextUtils.isEmpty(colorJsonObject.optString("right"))){
                myColor.setRight(createEmptyList());
                myColor.setParentColorIndex(2);
            }
        } else if(jsonArray.length() == 0){
            myColor.setEmptyColorPosition(2);
        } else {
            myColor.setRight(createColorList(jsonArray));
        }


        // 处理sync

        if (colorJsonObject.has("sync")) {
            /**
             * 错误的sync会导致整个JSONObject都被解析不到恨啊！！！
             */
            JSONObject jsonObject = colorJsonObject.getJSONObject("sync");
            // Each sync key becomes a child color of that type, with this color as parent and the
            // attach flag set. Children are parsed by this same method, so their own sync entries
            // recurse with no depth limit.
            Iterator<String> syncTypes = jsonObject.keys();
            HashMap<String, MyColor> syncColor = new HashMap<>();
            while (syncTypes.hasNext()){
                String syncType = syncTypes.next();
                JSONObject sync = jsonObject.getJSONObject(syncType);
                MyColor fuColor = parseColor(syncType, sync, myColor);
                fuColor.setAttachColor(true);
                syncColor.put(syncType, fuColor);
            }
            myColor.setSync(syncColor);
        }
        // Set last: the parent is null for a top-level choice and is the enclosing color for a
        // sync child.
        myColor.setParent(parent);
        myColor.getA();
        myColor.getB();
        myColor.getG();
        myColor.getR();
        return myColor;
    }

    // Reads the array as doubles; a missing fourth (alpha) value becomes 255
    private static List<Double> createColorList(JSONArray jsonArray) {
        // Worked: [0.2, 0.4, 0.6] becomes [0.2, 0.4, 0.6, 255.0], while a four-value array is kept
        // as read.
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
        // Used for a slot given as a non-array value; a fresh list is built on each call, so no
        // two colors share it.
        ArrayList<Double> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            list.add(-1.0);
        }
        return list;
    }
}
