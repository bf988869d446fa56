/*
 * Callback that receives a coordinate array and a flag telling whether the point is on screen.
 */
package com.faceunity.fupta.glevent;

public interface IBoxScreenCoordinateGLEventCallBack {
    /**
     * @param coordinate float[]
     */
    void onEventFinish(float[] coordinate, boolean pointInScreen);
}
