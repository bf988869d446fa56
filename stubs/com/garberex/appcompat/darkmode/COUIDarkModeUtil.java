package com.garberex.appcompat.darkmode;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * Stand-in for the UI support library's dark-mode utility: night mode is read from the context's
 * Configuration, force-dark is the framework's per-view switch.
 */
public class COUIDarkModeUtil {

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void setForceDarkAllow(View view, boolean allow) {
        view.setForceDarkAllowed(allow);
    }
}
