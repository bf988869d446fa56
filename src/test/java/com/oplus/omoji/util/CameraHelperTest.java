package com.oplus.omoji.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraHelperTest {

    @Test
    public void openCameraFrontReportsOrientationAndTakesNearestPreviewSize() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        final int[] reported = {-1};
        CameraHelper helper = new CameraHelper(Robolectric.buildActivity(Activity.class).setup().get());
        helper.setCameraListener(new CameraHelper.CameraListener() {
            @Override
            public void onPreviewFrame() {
            }

            @Override
            public void onCameraChange(boolean isCameraFront, int o) {
                reported[0] = o;
            }
        });
        helper.openCameraFront();
        assertTrue(helper.isCameraFront());
        assertEquals(270, reported[0]);
        // 1280x720 is asked for; of the sizes the camera offers (320x240, 640x480) the nearer wins.
        assertEquals(640, helper.getCameraWidth());
        assertEquals(480, helper.getCameraHeight());
    }
}
