/*
 * Mutable holder of four int ids for an indicator item: a main title, a subtitle, a dark image and
 * a light image. The constructor takes them in that order. Nothing checks the values, so any int,
 * including 0, is stored as given.
 */
package com.oplus.omoji.entity;

public class IndicatorData {
    private int mMainTitleId;
    private int mSubTitleId;
    private int mDarkImageId;
    private int mLightImageId;

    public IndicatorData(int mainTitleId, int subTitleId, int darkImageId, int lightImageId) {
        mMainTitleId = mainTitleId;
        mSubTitleId = subTitleId;
        mDarkImageId = darkImageId;
        mLightImageId = lightImageId;
    }

    public int getMainTitleId() {
        return mMainTitleId;
    }

    public void setMainTitleId(int mainTitleId) {
        mMainTitleId = mainTitleId;
    }

    public int getSubTitleId() {
        return mSubTitleId;
    }

    public void setSubTitleId(int subTitleId) {
        mSubTitleId = subTitleId;
    }

    public int getDarkImageId() {
        return mDarkImageId;
    }

    public void setDarkImageId(int darkImageId) {
        mDarkImageId = darkImageId;
    }

    public int getLightImageId() {
        return mLightImageId;
    }

    public void setLightImageId(int lightImageId) {
        mLightImageId = lightImageId;
    }
}
