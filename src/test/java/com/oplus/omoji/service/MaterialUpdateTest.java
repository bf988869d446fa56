package com.oplus.omoji.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.faceunity.fupta.utils.FileUtil;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.ServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * J14: UpdateService, started as MainActivity starts it, finds a newer material pack on the
 * material server, downloads and unpacks it into the download folder. The download folder is
 * the app's files dir, as FUApplication's debug mode has it, not the device's fixed folder.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialUpdateTest {
    @After
    public void restoreVersion() {
        FUApplication.mOmojiVersion = "1.0.0";
    }

    @Test
    public void newMaterialPackLandsInTheDownloadFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device creates the manifest's providers when the process starts; Robolectric only on first use.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("F_100.bundle"));
            out.write("hair bundle".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        byte[] pack = zip.toByteArray();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(pack)));

        try (ServerStandIn server = ServerStandIn.atAppDomain()) {
            server.answer("/materials/omoji_2.1.0.zip", pack);
            server.answerJson("/api/omoji/material/v1/getAll", new JSONObject().put("omojiVersion", "2.1.0")
                    .put("zipFilePath", server.url + "/materials/omoji_2.1.0.zip").put("md5", md5)
                    .put("size", pack.length).put("updateType", 1).toString());

            Intent intent = new Intent(app, UpdateService.class);
            intent.putExtra("downloadstatus", "");
            intent.putExtra("download_from_panel", false);
            intent.putExtra("actionType", 0);
            ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);

            long end = System.currentTimeMillis() + 20000;
            while (!materialsDownloadEnded(app) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            service.destroy();
        }
        assertTrue("MATERIALS_DOWNLOAD end sent", materialsDownloadEnded(app));
        assertEquals("hair bundle", FileUtil.readFile(FUApplication.DOWNLOAD_DIR + "assets/hair/F_100.bundle"));
        assertEquals("2.1.0", FileUtil.readFile(FUApplication.DOWNLOAD_DIR + "omojiVersion.txt"));
        assertEquals("2.1.0", FUApplication.mOmojiVersion);
    }

    private static boolean materialsDownloadEnded(Application app) {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.oplus.omoji.MATERIALS_DOWNLOAD".equals(sent.getAction())
                    && "end".equals(sent.getStringExtra("omoji_materials_download"))) {
                return true;
            }
        }
        return false;
    }
}
