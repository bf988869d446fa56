/*
 * Shows a player's video on a GLSurfaceView through an OpenGL ES 2.0 renderer, with an optional GL
 * filter applied to each frame. The renderer creates a SurfaceTexture on the GL thread and hands
 * it back through surfaceTextureAvailable. The view wraps it in a Surface and gives that Surface
 * to the attached player component, which then feeds frames into the renderer. Player and renderer
 * callbacks are posted to mainHandler, so their updates to surface, videoAspectRatio and the
 * listener run on that thread. onMeasure reshapes the view to the video's aspect ratio, scaled by
 * layoutFactor, following resizeMode, and detaching releases the surface and resets the renderer.
 */
package com.oplus.tblplayer.filter;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;

import com.oplus.tbl.exoplayer2.Player;
import com.oplus.tbl.exoplayer2.video.VideoListener;
import com.oplus.tblplayer.filter.processor.GLAlphaFilter;
import com.oplus.tblplayer.filter.processor.GLFilter;
import com.oplus.tblplayer.filter.renderer.IGLRenderer;
import com.oplus.tblplayer.utils.LogUtil;
import com.oplus.tblplayer.widget.IVideoProcessingView;
import com.oplus.tblplayer.widget.IVideoProcessor;

public class VideoProcessingGLSurfaceView extends GLSurfaceView implements
    IVideoProcessingView, VideoListener, IGLRenderer.GLRenderCallback {
    private static final String TAG = VideoProcessingGLSurfaceView.class.getSimpleName();
    /**
     * Also acts as the GLSurfaceView renderer; it calls back into this view through
     * GLRenderCallback for queueEvent, requestRender, the new SurfaceTexture and the first drawn
     * frame.
     */
    private final VideoProcessingRenderer renderer;
    private final Handler mainHandler;

    /**
     * surfaceTexture and surface are replaced as a pair in surfaceTextureAvailable and released
     * together on detach.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private Player.VideoComponent videoComponent;
    /**
     * Stays 0 until the first onVideoSizeChanged, and onMeasure leaves the parent's size untouched
     * while it is 0.
     */
    private float videoAspectRatio;
    /**
     * Multiplies the video aspect ratio in onMeasure; it comes from a GLAlphaFilter, and is
     * otherwise 1.
     */
    private float layoutFactor = 1;
    private int resizeMode = 0;
    private VideoProcessingEventListener eventListener;

    public VideoProcessingGLSurfaceView(Context context) {
        this(context, null);
    }

    public VideoProcessingGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bound to the looper of the thread that builds the view, so every posted lambda below
        // runs there.
        mainHandler = new Handler();

        // GLSurfaceView requires the client version and config chooser to be set before
        // setRenderer, and an 8-bit alpha channel is requested so translucent output can be kept.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        renderer = new VideoProcessingRenderer(this);
        setRenderer(renderer);
        // Frames are drawn only on requestRender, which the renderer calls when the player
        // delivers a frame or the filter changes.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void setVideoComponent(Player.VideoComponent videoComponent) {
        // Passing the same component again is a no-op, so the listener is not removed and added
        // twice.
        if (videoComponent == this.videoComponent) {
            return;
        }
        if (this.videoComponent != null) {
            if (surface != null) {
                // Detaches the old player from this Surface before the new one is attached.
                this.videoComponent.clearVideoSurface(surface);
            }
            this.videoComponent.removeVideoListener(this);
        }
        this.videoComponent = videoComponent;
        if (videoComponent != null) {
            // surface may still be null if the GL surface has not been created yet, and
            // surfaceTextureAvailable attaches it later.
            this.videoComponent.setVideoSurface(surface);
            this.videoComponent.addVideoListener(this);
        }
    }

    @Override
    public void setVideoProcessor(IVideoProcessor videoProcessor) {
        LogUtil.d(TAG, "setVideoProcessor: " + videoProcessor);
        // Processors that are not GLFilters are ignored without any error.
        if (videoProcessor instanceof GLFilter) {
            maybeRequireSupportTranslucency(videoProcessor);
            maybeRequireUpdateLayoutFactor(videoProcessor);
            renderer.setVideoProcessor(videoProcessor);
        }
    }

    @Override
    public void setVideoProcessingEventListener(VideoProcessingEventListener videoProcessingEventListener) {
        if (eventListener != videoProcessingEventListener) {
            eventListener = videoProcessingEventListener;
        }
    }

    private void maybeRequireUpdateLayoutFactor(IVideoProcessor videoProcessor) {
        if (videoProcessor instanceof GLAlphaFilter) {
            layoutFactor = ((GLAlphaFilter) videoProcessor).getLayoutFactor();
        } else {
            layoutFactor = 1.0f;
        }

        // Layout is requested only once a video size is known, because onMeasure returns early
        // before then.
        if (videoAspectRatio > 0f) {
            requestLayout();
        }
    }

    private void maybeRequireSupportTranslucency(IVideoProcessor videoProcessor) {
        if (videoProcessor instanceof GLAlphaFilter) {
            // Puts the surface above the window and gives it an alpha channel, so transparent
            // pixels from the alpha filter reveal what lies behind the view.
            setZOrderOnTop(true);
            getHolder().setFormat(PixelFormat.RGBA_8888);
        }
    }

    @Override
    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // No video size yet, so the size from super.onMeasure stands.
        if (videoAspectRatio <= 0) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (height == 0 || width == 0) {
            return;
        }

        final float viewAspectRatio = (float) width / height;
        final float videoAspectRatio = this.videoAspectRatio * layoutFactor;
        // Example: a 1080x1920 view (0.5625) with 16:9 video (1.7778) gives 1.7778/0.5625 - 1 =
        // 2.16; results within 1% keep the measured size.
        float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeformation) <= 0.01f) {
            return;
        }

        LogUtil.d(TAG, "onMeasure: resizeMode = " + resizeMode + ", videoAspectRatio = " + videoAspectRatio);
        switch (resizeMode) {
            // Mode 0 shrinks one side so the video fits inside the measured box; with the example
            // above, height becomes 1080/1.7778 = 607.
            case 0:
                if (aspectDeformation > 0) {
                    height = (int) (width / videoAspectRatio);
                } else {
                    width = (int) (height * videoAspectRatio);
                }
                break;
            // Mode 1 keeps the width and derives the height, and mode 2 below keeps the height and
            // derives the width.
            case 1:
                height = (int) (width / videoAspectRatio);
                break;
            case 2:
                width = (int) (height * videoAspectRatio);
                break;
            // Mode 4 grows one side so the view covers the box; with the example, width becomes
            // 1920*1.7778 = 3413.
            case 4:
                if (aspectDeformation > 0) {
                    width = (int) (height * videoAspectRatio);
                } else {
                    height = (int) (width / videoAspectRatio);
                }
                break;
            // Any other mode, 3 included, keeps the measured size.
            default:
                break;
        }

        // Measures again with EXACTLY specs so the computed width and height become the measured
        // size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height, final int unappliedRotationDegrees, final float pixelWidthHeightRatio) {
        mainHandler.post(() -> {
            // A zero dimension falls back to 1, a square. pixelWidthHeightRatio corrects
            // non-square pixels: 720x576 with 1.4222 gives 1024/576 = 1.7778.
            videoAspectRatio = (height == 0 || width == 0) ? 1 : (width
                * pixelWidthHeightRatio) / height;
            LogUtil.dfmt(TAG, "onVideoSizeChanged: [%d, %d, %d, %f], videoAspectRatio is %f", width, height, unappliedRotationDegrees, pixelWidthHeightRatio, videoAspectRatio);
            requestLayout();
        });
    }

    @Override
    public void onRenderedFirstFrame() {
        mainHandler.post(() -> {
            LogUtil.d(TAG, "run: onRenderedFirstFrame setDrawAvailable");
            // Drawing is enabled only after the player reports its first rendered frame, and
            // requestRender then draws it.
            renderer.setDrawAvailable(true);
            requestRender();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtil.d(TAG, "onAttachedToWindow: ");
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtil.d(TAG, "onDetachedFromWindow: ");
        super.onDetachedFromWindow();
        mainHandler.post(() -> {
            if (surface != null) {
                // The player is switched off the surface before the surface is released.
                if (videoComponent != null) {
                    videoComponent.setVideoSurface(null);
                }
                releaseSurface(surfaceTexture, surface);
                surfaceTexture = null;
                surface = null;
            }

            if (renderer != null) {
                // Resets the renderer's first-frame and draw-available state, so after reattaching
                // the first frame is reported again.
                renderer.release();
            }
        });
    }

    private static void releaseSurface(SurfaceTexture oldSurfaceTexture,
        Surface oldSurface) {
        if (oldSurfaceTexture != null) {
            oldSurfaceTexture.release();
        }

        if (oldSurface != null) {
            oldSurface.release();
        }
    }

    @Override
    public void surfaceTextureAvailable(final SurfaceTexture surfaceTexture) {
        mainHandler.post(() -> {
            // The old pair is kept so it can be released after the new Surface is installed, and
            // the player is then pointed at the new Surface.
            final SurfaceTexture oldSurfaceTexture = this.surfaceTexture;
            Surface oldSurface = this.surface;
            this.surfaceTexture = surfaceTexture;
            this.surface = new Surface(surfaceTexture);
            releaseSurface(oldSurfaceTexture, oldSurface);
            if (videoComponent != null) {
                videoComponent.setVideoSurface(surface);
            }
        });
    }

    @Override
    public void drawnFirstFrame() {
        mainHandler.post(() -> {
            // The listener is optional, and the event is delivered on mainHandler's thread.
            if (eventListener != null) {
                eventListener.onDrawnFirstFrame();
            }
        });
    }
}
