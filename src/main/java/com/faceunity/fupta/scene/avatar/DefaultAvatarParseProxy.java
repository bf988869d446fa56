/*
 * Converts between an avatar's JSON text and an Avatar object, in both directions. Parsing creates
 * a new Avatar for the given scene and fills its bundles from the "bundles" array and its colors
 * from the "colors" array. It then applies whatever color the resource manager selects for each
 * known color type. Saving writes the reverse: every default bundle that has a path, with its
 * attached bundle paths, and every entry in the avatar's color map. A parse failure yields null,
 * while a save failure still returns the JSON built up to that point.
 */
package com.faceunity.fupta.scene.avatar;

import android.text.TextUtils;

import com.faceunity.fupta.scene.Scene;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.item.FuResourceManager;
import com.faceunity.fupta.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * avatar 解析
 */
public class DefaultAvatarParseProxy implements Avatar.AvatarParseProxy {
    private String TAG = DefaultAvatarParseProxy.class.getSimpleName();

    /**
     * Steps run in a fixed order: bundles, then colors from the JSON, then the resource manager's
     * selections. Because of that order, a non-null selected color replaces the color parsed for
     * the same type, and a null selection leaves the parsed one in place.
     */
    @Override
    public Avatar parseAvatarJson(String avatarId, String jsonString, Scene scene) {
        LogUtil.logShowI(TAG, "parseAvatarJson :" + jsonString);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Avatar avatar = new Avatar(scene);
            avatar.setAvatarId(avatarId);
            parseBundles(jsonObject, avatar);
            parseColors(jsonObject, avatar);
            List<String> colorTypes = FuResourceManager.getManager().getAllColorTypes();
            for (String colorType : colorTypes) {
                FuColor col = FuResourceManager.getManager().getSelectedColor(colorType, avatar);
                if (col != null) {
                    avatar.setColor(colorType, col);
                }
            }
            return avatar;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    @Override
    public String saveAvatarToJson(Avatar avatar) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the avatar's default bundles are written, each as {"itemType", "bundle",
            // optional "attachedBundle"}.
            Iterator<Map.Entry<String, ItemBundle>> bundles = avatar.getDefaultBundles().entrySet().iterator();
            JSONArray jsonArray1 = new JSONArray();
            while (bundles.hasNext()) {
                Map.Entry<String, ItemBundle> entry = bundles.next();
                String type = entry.getKey();
                ItemBundle itemBundle = entry.getValue();
                // Bundles with a null or empty path are left out, so they do not come back when
                // the JSON is parsed again.
                if (!TextUtils.isEmpty(itemBundle.getPath())) {
                    JSONObject colObj = new JSONObject();
                    colObj.put("itemType", type);
                    colObj.put("bundle", itemBundle.getPath());
                    String[] attachedBundles = itemBundle.getAttachedBundles();
                    // The "attachedBundle" key is written only when there is at least one attached
                    // path; a null or empty array writes nothing.
                    if (attachedBundles != null && attachedBundles.length > 0) {
                        JSONArray attachedBundleArray = new JSONArray();
                        for (String attachedBundle : attachedBundles) {
                            attachedBundleArray.put(attachedBundle);
                        }
                        colObj.put("attachedBundle", attachedBundleArray);
                    }
                    jsonArray1.put(colObj);
                }
            }
            jsonObject.put("bundles", jsonArray1);
            Iterator<Map.Entry<String, FuColor>> colors = avatar.getAvatarColor().getColors().entrySet().iterator();
            JSONArray jsonArray = new JSONArray();
            while (colors.hasNext()) {
                Map.Entry<String, FuColor> entry = colors.next();
                String type = entry.getKey();
                FuColor col = entry.getValue();
                JSONObject colObj = createColorObject(col);
                jsonArray.put(colObj);
            }
            jsonObject.put("colors", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * "colorType" is written only when it is non-empty. parseColors skips entries without that
     * key, so a color saved with an empty type is dropped on the next parse.
     */
    private JSONObject createColorObject(FuColor col) throws JSONException {
        JSONObject colObj = new JSONObject();
        String colType = col.getColorType();
        if (!TextUtils.isEmpty(colType)) {
            colObj.put("colorType", colType);
        }
        colObj.put("r", col.getR());
        colObj.put("g", col.getG());
        colObj.put("b", col.getB());
        colObj.put("a", col.getA());
        colObj.put("intensity", col.getIntensity());
        colObj.put("isAttachColor", col.isAttachColor());
        return colObj;
    }

    /**
     * Each entry needs "itemType" or it is skipped. Once "itemType" is present, "bundle" is
     * mandatory: getString throws and the whole parseAvatarJson call returns null. Bundles are
     * built with the (itemType, path) constructor, so they start in status NONE with no handle.
     */
    private void parseBundles(JSONObject mData, Avatar avatar) throws JSONException {
        if (!mData.has("bundles")) {
            return;
        }
        JSONArray bundles = mData.getJSONArray("bundles");
        int cnt = bundles.length();
        for (int i = 0; i < cnt; i++) {
            JSONObject item = bundles.getJSONObject(i);
            if (!item.has("itemType")) {
                continue;
            }
            String itemType = item.getString("itemType");
            String resPath = item.getString("bundle");
            avatar.addBundle(new ItemBundle(itemType, resPath));
        }
    }

    /**
     * Entries are handled in array order and each is passed to avatar.setColor under its
     * "colorType". Entries without "colorType" are ignored.
     */
    private void parseColors(JSONObject mData, Avatar avatar) throws JSONException {
        if (!mData.has("colors")) {
            return;
        }
        JSONArray colors = mData.getJSONArray("colors");
        FuColor mCol = null;
        int cnt = colors.length();
        for (int i = 0; i < cnt; i++) {
            JSONObject col = colors.getJSONObject(i);
            if (!col.has("colorType")) {
                continue;
            }
            String type = col.getString("colorType");

            mCol = parseColor(col);
            // The JSON key sets the color's type, so the stored FuColor always carries the same
            // type it is registered under.
            mCol.setColorType(type);
            if (col.has("parent")) {
                JSONObject parent = col.getJSONObject("parent");
                parseColor(parent);
            }
            avatar.setColor(type, mCol);
        }
    }


    /**
     * Each channel and the intensity are set only when their key exists; otherwise FuColor keeps
     * its own default. org.json's optDouble yields NaN for a present but non-numeric value such as
     * "r":"x", and optBoolean yields false for a non-boolean "isAttachColor".
     */
    private FuColor parseColor(JSONObject col) {
        FuColor mCol = new FuColor();
        if (col.has("isAttachColor")) {
            mCol.setAttachColor(col.optBoolean("isAttachColor", false));
        }
        if (col.has("r")) {
            mCol.setR(col.optDouble("r"));
        }
        if (col.has("g")) {
            mCol.setG(col.optDouble("g"));
        }
        if (col.has("b")) {
            mCol.setB(col.optDouble("b"));
        }
        if (col.has("a")) {
            mCol.setA(col.optDouble("a"));
        }
        if (col.has("intensity")) {
            mCol.setIntensity(col.optDouble("intensity"));
        }
        // 以下字段目前只读取，不写入颜色
        if (col.has("parentColorIndex")) {
            col.optInt("parentColorIndex");
        }
        if (col.has("emptyColorPosition")) {
            col.optInt("emptyColorPosition");
        }
        if (col.has("sync_lerp")) {
            col.optBoolean("sync_lerp");
        }
        JSONArray left = col.optJSONArray("left");
        if (left == null) {
            if (!TextUtils.isEmpty(col.optString("left"))) {
                createEmptyList();
            }
        } else {
            left.length();
        }
        JSONArray mid = col.optJSONArray("mid");
        if (mid == null) {
            if (!TextUtils.isEmpty(col.optString("mid"))) {
                createEmptyList();
            }
        } else {
            mid.length();
        }

        JSONArray right = col.optJSONArray("right");
        if (right == null) {
            if (!TextUtils.isEmpty(col.optString("right"))) {
                createEmptyList();
            }
        } else {
            right.length();
        }
        return mCol;
    }

    private static List<Double> createColorList(JSONArray array) {
        List<Double> list = new ArrayList<>(4);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    list.add(array.getDouble(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (array.length() < 4) {
                list.add(255.0);
            }
        }
        return list;
    }

    private static ArrayList<Double> createEmptyList() {
        ArrayList<Double> colors = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            colors.add(-1d);
        }
        return colors;
    }
}
