/*
 * Holder for one camera frame: its id, its raw bytes and a timestamp, with a next reference so
 * that frames can be chained into a singly linked list.
 */
package com.oplus.omoji.entity;

public class CameraDataEntity {
    private long frameId = 0;
    private byte[] cameraData;
    private CameraDataEntity next;
    private long currentTimeMillis;

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    public void setFrameId(long frameId) {
        this.frameId = frameId;
    }

    public void setCameraData(byte[] cameraData) {
        this.cameraData = cameraData;
    }

    public long getFrameId() {
        return frameId;
    }

    public byte[] getCameraData() {
        return cameraData;
    }

    public void setNext(CameraDataEntity next) {
        this.next = next;
    }

    public CameraDataEntity getNext() {
        return next;
    }

    /**
     * Resets the id to 0 and drops the byte array and the link, but leaves the timestamp
     * unchanged.
     */
    public void release() {
        frameId = 0;
        cameraData = null;
        next = null;
    }
}
