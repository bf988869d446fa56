/*
 * Static helpers that let an activity's content draw under transparent system bars. Both helpers
 * clear the bar's translucent flag and ask the window to draw the bar backgrounds itself, which
 * setStatusBarColor and setNavigationBarColor need before a colour takes effect.
 */
package com.oplus.omoji.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BarUtil {
    /**
     * Lays the content out under a transparent status bar; its icons are dark in day mode and
     * light at night.
     */
    public static void transparentStatusBar(Activity activity, boolean isNightMode) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // The translucent flag takes precedence over a bar colour, so it is cleared before the
        // colour is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Visibility flags already set are kept; LAYOUT_FULLSCREEN extends content under the
        // status bar and LAYOUT_STABLE keeps the insets steady when bars show or hide.
        int uiOptions = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (isNightMode) {
            uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(uiOptions);
    }

    public static void transparentNavigationBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
}
