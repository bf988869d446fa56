/*
 * Callbacks reporting a camera change outcome with a code, and preview frames.
 */
package com.oplus.omoji.util.camera2;

/**
 * camera状态监听类
 */
public interface CameraListener {

    void onCameraChange(boolean success, int msg);

    void onPreviewFrame();

}
