package com.oplus.omoji;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Host fix: the device's data partition (/data) is the host's /data under Robolectric, which a
 * machine may not have (0 bytes free, so GuideActivity's storage check ends the app). Here it is a
 * folder inside the build's own folders, on every machine.
 */
@Implements(value = Environment.class, isInAndroidSdk = false)
public class ShadowDataDirectory extends ShadowEnvironment {

    @Implementation
    protected static File getDataDirectory() {
        File data = new File("target/device-data").getAbsoluteFile();
        data.mkdirs();
        return data;
    }
}
