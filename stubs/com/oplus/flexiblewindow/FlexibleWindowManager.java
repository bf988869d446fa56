// Stand-in for the system image's com.oplus.flexiblewindow.FlexibleWindowManager (pocket studio
// split windows). This host has no pocket studio mode, so it holds no task regions.
package com.oplus.flexiblewindow;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class FlexibleWindowManager {
    private static final FlexibleWindowManager INSTANCE = new FlexibleWindowManager();

    public static FlexibleWindowManager getInstance() {
        return INSTANCE;
    }

    public List<Rect> getPocketStudioTaskRegion(int displayId) {
        return new ArrayList<>();
    }
}
