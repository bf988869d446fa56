/*
 * Callback that receives a colour-type tag together with the FuColor applied to it.
 */
package com.faceunity.fupta.base;

public interface ISetColorListener {
    void onColorSet(String colorTypeTag, FuColor specificFuColor);
}
