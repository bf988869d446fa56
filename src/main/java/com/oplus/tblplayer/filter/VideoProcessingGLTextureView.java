/*
 * Shows a player's video on a GLTextureView through an OpenGL ES 2.0 renderer, with an optional GL
 * filter applied to each frame. The renderer builds a SurfaceTexture on its GL thread and returns
 * it through surfaceTextureAvailable. This view wraps it in a Surface and passes that Surface to
 * the player component, whose frames then flow back into the renderer. Callbacks from the player
 * and the renderer are posted to mainHandler before they touch fields or request layout. onMeasure
 * fits or fills the view to the video aspect ratio times layoutFactor according to resizeMode, and
 * onDetachedFromWindow releases the Surface and resets the renderer.
 */
package com.oplus.tblplayer.filter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;

import com.oplus.tbl.exoplayer2.Player;
import com.oplus.tbl.exoplayer2.video.VideoListener;
import com.oplus.tblplayer.filter.processor.GLAlphaFilter;
import com.oplus.tblplayer.filter.processor.GLFilter;
import com.oplus.tblplayer.filter.renderer.IGLRenderer;
import com.oplus.tblplayer.filter.widget.GLTextureView;
import com.oplus.tblplayer.utils.LogUtil;
import com.oplus.tblplayer.widget.IVideoProcessingView;
import com.oplus.tblplayer.widget.IVideoProcessor;

public class VideoProcessingGLTextureView extends GLTextureView implements
    IVideoProcessingView, VideoListener, IGLRenderer.GLRenderCallback {
    private static final String TAG = VideoProcessingGLTextureView.class.getSimpleName();
    /**
     * Serves as this view's GL renderer and reaches back through GLRenderCallback for queueEvent,
     * requestRender, the new SurfaceTexture and the first drawn frame.
     */
    private final VideoProcessingRenderer renderer;
    private final Handler mainHandler;

    /**
     * Owned as a pair with surface: swapped in surfaceTextureAvailable and released on detach.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private Player.VideoComponent videoComponent;
    /**
     * Zero until the player reports a size, and while it is zero onMeasure keeps the parent's
     * size.
     */
    private float videoAspectRatio;
    /**
     * Scales the video aspect ratio during measuring; a GLAlphaFilter supplies it, and any other
     * filter resets it to 1.
     */
    private float layoutFactor = 1;
    private int resizeMode = 0;
    private VideoProcessingEventListener eventListener;

    public VideoProcessingGLTextureView(Context context) {
        this(context, null);
    }

    public VideoProcessingGLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created on the constructing thread, whose looper then runs every posted callback.
        mainHandler = new Handler();

        // Version and config must be chosen before setRenderer, and the 8-bit alpha channel lets
        // translucent output survive.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        renderer = new VideoProcessingRenderer(this);
        setRenderer(renderer);
        // render only when requested
        setRenderMode(0);
    }

    @Override
    public void setVideoComponent(Player.VideoComponent videoComponent) {
        // Setting the current component again returns early, so listeners are not duplicated.
        if (videoComponent == this.videoComponent) {
            return;
        }
        if (this.videoComponent != null) {
            if (surface != null) {
                // The old player releases this Surface before the switch.
                this.videoComponent.clearVideoSurface(surface);
            }
            this.videoComponent.removeVideoListener(this);
        }
        this.videoComponent = videoComponent;
        if (videoComponent != null) {
            // surface can still be null before the GL surface exists, and surfaceTextureAvailable
            // supplies it afterwards.
            this.videoComponent.setVideoSurface(surface);
            this.videoComponent.addVideoListener(this);
        }
    }

    @Override
    public void setVideoProcessor(IVideoProcessor videoProcessor) {
        LogUtil.d(TAG, "setVideoProcessor: " + videoProcessor);
        // Any processor that is not a GLFilter is silently dropped.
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

        // Without a known video size onMeasure does nothing, so no layout is requested.
        if (videoAspectRatio > 0f) {
            requestLayout();
        }
    }

    private void maybeRequireSupportTranslucency(IVideoProcessor videoProcessor) {
        if (videoProcessor instanceof GLAlphaFilter) {
            // A non-opaque texture view lets the alpha filter's transparent pixels show the
            // content behind it.
            setOpaque(false);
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
        // The measurement from super.onMeasure is kept until a video size arrives.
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
        // Example: a 1920x1080 view (1.7778) with 4:3 video (1.3333) gives 1.3333/1.7778 - 1 =
        // -0.25; a deviation of 1% or less keeps the measured size.
        float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeformation) <= 0.01f) {
            return;
        }

        LogUtil.d(TAG, "onMeasure: resizeMode = " + resizeMode + ", videoAspectRatio = " + videoAspectRatio);
        switch (resizeMode) {
            // Mode 0 fits the video inside the box: in the example, width becomes 1080*1.3333 =
            // 1440.
            case 0:
                if (aspectDeformation > 0) {
                    height = (int) (width / videoAspectRatio);
                } else {
                    width = (int) (height * videoAspectRatio);
                }
                break;
            // Mode 1 derives the height from the width, and mode 2 derives the width from the
            // height.
            case 1:
                height = (int) (width / videoAspectRatio);
                break;
            case 2:
                width = (int) (height * videoAspectRatio);
                break;
            // Mode 4 fills the box: in the example, height becomes 1920/1.3333 = 1440.
            case 4:
                if (aspectDeformation > 0) {
                    width = (int) (height * videoAspectRatio);
                } else {
                    height = (int) (width / videoAspectRatio);
                }
                break;
            // Other modes, including 3, leave the measured size alone.
            default:
                break;
        }

        // The second pass with EXACTLY specs fixes the computed size as the measured size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height, final int unappliedRotationDegrees, final float pixelWidthHeightRatio) {
        mainHandler.post(() -> {
            // Zero width or height yields 1. Otherwise the ratio is corrected for non-square
            // pixels: 720x576 at 1.4222 gives 1.7778.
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
            // The renderer may draw once the player has rendered its first frame, and
            // requestRender triggers that draw.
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
            // The player drops the Surface first, and only then are the Surface and SurfaceTexture
            // released.
            if (surface != null) {
                if (videoComponent != null) {
                    videoComponent.setVideoSurface(null);
                }
                releaseSurface(surfaceTexture, surface);
                surfaceTexture = null;
                surface = null;
            }

            if (renderer != null) {
                // Clears the renderer's first-frame and draw flags, so a later attach reports a
                // first frame again.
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
            // The previous pair is saved, the new Surface is installed, the old pair is released,
            // and the player then receives the new Surface.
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
            // The event is forwarded only if a listener is set.
            if (eventListener != null) {
                eventListener.onDrawnFirstFrame();
            }
        });
    }
}
