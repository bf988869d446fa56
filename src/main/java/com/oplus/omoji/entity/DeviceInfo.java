package com.oplus.omoji.entity;

/**
 * Screen facts of the watch, parsed by Gson from the watch-face provider's "tag_device_info".
 * Field names are the JSON keys; a missing key leaves 0.
 */
public class DeviceInfo {
    int screenWidth;
    int screenHeight;
    float scale;
    int yOffset;

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public float getScale() {
        return scale;
    }

    public int getYOffset() {
        return yOffset;
    }
}
