/*
 * Helpers for the legacy android.hardware.Camera API. They read a camera's sensor orientation,
 * rotate its preview to match the display, and pick a focus mode and a preview size on a
 * Camera.Parameters object. The Parameters helpers only change the object passed in, so it still
 * has to be applied to the camera with setParameters.
 */
package com.oplus.omoji.util;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

public class CameraUtils {
    private static final String TAG = "CameraUtils";

    /**
     * Returns the sensor's mounting angle in degrees clockwise (0, 90, 180 or 270), read fresh
     * from CameraInfo on each call.
     */
    public static int getCameraOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    /**
     * Turns the preview to the activity's display rotation; a front camera is also mirrored.
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        // Maps the display rotation constant to degrees; ROTATION_0 and any other value give 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For a front camera the sensor and display angles are added, then negated to undo the
            // mirror. For example, orientation 270 with the display at 0 gives 360 - 270 = 90, and
            // with the display at 90 it gives (360 - 0) % 360 = 0.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            // For a back camera the display angle is subtracted, and adding 360 keeps the value
            // non-negative before the modulo. For example, orientation 90 with the display at 270
            // gives (90 - 270 + 360) % 360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Continuous video focus when the camera has it, else continuous picture focus; otherwise the
     * parameters stay as they are.
     */
    public static void setFocusModes(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFocusModes();
        // A camera that reports no focus mode list leaves the parameters untouched.
        if (modes == null) {
            return;
        }
        if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
    }

    /**
     * Sets the supported preview size nearest to width x height (the exact one when offered) on
     * parameters and returns it as {width, height}.
     */
    public static int[] choosePreviewSize(Camera.Parameters parameters, int width, int height) {
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // The score is the area difference plus the width and height differences, with
                // long products so large sizes cannot overflow int. For a 1280x720 request,
                // 1280x960 scores 307200 + 0 + 240 = 307440, while 1920x1080 scores 1152000 + 640
                // + 360 = 1153000.
                long diff = Math.abs((long) size.width * size.height - (long) width * height)
                        + Math.abs(size.width - width) + Math.abs(size.height - height);
                // Strict less-than means that, among equal scores, the first size in the list
                // wins.
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            return new int[]{best.width, best.height};
        }
        // With no size list the parameters keep their current preview size and the requested size
        // is echoed back.
        LogUtil.logW(TAG, "choosePreviewSize no supported size, keep " + width + "x" + height);
        return new int[]{width, height};
    }
}
