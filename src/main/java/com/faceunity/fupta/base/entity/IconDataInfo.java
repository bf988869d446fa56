/*
 * Carries the result of rendering one icon: the image bytes, the FuItem it belongs to and an icon
 * type constant, all given at construction. Tag, head position, parse-error flag and bundle state
 * code are set afterwards.
 */
package com.faceunity.fupta.base.entity;

import com.faceunity.fupta.base.FuItem;

public class IconDataInfo {
    private String iconTag;
    private byte[] iconData;
    private FuItem fuItem;
    private int iconTypeConstant;
    /**
     * Stays false unless set, for results where parsing the avatar JSON failed.
     */
    private boolean avatarJsonParseError = false;
    /**
     * Defaults to 0, the value of BundleState.success, until setBundleStateCode is called.
     */
    private int bundleStateCode;
    /**
     * Null until set; the setter stores the caller's array itself.
     */
    private float[] headPosition;

    public IconDataInfo(byte[] iconData, FuItem fuItem, int iconTypeConstant) {
        this.iconData = iconData;
        this.fuItem = fuItem;
        this.iconTypeConstant = iconTypeConstant;
    }

    public String getIconTag() {
        return iconTag;
    }

    public void setIconTag(String iconTag) {
        this.iconTag = iconTag;
    }

    public byte[] getIconData() {
        return iconData;
    }

    public void setIconData(byte[] iconData) {
        this.iconData = iconData;
    }

    public FuItem getFuItem() {
        return fuItem;
    }

    public void setFuItem(FuItem fuItem) {
        this.fuItem = fuItem;
    }

    public int getIconTypeConstant() {
        return iconTypeConstant;
    }

    public void setIconTypeConstant(int iconTypeConstant) {
        this.iconTypeConstant = iconTypeConstant;
    }

    public boolean isAvatarJsonParseError() {
        return avatarJsonParseError;
    }

    public void setAvatarJsonParseError(boolean avatarJsonParseError) {
        this.avatarJsonParseError = avatarJsonParseError;
    }

    public int getBundleStateCode() {
        return bundleStateCode;
    }

    public void setBundleStateCode(int bundleStateCode) {
        this.bundleStateCode = bundleStateCode;
    }

    public float[] getHeadPosition() {
        return headPosition;
    }

    public void setHeadPosition(float[] headPosition) {
        this.headPosition = headPosition;
    }
}
