/*
 * Host-view operations: request a frame, pause, resume, queue a runnable.
 */
package com.faceunity.fupta.render;

public interface GlView {
    void requestRender();
    void onPause();
    void onResume();
    void queueEvent(Runnable runnable);
}
