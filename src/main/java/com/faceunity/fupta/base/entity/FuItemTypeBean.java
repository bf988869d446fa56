/*
 * Per-type record of one item: type name, bundle path, native handle, a creation flag and attached
 * bundles with their load states keyed by path. FuSceneInstance keeps one per scene slot and reads
 * bundle and item to decide when to swap and what to unbind.
 */
package com.faceunity.fupta.base.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FuItemTypeBean {
    /**
     * Keyed by BundleState.getItemPath, so a second state with the same path replaces the first.
     */
    private Map<String,BundleState> attachedItems;
    private String itemType;
    private String bundle;
    private int item;
    private String[] attachedBundles;
    private boolean itemCreateSuccess;

    public FuItemTypeBean() {
        attachedItems = new ConcurrentHashMap<String,BundleState>();
        itemCreateSuccess = false;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemType() {
        return itemType;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public String[] getAttachedBundles() {
        return attachedBundles;
    }

    public void setAttachedBundles(String[] attachedBundles) {
        this.attachedBundles = attachedBundles;
    }

    /**
     * Order follows the map's iteration order, not insertion order. Example: states with ids 5 and
     * 9 may come back as {5, 9} or {9, 5}.
     */
    public int[] getAttachedItems() {
        List<BundleState> itemIds = getAttachBundleState();
        int[] arr = new int[itemIds.size()];
        for(int i =0;i<itemIds.size();i++){
            BundleState state = itemIds.get(i);
            if(state!=null){
                arr[i] = state.getItemId();
            }
        }

        return arr;
    }

    public void setItemCreateSuccess(boolean itemCreateSuccess) {
        this.itemCreateSuccess = itemCreateSuccess;
    }

    public boolean isItemCreateSuccess() {
        return itemCreateSuccess;
    }

    public void setAttachedItems(BundleState bundleState) {
        attachedItems.put(bundleState.getItemPath(),bundleState);
    }
    /**
     * Returns a copy, so callers can iterate while entries are added or cleared.
     */
    public List<BundleState> getAttachBundleState(){
        return new ArrayList<>(attachedItems.values());
    }
    public void resetAttachItems(){
        attachedItems.clear();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FuItemTypeBean that = (FuItemTypeBean) obj;

        return ((item == that.item) && TextUtils.equals(bundle, that.bundle) && TextUtils.equals(itemType, that.itemType));
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
