/*
 * Follows the contact-photo flow from an action intent into GuideActivity, which starts
 * MainActivity. The test builds MainActivity itself from the intent recorded by the shadow. Each
 * wait draws a frame on the GL view while the shot screen comes up, then Next and confirm are
 * tapped in turn. GuideActivity's result must give two file-provider URIs and a colour, and the
 * image sizes are read back from the written files.
 */
package com.oplus.omoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import com.faceunity.fupta.render.GLTextureView;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.ui.GuideActivity;
import com.oplus.omoji.ui.MainActivity;
import com.oplus.omoji.ui.fragment.ShotFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Contacts opens GuideActivity (com.oplus.omoji.main, actionType 4, contactAction 2 "use")
 * with the avatar's info.json as currentHead; ShotFragment (shotFrom 3) poses the avatar, Next and
 * confirm write headicon.jpg and dial.png and return them to Contacts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ContactPhotoTest {

    @Test
    public void nextAndConfirmReturnTheContactAndDialPhotos() throws Exception {
        StartApp.prepareDevice();
        // The action intent is pinned to this package so that the app's own activity is the one
        // that handles it.
        Intent contacts = new Intent("com.oplus.omoji.main");
        contacts.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        contacts.putExtra("actionType", 4);
        contacts.putExtra("contactAction", 2);
        // currentHead carries the whole info.json text, read as UTF-8, not a path to it.
        contacts.putExtra("currentHead", new String(Files.readAllBytes(
                new File(Constant.head2Path + "info.json").toPath()), StandardCharsets.UTF_8));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, contacts).setup().get();
        // Settling lets GuideActivity start its next activity before the shadow is polled for it.
        StartApp.settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records started activities without launching them, so MainActivity is built
        // from the recorded intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StartApp.agree();
        Screens.showSurface(main);
        GLTextureView gl = main.findViewById(R.id.gltv_main_gl_surface);

        // The first pose is taken by itself once the pose list is drawn; the person taps Next, then confirm.
        Screens.waitFor(() -> Screens.frame(gl) && Screens.resumed(main, ShotFragment.class) != null);
        View nextIcon = main.findViewById(R.id.iv_next);
        // Next shows only after the shot screen is up, so it is tapped only once it is shown.
        Screens.waitFor(() -> Screens.frame(gl) && nextIcon.isShown());
        Screens.tap(nextIcon);
        View confirm = main.findViewById(R.id.iv_confirm);
        Screens.waitFor(() -> Screens.frame(gl) && confirm.isShown());
        Screens.tap(confirm);
        ShadowActivity result = shadowOf(guide);
        // The result is read from GuideActivity's shadow, which is polled while frames are drawn
        // until a result intent exists.
        Screens.waitFor(() -> Screens.frame(gl) && result.getResultIntent() != null);

        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Intent data = result.getResultIntent();
        assertEquals("content://com.oplus.omoji.fileprovider/omoji/FUNewPTA/headicon.jpg", data.getStringExtra("contact_photo_uri"));
        assertEquals("content://com.oplus.omoji.fileprovider/omoji/FUNewPTA/dial.png", data.getStringExtra("dial_photo_uri"));
        // The dial background comes back as an ARGB hex string with full alpha.
        assertEquals("#ffff4c24", data.getStringExtra("dial_photo_bg_color"));
        BitmapFactory.Options head = new BitmapFactory.Options();
        BitmapFactory.decodeFile(Constant.filePath + "headicon.jpg", head);
        // headicon.jpg must be 960 pixels wide, and dial.png 810 by 2160.
        assertEquals(960, head.outWidth);
        BitmapFactory.Options dial = new BitmapFactory.Options();
        BitmapFactory.decodeFile(Constant.filePath + "dial.png", dial);
        assertEquals(810, dial.outWidth);
        assertEquals(2160, dial.outHeight);
    }
}
