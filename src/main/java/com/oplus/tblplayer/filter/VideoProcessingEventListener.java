package com.oplus.tblplayer.filter;

/**
 * Told when a video processing view has drawn its first processed frame.
 */
public interface VideoProcessingEventListener {

    void onDrawnFirstFrame();
}
