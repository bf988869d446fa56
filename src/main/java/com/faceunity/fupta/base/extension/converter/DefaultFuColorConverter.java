/*
 * Reads and writes FuColor values as nested JSON objects keyed by a label, using r, g, b and
 * intensity fields. The remaining hooks of the converter interface are no-ops, or return null.
 */
package com.faceunity.fupta.base.extension.converter;

import com.faceunity.fupta.base.FuAvatar;
import com.faceunity.fupta.base.FuColor;
import com.faceunity.fupta.base.FuItem;
import com.faceunity.fupta.base.FuManager;
import com.faceunity.fupta.base.extension.converter.inter.FuColorConverterInterface;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultFuColorConverter implements FuColorConverterInterface {

    @Override
    public FuColor parseJson(JSONObject jsonObject, String label) {
        JSONObject colObj = jsonObject.optJSONObject(label);
        if (colObj == null) return null;
        FuColor color = new FuColor();
        // optDouble yields NaN when a key is missing, so an object without "r", "g" or "b"
        // produces NaN channels rather than failing.
        color.setR(colObj.optDouble("r"));
        color.setG(colObj.optDouble("g"));
        color.setB(colObj.optDouble("b"));
        // Intensity is set only when the key exists; otherwise the value FuColor already holds is
        // kept.
        if (colObj.has("intensity"))
            color.setIntensity(colObj.optDouble("intensity"));
        return color;
    }

    @Override
    public void saveFuColor(JSONObject jsonObject, String label, FuColor fuColor) {
        JSONObject colObj = new JSONObject();
        try {
            // org.json rejects NaN or infinite doubles with JSONException, so a colour parsed from
            // incomplete JSON fails here. The stack trace is printed, the label is not written,
            // and nothing is thrown to the caller.
            colObj.put("r", fuColor.getR());
            colObj.put("g", fuColor.getG());
            colObj.put("b", fuColor.getB());
            colObj.put("intensity", fuColor.getIntensity());
            jsonObject.put(label, colObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadEnd(Map<String, FuItem> _bundles, Map<String, FuColor> _colors) {

    }

    @Override
    public Set<String> getSyncColor(FuColor fuColor, FuManager fuManager) {
        // Callers get null, not an empty set, and must handle that.
        return null;
    }

    @Override
    public void versionUpgradeCompatibleOne(FuAvatar fuAvatar) {
    }


}
