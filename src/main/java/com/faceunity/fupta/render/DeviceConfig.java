/*
 * Holds a sensor type and one x, y, z reading as an immutable value. All fields are final and set
 * once in the constructor.
 */
package com.faceunity.fupta.render;

/**
 * Last sensor reading (gravity x/y/z) handed to FuRenderKit.setSensorConfig.
 */
public class DeviceConfig {
    private final int sensorType;
    private final float sensorX;
    private final float sensorY;
    private final float sensorZ;

    public DeviceConfig(int sensorType, float sensorX, float sensorY, float sensorZ) {
        this.sensorType = sensorType;
        this.sensorX = sensorX;
        this.sensorY = sensorY;
        this.sensorZ = sensorZ;
    }

    public float getSensorX() {
        return sensorX;
    }

    public float getSensorY() {
        return sensorY;
    }

    public float getSensorZ() {
        return sensorZ;
    }
}
