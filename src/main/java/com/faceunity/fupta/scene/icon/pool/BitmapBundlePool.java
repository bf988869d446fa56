/*
 * Keeps one shared ItemBundle per bundle path, so repeated requests for the same path reuse a
 * single instance. It destroys those instances one at a time or all together. The map is the only
 * state: createBundle adds entries and destroyBundle removes them.
 */
package com.faceunity.fupta.scene.icon.pool;

import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.utils.LogUtil;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapBundlePool {
    private Map<String, ItemBundle> bundleMap = new ConcurrentHashMap<>();
    private String TAG = "BitmapBundlePool";

    public ItemBundle createBundle(ItemBundle itemBundle) {
        if (itemBundle == null) return null;
        // If the path is already cached, the incoming bundle is ignored in favour of the saved
        // one, so callers must use the returned instance.
        ItemBundle savedBundle = bundleMap.get(itemBundle.getPath());
        if (savedBundle == null) {
            savedBundle = itemBundle;
            bundleMap.put(itemBundle.getPath(), savedBundle);
        }
        // getHandleId is only called while the saved bundle reports it is not yet created, and its
        // return value is not used.
        if (!savedBundle.bundleCreated()) {
            savedBundle.getHandleId();
            LogUtil.logI(TAG, "createBundle " + savedBundle);
        }
        return savedBundle;
    }

    public void destroyBundle(ItemBundle itemBundle) {
        // Lookup is by path, so any bundle with the same path destroys and evicts the saved
        // instance.
        ItemBundle savedBundle = bundleMap.get(itemBundle.getPath());
        if (savedBundle != null) {
            LogUtil.logI(TAG, "destroyBundle " + savedBundle);
            savedBundle.destroyBundle();
            bundleMap.remove(savedBundle.getPath());
        }
    }

    public void destroyBundleAll() {
        // Iterates over a copy because destroyBundle removes entries from the map during the loop.
        for (ItemBundle itemBundle : new LinkedList<>(bundleMap.values())) {
            destroyBundle(itemBundle);
        }
        bundleMap.clear();
    }

}
