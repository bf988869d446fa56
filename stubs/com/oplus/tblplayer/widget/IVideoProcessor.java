// Stand-in for the video player SDK's com.oplus.tblplayer.widget.IVideoProcessor: a processing
// step a video processing view applies to each frame.
package com.oplus.tblplayer.widget;

public interface IVideoProcessor {
}
