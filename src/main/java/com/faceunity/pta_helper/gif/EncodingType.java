package com.faceunity.pta_helper.gif;

/**
 * Encoding quality handed to the GIF encoder as {@link #type}.
 */
public enum EncodingType {
    /**
     * Palette computed once, from the first frames; fast.
     */
    ENCODING_TYPE_SIMPLE_FAST(0),
    /**
     * Palette per frame, frames not kept in memory.
     */
    ENCODING_TYPE_NORMAL_LOW_MEMORY(1);

    final int type;

    EncodingType(int type) {
        this.type = type;
    }
}
