/*
 * Base for all scene props: it only records which of the listed kinds a bundle is, and subclasses
 * build their handling on top of that tag.
 */
package com.faceunity.fupta.scene.bundle;

public abstract class AbstractBundle {
    public enum BundleType {
        /**
         * 普通道具
         */
        ITEM_BUNDLE,
        /**
         * 全身背景分割
         */
        BACKGROUND_BUNDLE,
        /**
         * 基于图片的背景分割道具
         */
        BACKGROUND_BITMAP,
        /**
         * 颜色调控道具
         */
        COLOR_BUNDLE,
        /**
         * 相机道具
         */
        CAMERA_BUNDLE,
        /**
         * 灯光道具
         */
        LIGHT_BUNDLE,
        /**
         * 动画道具
         */
        ANIMATION_BUNDLE
    }

    /**
     * Protected and non-final so ItemBundle.clone can copy the kind from another bundle.
     */
    protected BundleType bundleType;

    public AbstractBundle(BundleType bundleType) {
        this.bundleType = bundleType;
    }

    public BundleType getBundleType() {
        return bundleType;
    }
}
