/*
 * Keys for IconCameraConfig's gif and video camera paths and cached ids.
 */
package com.faceunity.fupta.config;

public enum VgCameraType {
    NORMAL,
    NORMAL_SMALL,
    THUMBNAILS,
    NONE,
    WATCH,
    NOT_REPLACED,
    OTHERS
}
