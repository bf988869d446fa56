package com.faceunity.fupta.scene.avatar;

/**
 * A 3D position of an avatar instance.
 */
public class FUCoordinate3DData {
    private float x;
    private float y;
    private float z;

    public FUCoordinate3DData(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    /**
     * Takes over the other position's values.
     */
    public void clone(FUCoordinate3DData other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
    }
}
