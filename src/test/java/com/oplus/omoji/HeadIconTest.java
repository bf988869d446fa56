/*
 * Checks the home screen's head-icon route and holds shootAndConfirm, which HeadIconEntryTest also
 * calls after opening ShotFragment its own way. shootAndConfirm finds the GuideActivity that
 * receives the result and taps shot, then confirm, then confirm again on the background step. It
 * then checks the result code, the headicon extra and the size of the written file.
 */
package com.oplus.omoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.faceunity.fupta.render.GLTextureView;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.ui.GuideActivity;
import com.oplus.omoji.ui.MainActivity;
import com.oplus.omoji.ui.fragment.ShotFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Head icon from the home screen: Apply > Set as profile picture opens ShotFragment (shotFrom 1); shot
 * and confirm return headicon.jpg (960 px) to the caller through GuideActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HeadIconTest {

    @Test
    public void applySetAsProfilePictureReturnsTheHeadIcon() throws Exception {
        StartApp.prepareDevice();
        MainActivity main = (MainActivity) StartApp.start(0);
        Screens.showSurface(main);
        GLTextureView gl = main.findViewById(R.id.gltv_main_gl_surface);
        // Apply > Set as profile picture.
        Screens.apply(main, gl, 1);
        Screens.waitFor(() -> Screens.frame(gl) && Screens.resumed(main, ShotFragment.class) != null);
        // shotFrom 1 marks the home-screen route; the account-entry route in HeadIconEntryTest
        // expects 2.
        assertEquals(1, Screens.resumed(main, ShotFragment.class).getArguments().getInt("shotFrom"));

        shootAndConfirm(main, gl);
    }

    /** Shot, confirm, confirm: the caller (GuideActivity's) gets RESULT_OK with headicon. */
    static void shootAndConfirm(MainActivity main, GLTextureView gl) throws Exception {
        ShadowActivity guide = null;
        // Every lifecycle stage is searched so GuideActivity is found whatever state it is in, and
        // the last match wins. A GuideActivity must be running, since its shadow is what receives
        // the result.
        for (Stage stage : Stage.values()) {
            for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                if (a instanceof GuideActivity) {
                    guide = shadowOf(a);
                }
            }
        }
        // A separate local is needed because the lambda below can only capture effectively final
        // variables, and the loop reassigns guide.
        ShadowActivity result = guide;
        View shot = main.findViewById(R.id.bt_shot);
        Screens.waitFor(() -> Screens.frame(gl) && shot.isShown());
        Screens.tap(shot);
        View confirm = main.findViewById(R.id.iv_confirm);
        Screens.waitFor(() -> Screens.frame(gl) && confirm.isShown());
        Screens.tap(confirm);
        // The photo goes on to its background step; the person keeps the first colour and confirms.
        View scaleTips = main.findViewById(R.id.tv_scale_tips);
        // The second confirm waits for tv_scale_tips, so it lands on the background step rather
        // than on the photo step again.
        Screens.waitFor(() -> Screens.frame(gl) && scaleTips.isShown() && confirm.isShown());
        Screens.tap(confirm);
        Screens.waitFor(() -> Screens.frame(gl) && result.getResultIntent() != null);

        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Intent data = result.getResultIntent();
        // The extra is a content URI string through the app's FileProvider authority, not a file
        // path.
        assertEquals("content://com.oplus.omoji.fileprovider/omoji/FUNewPTA/headicon.jpg", data.getStringExtra("headicon"));
        BitmapFactory.Options head = new BitmapFactory.Options();
        // The file written under Constant.filePath is decoded to read its size, which must be 960
        // by 960 pixels.
        BitmapFactory.decodeFile(Constant.filePath + "headicon.jpg", head);
        assertEquals(960, head.outWidth);
        assertEquals(960, head.outHeight);
    }
}
