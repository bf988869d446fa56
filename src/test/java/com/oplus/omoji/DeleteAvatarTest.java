/*
 * Drives the home screen through creating an avatar, deleting it from the More sheet and
 * confirming. It then checks the card count, the folder and the avatar_history rows, and that the
 * default head shown afterwards hides Delete but shows Copy. The private more helper keeps tapping
 * More until a new dialog is showing and returns that dialog; passing the previous dialog keeps
 * the one just handled from counting as the new sheet.
 */
package com.oplus.omoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.fupta.render.GLTextureView;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.ui.MainActivity;
import com.oplus.omoji.view.IconSelectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

/**
 * An avatar saved from the editor is deleted with More > Delete > Delete (its folder,
 * avatar_history row and card go); the default head then shown offers Copy but no Delete.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class DeleteAvatarTest {

    @Test
    public void moreDeleteRemovesASavedAvatarOnly() throws Exception {
        StartApp.prepareDevice();
        // actionType 0 starts the app on the home screen with the default heads.
        MainActivity main = (MainActivity) StartApp.start(0);
        Screens.showSurface(main);
        GLTextureView gl = main.findViewById(R.id.gltv_main_gl_surface);
        RecyclerView cards = main.findViewById(R.id.rv_avatar_bottom_recycler);
        // Card count before the new avatar: the save must raise it by one (for example 5 to 6) and
        // the delete must bring it back.
        int heads = cards.getAdapter().getItemCount();
        View create = main.findViewById(R.id.bt_create);
        // The button is clicked only once it is shown at full alpha, so the click lands on a ready
        // button.
        Screens.waitFor(() -> Screens.frame(gl) && create.isShown() && create.getAlpha() == 1f);
        create.performClick();
        CreateEditCopyTest.editor(main, gl, IconSelectView.class);
        CreateEditCopyTest.done(main, gl);
        Screens.waitFor(() -> Screens.frame(gl) && cards.getAdapter().getItemCount() == heads + 1);
        String dir = OmojiDBHelper.getHelper().getCurrentAvatarDir();
        // Exactly one history row, pointing at the saved avatar's folder, which must later vanish.
        assertEquals(Collections.singletonList(dir), CreateEditCopyTest.historyDirs());

        AlertDialog menu = more(main, gl, null);
        // The More sheet's positive button is Delete; it opens a second dialog, so the wait
        // compares against menu until the confirmation replaces it.
        menu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> Screens.frame(gl) && ShadowDialog.getLatestDialog() != menu && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The count back at heads shows that the card is gone.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> Screens.frame(gl) && cards.getAdapter().getItemCount() == heads);
        assertFalse(new File(dir).exists());
        assertTrue(CreateEditCopyTest.historyDirs().isEmpty());

        // The card now shown is a default head: its sheet offers Copy, not Delete.
        AlertDialog head = more(main, gl, confirm);
        assertTrue(Constant.mDefaultHeadsPath.contains(OmojiDBHelper.getHelper().getCurrentAvatarDir()));
        // Delete (positive) is hidden while Copy (neutral) stays shown.
        assertFalse(head.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        assertTrue(head.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
    }

    /** Taps More until its sheet opens (More passes taps while a delete settles); returns the sheet. */
    private static AlertDialog more(MainActivity main, GLTextureView gl, Dialog previous) throws Exception {
        View more = main.findViewById(R.id.iv_more);
        // Each check calls Screens.frame first, then returns true once a dialog other than
        // previous is showing; otherwise it taps More again if visible, so taps lost while a
        // delete settles are repeated.
        Screens.waitFor(() -> {
            Screens.frame(gl);
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != null && shown != previous && shown.isShowing()) {
                return true;
            }
            if (more.isShown()) {
                Screens.tap(more);
            }
            return false;
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
