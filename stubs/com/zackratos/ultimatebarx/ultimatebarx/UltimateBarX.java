package com.zackratos.ultimatebarx.ultimatebarx;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the UltimateBarX bar library: a builder over an activity's window. transparent()
 * makes the bar transparent with the content laid out behind it; light(true) asks for dark bar
 * icons (a light bar). apply* writes the flags of that bar to the window.
 */
public class UltimateBarX {

    private final Window mWindow;
    private boolean mLight;
    private boolean mTransparent;

    private UltimateBarX(Window window) {
        mWindow = window;
    }

    public static UltimateBarX with(FragmentActivity activity) {
        return new UltimateBarX(activity.getWindow());
    }

    public static UltimateBarX with(Fragment fragment) {
        return new UltimateBarX(fragment.requireActivity().getWindow());
    }

    public UltimateBarX light(boolean light) {
        mLight = light;
        return this;
    }

    public UltimateBarX transparent() {
        mTransparent = true;
        return this;
    }

    public void applyStatusBar() {
        View decor = mWindow.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (mTransparent) {
            mWindow.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        flags = mLight ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public void applyNavigationBar() {
        View decor = mWindow.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (mTransparent) {
            mWindow.setNavigationBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        flags = mLight ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
