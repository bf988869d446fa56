/*
 * Allows overlay drawing, launches VideoChatActivity with call-scene extras, and runs the
 * VideoChatService it started, because Robolectric only records that start. The service shows the
 * avatar panel as a dialog; the test polls until the panel's list adapter has items, then clicks
 * apply. The camera manager must then hold the info.json of the centred avatar. The service is
 * destroyed at the end.
 */
package com.oplus.omoji.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.camera2.OplusCameraManager;
import android.os.Looper;
import android.view.View;

import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.R;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.ui.VideoChatActivity;
import com.oplus.omoji.view.CardRecyclerView.CardRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * A video-call app opens the avatar panel (VideoChatActivity starts VideoChatService), the
 * user applies the centred avatar: the camera framework gets that avatar's info.json.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoChatOverlayTest {

    @Test
    public void applyingAnAvatarHandsItToTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Overlay drawing is allowed both as a granted permission and through
        // Settings.canDrawOverlays before the panel is created.
        shadowOf(app).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowSettings.setCanDrawOverlays(true);

        Intent call = new Intent(app, VideoChatActivity.class);
        // The extras describe the calling scene: chat type "0" plus the caller's package and
        // activity class.
        call.putExtra("videochattype", "0");
        call.putExtra("scene_package", "com.tencent.mm");
        call.putExtra("scene_class", "com.tencent.mm.plugin.voip.ui.VideoActivity");
        Robolectric.buildActivity(VideoChatActivity.class, call).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VideoChatService.class.getName(), started.getComponent().getClassName());
        ServiceController<VideoChatService> service = Robolectric.buildService(VideoChatService.class, started)
                .create().startCommand(0, 1);

        Dialog panel = ShadowDialog.getLatestDialog();
        assertNotNull("avatar panel shown", panel);
        CardRecyclerView list = panel.findViewById(R.id.rv_avatar_bottom_recycler);
        // Waits at most 10 seconds of wall time; each round advances the main looper 100 ms and
        // sleeps 20 ms so background loading can post its results, and stops once an adapter
        // exists with items.
        long end = System.currentTimeMillis() + 10000;
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("avatars listed", list.getAdapter().getItemCount() > 0);

        // The panel lists the app's avatars without the first (placeholder) row; Apply takes the centred one.
        String centred = OmojiDBHelper.getHelper().getAllAvatars().get(list.getScrolledPosition() + 1).getDir();
        View apply = panel.findViewById(R.id.bt_panel_applyavatar);
        apply.performClick();
        // 500 ms of looper time lets the work posted by apply reach the camera manager before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(FileUtil.readFile(centred + "info.json"), OplusCameraManager.getOmojiJson());
        // destroy is reached only when every assert above has passed.
        service.destroy();
    }
}
