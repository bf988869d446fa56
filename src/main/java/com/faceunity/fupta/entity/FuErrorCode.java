package com.faceunity.fupta.entity;

/**
 * Result codes of the render SDK's item calls: 0 is success, positive codes are warnings (the
 * call still took effect), negative codes are errors.
 */
public enum FuErrorCode {
    FU_ERROR_SUCCESS(0, "success"),
    FU_WARN_ITEM_ALREADY_BOUND(1, "item already bound"),
    FU_ERROR_NONE(-1, "no result from the sdk"),
    FU_ERROR_PATH_EMPTY(-2, "bundle path is empty"),
    FU_ERROR_BUNDLE_INVALID(-3, "bundle data is invalid"),
    FU_ERROR_BUNDLE_DESTROYED(-4, "bundle handle is destroyed or unknown"),
    FU_ERROR_SDK_NO_SETUP(-5, "sdk not set up"),
    FU_ERROR_TARGET_INVALID(-6, "scene or instance id is unknown");

    public final int code;
    public final String message;

    FuErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static boolean isSuccess(FuErrorCode errorCode) {
        return errorCode != null && errorCode.code >= 0;
    }

    public static boolean isWarn(FuErrorCode errorCode) {
        return errorCode != null && errorCode.code > 0;
    }
}
