/*
 * Maps each VgCameraType to the IRecordCameraSupport implementation that handles cropping and
 * camera binding for that type.
 */
package com.faceunity.fupta.base.extension.record;

import com.faceunity.fupta.base.extension.record.inter.IRecordCameraSupport;
import com.faceunity.fupta.config.VgCameraType;

/**
 * 录制特效类型支持
 */
public class RecordCameraSupportFactory {
    public static IRecordCameraSupport create(VgCameraType cameraType) {
        // A null cameraType throws NullPointerException here. Any type not listed falls to the
        // default branch.
        switch (cameraType) {
            case NORMAL:
            case THUMBNAILS:
                return new RecordWithCameraSupport();
            case NORMAL_SMALL:
            case WATCH:
                return new RecordWithScaleOffsetSupport();
            case NOT_REPLACED:
                return new RecordWithNotReplaceCameraSupport();
            default:
                return new RecordWithNoneCameraSupport();

        }
    }
}
