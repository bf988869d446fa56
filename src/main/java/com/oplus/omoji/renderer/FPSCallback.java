/*
 * Callback that reports the current frame rate together with its average.
 */
package com.oplus.omoji.renderer;

public interface FPSCallback {
    void currentFps(final double fps, final double avg);
}
