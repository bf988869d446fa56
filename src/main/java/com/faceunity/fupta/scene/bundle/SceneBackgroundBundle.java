/*
 * Full-body cutout prop that adds a zeroAlpha flag to ItemBundle; clone copies the flag only from
 * another bundle of this same type.
 */
package com.faceunity.fupta.scene.bundle;

/**
 * 全身抠像
 */
public class SceneBackgroundBundle extends ItemBundle {
    private boolean zeroAlpha;

    public SceneBackgroundBundle(String path) {
        super(path, BundleType.BACKGROUND_BUNDLE);
    }

    public void setZeroAlpha(boolean zeroAlpha) {
        this.zeroAlpha = zeroAlpha;
    }

    public boolean isZeroAlpha() {
        return zeroAlpha;
    }


    @Override
    public void clone(ItemBundle itemBundle, boolean contains) {
        super.clone(itemBundle, contains);
        if (itemBundle instanceof SceneBackgroundBundle) {
            this.zeroAlpha = ((SceneBackgroundBundle) itemBundle).isZeroAlpha();
        }
    }


}
