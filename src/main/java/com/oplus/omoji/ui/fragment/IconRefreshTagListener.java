/*
 * Callbacks for icon tag refreshes on selection or scroll, per-tag color selection, and syncing an
 * avatar's color.
 */
package com.oplus.omoji.ui.fragment;

import com.oplus.omoji.util.converter.MyColor;

public interface IconRefreshTagListener {
    void selectrefreshTag(String tag,boolean isAll);
    void scrollrefreshTag(String tag);
    void scrollStopTag();
    void colorSelectTag(String tag, String colorName);
    void colorSync(String avatarId, String tag, MyColor myColor);
}
