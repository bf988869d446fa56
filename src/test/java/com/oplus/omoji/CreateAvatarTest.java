package com.oplus.omoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.faceunity.fupta.render.FuRenderKit;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.ui.MainActivity;
import com.oplus.omoji.ui.fragment.EditFragment;
import com.oplus.omoji.ui.fragment.EmptyFragment;
import com.oplus.omoji.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * J3: the home screen's Create opens EmptyFragment on the template head (new_Build); the editor's
 * Done writes a new avatar dir with info.json and originPhoto.png and a row in avatar_history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class CreateAvatarTest {
    @Test
    public void doneInTheEditorSavesANewAvatar() throws Exception {
        // A fresh process: no render SDK registration (and its resources) left by an earlier test.
        FuRenderKit.getInstance().unregister();
        StartApp.prepareDevice();
        MainActivity main = (MainActivity) StartApp.start(0);
        Screens.showSurface(main);
        Screens.waitFor(() -> FuRenderKit.getInstance().isAvatarBind());
        Bundle bundle = new Bundle();
        bundle.putString("avatarDir", Constant.head1Path);
        bundle.putString("editType", "new_Build");
        bundle.putInt("type", 0);
        main.showFragment(EmptyFragment.TAG, null, bundle);
        Screens.waitFor(() -> Screens.resumed(main, EditFragment.class) != null);

        shadowOf(main).clickMenuItem(R.id.doneIcon);
        Screens.waitFor(() -> Screens.resumed(main, HomeFragment.class) != null);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.filePath + "fu_oppo.db", null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor rows = db.rawQuery("select dir from avatar_history", null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            File dir = new File(rows.getString(0));
            assertTrue(dir.getName().matches("\\d{14}"));
            assertTrue(new File(dir, "info.json").length() > 0);
            assertTrue(new File(dir, "originPhoto.png").length() > 0);
        }
    }
}
