package com.faceunity.fupta.entity;

/**
 * Log levels shared by the avatar layer's LogUtil and the render SDK; value is the level number
 * passed to SDKController.setLogLevel (lower logs more).
 */
public enum FuLogLevel {
    FU_LOG_LEVEL_DEBUG(1),
    FU_LOG_LEVEL_INFO(2),
    FU_LOG_LEVEL_WARN(3),
    FU_LOG_LEVEL_ERROR(4);

    public final int value;

    FuLogLevel(int value) {
        this.value = value;
    }
}
