package com.oplus.omoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.ui.MainActivity;
import com.oplus.omoji.util.OmojiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * J4: with one saved avatar the home screen shows it first; More > Delete > Delete removes its
 * folder and its avatar_history row and drops its card from the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class J4DeleteAvatarTest {
    @Test
    public void moreDeleteRemovesTheAvatar() throws Exception {
        StartApp.prepareDevice();
        // One saved avatar, made as More > Copy makes one from the template head.
        String dir = OmojiUtils.createNewAvatarDir();
        FileUtil.copyFileTo(new File(Constant.head1Path + "info.json"), new File(dir + "info.json"));
        FileUtil.copyFileTo(new File(Constant.head1Path + "originPhoto.png"), new File(dir + "originPhoto.png"));
        OmojiDBHelper.getHelper().insert(dir, null, null);
        MainActivity main = (MainActivity) StartApp.start(0);
        Screens.showSurface(main);
        Screens.waitFor(() -> FuRenderKit.getInstance().isAvatarBind());
        RecyclerView cards = main.findViewById(R.id.rv_avatar_bottom_recycler);
        int before = cards.getAdapter().getItemCount();

        View more = main.findViewById(R.id.iv_more);
        // The person swipes from the create card onto the saved avatar.
        swipe(cards, cards.getWidth() * 2 / 3, cards.getWidth() / 2, cards.getHeight() / 2);
        Screens.waitFor(more::isShown);
        // The list stays SETTLING after the swipe here, so More's touch handling (off until the
        // list is idle) is reached as a screen reader's click, which runs the same onClick.
        more.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null);
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog menu = ShadowDialog.getLatestDialog();
        ((AlertDialog) menu).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != menu && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> cards.getAdapter().getItemCount() == before - 1);

        assertFalse(new File(dir).exists());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.filePath + "fu_oppo.db", null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor rows = db.rawQuery("select dir from avatar_history", null)) {
            assertEquals(0, rows.getCount());
        } finally {
            db.close();
        }
    }

    /** A finger dragging across the view from fromX to toX, in small steps. */
    private static void swipe(View view, int fromX, int toX, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
