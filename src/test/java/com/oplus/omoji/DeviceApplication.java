package com.oplus.omoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.faceunity.fupta.utils.FileUtil;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Map;

import server.AppServer;

/**
 * The host's side of the device under Robolectric: the system properties that the device image
 * would hold (the preinstalled material folder, the region, the server setting, the download
 * folder) and its media decoder, set before FUApplication starts, and the server stand-in.
 * robolectric.properties makes it the application of every test and of the start command.
 */
public class DeviceApplication extends FUApplication {
    /** The server stand-in's folder (stubs/server/AppServer.java), emptied when the process starts it. */
    public static final File SERVER_DIR = new File("target/server").getAbsoluteFile();
    /** One server a process: Robolectric may create the application once per test method. */
    private static AppServer sServer;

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

    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / 4096);
    }

    @Override
    protected void attachBaseContext(Context base) {
        ShadowSystemProperties.override("ro.config.omoji_path", new File("stubs/omoji_material").getAbsolutePath());
        ShadowSystemProperties.override("persist.sys.oplus.region", "CN");
        // The device's download folder (/data/oplus/common/omoji/) lives in the app's files here.
        DOWNLOAD_DIR = base.getFilesDir().getPath() + "/omoji/";
        // StatFs reads the app's storage space as the machine's (Robolectric answers 0 bytes free).
        for (File dir : new File[]{base.getFilesDir(), base.getExternalFilesDir(null)}) {
            ShadowStatFs.registerStats(dir, blocks(dir.getTotalSpace()), blocks(dir.getFreeSpace()), blocks(dir.getUsableSpace()));
        }
        // The app-feature setting naming the server: the server stand-in on this machine.
        if (sServer == null) {
            FileUtil.deleteDirAndFile(SERVER_DIR);
            try {
                sServer = new AppServer(SERVER_DIR);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Settings.Global.putString(base.getContentResolver(), "com.oplus.omoji.domain", sServer.url());
        // The media decoder: every clip opens as one second long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        forgetFileProviderRoots();
        // Robolectric's native graphics look up the NIO buffer classes on first use through one
        // shared JNIEnv, so two threads doing it at once abort the JVM ("Class not found:
        // java/nio/LongBuffer"): the main thread does it first, before the app's threads start.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsFromBuffer(ByteBuffer.allocate(4));
        super.attachBaseContext(base);
    }
}
