/*
 * Saves one avatar, made of the default head's info.json and a large random thumbnail, together
 * with its DB row. It then calls OmojiProvider's getOmojiList as the contacts package, passing a
 * binder callback. Because this is the first call, the privacy statement shows first; the test
 * clicks its agree button, and only then does the callback receive the JSON list. The saved avatar
 * is found in that list and its materials, its file-provider thumbnail URI and the contact
 * thumbnail copy written next to it are checked. Last, isSupportContact and getHeadStatus are
 * called on the same provider.
 */
package com.oplus.omoji.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.IOmojiCallBack;
import com.oplus.omoji.R;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.manager.OmojiDBHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/** Contacts asks OmojiProvider for the avatar list; the first time the statement is agreed first. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsAvatarListTest {

    @Test
    public void getOmojiListAnswersTheCallbackWithTheAvatarsAndGrantedThumbnails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // One saved avatar with its thumbnail, as the editor leaves it.
        String dir = Constant.filePath + "avatar_1/";
        // The avatar's materials are a copy of the default head's, so the later materials check
        // compares against this same file text.
        FileUtil.writeFile(dir + "info.json", FileUtil.readFile(Constant.head1Path + "info.json"));
        // Each of the 810 × 1440 pixels gets a seeded random colour with alpha forced opaque by OR
        // with 0xff000000; noise compresses poorly as PNG, so the file stays large, and seed 1
        // gives the same image on every run.
        Bitmap thumb = Bitmap.createBitmap(810, 1440, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < 1440; y++) {
            for (int x = 0; x < 810; x++) {
                thumb.setPixel(x, y, 0xff000000 | random.nextInt());
            }
        }
        try (FileOutputStream out = new FileOutputStream(dir + "originPhoto.png")) {
            thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OmojiDBHelper.getHelper().insert(dir, null, dir + "originPhoto.png");

        // Overlay drawing and the read permission are granted, and the caller is set to the
        // contacts package, all before the call is made.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions("com.oplus.omoji.permission.readProvider");
        OmojiProvider provider = Robolectric.setupContentProvider(OmojiProvider.class, "com.oplus.omoji.provider");
        shadowOf(provider).setCallingPackage("com.android.contacts");
        AtomicReference<String> list = new AtomicReference<>();
        Bundle extras = new Bundle();
        // The callback travels as an IOmojiCallBack binder under the key "callback"; onCall stores
        // the JSON in an AtomicReference that the test thread reads after idling.
        extras.putBinder("callback", new IOmojiCallBack.Stub() {
            @Override
            public void onCall(String omojiList) {
                list.set(omojiList);
            }
        });
        provider.call("com.oplus.omoji.provider", "getOmojiList", null, extras);
        // Idling runs the posted work, which shows the statement dialog; the list is not delivered
        // before the statement is agreed to.
        shadowOf(Looper.getMainLooper()).idle();

        // The privacy statement comes first; the person agrees.
        Dialog statement = ShadowDialog.getLatestDialog();
        assertTrue(statement.isShowing());
        String agree = app.getString(R.string.full_page_statement_statement_agree);
        ArrayList<View> views = new ArrayList<>();
        statement.getWindow().getDecorView().findViewsWithText(views, agree, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any view whose text contains the agree string, ignoring case,
        // so only a Button whose text is exactly that string is clicked.
        for (View view : views) {
            if (view instanceof Button && agree.contentEquals(((Button) view).getText())) {
                view.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The list may hold several avatars; the loop keeps the last one whose thumbnail contains
        // avatar_1, and if none matches, avatar stays null and getString throws.
        JSONArray avatars = new JSONObject(list.get()).getJSONArray("omojiList");
        JSONObject avatar = null;
        for (int i = 0; i < avatars.length(); i++) {
            if (avatars.getJSONObject(i).optString("thumbnail").contains("avatar_1")) {
                avatar = avatars.getJSONObject(i);
            }
        }
        assertEquals(FileUtil.readFile(dir + "info.json"), avatar.getString("materials"));
        assertTrue(avatar.getString("thumbnail").startsWith("content://com.oplus.omoji.fileprovider/"));
        // The contact copy must be at least 50 × 1024 = 51,200 bytes, a size the random thumbnail
        // makes reachable.
        assertTrue(new File(dir + "contact_originPhoto.png").length() >= 50 * 1024);

        // Contacts also asks whether the app supports it and whether a contact's avatar is intact.
        assertTrue(provider.call("com.oplus.omoji.provider", "isSupportContact", null, null).getBoolean("is_support_contact"));
        // getHeadStatus answers nothing within a second of the last call (EventUtils.isFastClick), counted from boot.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The argument is the avatar's info.json text; the answer must carry current_head_status,
        // with 0 for this copy of the default head.
        Bundle status = provider.call("com.oplus.omoji.provider", "getHeadStatus", avatar.getString("materials"), null);
        assertTrue(status.containsKey("current_head_status"));
        assertEquals(0, status.getInt("current_head_status"));
    }
}
