/*
 * Paces frames: one static timestamp, shared by all callers, feeds fps(), while each instance
 * keeps its own last-frame time and minimum interval for limit().
 */
package com.faceunity.fupta.utils;

/**
 * Frame timing: fps() gives the milliseconds since its previous call, limit() sleeps so frames
 * are no closer than the chosen minimum frame time.
 */
public class FPSUtil {
    private static long lastFpsTime = 0;

    public enum LimitFrameType {
        FPS_30(33),
        FPS_60(16);

        final long minFrameTime;

        LimitFrameType(long minFrameTime) {
            this.minFrameTime = minFrameTime;
        }
    }

    private long minFrameTime = LimitFrameType.FPS_30.minFrameTime;
    private long lastFrameTime = 0;

    public static synchronized long fps() {
        long now = System.currentTimeMillis();
        // The first call has no earlier time and reports 0; calls at 1000 ms and 1033 ms give 0,
        // then 33.
        long elapsed = lastFpsTime == 0 ? 0 : now - lastFpsTime;
        lastFpsTime = now;
        return elapsed;
    }

    public void setLimitMinTime(LimitFrameType type) {
        minFrameTime = type.minFrameTime;
    }

    public void resetLimit() {
        lastFrameTime = 0;
    }

    public void limit() {
        long now = System.currentTimeMillis();
        if (lastFrameTime != 0) {
            // With FPS_30 (33 ms) and 10 ms since the last frame, this sleeps 23 ms; a late frame
            // gives a negative wait and no sleep.
            long wait = minFrameTime - (now - lastFrameTime);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The time is read again after sleeping, so the next interval counts from when
                // this frame was let through.
                now = System.currentTimeMillis();
            }
        }
        lastFrameTime = now;
    }
}
