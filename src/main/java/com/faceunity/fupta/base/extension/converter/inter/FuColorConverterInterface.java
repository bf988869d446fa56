/*
 * Defines the contract for turning FuColor values to and from labelled JSON, plus hooks for the
 * end of loading, colour sync and a version upgrade step.
 */
package com.faceunity.fupta.base.extension.converter.inter;

import com.faceunity.fupta.base.FuAvatar;
import com.faceunity.fupta.base.FuColor;
import com.faceunity.fupta.base.FuItem;
import com.faceunity.fupta.base.FuManager;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public interface FuColorConverterInterface {
    FuColor parseJson(JSONObject jsonObject, String label);

    void saveFuColor(JSONObject jsonObject, String label, FuColor fuColor);

    void loadEnd(Map<String, FuItem> _bundles, Map<String, FuColor> _colors);

    Set<String> getSyncColor(FuColor fuColor, FuManager fuManager);

    /**
     * The only method here allowed to throw a checked exception, so callers must catch it.
     */
    void versionUpgradeCompatibleOne(FuAvatar fuAvatar) throws Exception;
}
