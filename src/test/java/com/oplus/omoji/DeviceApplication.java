package com.oplus.omoji;

import android.content.Context;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The host's side of the device under Robolectric: the system properties that the device image
 * would hold (the preinstalled material folder, the region, the server setting, the download
 * folder) and its media decoder, set before FUApplication starts.
 * robolectric.properties makes it the application of every test and of the start command.
 */
public class DeviceApplication extends FUApplication {
    /**
     * FileProvider keeps each authority's folders in a static cache, while each run of the app
     * here has its own files folder: the earlier run's folders are forgotten.
     */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        ShadowSystemProperties.override("ro.config.omoji_path", new File("stubs/omoji_material").getAbsolutePath());
        ShadowSystemProperties.override("persist.sys.oplus.region", "CN");
        // The device's download folder (/data/oplus/common/omoji/) lives in the app's files here.
        DOWNLOAD_DIR = base.getFilesDir().getPath() + "/omoji/";
        // The app-feature setting naming the server: the server stand-in's port on this machine.
        ServerStandIn.setDeviceDomain(base.getContentResolver());
        // The media decoder: every clip opens as one second long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        forgetFileProviderRoots();
        super.attachBaseContext(base);
    }
}
