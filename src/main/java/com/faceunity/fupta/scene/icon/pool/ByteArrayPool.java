/*
 * Contract for handing out and taking back byte buffers sized by width and height.
 */
package com.faceunity.fupta.scene.icon.pool;

public interface ByteArrayPool {

    abstract byte[] getBytes(int width, int height);

    abstract void recycle(int width, int height, byte[] bytes);

    void clearMemory();

    boolean isQueueEmpty(int width, int height);
}
