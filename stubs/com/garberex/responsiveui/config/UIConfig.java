package com.garberex.responsiveui.config;

/**
 * Stand-in for the responsive UI library's window state: size in dp, orientation, and the window
 * size class taken from the width (compact below 600dp, medium below 840dp, expanded).
 */
public class UIConfig {

    public enum WindowType { COMPACT, MEDIUM, EXPANDED }

    private final UIScreenSize mScreenSize;
    private final int mOrientation;
    private final WindowType mWindowType;

    public UIConfig(UIScreenSize screenSize, int orientation) {
        mScreenSize = screenSize;
        mOrientation = orientation;
        int w = screenSize.getWidthDp();
        mWindowType = w < 600 ? WindowType.COMPACT : (w < 840 ? WindowType.MEDIUM : WindowType.EXPANDED);
    }

    public UIScreenSize getScreenSize() {
        return mScreenSize;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UIConfig)) {
            return false;
        }
        UIConfig other = (UIConfig) o;
        return mScreenSize.equals(other.mScreenSize) && mOrientation == other.mOrientation;
    }

    @Override
    public int hashCode() {
        return mScreenSize.hashCode() * 31 + mOrientation;
    }

    @Override
    public String toString() {
        return "UIConfig{" + mWindowType + ", " + mScreenSize + ", orientation=" + mOrientation + "}";
    }
}
