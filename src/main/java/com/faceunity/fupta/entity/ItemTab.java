package com.faceunity.fupta.entity;

/**
 * One editor tab: title is the item type it shows; tabs sort by level_0, then level_1.
 */
public class ItemTab {
    private String title;
    private int level_0;
    private int level_1;

    public ItemTab() {
    }

    public ItemTab(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel_0() {
        return level_0;
    }

    public void setLevel_0(int level_0) {
        this.level_0 = level_0;
    }

    public int getLevel_1() {
        return level_1;
    }

    public void setLevel_1(int level_1) {
        this.level_1 = level_1;
    }
}
