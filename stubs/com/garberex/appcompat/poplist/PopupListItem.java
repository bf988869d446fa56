package com.garberex.appcompat.poplist;

/** Stand-in for the UI support library's popup list entry: a title, enabled or not. */
public class PopupListItem {

    final String mTitle;
    final boolean mEnabled;

    public PopupListItem(String title, boolean enabled) {
        mTitle = title;
        mEnabled = enabled;
    }
}
