package com.oplus.omoji;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.faceunity.fupta.render.GLTextureView;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.ui.MainActivity;
import com.oplus.omoji.ui.fragment.WatchColorFragment;
import com.oplus.omoji.util.FuSpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * The health app opens the watch entry with an avatar chosen; WatchColorFragment's "Next"
 * records the watch-face videos and hands the zipped style to the health app's watch-face provider;
 * when the provider refuses it, "Next" again records and hands over every clip again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WatchFaceExportTest {

    /** The health app's watch-face provider, as far as this app talks to it. */
    public static class WatchFaceProvider extends ContentProvider {
        static final List<Bundle> styles = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            if ("getDeviceInfo".equals(method)) {
                result.putString("tag_device_info", "{\"screenWidth\":180,\"screenHeight\":180,\"scale\":1.42,\"yOffset\":0}");
            } else if ("getAppInfo".equals(method)) {
                result.putString("tag_pkg_name", "com.heytap.health");
            } else if ("addNewWfStyleRes".equals(method)) {
                styles.add(extras);
                // The first style is refused (the person is asked to try again), the second taken.
                result.putInt("tag_status", styles.size() == 1 ? 1 : 0);
            }
            return result;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void nextSendsTheZippedWatchFaceStyleToTheHealthAppAgainAfterARefusal() throws Exception {
        StartApp.prepareDevice();
        FuSpUtil.putBoolean("state_dialog", true);
        Robolectric.setupContentProvider(WatchFaceProvider.class, "com.heytap.health.watchface.device.provider");
        // As EmptyActivity starts it once the panel (actionType 3) has its first avatar tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("actionType", 3);
        intent.putExtra("watch_action_type", 2);
        intent.putExtra("selected_avatar_index", 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        GLTextureView gl = activity.findViewById(R.id.gltv_main_gl_surface);
        gl.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), gl.getWidth(), gl.getHeight());
        View[] next = new View[1];
        Screens.waitFor(() -> Screens.frame(gl) && (next[0] = activity.findViewById(R.id.bt_next)) != null && next[0].isShown());
        // The screen renders a still of each watch animation for the style's previews first.
        Field stills = WatchColorFragment.class.getDeclaredField("mAnimationBitmaps");
        stills.setAccessible(true);
        Map<?, ?> rendered = (Map<?, ?>) stills.get(Screens.resumed(activity, WatchColorFragment.class));
        Screens.waitFor(() -> Screens.frame(gl) && rendered.size() == new File(Constant.localBundlePath + "ani/watch").list().length);

        next[0].performClick();
        // The spinner that covers the screen is dismissed from the GL thread; Next is tapped again
        // once it is gone, as a person can.
        Screens.waitFor(() -> Screens.frame(gl) && !WatchFaceProvider.styles.isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        next[0].performClick();
        Screens.waitFor(() -> Screens.frame(gl) && WatchFaceProvider.styles.size() == 2);

        Uri zip = WatchFaceProvider.styles.get(1).getParcelable("tag_res_path");
        assertTrue(zip.toString().startsWith("content://com.oplus.omoji.fileprovider/"));
        File zipFile = new File(Constant.filePath + "head/head_2/omoji.zip");
        try (ZipFile entries = new ZipFile(zipFile)) {
            for (String name : new String[]{"omoji_preview.png", "omoji_preview_bg.png", "omoji_style_preview_1.png"}) {
                assertTrue(name, entries.getEntry(name).getSize() > 0);
            }
            // One clip per watch animation after the first (the host's video encoder gives no frames).
            assertTrue(entries.getEntry("omoji_style_1.mp4") != null && entries.getEntry("omoji_style_2.mp4") != null);
        }
    }
}
