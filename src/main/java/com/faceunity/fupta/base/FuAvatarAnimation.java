/*
 * Plain data holder for one animation: its bundle name, optional decoration names, the gender it
 * suits and a capture frame number. Every field is read and written directly through getters and
 * setters, with no validation.
 */
package com.faceunity.fupta.base;

/**
 * 动画信息
 */
public class FuAvatarAnimation {
    private String bundle;// 名称

    private String[] decoration;
    private int gender;//适配性别

    public String[] getDecoration() {
        return decoration;
    }

    public void setDecoration(String[] decoration) {
        this.decoration = decoration;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    /**
     * Fields not passed in keep Java defaults: gender and captureFrame 0, decoration null.
     */
    public FuAvatarAnimation() {
    }

    public FuAvatarAnimation(String bundle) {
        this.bundle = bundle;
    }

    public FuAvatarAnimation(String bundle, int captureFrame) {
        this.bundle = bundle;
        this.captureFrame = captureFrame;
    }

    private int captureFrame;//截帧

    public int getCaptureFrame() {
        return captureFrame;
    }

    public void setCaptureFrame(int captureFrame) {
        this.captureFrame = captureFrame;
    }
}
