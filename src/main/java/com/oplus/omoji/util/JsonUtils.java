/*
 * Loads avatar configuration JSON from disk and turns it into item, animation, color and menu
 * models. A file is read by name from the download directory when present, otherwise from the
 * local bundle directory. readJsonFile keeps the text as an object, which readJsonType,
 * readJsonAnimation and readJsonColor query by type name. readJsonFileToArray keeps it as an
 * array, which readConfig walks into entries, subtypes, materials and colors. Color parsing
 * recurses through nested "sync" objects and can record which type owns each synced key in a
 * caller-supplied map.
 */
package com.oplus.omoji.util;

import android.content.Context;
import android.text.TextUtils;

import com.faceunity.fupta.base.FuItem;
import com.faceunity.fupta.config.Constant;
import com.faceunity.fupta.config.DefaultConfigManager;
import com.faceunity.fupta.utils.FileUtil;
import com.faceunity.fupta.utils.LogUtil;
import com.faceunity.fuptademo.R;
import com.faceunity.pta_art.entity.ConfigEntry;
import com.oplus.omoji.util.converter.MyColor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Only stored by the constructor; the parsing methods shown never read it.
     */
    private Context context;
    /**
     * Set by readJsonFileToArray and read by readConfig; a failed or empty load returns early and
     * leaves the previous array in place.
     */
    private JSONArray configJsonArray;
    /**
     * Set by readJsonFile and queried by the readJson* methods; like the array, it keeps its old
     * value when a later load fails.
     */
    private JSONObject configJsonObject;
    private static final String TAG = JsonUtils.class.getSimpleName();

    /**
     * Shared instance; only the first call to getInstance decides which context it holds.
     */
    private static JsonUtils jsonUtils;

    public JsonUtils(Context context) {
        this.context = context;
    }

    /**
     * Locking on the class keeps two first callers from each building an instance; later context
     * arguments are ignored.
     */
    public static JsonUtils getInstance(Context context) {
        synchronized (JsonUtils.class) {
            if (jsonUtils == null) {
                jsonUtils = new JsonUtils(context);
            }
            return jsonUtils;
        }
    }

    public void readJsonFile(String fileName) {
        try {

            // Null when neither file exists or reading fails, so isEmpty covers both missing and
            // blank files.
            String result = assetsToString(fileName);

            if (TextUtils.isEmpty(result)) return;

            configJsonObject = new JSONObject(result);

        } catch (IOException e) {
            LogUtil.logShowE(TAG, e.getMessage());
        } catch (JSONException e) {
            LogUtil.logShowE(TAG, e.getMessage());
        }
    }

    /**
     * Returns the whole file decoded as UTF-8, or null when no file exists, opening fails or
     * reading throws.
     */
    private String assetsToString(String name) throws IOException {

        // Both candidate paths are the fixed directory prefix with the name appended, e.g. name
        // "a.json" is looked up under each directory.
        String path = Constant.localBundlePath + name;

        File localFile = new File(path);

        File updateFile = new File(Constant.mDownloadBundlePath + name);

        InputStream is = null;

        // 优先读取下载目录中的文件，其次读取本地文件
        if (updateFile.exists()) {
            try {
                is = new BufferedInputStream(new FileInputStream(updateFile));
            } catch (FileNotFoundException e) {
                LogUtil.logShowE(TAG, e.getMessage());
                e.printStackTrace();
            }
        } else if (localFile.exists()) {
            try {
                is = new BufferedInputStream(new FileInputStream(localFile));
            } catch (FileNotFoundException e) {
                LogUtil.logShowE(TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        // is stays null when neither file exists or opening threw, which falls through to the null
        // return.
        if (is != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1, so files of any length are
                // read whole.
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                return new String(baos.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                LogUtil.logShowE(TAG, e.getMessage());
            } finally {
                // Runs after the return value is built, closing both streams whether or not
                // reading threw.
                try {
                    if (baos != null)
                        baos.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    public void readJsonFileToArray(String fileName) {
        try {

            String result = assetsToString(fileName);

            if (TextUtils.isEmpty(result)) {
                return;
            }
            configJsonArray = new JSONArray(result);

        } catch (IOException e) {
            LogUtil.logShowE(TAG, e.getMessage());
        } catch (JSONException e) {
            LogUtil.logShowE(TAG, e.getMessage());
        }
    }

    /**
     * Filled by parseSync with each kept sync key mapped to the type being parsed; when null,
     * nothing is recorded.
     */
    private Map<String, String> syncColorMatchType;

    public void setSyncColorMatchType(Map<String, String> syncColorMatchType) {
        this.syncColorMatchType = syncColorMatchType;
    }


    /**
     * Needs readJsonFile to have loaded an object first, since configJsonObject is used directly.
     */
    public List<FuItem> readJsonType(String typeName, int gender) {
        List<FuItem> fuItemList = new ArrayList<>();
        JSONArray jsonArray = configJsonObject.optJSONArray(typeName);
        // A missing or non-array type yields an empty list rather than null.
        if (jsonArray == null) return fuItemList;

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject dataObject = null;
            try {
                dataObject = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An element that is not an object makes the whole call return null, discarding items
            // already collected.
            if (dataObject == null) return null;
            FuItem fuItem = resolveConfigJson(dataObject, gender);
            // resolveConfigJson returns null for items of another gender, so those are left out.
            if (fuItem != null) fuItemList.add(fuItem);
        }
        return fuItemList;
    }


    /**
     * Returns null unless the item's "gender" equals the requested one; on JSONException it logs
     * and returns the item built so far.
     */
    private FuItem resolveConfigJson(JSONObject dataObject, int gender) {
        FuItem fuItem = new FuItem();
        try {
            // Without a "gender" key the value stays -1, so such items only match when -1 is
            // requested.
            int gender_config = -1;
            if (dataObject.has("gender")) {
                gender_config = dataObject.getInt("gender");
            }
            // Items without "gender_match" get 2.
            int gender_match_config = 2;
            if (dataObject.has("gender_match")) {
                gender_match_config = dataObject.getInt("gender_match");
            }
            fuItem = null;
            if (gender_config == gender) {
                fuItem = new FuItem();
                fuItem.setGender(gender);
                fuItem.setGender_match(gender_match_config);
                if (dataObject.has("bundle")) {
                    fuItem.setBundle(dataObject.getString("bundle"));
                }

                if (dataObject.has("attach_bundles")) {
                    JSONArray jsonArray = dataObject.optJSONArray("attach_bundles");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String[] json;
                        json = new String[jsonArray.length()];
                        for (int j = 0; j < jsonArray.length(); j++) {
                            json[j] = jsonArray.optString(j);
                        }
                        fuItem.setAttachedBundle(json);
                    }
                }

                // The icon is turned into a drawable resource id through getPic, which gives 0
                // when no drawable has that name.
                if (dataObject.has("icon"))
                    fuItem.setIcon(getPic(FileUtil.getLastName(dataObject.getString("icon"))));
                Integer[] label = null;
                if (dataObject.has("label")) {
                    JSONArray labelJO = dataObject.optJSONArray("label");
                    if (labelJO.length() > 0) {
                        label = new Integer[labelJO.length()];
                        for (int j = 0; j < labelJO.length(); j++) {
                            label[j] = labelJO.optInt(j);
                        }
                    }

                }
                fuItem.setLabel(label);
                // Each age entry is stored as the JSON text of its object; non-object entries
                // leave a null slot in the array.
                String[] age = null;
                if (dataObject.has("age")) {
                    JSONArray ageJO = dataObject.optJSONArray("age");

                    age = new String[ageJO.length()];
                    for (int j = 0; j < ageJO.length(); j++) {
                        JSONObject ageObj = ageJO.optJSONObject(j);
                        if (ageObj == null) continue;
                        age[j] = ageObj.toString();
                    }
                }
                fuItem.setAge(age);
                Integer[] bodyVisibleParts = null;
                if (dataObject.has("body_visible_parts")) {
                    JSONArray bodyVisiblePartsJO = dataObject.optJSONArray("body_visible_parts");

                    bodyVisibleParts = new Integer[bodyVisiblePartsJO.length()];

                    for (int j = 0; j < bodyVisiblePartsJO.length(); j++) {
                        bodyVisibleParts[j] = bodyVisiblePartsJO.optInt(j);
                    }
                }
                fuItem.setBody_visible_parts(bodyVisibleParts);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fuItem;
    }

    /**
     * Each top-level element is an object whose first key holds an array of items; each array
     * becomes one inner list, filtered by gender.
     */
    public List<List<FuItem>> readJsonAnimation(String typeName, int gender) {
        List<List<FuItem>> fuItemLists = new ArrayList<>();
        List<FuItem> fuItemList;
        JSONArray jsonArray = configJsonObject.optJSONArray(typeName);
        if (jsonArray == null) return fuItemLists;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject dataObject = null;
            try {
                dataObject = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // As in readJsonType, a non-object element, a non-array first value or a non-object
            // item aborts with null.
            if (dataObject == null) return null;
            Iterator<String> iterator = dataObject.keys();
            // Only the first key of each object is read; further keys are ignored.
            JSONArray itemJsonArray = dataObject.optJSONArray(iterator.next());
            if (itemJsonArray == null) return null;
            fuItemList = new ArrayList<>();
            for (int j = 0; j < itemJsonArray.length(); j++) {
                JSONObject itemJson = null;
                try {
                    itemJson = itemJsonArray.getJSONObject(j);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (itemJson == null) return null;
                FuItem fuItem = resolveConfigJson(itemJson, gender);
                if (fuItem != null) {
                    fuItemList.add(fuItem);
                }
            }
            fuItemLists.add(fuItemList);
        }
        return fuItemLists;

    }

    /**
     * 读取指定类型的颜色列表
     */
    public List<MyColor> readJsonColor(String typeName) {
        List<MyColor> fuColors = new ArrayList<>();
        JSONArray jsonArray = configJsonObject.optJSONArray(typeName);

        if (jsonArray == null) return fuColors;

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject dataObject = null;
            try {
                dataObject = jsonArray.getJSONObject(i);
                // The shared syncColorMatchType is passed so synced keys found in this type are
                // recorded; an element that throws is skipped.
                fuColors.add(parseFuColor(typeName, dataObject, false, null, syncColorMatchType));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return fuColors;
    }

    // java中没有传递指针，引用传递是传递指针的备份，所以不会有一般的语言那种传递地址不改变指针本身的问题
    public static MyColor parseFuColor(String typeName, JSONObject dataObject, boolean isSyncColor, MyColor fuColorParent,
                                         Map<String, String> syncColorMatchType) throws JSONException {
        // Recurses through parseSync: each object under "sync" is parsed by this method again with
        // isSyncColor true and this color as parent.
        if (dataObject == null) return null;

        MyColor fuColor = new MyColor();
        fuColor.setAttachColor(isSyncColor);
        fuColor.setParent(fuColorParent);
        fuColor.setSync_lerp(dataObject.optBoolean("sync_lerp"));
        // Runs before the explicit emptyColorPosition and parentColorIndex keys are read, so those
        // keys override positions inferred from the arrays.
        fillColorArrayData(dataObject, fuColor);
        if (dataObject.has("emptyColorPosition")) {
            fuColor.setEmptyColorPosition(dataObject.optInt("emptyColorPosition"));
        }
        if (dataObject.has("parentColorIndex")) {
            fuColor.setParentColorIndex(dataObject.optInt("parentColorIndex"));
        }

        // 解析 sync 中的附属颜色
        HashMap<String, MyColor> syncMap = new HashMap<>(4);
        fuColor.setSync(syncMap);
        parseSync(typeName, dataObject.optJSONObject("sync"), syncMap, fuColor, syncColorMatchType);

        //处理无数据标识符的情况
        double intensity = fuColor.getIntensity();
        // Intensity -1 or 0.5 marks a color with no set value, so RGBA is taken from the mid list.
        if (intensity == -1 || intensity == 0.5) {
            List<Double> mid = fuColor.getMid();
            if (mid == null || mid.isEmpty()) {
                // 透明通道
                fuColor.setA(DefaultConfigManager.getAlphaColorType(typeName) == null ? 255 : 127);
            } else {
                fuColor.setR(mid.get(0));
                fuColor.setG(mid.get(1));
                fuColor.setB(mid.get(2));
                // Lists built by createColorList hold four values when the JSON had three or four,
                // e.g. [200,100,50] becomes [200,100,50,255] and sets A to 255.
                if (mid.size() == 4) {
                    fuColor.setA(mid.get(3));
                }
            }
        }
        return fuColor;
    }

    /**
     * Handles "left", "mid" and "right" as positions 0, 1 and 2 in that order, so a later position
     * overwrites the index set by an earlier one.
     */
    public static void fillColorArrayData(JSONObject dataObject, MyColor fuColorNew) {
        JSONArray leftArray = dataObject.optJSONArray("left");
        if (leftArray == null) {
            // A non-array, non-empty value becomes four -1 placeholders and marks this position as
            // the parent color index; an absent key gives an empty string and sets nothing.
            if(!TextUtils.isEmpty(dataObject.optString("left"))){
                fuColorNew.setLeft(createEmptyList());
                fuColorNew.setParentColorIndex(0);
            }
        } else if (leftArray.length() == 0) {
            fuColorNew.setEmptyColorPosition(0);
        } else {
            fuColorNew.setLeft(createColorList(leftArray));
        }

        JSONArray midArray = dataObject.optJSONArray("mid");
        if (midArray == null) {
            if(!TextUtils.isEmpty(dataObject.optString("mid"))){
                fuColorNew.setMid(createEmptyList());
                fuColorNew.setParentColorIndex(1);
            }
        } else if (midArray.length() == 0) {
            fuColorNew.setEmptyColorPosition(1);
        } else {
            fuColorNew.setMid(createColorList(midArray));
        }

        JSONArray rightArray = dataObject.optJSONArray("right");
        if (rightArray == null) {
            if(!TextUtils.isEmpty(dataObject.optString("right"))) {
                fuColorNew.setRight(createEmptyList());
                fuColorNew.setParentColorIndex(2);
            }
        } else if (rightArray.length() == 0) {
            fuColorNew.setEmptyColorPosition(2);
        } else {
            fuColorNew.setRight(createColorList(rightArray));
        }
    }

    /**
     * Four -1.0 values; parseFuColor copies them into RGBA when this is the mid list.
     */
    private static ArrayList<Double> createEmptyList(){
        ArrayList<Double> arrayList = new ArrayList<>();
        for(int i = 0; i < 4; i++){
            arrayList.add(-1.0D);
        }
        return arrayList;
    }

    /**
     * Values that fail getDouble are skipped, which shifts the later ones down.
     */
    private static List<Double> createColorList(JSONArray jsonArray){

        ArrayList<Double> arrayList = new ArrayList<>(4);

        if (jsonArray != null) {
            for (int k = 0; k < jsonArray.length(); k++) {
                try {
                    arrayList.add(jsonArray.getDouble(k));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only one 255 is appended, so [10,20,30] becomes [10,20,30,255] while a four-value
            // array is kept as given.
            if (jsonArray.length() < 4) {
                arrayList.add(255D);
            }
        }

        return arrayList;
    }


    /**
     * Iterates every key of the sync object; each value must be an object or getJSONObject throws
     * to the caller.
     */
    private static void parseSync(String typeName, JSONObject parseObject, HashMap<String, MyColor> syncMap, MyColor fuColorParent,
                                  Map<String, String> syncColorMatchType) throws JSONException {
        if (parseObject == null) return;

        Iterator<String> iterator = parseObject.keys();
        while (iterator.hasNext()) {
            String keyStr = iterator.next();
            MyColor fuColor1 = parseFuColor(typeName, parseObject.getJSONObject(keyStr), true, fuColorParent, syncColorMatchType);
            // Children that are empty are dropped and not recorded in the type map.
            if (fuColor1 != null && !fuColor1.isEmpty()) {
                if (syncColorMatchType != null) {
                    syncColorMatchType.put(keyStr, typeName);
                }
                syncMap.put(keyStr, fuColor1);
            }
        }
    }


    /**
     * Looks up a public static field named pid on R.drawable by reflection and returns its value,
     * or 0 when no such field exists.
     */
    public static int getPic(String pid) {
        try {
            Class<?> class_ = R.drawable.class;
            Field field = class_.getField(pid);
            return field.getInt(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Needs readJsonFileToArray to have loaded an array first; with none or an empty array the
     * list is empty.
     */
    public List<ConfigEntry> readConfig() {

        List<ConfigEntry> configEntries = new ArrayList<>();

        if (configJsonArray == null || configJsonArray.length() <= 0) return configEntries;

        int configOutCount = configJsonArray.length();

        for (int i = 0; i < configOutCount; i++) {
            resolveOutermostConfiguration(configEntries, i);
        }
        return configEntries;
    }

    /**
     * The entry is added before parsing, so an exception keeps the partly filled entry in the
     * list.
     */
    private void resolveOutermostConfiguration(List<ConfigEntry> configEntries, int position) {

        ConfigEntry configEntry = new ConfigEntry();
        configEntries.add(configEntry);

        try {
            JSONObject configOutJo = configJsonArray.getJSONObject(position);

            if (configOutJo.has("title")) configEntry.setTitle(configOutJo.getString("title"));

            if (configOutJo.has("subtype")) {

                List<ConfigEntry.SubtypeEntry> subtypeEntries = new ArrayList<>();
                configEntry.setSubtypeEntrys(subtypeEntries);

                JSONArray subtypeJa = configOutJo.getJSONArray("subtype");
                int subtypeCount = subtypeJa.length();

                if (subtypeCount > 0) {

                    for (int j = 0; j < subtypeCount; j++) {
                        resolveSubtypeEntry(subtypeEntries, subtypeJa, j);
                    }
                }
                // An entry whose "subtype" array leaves no surviving subtypes is removed; entries
                // without a "subtype" key are kept.
                if(subtypeEntries.size()==0){
                    configEntries.remove(configEntry);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.logShowE(TAG, "readConfig: " + e.getMessage());
        }
    }

    /**
     * JSONException propagates, ending the caller's loop for this entry and skipping its
     * empty-subtype check.
     */
    private void resolveSubtypeEntry(List<ConfigEntry.SubtypeEntry> subtypeEntries, JSONArray subtypeJA, int i) throws JSONException {
        ConfigEntry.SubtypeEntry subtypeEntry = new ConfigEntry.SubtypeEntry();
        // Added first so removal below can take it back out.
        subtypeEntries.add(subtypeEntry);

        JSONObject subtypeJo = subtypeJA.getJSONObject(i);

        if (subtypeJo.has("title")) {
            subtypeEntry.setTitle(subtypeJo.getString("title"));
        }

        if (subtypeJo.has("typename")) {
            subtypeEntry.setTypename(subtypeJo.getString("typename"));
        }

        if (subtypeJo.has("material")) {
            List<FuItem> fuItems = new ArrayList<>();
            JSONArray materialJs = subtypeJo.getJSONArray("material");
            int materialCount = materialJs.length();

            for (int k = 0; k < materialCount; k++) {
                FuItem fuItem = resolveFuItem(materialJs.getJSONObject(k));
                if (fuItem != null) {
                    fuItems.add(fuItem);
                }
            }
            subtypeEntry.setMaterials(fuItems);
        } else {
            // A subtype with a typename but no "material" is removed; one with neither key stays.
            if (subtypeEntry.getTypename() != null) {
                subtypeEntries.remove(subtypeEntry);
                return;
            }
        }
        if (subtypeJo.has("color")) {

            List<ConfigEntry.ColorEntry> colorEntries = new ArrayList<>();
            JSONArray colorJs = subtypeJo.getJSONArray("color");
            int colorCount = colorJs.length();
            for (int k = 0; k < colorCount; k++) {
                ConfigEntry.ColorEntry colorEntry = resolveColorEntry(colorJs.getJSONObject(k));
                if (colorEntry != null) {
                    colorEntries.add(colorEntry);
                }
            }
            subtypeEntry.setColors(colorEntries);
        }

        if (subtypeJo.has("camera")) {
            subtypeEntry.setCamera(subtypeJo.optString("camera"));
        }

        // An empty or non-array unbindList still sets an empty list.
        if (subtypeJo.has("unbindList")) {
            List<String> unbindList = new ArrayList<>();
            JSONArray json = subtypeJo.optJSONArray("unbindList");
            if (json != null && json.length() > 0) {
                for (int j = 0; j < json.length(); j++) {
                    unbindList.add(json.optString(j));
                }
            }
            subtypeEntry.setUnbindList(unbindList);
        }
    }

    /**
     * 获取对应的json对象 只读取当前FuItem只使用bundle 的其他属性可根据json扩展
     */
    private FuItem resolveFuItem(JSONObject materialJO) {
        // Returns null on JSONException so the caller can skip the material.
        FuItem fuItem = new FuItem();

        try {
            if (materialJO.has("bundle")) {
                fuItem.setBundle(materialJO.getString("bundle"));
            }

            if (materialJO.has("attach_bundles")) {
                JSONArray json = materialJO.optJSONArray("attach_bundles");
                if (json != null && json.length() > 0) {
                    String[] attachBundles = new String[json.length()];
                    for (int i = 0; i < json.length(); i++) {
                        attachBundles[i] = json.optString(i);
                    }
                    fuItem.setAttachedBundle(attachBundles);
                }
            }

            String bundleName = fuItem.getBundle();

            if (!TextUtils.isEmpty(bundleName)) {

                // These two bundle names get fixed attached bundles that replace any read from
                // "attach_bundles".
                if ("age/midMan.bundle".equals(bundleName)) {
                    fuItem.setAttachedBundle(new String[]{"beauty/midManBeauty.bundle"});
                }

                if ("age/oldMan.bundle".equals(bundleName)) {
                    fuItem.setAttachedBundle(new String[]{"beauty/oldManBeauty.bundle", "ageMod/U_001.bundle"});
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return fuItem;
    }

    /**
     * Returns null on JSONException, for example when "beauty_type" is not an object, and the
     * caller skips it.
     */
    private ConfigEntry.ColorEntry resolveColorEntry(JSONObject colorJO) {
        ConfigEntry.ColorEntry colorEntry = new ConfigEntry.ColorEntry();
        try {
            if (colorJO.has("title")) {
                colorEntry.setTitle(colorJO.getString("title"));
            }
            if (colorJO.has("typename")) {
                colorEntry.setTypename(colorJO.getString("typename"));
            }

            if (colorJO.has("beauty_type")) {

                ConfigEntry.BeautyType beautyType = new ConfigEntry.BeautyType();
                colorEntry.setBeautyType(beautyType);
                JSONObject btJo = colorJO.getJSONObject("beauty_type");

                resloveBeautyType(beautyType, btJo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return colorEntry;
    }

    /**
     * Only keys present are copied, so absent ones keep the BeautyType defaults.
     */
    private void resloveBeautyType(ConfigEntry.BeautyType beautyType, JSONObject btJo) {
        if (btJo.has("is_beauty")) {
            beautyType.setIs_beauty(btJo.optBoolean("is_beauty"));
        }
        if (btJo.has("beauty_type")) {
            beautyType.setBeauty_type(btJo.optString("beauty_type"));
        }
    }


    /**
     * @param json: 判断字符串是否为json串 true : json  false : non-json
     */
    public static boolean isJson(String json) {
        // Only strings that parse as a JSON object count; a JSON array string such as "[1]"
        // returns false.
        if (TextUtils.isEmpty(json)) {
            LogUtil.logE(TAG, "json is empty so return false");
            return false;
        }
        try {
            new JSONObject(json);
            return true;
        } catch (Exception e) {
            LogUtil.logE(TAG, "json is not perfect so return false");
            return false;
        }
    }


}
