package com.oplus.omoji.entity;

/**
 * Material download state posted by UpdateService: 0 to 100 is the progress, negative values are
 * state codes.
 */
public class OmojiUpdateBean {
    private int progress;

    public OmojiUpdateBean(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
