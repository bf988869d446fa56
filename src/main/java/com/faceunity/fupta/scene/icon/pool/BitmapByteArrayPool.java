/*
 * Hands out reusable byte buffers of width × height × 4 bytes, grouped in one queue per size key.
 * getBytes takes a buffer from the matching queue or allocates a fresh one. recycle returns a
 * buffer of exactly the expected length to its queue. The first request for a size seeds its queue
 * with three buffers and empties the map of every other size first. Public methods synchronize on
 * the pool, and usePool, which nothing here changes, switches them to plain allocation.
 */
package com.faceunity.fupta.scene.icon.pool;

import com.faceunity.fupta.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

public class BitmapByteArrayPool implements ByteArrayPool {
    /**
     * 缓存Bytes数值数组的Map结构
     */
    private Map<String, ConcurrentLinkedDeque<byte[]>> arrayMap = new ConcurrentHashMap<>();

    private boolean usePool = true;

    @Override
    public synchronized byte[] getBytes(int width, int height) {
        if (usePool) {
            String key = getKey(width, height);
            ConcurrentLinkedDeque<byte[]> bytesQueue = arrayMap.get(key);
            if (bytesQueue == null) {
                initQueue(width, height);
                // The recursion is fine under the reentrant lock: initQueue has now stored a
                // queue, so the second call takes the branch below.
                return getBytes(width, height);
            }
            if (!bytesQueue.isEmpty()) {
                byte[] bytes = bytesQueue.poll();
                // Covers poll returning null by allocating instead of failing.
                if (bytes == null) {
                    bytes = createBytes(width, height);
                } else {
                    LogUtil.logI("ByteArrayPool", "use bytesQueue bytes width=" + width + " height=" + height);
                }
                return bytes;
            } else {
                return createBytes(width, height);
            }
        } else {
            return createBytes(width, height);
        }
    }

    @Override
    public synchronized void recycle(int width, int height, byte[] bytes) {
        if (usePool) {
            // 检查Byte内存初始化
            if (bytes == null || bytes.length != width * height * 4) {
                return;
            }
            String key = getKey(width, height);
            ConcurrentLinkedDeque<byte[]> bytesQueue = getQueue(width, height);
            boolean isSuc = bytesQueue.offer(bytes);
            LogUtil.logI("ByteArrayPool", "recycle bytes to bytesQueue width=" + width + " height=" + height + " offer:" + isSuc + " " + bytesQueue.size());
            // Puts the queue back because getQueue may have created a new one that is not in the
            // map yet; this can leave queues for several sizes in the map.
            arrayMap.put(key, bytesQueue);
        }
    }

    private synchronized ConcurrentLinkedDeque<byte[]> initQueue(int width, int height) {
        String key = getKey(width, height);
        ConcurrentLinkedDeque<byte[]> bytesQueue = arrayMap.get(key);
        if (bytesQueue == null) {
            // Seeding a new size empties the map first, dropping the buffers of all other sizes.
            if (!arrayMap.isEmpty()) {
                LogUtil.logI("ConcurrentLinkedDeque", "keySet:" + arrayMap.keySet());
                arrayMap.clear();
            }
            bytesQueue = getQueue(width, height);
            // Pre-fills three buffers, so a freshly seeded queue is never empty.
            for (int i = 0; i < 3; i++) {
                bytesQueue.offer(createBytes(width, height));
            }
            arrayMap.put(key, bytesQueue);
            LogUtil.logI("ByteArrayPool", "initQueue bytesQueue width=" + width + " height=" + height + " " + bytesQueue.size());
        }
        return bytesQueue;
    }

    @Override
    public synchronized void clearMemory() {
        arrayMap.clear();
    }

    @Override
    public boolean isQueueEmpty(int width, int height) {
        synchronized (this) {
            if (usePool) {
                String key = getKey(width, height);
                ConcurrentLinkedDeque<byte[]> bytesQueue = arrayMap.get(key);
                if (bytesQueue == null) {
                    // Asking about an unseen size seeds it, so the answer for a new size is false,
                    // with three buffers queued.
                    bytesQueue = initQueue(width, height);
                }
                return bytesQueue.isEmpty();
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the stored queue or a new empty one; the new queue is not added to the map, so
     * callers store it themselves.
     */
    private ConcurrentLinkedDeque<byte[]> getQueue(int width, int height) {
        String key = getKey(width, height);
        ConcurrentLinkedDeque<byte[]> bytesQueue = arrayMap.get(key);
        if (bytesQueue == null) {
            bytesQueue = new ConcurrentLinkedDeque<>() ;
            LogUtil.logI("ByteArrayPool", "create bytesQueue width=" + width + " height=" + height);
        }
        return bytesQueue;
    }

    private String getKey(int width, int height) {
        return "width_" + width + "_height_" + height;
    }

    private byte[] createBytes(int width, int height) {
        return new byte[width * height * 4];
    }
}
