/*
 * Turns a JSON object holding a "tabs" array into ItemTab entries for the SDK; parseTabs wraps
 * parseTab and turns any JSON error into an empty list.
 */
package com.oplus.omoji.util.converter;

import com.faceunity.fupta.entity.ItemTab;
import com.faceunity.fupta.scene.item.TabParseProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OmojiTabParseProxy implements TabParseProxy {
    @Override
    public List<ItemTab> parseTabs(String jsonString) {
        List<ItemTab> tabList;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            tabList = parseTab(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON or a missing "tabs" array gives an empty list rather than null, and
            // any tabs already parsed are dropped.
            tabList = new ArrayList<>();
        }
        return tabList;
    }
    public List<ItemTab> parseTab(JSONObject jsonObject) throws JSONException {
        List<ItemTab> itemTabs = new ArrayList<>();
        // Throws if "tabs" is absent, so direct callers of parseTab must handle JSONException
        // themselves.
        JSONArray array = jsonObject.getJSONArray("tabs");
        int length = array.length();
        for (int index = 0; index < length; index++) {
            JSONObject itemObj = array.getJSONObject(index);
            // Entries without "bundle" are skipped. For example,
            // {"tabs":[{"bundle":"hair","level_0":1},{"level_1":2}]} yields one tab titled "hair"
            // with level_0 set to 1.
            if (itemObj.has("bundle")) {
                ItemTab itemTab = new ItemTab();
                itemTab.setTitle(itemObj.optString("bundle"));
                // Each level is set only when its key is present; a non-numeric value becomes 0
                // through optInt.
                if (itemObj.has("level_0")) {
                    itemTab.setLevel_0(itemObj.optInt("level_0"));
                }
                if (itemObj.has("level_1")) {
                    itemTab.setLevel_1(itemObj.optInt("level_1"));
                }
                itemTabs.add(itemTab);
            }
        }
        return itemTabs;
    }
}
