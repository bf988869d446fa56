// Part of the stand-in for the video player SDK (com.oplus.tblplayer): a player that hands
// playback to the platform's android.media.MediaPlayer. It renders into a TextureView's surface,
// or into the surface a video processing view gives it (as that view's Player.VideoComponent).
// file:///android_asset/ URIs are read from the app's assets.
package com.oplus.tblplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import com.oplus.tbl.exoplayer2.Player;
import com.oplus.tbl.exoplayer2.video.VideoListener;
import com.oplus.tblplayer.utils.LogUtil;
import com.oplus.tblplayer.widget.IVideoProcessingView;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

class SystemMediaPlayer implements IMediaPlayer, Player.VideoComponent {
    private static final String TAG = "SystemMediaPlayer";
    private static final String ASSET_PREFIX = "/android_asset/";

    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private TextureView textureView;
    private Surface surface;
    private boolean ownsSurface;
    private IVideoProcessingView processingView;

    SystemMediaPlayer(Context context) {
        this.context = context.getApplicationContext();
        mediaPlayer.setOnPreparedListener(mp -> {
            OnPreparedListener listener = preparedListener;
            if (listener != null) {
                listener.onPrepared(this);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            OnCompletionListener listener = completionListener;
            if (listener != null) {
                listener.onCompletion(this);
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            for (VideoListener listener : videoListeners) {
                // Rotation is always passed as 0 and the pixel aspect ratio as 1, because
                // MediaPlayer's size callback gives only width and height; ExoPlayer's
                // VideoListener passes the stream's own rotation and pixel ratio.
                listener.onVideoSizeChanged(width, height, 0, 1f);
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                for (VideoListener listener : videoListeners) {
                    listener.onRenderedFirstFrame();
                }
            }
            return false;
        });
    }

    @Override
    public void setDataSource(Uri uri) throws IOException {
        String path = uri.getPath();
        if ("file".equals(uri.getScheme()) && path != null && path.startsWith(ASSET_PREFIX)) {
            try (AssetFileDescriptor afd = context.getAssets().openFd(path.substring(ASSET_PREFIX.length()))) {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            }
        } else {
            mediaPlayer.setDataSource(context, uri);
        }
    }

    @Override
    public void setDataSource(String path) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    @Override
    public void setVideoTextureView(TextureView view) {
        if (view == textureView) {
            return;
        }
        clearVideoTextureView(textureView);
        textureView = view;
        if (view == null) {
            return;
        }
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                setOwnSurface(new Surface(st));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                setOwnSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        if (view.isAvailable()) {
            setOwnSurface(new Surface(view.getSurfaceTexture()));
        }
    }

    @Override
    public void clearVideoTextureView(TextureView view) {
        if (view == null || view != textureView) {
            return;
        }
        view.setSurfaceTextureListener(null);
        textureView = null;
        setOwnSurface(null);
    }

    private void setOwnSurface(Surface newSurface) {
        Surface old = ownsSurface ? surface : null;
        setVideoSurface(newSurface);
        ownsSurface = newSurface != null;
        if (old != null) {
            old.release();
        }
    }

    @Override
    public void setVideoProcessingView(IVideoProcessingView view) {
        if (processingView != null && processingView != view) {
            processingView.setVideoComponent(null);
        }
        processingView = view;
        if (view != null) {
            view.setVideoComponent(this);
        }
    }

    @Override
    public void setVideoSurface(Surface newSurface) {
        surface = newSurface;
        ownsSurface = false;
        mediaPlayer.setSurface(newSurface);
    }

    @Override
    public void clearVideoSurface(Surface oldSurface) {
        if (oldSurface != null && oldSurface == surface) {
            setVideoSurface(null);
        }
    }

    @Override
    public void addVideoListener(VideoListener listener) {
        videoListeners.addIfAbsent(listener);
    }

    @Override
    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    @Override
    public void release() {
        LogUtil.d(TAG, "release");
        setVideoProcessingView(null);
        clearVideoTextureView(textureView);
        videoListeners.clear();
        mediaPlayer.release();
    }

    @Override
    public void seekTo(long positionMs) {
        mediaPlayer.seekTo((int) positionMs);
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }
}
