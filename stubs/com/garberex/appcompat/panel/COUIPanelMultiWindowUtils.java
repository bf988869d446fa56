package com.garberex.appcompat.panel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowInsets;

/**
 * Stand-in for the UI support library's panel window utility. A task bar shows in the app when
 * the window's insets report a tappable bottom element (the task bar) on a screen at least 600dp
 * wide.
 */
public class COUIPanelMultiWindowUtils {

    public static boolean isTaskBarShowInApp(Context context) {
        if (context.getResources().getConfiguration().smallestScreenWidthDp < 600) {
            return false;
        }
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
            return false;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null
                && insets.getInsets(WindowInsets.Type.tappableElement()).bottom > 0;
    }
}
