/*
 * Draws video frames from a SurfaceTexture-backed external texture with OpenGL ES 2.0, optionally
 * through a GLFilter. onSurfaceCreated makes the texture and ESurfaceTexture and reports them
 * through the callback, so the view can hand a Surface to the player. Each new frame sets
 * frameAvailable and requests a render. onDrawFrame then latches the frame and draws it with the
 * preview filter, either straight into the target fbo or into an intermediate framebuffer that the
 * GLFilter draws into the target. Filter swaps are queued onto the GL thread, and the first drawn
 * frame is reported once until release.
 */
package com.oplus.tblplayer.filter;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

import com.oplus.tblplayer.filter.processor.GLFilter;
import com.oplus.tblplayer.filter.processor.GLLookUpTableFilter;
import com.oplus.tblplayer.filter.processor.GLPreviewFilter;
import com.oplus.tblplayer.filter.renderer.IGLRenderer;
import com.oplus.tblplayer.utils.LogUtil;
import com.oplus.tblplayer.widget.IVideoProcessor;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;

public class VideoProcessingRenderer extends EFrameBufferObjectRenderer implements
    SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = VideoProcessingRenderer.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Provides queueEvent and requestRender, and receives surfaceTextureAvailable and
     * drawnFirstFrame.
     */
    private final IGLRenderer.GLRenderCallback videoProcessingCallback;

    // model/view/projection matrix
    private final float[] MVPMatrix = new float[16];
    private final float[] ProjMatrix = new float[16];
    private final float[] MMatrix = new float[16];
    private final float[] MVMatrix = new float[16];

    private final float[] VMatrix = new float[16];
    /**
     * Texture transform copied from the SurfaceTexture on each latched frame; it is identity until
     * the first one.
     */
    private final float[] STMatrix = new float[16];
    /**
     * Texture name generated in onSurfaceCreated that backs surfaceTexture and is sampled by the
     * preview filter.
     */
    private int texName;

    // constructed variables
    private final AtomicBoolean hasDrawnFirstFrame;
    /**
     * Set from onFrameAvailable and consumed in onDrawFrame, so several frames that arrive between
     * draws lead to one texture update.
     */
    private final AtomicBoolean frameAvailable = new AtomicBoolean(false);
    /**
     * Width over height of the surface, passed to the preview filter.
     */
    private float surfaceAspectRatio = 1f;

    private GLPreviewFilter previewFilter;
    private GLFilter glFilter;
    private EFramebufferObject filterFramebufferObject;
    private ESurfaceTexture surfaceTexture;
    /**
     * True when glFilter still needs setup on the current GL context; set on a filter swap or
     * context creation and cleared in onDrawFrame.
     */
    private boolean isNewFilter;

    public VideoProcessingRenderer(IGLRenderer.GLRenderCallback videoProcessingCallback) {
        Matrix.setIdentityM(STMatrix, 0);
        this.videoProcessingCallback = videoProcessingCallback;
        hasDrawnFirstFrame = new AtomicBoolean(false);
    }

    @Override
    public void setVideoProcessor(IVideoProcessor videoProcessor) {
        if (videoProcessor instanceof GLFilter) {
            setGlFilter((GLFilter) videoProcessor);
        }
    }

    private void setGlFilter(final GLFilter filter) {
        // Runs on the GL thread, so the old filter's GL resources are released while its context
        // is current.
        videoProcessingCallback.queueEvent(new Runnable() {
            @Override
            public void run() {
                logDebug("run: old filter is " + glFilter + ", new filter = " + filter);
                if (glFilter != null && glFilter != filter) {
                    glFilter.release();
                    if (glFilter instanceof GLLookUpTableFilter) {
                        ((GLLookUpTableFilter) glFilter).releaseLutBitmap();
                    }
                }
                // Choosing the filter that is already in place changes nothing and does not
                // request a render.
                if (glFilter != filter) {
                    glFilter = filter;
                    isNewFilter = true;
                    // Redraws so the new filter shows even if no new video frame arrives.
                    maybeRequestRender(glFilter);
                }
            }
        });
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        logDebug("onSurfaceCreated: ");

        // Set the background frame color
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // Create a new texture ID
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        texName = textures[0];

        // Construct a SurfaceTexture from the name.
        // This is what the player will draw to.
        surfaceTexture = new ESurfaceTexture(texName);
        // New frames call onFrameAvailable, which drives rendering in the view's on-demand mode.
        surfaceTexture.setOnFrameAvailableListener(this);

        // Setup the texture
        GLES20.glBindTexture(surfaceTexture.getTextureTarget(), texName);
        // Linear sampling for both minification and magnification of the video texture.
        EGLUtil.setupSampler(surfaceTexture.getTextureTarget(),
            GLES20.GL_LINEAR, GLES20.GL_LINEAR);
        GLES20.glBindTexture(surfaceTexture.getTextureTarget(), 0);

        filterFramebufferObject = new EFramebufferObject();
        previewFilter = new GLPreviewFilter(surfaceTexture.getTextureTarget());
        previewFilter.setup();

        // The view wraps this texture in a Surface and gives it to the player.
        onSurfaceTextureAvailable(surfaceTexture);

        // Setup the camera (view matrix)
        Matrix.setLookAtM(VMatrix, 0, 0, 0, 5f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
        // A frame flagged before this point has no image in the new texture, so the flag is
        // dropped.
        frameAvailable.compareAndSet(true, false);
        // A new context has none of the filter's GL objects, so the filter is set up again on the
        // next draw.
        if (glFilter != null) {
            isNewFilter = true;
        }

        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, textures, 0);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        logDebug("onSurfaceChanged width = " + width + "  height = " + height);
        // The intermediate framebuffer and both filters follow the surface size.
        filterFramebufferObject.setup(width, height);
        previewFilter.setFrameSize(width, height);
        if (glFilter != null) {
            glFilter.setFrameSize(width, height);
        }

        // Example: a 1080x1920 surface gives 0.5625, so the frustum spans x from -0.5625 to 0.5625
        // and y from -1 to 1; near 5 matches the camera at z=5.
        float longerEdge = (float) width / height;
        surfaceAspectRatio = longerEdge;
        Matrix.frustumM(ProjMatrix, 0, -longerEdge, longerEdge, -1, 1, 5, 7);
        Matrix.setIdentityM(MMatrix, 0);
    }

    @Override
    public void onDrawFrame(EFramebufferObject fbo) {
        long startRenderTime = SystemClock.elapsedRealtime();
        // Source-alpha blending keeps translucent filter output composited correctly.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // compareAndSet consumes the flag once; updateTexImage latches the newest frame and the
        // transform is refreshed with it.
        if (frameAvailable.compareAndSet(true, false)) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(STMatrix);
        }

        // Setup is deferred to here because the GL context is current and the target size is
        // known.
        if (isNewFilter) {
            if (glFilter != null) {
                glFilter.setup();
                glFilter.setFrameSize(fbo.getWidth(), fbo.getHeight());
            }
            isNewFilter = false;
        }

        if (glFilter != null) {// with a filter, draw the preview into the intermediate framebuffer first
            filterFramebufferObject.enable();
            GLES20.glViewport(0, 0, filterFramebufferObject.getWidth(),
                filterFramebufferObject.getHeight());
        }

        // Clears whichever target is bound: the intermediate framebuffer with a filter, otherwise
        // fbo.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Matrix.multiplyMM(MVMatrix, 0, VMatrix, 0, MMatrix, 0);
        Matrix.multiplyMM(MVPMatrix, 0, ProjMatrix, 0, MVMatrix, 0);

        previewFilter.draw(texName, MVPMatrix, STMatrix, surfaceAspectRatio);

        if (glFilter != null) {
            // Switches to the final target and lets the filter sample the intermediate
            // framebuffer's texture.
            fbo.enable();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            glFilter.draw(filterFramebufferObject.getTexName(), fbo);
        }
        maybeNotifyDrawnFirstFrame();
        long renderFrameCost = SystemClock.elapsedRealtime() - startRenderTime;
        logDebug("onDrawFrame: draw frame cost time(ms) is " + renderFrameCost);
    }

    /**
     * Fires on the first onDrawFrame after construction or release, even if no video frame has
     * been latched yet.
     */
    private void maybeNotifyDrawnFirstFrame() {
        if (!hasDrawnFirstFrame.get()) {
            videoProcessingCallback.drawnFirstFrame();
            hasDrawnFirstFrame.set(true);
        }
    }

    private void onSurfaceTextureAvailable(ESurfaceTexture surfaceTexture) {
        // The callback is skipped if the wrapper or its SurfaceTexture is null.
        if (surfaceTexture != null && surfaceTexture.getSurfaceTexture() != null) {
            videoProcessingCallback.surfaceTextureAvailable(surfaceTexture.getSurfaceTexture());
        }
    }

    private void maybeRequestRender(IVideoProcessor videoProcessor) {
        videoProcessingCallback.requestRender();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        logDebug("onFrameAvailable: will call requestRender.");
        // Only raises the flag; it is already true if an earlier frame has not been drawn yet.
        frameAvailable.compareAndSet(false, true);
        videoProcessingCallback.requestRender();//call onDrawFrame() to render the video frame
    }

    @Override
    public void release() {
        // Allows drawnFirstFrame to fire again and clears the draw-available flag, which the view
        // sets again on the player's next first frame.
        hasDrawnFirstFrame.set(false);
        setDrawAvailable(false);
    }

    private static void logDebug(String message) {
        if (DEBUG) {
            LogUtil.d(TAG, message);
        }
    }
}
