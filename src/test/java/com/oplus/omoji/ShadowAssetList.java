package com.oplus.omoji;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Host fix: Robolectric's AssetManager.list(path) answers every file below path ("head_1/info.json")
 * where the device answers the direct children ("head_1"). The app walks assets folder by folder
 * (DBHelper's default heads), so the host gives the children as the device does.
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class ShadowAssetList extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
        if (all == null) {
            return null;
        }
        Set<String> children = new LinkedHashSet<>();
        for (String entry : all) {
            children.add(entry.split("/")[0]);
        }
        return children.toArray(new String[0]);
    }
}
