/*
 * Buffers raw camera frames between a producer thread and a render thread, and reuses the holder
 * objects so that each frame does not need a new allocation. addDataToQueue takes a holder from a
 * singly linked free list (getEntity), stamps it with the frame id, the bytes and the arrival
 * time, and appends it to a deque. getCameraNV21Byte removes frames from the front, skips stale
 * ones and returns used holders through releaseCameraData. Both deque methods run under one fair
 * lock, and the oldHead flag carries state from a read to the next add.
 */
package com.oplus.omoji.util;

import com.oplus.omoji.entity.CameraDataEntity;

import java.util.ArrayDeque;
import java.util.concurrent.locks.ReentrantLock;

public class CameraDataManager {
    private static final String TAG = CameraDataManager.class.getSimpleName();

    private static final boolean DEBUG = false;
    /**
     * 渲染线程做比较，
     * 小于OFFSET_OF_RENDER_WITH_CAMERA则可以渲染，
     * 否则取下一帧
     */
    private static final int OFFSET_OF_RENDER_WITH_CAMERA = 100;

    /**
     * 构造函数
     */
    private CameraDataManager() {
        // A fair lock grants access in request order, so a steady stream of adds cannot keep the
        // render thread waiting for a long time, and the reverse holds too.
        reentrantLock = new ReentrantLock(true);
    }

    /**
     * 获取对象
     *
     * @return CameraDataManager
     */
    public static CameraDataManager getInstance() {
        return SingleTonHolder.cameraDataManager;
    }

    /**
     * Top of the free list of reusable holders, chained through getNext; null means the pool is
     * empty.
     */
    private CameraDataEntity head = null;
    private ArrayDeque<CameraDataEntity> arrayDeque;
    private ReentrantLock reentrantLock;
    /**
     * 记录上次拷贝的CameraDataEntity是旧的，
     */
    private volatile boolean oldHead = false;

    /**
     * 获取一个可复用的CameraDataEntity对象
     * 已释放的对象会被放回链表，这里优先从链表中取，
     * 链表为空时才新建，省去内存分配的开销
     *
     * @return CameraDataEntity
     */
    public CameraDataEntity getEntity() {
        if (head == null) {
            head = new CameraDataEntity();
        }
        // Pops the top holder and advances head to its successor. If the pool was empty, the fresh
        // holder is handed out and head becomes that holder's next link.
        CameraDataEntity cameraDataEntity = head;
        if (head != null) {
            head = head.getNext();
        }
        return cameraDataEntity;
    }

    /**
     * 释放数据
     *
     * @param entity entity
     */
    public void releaseCameraData(CameraDataEntity entity) {
        if (entity != null) {
            entity.release();
            // 已有头节点时插入到头节点之后，否则作为头节点
            if (head != null) {
                // Splicing the entity in after head leaves the top of the list unchanged. With a
                // pool of A→B, releasing C gives A→C→B.
                CameraDataEntity cameraDataEntity = head.getNext();
                head.setNext(entity);
                entity.setNext(cameraDataEntity);
            } else {
                head = entity;
            }
        }
    }

    /**
     * 释放链表
     */
    public void release() {
        LogUtil.logI(TAG, "release");
        reentrantLock.lock();
        try {
            // Walks the whole free list, releasing each holder and leaving head null, so the next
            // getEntity creates a new holder.
            while (head != null) {
                CameraDataEntity cameraDataEntity = head.getNext();
                head.release();
                head = cameraDataEntity;
            }
            if (arrayDeque != null) {
                arrayDeque.clear();
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * 初始化
     */
    public void init() {
        reentrantLock.lock();
        try {
            if (arrayDeque == null) {
                arrayDeque = new ArrayDeque<>();
            }
            arrayDeque.clear();
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * 添加刚从相机拿到的数据到队列
     * 主线程添加到尾部
     * 渲染线程getData时从队列头部取，放弃中间的
     *
     * @param cameraData cameraData
     * @param frameId    frameId
     */
    public void addDataToQueue(byte[] cameraData, long frameId) {
        reentrantLock.lock();
        try {
            if (arrayDeque == null) {
                // The lock is reentrant, so init can take it again on the same thread without
                // deadlocking.
                init();
            }
            CameraDataManager cameraDataManager = CameraDataManager.getInstance();
            CameraDataEntity cameraDataEntity = cameraDataManager.getEntity();
            cameraDataEntity.setFrameId(frameId);
            cameraDataEntity.setCameraData(cameraData);
            cameraDataEntity.setCurrentTimeMillis(System.currentTimeMillis());
            arrayDeque.add(cameraDataEntity);
            // 上次获取的是旧的头结点，这次尽量保证队列只有一个数据
            if (oldHead && arrayDeque.size() > 1) {
                CameraDataEntity mCameraDataEntity = arrayDeque.pollFirst();
                CameraDataManager.getInstance().releaseCameraData(mCameraDataEntity);
                oldHead = false;
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * 获取相机数据
     *
     * @return 相机数据
     */
    public byte[] getCameraNV21Byte() {
        reentrantLock.lock();
        try {
            if (arrayDeque == null) {
                init();
            }
            // A single frame is only peeked, not removed, so the renderer can read it again if
            // nothing newer arrives. oldHead tells the next add to discard it.
            if (arrayDeque.size() == 1) {
                oldHead = true;
                CameraDataEntity mCameraDataEntity = arrayDeque.peekFirst();
                if (mCameraDataEntity == null) {
                    return null;
                }
                return mCameraDataEntity.getCameraData();
            } else if (arrayDeque.size() == 0) {
                return null;
            } else {
                oldHead = false;
            }
            CameraDataEntity cameraDataEntity = arrayDeque.pollFirst();
            if (cameraDataEntity == null) {
                return null;
            }
            do {
                long cost = System.currentTimeMillis() - cameraDataEntity.getCurrentTimeMillis();
                // 大于threshold 重新取一帧
                if (cost <= OFFSET_OF_RENDER_WITH_CAMERA || arrayDeque.size() <= 1) {
                    // The data reference is read before the holder goes back to the pool.
                    byte[] cameraData = cameraDataEntity.getCameraData();
                    // 数据已取出，实体可复用
                    CameraDataManager.getInstance().releaseCameraData(cameraDataEntity);
                    return cameraData;
                }
                cameraDataEntity = arrayDeque.pollFirst();
                if (cameraDataEntity == null) {
                    return null;
                }
            } while (true);
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * 单例持有者内部类
     */
    private static class SingleTonHolder {
        /**
         * The JVM creates this instance when getInstance first touches the holder class, giving a
         * lazily built single instance without explicit locking.
         */
        private static CameraDataManager cameraDataManager = new CameraDataManager();
    }
}
