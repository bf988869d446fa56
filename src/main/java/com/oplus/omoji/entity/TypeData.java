/*
 * Holds the avatar editing catalog as a two-level tree. Each TypeData has an id, a title, a "new"
 * flag and a public list of SubTypeData. Each SubTypeData carries item bundles, a default
 * selection, an icon-refresh flag and a public list of SubColorData. Each SubColorData keeps a
 * color list together with one slider position per color, the current color number and an
 * intensity. Callers fill the public lists directly; the setters replace whole references.
 */
package com.oplus.omoji.entity;

import com.faceunity.fupta.scene.avatar.FuColor;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.oplus.omoji.util.converter.MyColor;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸资源数据实体类
 */
public class TypeData {
    private int mId;
    private String mTitle;
    private boolean mIsNew;
    /**
     * Starts empty so callers can add to it without a null check; setmSubTypes swaps in the
     * caller's list itself.
     */
    public ArrayList<SubTypeData> mSubTypes = new ArrayList<SubTypeData>();

    public TypeData(int id){
        mId = id;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public ArrayList<SubTypeData> getmSubTypes() {
        return mSubTypes;
    }

    public void setmSubTypes(ArrayList<SubTypeData> mSubTypes) {
        this.mSubTypes = mSubTypes;
    }

    public boolean ismIsNew() {
        return mIsNew;
    }

    public void setmIsNew(boolean mIsNew) {
        this.mIsNew = mIsNew;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) { this.mTitle = mTitle; }

    /**
     * One selectable group of item bundles inside a type, with the color groups that apply to it.
     */
    public static class SubTypeData {
        private int mSubtitle;
        private String mItemType;
        private List<ItemBundle> mFuItems;
        private int mDefaultSelectItem;
        /**
         * Boxed, but it is assigned in the constructor and otherwise only through a primitive
         * setter, so the unboxing in the getter never meets null.
         */
        private Boolean mIconNeedRefreshTag;
        /**
         * Public and starts empty; it has no accessor, so callers read and fill it directly.
         */
        public ArrayList<SubColorData> mSubColors = new ArrayList<SubColorData>();

        public SubTypeData(int subtitle, String itemType, List<ItemBundle> FuItems, int defaultSelectItem){
            this.mIconNeedRefreshTag = false;
            this.mSubtitle = subtitle;
            this.mItemType = itemType;
            this.mFuItems = FuItems;
            this.mDefaultSelectItem = defaultSelectItem;
            // The refresh tag ends up true exactly when an item type string is given; a null type
            // leaves it false.
            if(itemType!=null){
                this.mIconNeedRefreshTag = true;
            }
        }

        public int getTitle(){ return this.mSubtitle; }

        public void setTitle(int subtitle){ this.mSubtitle = subtitle; }

        public String getmItemType(){ return this.mItemType; }

        public void setmItemType(String itemType){ this.mItemType = itemType; }

        public boolean getmIconNeedRefreshTag(){ return this.mIconNeedRefreshTag; }

        public  void setmIconNeedRefreshTag(boolean isRefresh){this.mIconNeedRefreshTag = isRefresh;}

        public int getDefaultSelectItem(){ return this.mDefaultSelectItem; }

        public void setDefaultSelectItem(int defaultSelectItem){ this.mDefaultSelectItem = defaultSelectItem; }

        public List<ItemBundle> getFuItems(){ return this.mFuItems; }

        public void setFuItems(List<ItemBundle> fuItems){ this.mFuItems = fuItems; }
    }

    /**
     * One color group: the colors offered, which one is the default, and a per-color position
     * array seeded from the intensity.
     */
    public static class SubColorData {
        private int subtitle;
        private String colorType;
        private List<? extends FuColor> mColorList;
        private int mDefaultSelectColor;
        /**
         * Holds one entry per color, sized from the list given to the constructor; setColorList
         * does not resize it.
         */
        private float[] mColorPositions;
        /**
         * -1 cannot be a list index, so it marks that no color has been chosen through
         * setCurrentColorNo yet.
         */
        private int mCurrentColorNo = -1; //当前选中的颜色号码
        private double intensity;

        public SubColorData(int subtitle, String colorType, List<? extends FuColor> colorList, int defaultSelectColor, double intensity){
            this.subtitle = subtitle;
            this.colorType = colorType;
            this.mColorList = colorList;
            this.mDefaultSelectColor = defaultSelectColor;
            this.intensity = intensity;
            // colorList must be non-null here, because its size fixes the length of the position
            // array.
            mColorPositions = new float[colorList.size()];
            for(int i = 0; i< mColorPositions.length; i++){
                // Only the default color starts at the given intensity and every other color
                // starts at 0.5; for example, 3 colors, default 1 and intensity 0.8 give [0.5,
                // 0.8, 0.5]. A default outside the range leaves all entries at 0.5.
                mColorPositions[i] = defaultSelectColor == i ? (float) intensity : 0.5f;
            }
        }

        public int getTitle(){ return this.subtitle; }

        public void setTitle(int subtitle){ this.subtitle = subtitle; }

        public String getColorType(){ return this.colorType; }

        public void setColorType(String colorType){ this.colorType = colorType; }

        /**
         * Returns the stored list itself under an unchecked cast to MyColor elements; no element
         * is converted or checked here.
         */
        public List<MyColor> getmColorList(){ return (List<MyColor>) this.mColorList; }

        public void setColorList(List<? extends FuColor> colorList){ this.mColorList = colorList; }

        public int getDefaultSelectColor(){ return this.mDefaultSelectColor; }

        public void setDefaultSelectColor(int defaultSelectColor){ this.mDefaultSelectColor = defaultSelectColor; }

        /**
         * Returns the live array, so writes by the caller change this group's positions directly.
         */
        public float[] getmColorPositions(){ return this.mColorPositions; }

        public void setColorPositions(float[] colorPositions){ this.mColorPositions = colorPositions; }

        public int getCurrentColorNo(){ return this.mCurrentColorNo; }

        public void setCurrentColorNo(int currentColorNo){this.mCurrentColorNo = currentColorNo; }

        public double getIntensity(){ return this.intensity; }

        public void setIntensity(double intensity){this.intensity = intensity; }
    }
}
