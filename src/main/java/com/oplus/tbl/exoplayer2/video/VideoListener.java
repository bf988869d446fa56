package com.oplus.tbl.exoplayer2.video;

/**
 * Video events of a player: the decoded size and the first frame drawn onto the surface.
 */
public interface VideoListener {

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onRenderedFirstFrame();
}
