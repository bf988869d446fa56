package com.garberex.appcompat.panel;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** Stand-in for the UI support library's bottom sheet behaviour: Material's BottomSheetBehavior. */
public class COUIBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /** True skips the collapsed state: a drag down from expanded hides the panel. */
    public void setPanelSkipCollapsed(boolean skipCollapsed) {
        setSkipCollapsed(skipCollapsed);
    }
}
