package com.faceunity.fupta.scene;

/**
 * Input transform passed to the render SDK by index: a rotation, optionally followed by a flip.
 */
public enum FuTransformMatrixEnum {
    CCROT0(0),
    CCROT180(2),
    CCROT270(3),
    CCROT0_FLIPVERTICAL(4),
    CCROT0_FLIPHORIZONTAL(5),
    CCROT90_FLIPVERTICAL(6),
    CCROT90_FLIPHORIZONTAL(7),
    CCROT90(1);

    public final int index;

    FuTransformMatrixEnum(int index) {
        this.index = index;
    }
}
