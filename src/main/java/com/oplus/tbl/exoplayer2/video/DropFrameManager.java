package com.oplus.tbl.exoplayer2.video;

/**
 * Decides which decoded video frames a renderer shows, to cap the shown frame rate.
 */
public interface DropFrameManager {

    void initialize(int policy);

    boolean isAvailable();

    void setRealFps(float fps);

    boolean canRender(long frameTimeUs);

    void doRender();

    long adjustPresentTimeUs(long presentTimeUs);
}
