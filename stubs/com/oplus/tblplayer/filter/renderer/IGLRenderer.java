// Stand-in for the video player SDK's com.oplus.tblplayer.filter.renderer.IGLRenderer: a GL
// renderer of video frames, and the view side (GLRenderCallback) it calls back.
package com.oplus.tblplayer.filter.renderer;

import android.graphics.SurfaceTexture;

import com.oplus.tblplayer.widget.IVideoProcessor;

public interface IGLRenderer {

    void setVideoProcessor(IVideoProcessor videoProcessor);

    void release();

    interface GLRenderCallback {

        void queueEvent(Runnable runnable);

        void requestRender();

        void surfaceTextureAvailable(SurfaceTexture surfaceTexture);

        void drawnFirstFrame();
    }
}
