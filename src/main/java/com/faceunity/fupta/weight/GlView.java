/*
 * Operations a GL host view offers: queue a runnable, request a render, and pause.
 */
package com.faceunity.fupta.weight;

public interface GlView {

    void queueEvent(Runnable runnable);

    void requestRender();

    void onPause();
}
