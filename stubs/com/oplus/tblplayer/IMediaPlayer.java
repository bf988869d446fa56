// Stand-in for the video player SDK's com.oplus.tblplayer.IMediaPlayer: the player interface its
// callers drive (source, views, playback, listeners).
package com.oplus.tblplayer;

import android.net.Uri;
import android.view.TextureView;

import com.oplus.tblplayer.widget.IVideoProcessingView;

import java.io.IOException;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    void setDataSource(Uri uri) throws IOException;

    void setDataSource(String path) throws IOException;

    void setVideoTextureView(TextureView textureView);

    void clearVideoTextureView(TextureView textureView);

    void setVideoProcessingView(IVideoProcessingView view);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long positionMs);

    void setLooping(boolean looping);

    long getCurrentPosition();

    long getDuration();
}
