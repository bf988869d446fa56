package com.oplus.omoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.View;

import com.faceunity.fupta.render.GLTextureView;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.ui.MainActivity;
import com.oplus.omoji.util.FuSpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * AOD entry from the Settings search row: the panel's first avatar is chosen, AODFragment plays
 * its animations, "Next" records the GIF and hands it with its thumbnail to the AOD editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AodExportTest {

    @Test
    public void nextRecordsTheAodGifAndStartsTheAodEditor() throws Exception {
        StartApp.prepareDevice();
        FuSpUtil.putBoolean("state_dialog", true);
        // As EmptyActivity starts it once the panel (opened by com.oplus.omoji.aod) has its first avatar tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("actionType", 2);
        intent.putExtra("aod_action_type", 2);
        intent.putExtra("selected_avatar_index", 0);
        intent.putExtra("isfromSearch", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The display hands the GL view its surface; frames are drawn as the camera would ask.
        GLTextureView gl = activity.findViewById(R.id.gltv_main_gl_surface);
        gl.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), gl.getWidth(), gl.getHeight());
        String avatarDir = Constant.filePath + "head/head_2/";
        View next = activity.findViewById(R.id.tv_next_aod);
        Screens.waitFor(() -> Screens.frame(gl) && next.isClickable() && new File(avatarDir + "ani_oppo_head_k3.png").exists());

        next.performClick();
        Intent[] started = new Intent[1];
        Screens.waitFor(() -> Screens.frame(gl) && (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);

        assertEquals("com.oplus.aod.activity.AodExternalEditActivity", started[0].getComponent().getClassName());
        assertEquals("content://com.oplus.omoji.fileprovider/omoji/FUNewPTA/aod.gif", started[0].getStringExtra("aod"));
        assertEquals("content://com.oplus.omoji.fileprovider/omoji/FUNewPTA/aod.png", started[0].getStringExtra("aodthumbnail"));
        assertTrue(new File(Constant.filePath + "aod.gif").length() > 0);
        assertTrue(new File(Constant.filePath + "aod.png").length() > 0);
    }
}
