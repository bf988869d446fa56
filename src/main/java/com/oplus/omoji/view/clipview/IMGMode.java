package com.oplus.omoji.view.clipview;

/**
 * There are two modes, and only CLIP allows clipping.
 */
public enum IMGMode {
    /**
     * none
     */
    NONE,
    /**
     * can clip
     */
    CLIP
}
