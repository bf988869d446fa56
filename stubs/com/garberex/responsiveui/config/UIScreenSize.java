package com.garberex.responsiveui.config;

/** Stand-in for the responsive UI library's window size in dp. */
public class UIScreenSize {

    private final int mWidthDp;
    private final int mHeightDp;

    public UIScreenSize(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }

    public int getWidthDp() {
        return mWidthDp;
    }

    public int getHeightDp() {
        return mHeightDp;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UIScreenSize
                && ((UIScreenSize) o).mWidthDp == mWidthDp && ((UIScreenSize) o).mHeightDp == mHeightDp;
    }

    @Override
    public int hashCode() {
        return mWidthDp * 31 + mHeightDp;
    }

    @Override
    public String toString() {
        return mWidthDp + "x" + mHeightDp + "dp";
    }
}
