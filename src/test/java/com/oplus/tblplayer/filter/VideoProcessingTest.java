/*
 * Exercises the alpha-video path without a real GL context. The first test drives the renderer
 * through a callback that runs queued events inline and counts first-frame reports. It shows a
 * first frame is reported only after setDrawAvailable(true), and once per release cycle. The
 * second test shows the texture view measures an alpha clip by half its width, so 1280x720 is
 * treated as a 640x720 picture.
 */
package com.oplus.tblplayer.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.SurfaceTexture;
import android.view.View;

import com.oplus.tblplayer.filter.processor.GLAlphaFilter;
import com.oplus.tblplayer.filter.renderer.IGLRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class VideoProcessingTest {

    @Test
    public void rendererDrawsThroughAlphaFilterAndReportsFirstFrameOncePerRelease() {
        final int[] drawn = new int[1];
        final SurfaceTexture[] available = new SurfaceTexture[1];
        VideoProcessingRenderer renderer = new VideoProcessingRenderer(new IGLRenderer.GLRenderCallback() {
            @Override
            public void queueEvent(Runnable runnable) {
                // Running queued events inline keeps all work on the test thread, so the counters
                // can be read right after each call.
                runnable.run();
            }

            @Override
            public void requestRender() {
            }

            @Override
            public void surfaceTextureAvailable(SurfaceTexture surfaceTexture) {
                available[0] = surfaceTexture;
            }

            @Override
            public void drawnFirstFrame() {
                drawn[0]++;
            }
        });
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.setVideoProcessor(new GLAlphaFilter());
        renderer.onDrawFrame((GL10) null);
        // A frame drawn before drawing is made available reports no first frame.
        assertEquals(0, drawn[0]);

        renderer.setDrawAvailable(true);
        renderer.onDrawFrame((GL10) null);
        renderer.onDrawFrame((GL10) null);
        assertNotNull(available[0]);
        assertEquals(1, drawn[0]);

        // After release, a frame drawn before setDrawAvailable still reports nothing, and the next
        // available frame reports again, bringing the count to 2.
        renderer.release();
        renderer.onDrawFrame((GL10) null);
        renderer.setDrawAvailable(true);
        renderer.onDrawFrame((GL10) null);
        assertEquals(2, drawn[0]);
    }

    @Test
    public void alphaVideoViewTakesHalfTheClipWidthForItsAspect() {
        VideoProcessingGLTextureView view = new VideoProcessingGLTextureView(RuntimeEnvironment.getApplication());
        view.setVideoProcessor(new GLAlphaFilter());
        view.onVideoSizeChanged(1280, 720, 0, 1f);
        ShadowLooper.idleMainLooper();

        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        assertEquals(1080, view.getMeasuredWidth());
        // 1080 * 720 / 640 = 1215: the width stays at the exact 1080, and the height follows the
        // aspect of half the clip width (640) over the clip height (720).
        assertEquals(1215, view.getMeasuredHeight());
    }
}
