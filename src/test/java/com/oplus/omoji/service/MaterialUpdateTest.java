/*
 * The first test builds a 2.1.0 pack holding one F_100.bundle entry in the server directory, sets
 * a mobile connection, puts off the offer for that version, and opens the home screen until the
 * banner's update layout shows. Update starts UpdateService, which the test runs itself;
 * confirming the mobile-data dialog starts the download. The test then waits for the "end"
 * broadcast and the resource-reload log before checking the unpacked bundle, the version file and
 * the in-memory version. The second test runs UpdateService with no pack on the server and waits
 * for it to stop itself. restoreVersion puts the static mOmojiVersion back to "1.0.0" after each
 * test.
 */
package com.oplus.omoji.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.faceunity.fupta.utils.FileUtil;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.oplus.omoji.DeviceApplication;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.Screens;
import com.oplus.omoji.StartApp;
import com.oplus.omoji.util.MaterialUpdateDialogUtils;
import com.oplus.omoji.view.DownloadTipsView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The home screen's material check finds a newer pack on the server stand-in; with the
 * download offer put off, the banner offers it; its Update button and the mobile-data dialog's
 * Update download and unpack it into the download folder (the app's files, as DeviceApplication
 * sets it).
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialUpdateTest {
    @After
    public void restoreVersion() {
        // The first test raises the static mOmojiVersion to "2.1.0"; without this reset, later
        // tests would start at that version.
        FUApplication.mOmojiVersion = "1.0.0";
    }

    @Test
    public void homeBannerOffersTheNewPackThatThenLandsInTheDownloadFolder() throws Exception {
        // The zip's file name carries the version, 2.1.0, which later shows up in omojiVersion.txt
        // and mOmojiVersion; the entry sits at the zip's root yet is expected under assets/hair/
        // after unpacking.
        File pack = new File(DeviceApplication.SERVER_DIR, "materials/2.1.0.zip");
        pack.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pack))) {
            out.putNextEntry(new ZipEntry("F_100.bundle"));
            out.write("hair bundle".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        Application app = RuntimeEnvironment.getApplication();
        // A device creates the manifest's providers when the process starts; Robolectric only on first use.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected network of type TYPE_MOBILE, subtype 0, marked available; under it the
        // Update path shows the mobile-data dialog confirmed below.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The user put this version's download offer off a moment ago.
        MaterialUpdateDialogUtils.updatePreCancelInfo("2.1.0");

        StartApp.prepareDevice();
        DownloadTipsView banner = StartApp.start(0).findViewById(R.id.top_single);
        Screens.waitFor(() -> banner.getUpdateLayout().isShown());

        banner.findViewById(R.id.tv_update).performClick();
        // Robolectric only records startService calls, so the recorded UpdateService is built and
        // started here; the dialog can appear only after that.
        runStartedUpdateService(app);
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pack landed, then MessengerProvider answered the call to reload the render resources.
        Screens.waitFor(() -> materialsDownloadEnded(app) && ShadowLog.getLogsForTag("OmojiApp-UpdateService").stream()
                .anyMatch(log -> log.msg.equals("call METHOD_UPDATE_RES_DB result:true")));

        // The unpacked bundle must hold exactly the bytes written into the zip entry, and the
        // version file the pack's version.
        assertEquals("hair bundle", FileUtil.readFile(FUApplication.DOWNLOAD_DIR + "assets/hair/F_100.bundle"));
        assertEquals("2.1.0", FileUtil.readFile(FUApplication.DOWNLOAD_DIR + "omojiVersion.txt"));
        assertEquals("2.1.0", FUApplication.mOmojiVersion);
    }

    @Test
    public void theCheckEndsTheServiceWhenTheServerHasNoPack() throws Exception {
        StartApp.prepareDevice();
        Application app = RuntimeEnvironment.getApplication();
        // startCommand(0, 1) passes flags 0 and start id 1, as a first start would.
        UpdateService service = Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class))
                .create().startCommand(0, 1).get();
        // isStoppedBySelf turns true once the service calls stopSelf; the log line then shows the
        // check ran to success rather than stopping early.
        Screens.waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(ShadowLog.getLogsForTag("OmojiApp-UpdateService").stream()
                .anyMatch(log -> log.msg.equals("Check materials version success")));
    }

    /** The device runs the UpdateService that MainActivity started. */
    private static void runStartedUpdateService(Application app) {
        // getNextStartedService takes the earliest recorded start not yet taken; checking its
        // class fails the test if some other service was started first.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
    }

    private static boolean materialsDownloadEnded(Application app) {
        // Scans every broadcast sent so far and is true once any MATERIALS_DOWNLOAD intent carries
        // the state "end"; intents with other states are skipped.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.oplus.omoji.MATERIALS_DOWNLOAD".equals(sent.getAction())
                    && "end".equals(sent.getStringExtra("omoji_materials_download"))) {
                return true;
            }
        }
        return false;
    }
}
