/*
 * Hook that builds a bundle result from a context, a bundle name and a cached result.
 */
package com.faceunity.fupta.scene.item;

import android.content.Context;

import com.faceunity.fupta.scene.bundle.ItemBundle;

public interface IBundleCreateHook {
    ItemBundle.BundleResult createBundle(Context context, String bundle, ItemBundle.BundleResult cache);
}
