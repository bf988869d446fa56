package com.oplus.omoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.fupta.render.GLTextureView;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.garberex.appcompat.viewpager.COUIViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.ui.MainActivity;
import com.oplus.omoji.ui.fragment.EditFragment;
import com.oplus.omoji.ui.fragment.HomeFragment;
import com.oplus.omoji.util.converter.MyColor;
import com.oplus.omoji.view.AnimateColorAdapter;
import com.oplus.omoji.view.ColorSelectView;
import com.oplus.omoji.view.IconSelectView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * Create opens the editor on the template head; another face and another hair colour, then
 * Done, save a new avatar (folder, info.json, avatar_history row, card). Edit of it changes its
 * info.json; More > Copy makes a second folder with the same info.json.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CreateEditCopyTest {

    /** A normal-width screen holds nine colours a row, so eight show without an unfold button. */
    @Test
    @Config(qualifiers = "w1000dp-h891dp-xxhdpi")
    public void eightColoursNeedNoFoldOnAWideScreen() {
        List<MyColor> colors = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            colors.add(new MyColor());
        }
        assertFalse(new AnimateColorAdapter(RuntimeEnvironment.getApplication(), colors).isNeedfold());
    }

    @Test
    public void createEditAndCopyAnAvatar() throws Exception {
        StartApp.prepareDevice();
        MainActivity main = (MainActivity) StartApp.start(0);
        Screens.showSurface(main);
        GLTextureView gl = main.findViewById(R.id.gltv_main_gl_surface);
        RecyclerView cards = main.findViewById(R.id.rv_avatar_bottom_recycler);
        int heads = cards.getAdapter().getItemCount();
        View create = main.findViewById(R.id.bt_create);
        Screens.waitFor(() -> Screens.frame(gl) && create.isShown() && create.getAlpha() == 1f);

        create.performClick();
        pick(gl, editor(main, gl, IconSelectView.class));
        editor(main, gl, IconSelectView.class);
        TabLayout tabs = main.findViewById(R.id.tl_avatar_edit_type_tablayout);
        tabs.getTabAt(3).view.performClick();
        pick(gl, editor(main, gl, ColorSelectView.class));
        editor(main, gl, ColorSelectView.class);
        done(main, gl);
        Screens.waitFor(() -> Screens.frame(gl) && cards.getAdapter().getItemCount() == heads + 1);
        String dir = OmojiDBHelper.getHelper().getCurrentAvatarDir();
        assertEquals(Collections.singletonList(dir), historyDirs());
        String created = info(dir);
        assertTrue(created.contains("face/L_001.bundle") && created.contains("\"hair_color\":{\"r\":150"));

        // Edit: the other face again.
        View edit = main.findViewById(R.id.iv_edit);
        Screens.waitFor(() -> Screens.frame(gl) && edit.isShown());
        Screens.tap(edit);
        pick(gl, editor(main, gl, IconSelectView.class));
        editor(main, gl, IconSelectView.class);
        done(main, gl);
        // The edit is written after the home screen is back.
        Screens.waitFor(() -> Screens.frame(gl) && info(dir).contains("face/L_002.bundle"));
        assertEquals(Collections.singletonList(dir), historyDirs());

        // More > Copy: the copy opens in the editor; Done without a change keeps it as copied.
        View more = main.findViewById(R.id.iv_more);
        Screens.waitFor(() -> Screens.frame(gl) && more.isShown());
        Screens.tap(more);
        Screens.waitFor(() -> Screens.frame(gl) && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        editor(main, gl, IconSelectView.class);
        done(main, gl);
        Screens.waitFor(() -> Screens.frame(gl) && cards.getAdapter().getItemCount() == heads + 2);
        String copy = OmojiDBHelper.getHelper().getCurrentAvatarDir();
        assertNotEquals(dir, copy);
        Screens.waitFor(() -> Screens.frame(gl) && new File(copy, "info.json").exists() && info(copy).equals(info(dir)));
    }

    /**
     * Waits for the editor at rest (its page settled, every icon it shows drawn: the placeholders
     * are shapes) showing a list of that kind, which it returns.
     */
    static <T extends RecyclerView> T editor(MainActivity main, GLTextureView gl, Class<T> next) throws Exception {
        Screens.waitFor(() -> {
            Screens.frame(gl);
            COUIViewPager2 pager = main.findViewById(R.id.vp_avatar_edit_type_viewpage);
            T list = first(main.getWindow().getDecorView(), next);
            if (Screens.resumed(main, EditFragment.class) == null || list == null || list.getChildCount() == 0) {
                return false;
            }
            RecyclerView pages = (RecyclerView) pager.getChildAt(0);
            List<ImageView> icons = new ArrayList<>();
            collectIcons(main.getWindow().getDecorView(), false, icons);
            for (ImageView icon : icons) {
                if (!(icon.getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
            }
            return pages.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                    && ((LinearLayoutManager) pages.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == pager.getCurrentItem();
        });
        return first(main.getWindow().getDecorView(), next);
    }

    private static void collectIcons(View view, boolean inGrid, List<ImageView> icons) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (inGrid && view.getId() == R.id.iv_type_icon_img) {
            icons.add((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectIcons(((ViewGroup) view).getChildAt(i), inGrid || view instanceof IconSelectView, icons);
            }
        }
    }

    /** The first view of that kind on screen. */
    private static <T extends View> T first(View view, Class<T> type) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Once the list shows its chosen entry, taps the first entry that is not the chosen one, again
     * until the list shows it chosen (the editor lets a tap pass while it is busy), then waits
     * until the avatar wears it (the GL thread puts it on; Done saves what the avatar wears).
     */
    static void pick(GLTextureView gl, RecyclerView list) throws Exception {
        String before = worn();
        View[] item = new View[1];
        Screens.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.v_type_color_select).isShown()) {
                    item[0] = list.getChildAt(i == 0 ? 1 : 0);
                    return true;
                }
            }
            return false;
        });
        int position = list.getChildAdapterPosition(item[0]);
        Screens.waitFor(() -> {
            View target = list.getLayoutManager().findViewByPosition(position);
            if (target.findViewById(R.id.v_type_color_select).isShown()) {
                return true;
            }
            target.performClick();
            return false;
        });
        Screens.waitFor(() -> Screens.frame(gl) && !worn().equals(before));
    }

    /** Each item's bundle and each colour the avatar wears. */
    private static String worn() {
        Avatar avatar = AvatarRenderKit.getInstance().getAvatar();
        StringBuilder worn = new StringBuilder();
        new TreeMap<>(avatar.getDefaultBundles()).forEach((type, bundle) -> worn.append(type).append(bundle.getPath()));
        return worn.append(new TreeMap<>(avatar.getAvatarColor().getColors())).toString();
    }

    /**
     * Taps Done until the editor takes it (for 300 ms after an item is picked it lets Done pass),
     * then waits for the home screen.
     */
    static void done(MainActivity main, GLTextureView gl) throws Exception {
        Screens.waitFor(() -> {
            Screens.frame(gl);
            if (Screens.resumed(main, EditFragment.class) == null
                    || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                return true;
            }
            shadowOf(main).clickMenuItem(R.id.doneIcon);
            return false;
        });
        Screens.waitFor(() -> Screens.frame(gl) && Screens.resumed(main, HomeFragment.class) != null);
    }

    /** The dirs of the avatar_history table's rows. */
    static List<String> historyDirs() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(Constant.filePath + "fu_oppo.db", null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor rows = db.rawQuery("select dir from avatar_history", null)) {
            List<String> dirs = new ArrayList<>();
            while (rows.moveToNext()) {
                dirs.add(rows.getString(0));
            }
            return dirs;
        } finally {
            db.close();
        }
    }

    static String info(String dir) throws Exception {
        return new String(Files.readAllBytes(new File(dir, "info.json").toPath()), StandardCharsets.UTF_8);
    }
}
