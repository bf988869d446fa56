/*
 * Contract for setting a scene along with a runnable, and reading it back.
 */
package com.faceunity.fupta.base.extinterface;

import com.faceunity.fupta.base.FuScene;

public interface FuSceneInstanceInterface {
    void setScene(final FuScene scene, Runnable runnable);

    FuScene getFuScene();
}
