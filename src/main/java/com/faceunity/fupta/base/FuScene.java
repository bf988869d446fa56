/*
 * Scene configuration holding camera, background and light strings plus a solid RGBA colour.
 * Background and colour exclude each other: setRgba empties the background and setBackground nulls
 * the colour. getItem returns the chosen string, or "" when it is null or empty, and
 * backgroundType classifies what is set.
 */
package com.faceunity.fupta.base;

import android.text.TextUtils;

import com.faceunity.fupta.base.entity.LabelCollection;

/**
 * <p>
 * 场景配置：摄像机、背景、光源
 */
public class FuScene {
    private String camera, background, light;
    private int[] rgba;
    public boolean useTransitionProgress = false;

    /**
     * 设置 rgba
     */
    public void setRgba(int[] values) {
        // Null is rejected and exactly four values are required. The array is stored by reference.
        if (values == null) {
            throw new IllegalArgumentException("rgba array does not need to be cleaned");
        }
        if (values.length != 4) {
            throw new IllegalArgumentException("The length of the rgba array is incorrect, the length should be 4");
        }
        rgba = values;
        background = "";
    }

    /**
     * 设置摄像机
     */
    public void setCamera(String camera) {
        this.camera = camera;
        // The one-argument form always turns the transition flag off.
        useTransitionProgress = false;
    }
    /**
     * 设置摄像机
     */
    public void setCamera(String camera,boolean useTransitionProgress) {
        this.camera = camera;
        this.useTransitionProgress = useTransitionProgress;
    }

    /**
     * 设置背景
     */
    public void setBackground(String background) {
        this.background = background;
        rgba = null;
    }


    /**
     * 设置光源
     */
    public void setLight(String light) {
        this.light = light;
    }

    public String getItem(LabelCollection.SceneType type) {
        String tag;
        switch (type) {
            case camera:
                tag = camera;
                break;
            case background:
                tag = background;
                break;
            case light:
                tag = light;
                break;
            default:
                tag = "";
        }
        // A null or empty setting comes back as "", never null.
        return TextUtils.isEmpty(tag) ? "" : tag;
    }


    /**
     * 背景类型：0 无背景、1 纯色、2 bundle背景、3 其他背景
     */
    public int backgroundType() {
        // "bg.bundle" gives 2 and "bg.png" gives 3. An empty background gives 1 when a colour is
        // set and 0 when it is not, so setBackground(null) yields 0.
        if (TextUtils.isEmpty(background)) {
            return rgba == null ? 0 : 1;
        } else {
            return background.endsWith(".bundle") ? 2 : 3;
        }
    }

    /**
     * 获取背景rgba
     */
    public int[] getBackgroundColor() {
        return rgba;
    }

}
