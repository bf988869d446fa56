// Stand-in for the video player SDK's com.oplus.tbl.exoplayer2.Player; only its video part, which
// a video view drives.
package com.oplus.tbl.exoplayer2;

import android.view.Surface;

import com.oplus.tbl.exoplayer2.video.VideoListener;

public interface Player {

    interface VideoComponent {

        void setVideoSurface(Surface surface);

        void clearVideoSurface(Surface surface);

        void addVideoListener(VideoListener listener);

        void removeVideoListener(VideoListener listener);
    }
}
