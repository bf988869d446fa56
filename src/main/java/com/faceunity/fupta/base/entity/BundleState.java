/*
 * Result record for loading one bundle: a status code from the four constants below, the created
 * item id and the bundle path. FuItemTypeBean keeps these keyed by path.
 */
package com.faceunity.fupta.base.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class BundleState {
    /**
     * 捏脸成功
     */
    public static final int success = 0;
    /**
     * 捏脸文件异常
     */
    public static final int empty_file = 1;
    /**
     * 捏脸Bundle异常
     */
    public static final int file_error = 2;
    /**
     * NamaSDK加载失败
     */
    public static final int nama_create_error = 3;

    /**
     * Marker annotation discarded after compilation, placed on fields, parameters and methods that
     * hold one of the status constants above.
     */
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BundleStateConstant {
    }

    private int itemId;
    private int bundleStateConstant;
    private String itemPath;

    public BundleState() {
    }

    /**
     * itemPath stays null here until setItemPath is called; FuItemTypeBean.setAttachedItems keys a
     * ConcurrentHashMap by it, and that map rejects null keys.
     */
    public BundleState(int bundleStateConstant, int itemId) {
        this.bundleStateConstant = bundleStateConstant;
        this.itemId = itemId;
    }

    public int getBundleStateConstant() {
        return bundleStateConstant;
    }

    public int getItemId() {
        return itemId;
    }

    public void setBundleStateConstant(int bundleStateConstant) {
        this.bundleStateConstant = bundleStateConstant;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setItemPath(String itemPath) {
        this.itemPath = itemPath;
    }

    public String getItemPath() {
        return itemPath;
    }
}
