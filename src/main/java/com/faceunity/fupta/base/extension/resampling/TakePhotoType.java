package com.faceunity.fupta.base.extension.resampling;

/**
 * 拍照类型
 */
public enum TakePhotoType {
    /**
     * 含背景
     */
    WITH_BACKGROUND,
    /**
     * 透明背景
     */
    NONE_BACKGROUND,
    /**
     * 两个图都要截
     */
    BOTH,
}
