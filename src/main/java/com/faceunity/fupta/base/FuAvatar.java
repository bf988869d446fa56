/*
 * Holds one avatar's gender, age, a map of item type to FuItem and a map of color type to FuColor,
 * and stores them as info.json in a directory. The directory string is joined straight onto
 * "info.json", so it needs a trailing separator. load parses that file through LoadConfig, which
 * sends each top-level key to readJsonToFuItem or readJsonToFuColor, then lets the color converter
 * finish through loadEnd and versionUpgradeCompatibleOne. save and create write the same shape
 * back. copy and isDifferent let callers snapshot an avatar and later detect edits. The static
 * infoBean is shared by every instance; create reads it after RunServer and resets it with
 * clearInfoBean.
 */
package com.faceunity.fupta.base;

import android.text.TextUtils;

import com.faceunity.fupta.base.entity.ServiceInfoBean;
import com.faceunity.fupta.base.extension.converter.inter.FuColorConverterInterface;
import com.faceunity.fupta.base.extinterface.FuAvatarInterface;
import com.faceunity.fupta.config.ItemTypeManager;
import com.faceunity.fupta.utils.FileUtil;
import com.faceunity.fupta.utils.LogUtil;
import com.google.gson.JsonIOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuAvatar implements FuAvatarInterface {

    private String _dir;
    /**
     * Keyed by item type. ConcurrentHashMap rejects null keys and values, so setItem with a null
     * type or item throws NullPointerException.
     */
    private Map<String, FuItem> _bundles;// 存储bundle
    /**
     * Keyed by color type; the same null rule as _bundles applies to setColor.
     */
    private Map<String, FuColor> _colors;// 颜色
    private int _age;
    private int _gender;
    private String thumbnail;

    private static final String TAG = FuAvatar.class.getSimpleName();
    /**
     * May be null, as create passes it. Then colors are never parsed, saved or post-processed.
     */
    private FuColorConverterInterface fuColorConverter;

    /**
     * Static, so one value is shared by all avatars and threads; create is its only reader.
     */
    private static ServiceInfoBean infoBean;

    public FuAvatar(String _dir, FuColorConverterInterface fuColorConverter) {
        this._dir = _dir;
        _bundles = new ConcurrentHashMap<>();
        _colors = new ConcurrentHashMap<>();
        // 默认头像图
        thumbnail = _dir + "/originPhoto.png";
        this.fuColorConverter = fuColorConverter;
    }

    /**
     * 创建avatar储存DIR
     */
    public static FuAvatar create(final String dir, final String image_path, final int gender, BasePTAResDB basePTAResDB) {

        // No converter here, so the info.json written below holds gender, age and items but no
        // colors.
        FuAvatar fuAvatar = new FuAvatar(dir, null);
        fuAvatar._gender = gender;

        RunServer(image_path, gender, fuAvatar._dir);


        // Both the server result and the resource database are required. Otherwise the directory
        // is deleted and null returned, so no half-built folder is left.
        if (infoBean != null && basePTAResDB != null) {
            fuAvatar._age = infoBean.getAge_label();
        } else {
            clearInfoBean();
            FileUtil.deleteDirAndFile(dir);
            return null;
        }

        // The database fills _bundles from infoBean before they are serialized below.
        basePTAResDB.getFuItemsForCreate(fuAvatar._bundles, infoBean);
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("gender", gender);
            mJSONObject.put("age", infoBean.getAge_label());

            Iterator<String> iterator = fuAvatar._bundles.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                fuAvatar.saveFuItemToJson(mJSONObject, key, fuAvatar._bundles.get(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        FileUtil.writeFile(fuAvatar._dir + "info.json", mJSONObject.toString());

        // Reset so that a later create cannot read this run's result.
        clearInfoBean();

        return fuAvatar;
    }

    /**
     * 文件加载 gender & info.json & _bundles
     * @param dir 文件夹
     */
    public static synchronized FuAvatar load(String dir, FuColorConverterInterface fuColorConverter) {

        FuAvatar fuAvatar = new FuAvatar(dir, fuColorConverter);

        boolean load_config = LoadConfig(fuAvatar);
        if (!load_config) {
            return null;
        }
        // Any exception from the upgrade step, including one from a null converter, is only
        // logged; the loaded avatar is still returned.
        try {
            fuColorConverter.versionUpgradeCompatibleOne(fuAvatar);
        } catch (Exception e) {
            LogUtil.logShowI(TAG, "版本升级失败");
        }
        return fuAvatar;
    }

    @Override
    public FuColor getColor(String colorType) {
        return _colors.get(colorType);
    }

    @Override
    public void setColor(String colorType, FuColor fuColor) {
        _colors.put(colorType, fuColor);
    }

    @Override
    public FuItem getItem(String itemType) {
        FuItem fuItem = null;
        if (itemType != null && _bundles != null && _bundles.size() > 0) {
            fuItem = _bundles.get(itemType);
        } else {
            LogUtil.logE(TAG, "getItem _bundles is null, itemType:" + itemType);
        }
        if (fuItem == null) {
            fuItem = new FuItem();
            fuItem.setBundle("");
        }
        return fuItem;
    }

    @Override
    public boolean setItem(String itemType, FuItem fuItem) {
        _bundles.put(itemType, fuItem);
        return false;
    }

    @Override
    public FuAvatar copy(FuColorConverterInterface fuColorConverter) {
        FuAvatar newInstance = new FuAvatar(_dir, fuColorConverter);
        newInstance._age = _age;
        newInstance._gender = _gender;
        Iterator<String> iterator = _bundles.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            FuItem fuItem = _bundles.get(key);
            newInstance._bundles.put(key, fuItem);
        }
        Iterator<String> iteratorColor = _colors.keySet().iterator();
        while (iteratorColor.hasNext()) {
            String key = iteratorColor.next();
            FuColor fuColor = _colors.get(key);
            newInstance._colors.put(key, fuColor.copy());
        }
        return newInstance;
    }

    @Override
    public boolean isDifferent(FuAvatar lastTmpAvatar) {
        if (_gender != lastTmpAvatar._gender
                || _age != lastTmpAvatar._age
                || !TextUtils.equals(_dir, lastTmpAvatar._dir)
                || _bundles.size() != lastTmpAvatar._bundles.size()
                || _colors.size() != lastTmpAvatar._colors.size()) {
            return true;
        }
        Iterator<String> iterator = _bundles.keySet().iterator();
        boolean result = false;
        while (iterator.hasNext()) {
            String itemName = iterator.next();
            FuItem itemBefore = _bundles.get(itemName);
            FuItem itemComp = lastTmpAvatar._bundles.get(itemName);
            // A key mapped to null on both sides counts as unchanged.
            if (itemBefore == null && itemComp == null) {
            } else if (itemBefore == null || itemComp == null) {
                result = true;
                break;
            } else if (!TextUtils.equals(itemBefore.getBundle(), itemComp.getBundle())) {
                result = true;
                break;
            }
        }
        Iterator<String> iteratorColor = _colors.keySet().iterator();
        while (iteratorColor.hasNext()) {
            String key = iteratorColor.next();
            FuColor beforeColor = _colors.get(key);
            FuColor compColor = lastTmpAvatar._colors.get(key);
            // Colors equal under FuColor.equals still count as changed when their intensities
            // differ.
            if (Objects.equals(beforeColor, compColor)) {
                double beforeIntensity = beforeColor != null ? beforeColor.getIntensity() : 0d;
                double compIntensity = beforeColor != null ? compColor.getIntensity() : 0d;
                if (beforeIntensity == compIntensity) {
                    continue;
                }
            }
            return true;
        }
        // Reached only when every color matched, so the item loop alone decides the result.
        return result;
    }

    /**
     * An empty path writes to the current _dir. Any other path also repoints _dir, so later saves
     * and getColors reloads use it, while thumbnail keeps the old path. Gender is written along
     * with age, so a later load restores it.
     */
    @Override
    public void save(String path) {
        // True for both null and "".
        boolean flag = TextUtils.isEmpty(path);
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("gender", _gender);
            mJSONObject.put("age", _age);
            Iterator<String> iterator = _bundles.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                saveFuItemToJson(mJSONObject, key, _bundles.get(key));
            }

            Iterator<String> iteratorColor = _colors.keySet().iterator();
            while (iteratorColor.hasNext()) {
                String key = iteratorColor.next();
                saveFuColorToJson(mJSONObject, key, _colors.get(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (flag) {
            // Removes every backslash from the serialized text. Android's JSONObject writes "/" as
            // "\/", so "a/b.bundle" is saved as "a/b.bundle" instead of "a\/b.bundle".
            FileUtil.writeFile(_dir + "info.json", mJSONObject.toString().replaceAll("\\\\", ""));//保存info.json文件
        } else {
            _dir = path;
            FileUtil.writeFile(path + "info.json", mJSONObject.toString().replaceAll("\\\\", ""));//保存info.json文件
        }
    }

    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public int getGender() {
        return _gender;
    }

    @Override
    public int getAge() {
        return _age;
    }

    @Override
    public String getDir() {
        return _dir;
    }

    // 颜色为空时从文件重新加载
    Map<String, FuColor> getColors() {
        if (_colors.isEmpty()) {
            LogUtil.logShowE(TAG, "colro size is empty");
            FuAvatar tempAvatar = FuAvatar.load(_dir, fuColorConverter);
            if (tempAvatar != null) {
                Iterator<Map.Entry<String, FuColor>> iterator = tempAvatar._colors.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, FuColor> entry = iterator.next();
                    _colors.put(entry.getKey(), entry.getValue());
                }
                // Only the temporary avatar's bundle map is dropped; the color objects now
                // referenced here are kept.
                tempAvatar.clear();
            }
        }
        return _colors;
    }

    @Override
    public void clear() {
        if (_bundles != null) {
            _bundles.clear();
            _bundles = null;
        }
        clearInfoBean();
    }

    private static void clearInfoBean() {
        infoBean = null;
    }

    public boolean isJsonParseError() {
        return jsonParseError;
    }

    /**
     * Resets the shared infoBean and logs the start; image_path, gender and dir are not read here.
     */
    private static void RunServer(final String image_path, final int gender, final String dir) {
        infoBean = null;
        LogUtil.logI(TAG, "RunServer: start");
    }


    private void initDefaultItem() {
    }

    /**
     * Set by LoadConfig: true after a JSON parse failure, false after a successful read.
     */
    private boolean jsonParseError = false;

    /**
     * 将FuItem数据写入json
     */
    private void saveFuItemToJson(final JSONObject mJSONObject, final String type, final FuItem item) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(item.getBundle())) {
                jsonObject.put("bundle", item.getBundle());
            }
            if (!TextUtils.isEmpty(item.getBundle())) {

                String[] attachedBundle = item.getAttachedBundle();
                if (attachedBundle != null && attachedBundle.length > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (String attached : attachedBundle) {
                        jsonArray.put(attached);
                    }
                    jsonObject.put("attachedBundle", jsonArray);
                }
            }
            if (item.getBody_visible_parts() != null && item.getBody_visible_parts().length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < item.getBody_visible_parts().length; i++) {
                    jsonArray.put(item.getBody_visible_parts()[i]);
                }
                jsonObject.put("body_visible_parts", jsonArray);

            }
            if (item.getAge() != null && item.getAge().length > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < item.getAge().length; i++) {
                    jsonArray.put(item.getAge()[i]);
                }
                jsonObject.put("age", jsonArray);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // An item with an empty bundle and no arrays serializes to "{}" and is left out, so a
            // later load has no entry for its type and getItem returns the placeholder.
            if (!"{}".equals(jsonObject.toString())) {
                mJSONObject.put(type, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * With no converter, colors are left out of the JSON without any error.
     */
    private void saveFuColorToJson(final JSONObject jsonObject, final String key, final FuColor fuColor) {
        if (fuColorConverter != null) {
            fuColorConverter.saveFuColor(jsonObject, key, fuColor);
        }
    }

    /**
     * 导入Avatar数据
     */
    private static boolean LoadConfig(final FuAvatar fuAvatar) {
        String json;

        json = FileUtil.readFile(fuAvatar._dir + "info.json");
        JSONObject readJSONObject = null;
        try {
            readJSONObject = new JSONObject(json);

            fuAvatar._gender = fuAvatar.readJson(readJSONObject, "gender");
            fuAvatar._age = fuAvatar.readJson(readJSONObject, "age");

            List<String> legacyTypeList = new ArrayList<>();
            // Copied into fresh lists so that a null list from ItemTypeManager behaves as an empty
            // one.
            List<String> itemTypeList = ItemTypeManager.getItemTypeList();
            if (itemTypeList != null) {
                legacyTypeList.addAll(itemTypeList);
            }
            List<String> colorTypeList = new ArrayList<>();
            List<String> colorTypeList1 = ItemTypeManager.getColorTypeList();
            if (colorTypeList1 != null) {
                colorTypeList.addAll(colorTypeList1);
            }
            Iterator<String> keys = readJSONObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (legacyTypeList.contains(key)) {
                    // May throw the unchecked JsonIOException, which this catch does not handle;
                    // it propagates out of load.
                    fuAvatar.readJsonToFuItem(readJSONObject, key);
                } else if (colorTypeList.contains(key)) {
                    fuAvatar.readJsonToFuColor(readJSONObject, key);
                }
            }
            fuAvatar.jsonParseError = false;
            fuAvatar.loadEnd();
        } catch (JSONException e) {
            fuAvatar.jsonParseError = true;
            LogUtil.logShowE(TAG, "LoadConfig:" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Runs after every key is parsed, so the converter sees the complete item and color maps and
     * may adjust them together.
     */
    public void loadEnd() {
        if (fuColorConverter != null) {
            fuColorConverter.loadEnd(_bundles, _colors);
        }
    }
    /**
     * json 转为FuItem
     */
    private void readJsonToFuItem(JSONObject jsonObject, String key) {

        JSONObject readJson = jsonObject.optJSONObject(key);

        if (readJson == null) {
            return;
        }
        FuItem fuItemInfo = new FuItem();
        try {
            if (readJson.has("gender")) {
                fuItemInfo.setGender(readJson.optInt("gender"));
            }
            if (readJson.has("bundle")) {
                fuItemInfo.setBundle(readJson.optString("bundle"));
            }
            if (readJson.has("body_visible_parts")) {
                JSONArray optJSONArray = readJson.optJSONArray("body_visible_parts");
                Integer[] readBodyVisibleParts = null;
                if (optJSONArray != null) {
                    readBodyVisibleParts = new Integer[optJSONArray.length()];
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        // getInt throws for a non-numeric element. The item is then not stored,
                        // and the error is rethrown as JsonIOException.
                        readBodyVisibleParts[i] = optJSONArray.getInt(i);
                    }
                }
                fuItemInfo.setBody_visible_parts(readBodyVisibleParts);
            } else {
                fuItemInfo.setBody_visible_parts(null);
            }
            JSONArray optJSONArray = null;
            if (readJson.has("age")) {
                optJSONArray = readJson.optJSONArray("age");
            }
            String[] readAge = null;
            if (optJSONArray != null) {
                readAge = new String[optJSONArray.length()];
                for (int i = 0; i < optJSONArray.length(); i++) {
                    // optString never throws, so a number such as 25 is stored as "25".
                    readAge[i] = optJSONArray.optString(i);
                }
            }
            fuItemInfo.setAge(readAge);
            if (readJson.has("gender_match")) {
                fuItemInfo.setGender_match(readJson.optInt("gender_match"));
            }

            if (readJson.has("attachedBundle")) {
                // Only a non-empty array sets attachedBundle. An empty array, or a value that is
                // not an array, leaves it unset, because optJSONArray returns null for non-arrays.
                try {
                    JSONArray optJSONArray2 = readJson.optJSONArray("attachedBundle");
                    if (optJSONArray2 != null && optJSONArray2.length() > 0) {
                        String[] attachedBundles = new String[optJSONArray2.length()];
                        for (int i = 0; i < optJSONArray2.length(); i++) {
                            attachedBundles[i] = optJSONArray2.optString(i);
                        }
                        fuItemInfo.setAttachedBundle(attachedBundles);
                    }
                } catch (Exception e) {
                    fuItemInfo.setAttachedBundle(new String[]{readJson.optString("attachedBundle")});
                }
            }

        } catch (JSONException e) {
            LogUtil.logE(TAG, "read json for key:" + key + " error:" + e.getMessage());
            throw new JsonIOException(e);
        }
        _bundles.put(key, fuItemInfo);
    }

    private void readJsonToFuColor(JSONObject jsonObject, String key) {
        if (fuColorConverter != null) {
            // The converter gets the whole object plus the key; a null result leaves that color
            // absent.
            FuColor fuColor = fuColorConverter.parseJson(jsonObject, key);
            if (fuColor != null) {
                _colors.put(key, fuColor);
            }
        }
    }

    /**
     * Merges newJson into oldJson, each new value stored as a double through optDouble: merging
     * {"a":1} into {"b":2} yields b 2 and a 1.0. Returns null only when oldJson is non-empty and
     * cannot be parsed; if newJson fails, the old object is returned.
     */
    private String parseJson(String oldJson, String newJson) {
        LogUtil.logI(TAG, "parseJson oldInfo:" + oldJson + " info:" + newJson);
        JSONObject infoBeanJsonObject = null;

        try {
            if (TextUtils.isEmpty(oldJson)) {
                infoBeanJsonObject = new JSONObject();
            } else {
                infoBeanJsonObject = new JSONObject(oldJson);
            }
            if (!TextUtils.isEmpty(newJson)) {
                JSONObject newJsonObject = new JSONObject(newJson);
                Iterator<String> keys = newJsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    infoBeanJsonObject.put(key, newJsonObject.optDouble(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (infoBeanJsonObject == null) {
            return null;
        }
        LogUtil.logI(TAG, "parseJson newJson:" + infoBeanJsonObject.toString());
        return infoBeanJsonObject.toString();
    }

    /**
     * 读取json中的int，缺省为0
     */
    private int readJson(final JSONObject readJson, final String key) {
        // opt is null only for a missing key. optInt also converts numeric strings, so "age":"25"
        // gives 25, while "age":"x" gives 0.
        if (readJson.opt(key) == null) {
            return 0;
        }
        return readJson.optInt(key);
    }

}
