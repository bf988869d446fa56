// Stand-in for the video player SDK's com.oplus.tblplayer.widget.IVideoProcessingView: a view the
// player renders into through a processor.
package com.oplus.tblplayer.widget;

import com.oplus.tbl.exoplayer2.Player;
import com.oplus.tblplayer.filter.VideoProcessingEventListener;

public interface IVideoProcessingView {

    void setVideoComponent(Player.VideoComponent videoComponent);

    void setVideoProcessor(IVideoProcessor videoProcessor);

    void setVideoProcessingEventListener(VideoProcessingEventListener listener);

    void setResizeMode(int resizeMode);
}
