/*
 * Builds a table from layout name to the view ids expected in it, then inflates each layout listed
 * in R.layout, plus fragment_watch, in the AppNoTitleTheme context. Inflation failures and missing
 * ids are gathered into one list, so a single run reports them all and the final assertion prints
 * them one per line. Layouts with no entry in the table only have to inflate.
 */
package com.oplus.omoji;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inflates every layout of R.layout (and fragment_watch, which WatchFragment names) in the app
 * theme and finds in each the ids that the code looks up in it.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Ids of the avatar carousel, shared through concat by the layouts that embed it.
     */
    private static final String[] AVATAR_LIST = {"rv_avatar_overscroll", "rv_avatar_bottom_recycler",
            "tv_miss_bundle_tips"};
    /**
     * Portrait and landscape indicator items are checked against the same ids.
     */
    private static final String[] INDICATOR_ITEM = {"sv_title", "iv_ind_image", "tv_ind_maintitle",
            "tv_ind_subtitle", "ll_title_container", "v_gradient_top", "v_gradient_down"};
    /**
     * Loading panel ids, reused by the photo and meeting panels.
     */
    private static final String[] LOADING = {"panel_loading_layout", "loadingView", "loadingTextView"};

    /**
     * Maps each layout name to the ids it must contain; the static block fills it once, before any
     * test runs.
     */
    private static final Map<String, String[]> IDS = new HashMap<>();

    static {
        // The DownloadTipsView content ids are listed here as well as under update_date, so
        // activity_main must carry them itself.
        IDS.put("activity_main", new String[]{"main_layout", "space_layout", "gltv_main_gl_surface",
                "appbar_layout", "v_bar_bg", "toolbar", "top_single", "fl_top_fragment_layout",
                "fl_bottom_fragment_layout", "loadingView", "loadingTextView", "rl_avatar_focus",
                "iv_avatar_focus",
                // DownloadTipsView's content
                "rl_update", "iv_update_image", "tv_update", "tv_update_tips", "tv_update_progress"});
        IDS.put("update_date", new String[]{"rl_update", "iv_update_image", "tv_update", "tv_update_tips",
                "tv_update_progress"});
        IDS.put("layout_toolbar", new String[]{"appbar_layout", "toolbar"});
        IDS.put("panel_loading_layout", LOADING);
        IDS.put("activity_guide", new String[]{"rl_empty_layout", "divider_line", "viewpager", "indicator",
                "bt_start"});
        IDS.put("layout_indicator_item", INDICATOR_ITEM);
        IDS.put("layout_landscape_indicator_item", INDICATOR_ITEM);
        IDS.put("activity_shared_page", new String[]{"toolbar", "sv_sharelayout", "shared_title", "update_date",
                "shared_info", "shared_three_party_info"});
        IDS.put("activity_test", new String[]{"bt_account_headicon", "bt_demostration", "bt_account_bg", "bt_aod",
                "bt_watch", "bt_contact", "bt_contact_new", "bt_contact_shot", "videochat_person",
                "videochat_ortc_meet", "videochat_ortc_meet_quit", "iv_ortcicon", "iv_account", "iv_aod",
                "vv_account"});
        // Home's own controls follow the shared carousel ids.
        IDS.put("fragment_home", concat(AVATAR_LIST, "cpi_1", "iv_more", "bt_applyavatar", "bt_create", "iv_edit",
                "rl_apply_layout", "tv_create_tips", "tv_create_layout", "red_dot", "view_tip_bottom_bg",
                "ll_guide_anim"));
        IDS.put("fragment_watch", concat(AVATAR_LIST, "tv_create_layout", "rl_apply_layout", "red_dot", "iv_back",
                "bt_create", "bt_applyavatar", "iv_edit"));
        IDS.put("fragment_more_setting_layout", concat(AVATAR_LIST, "rl_apply_layout", "iv_delete", "iv_edit",
                "red_dot"));
        IDS.put("fragment_shot_avatar_select", concat(AVATAR_LIST, "bt_applyavatar"));
        IDS.put("settings_activity", new String[]{"toolbar", "view_about_container", "txt_Summary"});
        IDS.put("fragment_aod", concat(AVATAR_LIST, "aod_avatar_action", "iv_back_aod", "tv_next_aod",
                "rv_aod_avatar_bottom_recyclerview", "rl_apply_layout"));
        IDS.put("fragment_edit", new String[]{"scroll_down_layout", "ll_down_layout",
                "tl_avatar_edit_type_tablayout", "tablayout_underline", "vp_avatar_edit_type_viewpage"});
        IDS.put("fragment_edit_type", new String[]{"oversrolllayout", "typerecylcerview"});
        IDS.put("layout_edit_type_item", new String[]{"tv_type_bg", "v_type_color_divline",
                "rb_avatar_edit_color_left", "rb_avatar_edit_color_right", "ll_avatar_edit_color_layout",
                "rg_avatar_edit_color", "tv_type_title", "rv_avatar_edit_colorselectview",
                "rv_avatar_edit_iconselectview", "v_seekbar_space", "sb_color_seek_bar"});
        IDS.put("fragment_shot", new String[]{"rl_shot_top_layout", "rl_shot_bottom_layout", "rl_icon_layout",
                "mask_view", "zoom_view", "tv_shot_tips", "tv_scale_tips", "alphaLeft", "alphaRight",
                "iv_thumbnail", "rv_avatar_shot_colorselectview", "ns_shot", "rv_shot_iconselectview",
                "v_gradient_down", "v_gradient_up", "iv_confirm", "iv_next", "bt_shot", "iv_cancel", "video_view",
                "iv_shotImage"});
        IDS.put("fragment_watch_color", new String[]{"iv_back", "scroll_down_color_layout",
                "rv_avatar_watch_colorselectview", "bt_next"});
        IDS.put("photo_panel_layout", concat(LOADING, "omoji_list"));
        IDS.put("panel_layout_meeting", concat(LOADING, "sv_videochat_panel", "bt_panel_applyavatar",
                "tv_miss_bundle_tips", "tv_create_tips", "sv_create", "sv_miss", "bt_panel_cancelavatar",
                "bt_panel_dark_cancelavatar", "rv_avatar_bottom_recycler", "tv_close"));
        IDS.put("layout_float_ball", new String[]{"line1", "floatBallImage"});
        IDS.put("omoji_photo_item", new String[]{"photo_item_view", "anim_view"});
        IDS.put("omoji_create_item", new String[]{"create_item"});
        IDS.put("layout_edit_icon_item", new String[]{"red_dot", "iv_type_icon_img", "v_type_color_select"});
        IDS.put("layout_edit_color_item", new String[]{"v_color_img", "iv_type_icon_img", "v_type_color_select"});
        IDS.put("layout_shot_color_item", new String[]{"v_color_img", "v_type_color_select"});
        IDS.put("layout_aod_icon_item", new String[]{"iv_type_icon_img", "v_type_color_select"});
        IDS.put("layout_shot_icon_item", new String[]{"iv_type_icon_img", "v_type_color_select"});
        IDS.put("layout_watch_color_item", new String[]{"v_color_img", "v_type_color_select",
                "v_type_color_board"});
        IDS.put("layout_avatar_item", new String[]{"iv_type_icon_img"});
        IDS.put("layout_panel_avatar_item", new String[]{"iv_type_icon_img"});
        IDS.put("layout_avatar_video_item", new String[]{"iv_alpha_video", "mv_alpha_video", "iv_alpha_avatar"});
        IDS.put("layout_avatar_add_item", new String[]{"iv_alpha_avatar", "iv_alpha_add"});
    }

    /**
     * Joins first and then more into a new array in that order; for example, AVATAR_LIST's three
     * ids plus bt_applyavatar give the four ids of fragment_shot_avatar_select.
     */
    private static String[] concat(String[] first, String... more) {
        String[] all = new String[first.length + more.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    @Test
    public void everyLayoutInflatesWithTheIdsItsUsersLookUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The themed wrapper lets the theme attributes that layouts use resolve as they would in
        // the app.
        ContextThemeWrapper themed = new ContextThemeWrapper(app, R.style.AppNoTitleTheme);
        LayoutInflater inflater = LayoutInflater.from(themed);
        Map<String, Integer> layouts = new HashMap<>();
        // Every public static int field of R.layout becomes a name-to-resource-id entry.
        for (Field field : R.layout.class.getFields()) {
            layouts.put(field.getName(), field.getInt(null));
        }
        // WatchFragment names R.layout.fragment_watch, which the hand-kept R may not hold yet.
        layouts.put("fragment_watch", app.getResources().getIdentifier("fragment_watch", "layout",
                app.getPackageName()));

        // Faults are collected rather than asserted one by one, so every broken layout shows up in
        // one failure.
        List<String> faults = new ArrayList<>();
        for (Map.Entry<String, Integer> layout : layouts.entrySet()) {
            View root;
            try {
                // A throwaway FrameLayout parent lets the root's layout parameters be read, while
                // attachToRoot false keeps the view unattached.
                root = inflater.inflate(layout.getValue(), new FrameLayout(themed), false);
            } catch (RuntimeException | LinkageError e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                faults.add(layout.getKey() + ": " + cause);
                continue;
            }
            // A layout absent from IDS gets an empty list, so it passes as long as it inflates.
            String[] ids = IDS.get(layout.getKey());
            for (String id : ids == null ? new String[0] : ids) {
                // An id name missing from R.id makes getField throw NoSuchFieldException, which
                // ends the test at once instead of becoming a fault.
                if (root.findViewById(R.id.class.getField(id).getInt(null)) == null) {
                    faults.add(layout.getKey() + ": no " + id);
                }
            }
        }
        // The message lists each fault on its own line; an empty list passes.
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }
}
