/*
 * Static registry mapping scene ids to SDK instance ids. It also holds the ids of the normal and
 * icon scenes and the scene last set in the SDK. getInstanceId creates and caches an instance on
 * the first lookup of a scene, and destroyInstance destroys it and drops the mapping.
 * setCurrentScene runs under a fair lock and skips the SDK call when the scene is already current.
 * reset returns the three ids to -1 but leaves mSceneMap as it is.
 */
package com.faceunity.fupta.base;

import com.faceunity.fupta.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <p> 场景管理中心
 * 缓存scene并与instanceId对应
 */
public class FuFaceunity {
    private static final String TAG = FuFaceunity.class.getSimpleName();
    private static int mCurrentSceneId = -1;
    public static int SCENE_ICON = -1;
    public static int SCENE_NORMAL = -1;
    private static Map<Integer, Integer> mSceneMap = new ConcurrentHashMap<>();
    private static ReentrantLock lock = new ReentrantLock(true);

    /**
     * 根据 sceneId 获得对应的 instanceId，若不存在则创建
     */
    public static int getInstanceId(int sceneId) {
        LogUtil.logI(TAG, "getInstanceId by sceneId=" + sceneId);
        // A miss is logged as an error and then filled by createInstanceId, so a lookup never
        // returns null.
        Integer instanceId = mSceneMap.get(sceneId);
        if (instanceId == null) {
            LogUtil.logE(TAG, "getInstanceId is null by sceneId=" + sceneId);
            return createInstanceId(sceneId);
        }
        return instanceId;
    }

    /**
     * 创建 fuCreateScene
     */
    public static int fuCreateScene() {
        return SDKController.createScene();
    }

    /**
     * 创建 createInstanceId
     */
    public static int createInstanceId(int sceneId) {
        int instanceId = SDKController.createInstance(sceneId);
        mSceneMap.put(sceneId, instanceId);
        return instanceId;
    }

    /**
     * 获取图标场景
     */
    public static int getIconScene() {
        LogUtil.logD(TAG, "getIconScene " + SCENE_ICON);
        return SCENE_ICON;
    }

    /**
     * 获取普通场景
     */
    public static int getNormalScene() {
        LogUtil.logD(TAG, "getNormalScene " + SCENE_NORMAL);
        return SCENE_NORMAL;
    }

    /**
     * 切换场景，避免重复切换，减小耗时
     */
    public static void setCurrentScene(int sceneId) {
        lock.lock();
        try {
            // Repeating the current id returns without an SDK call; with current 3,
            // setCurrentScene(3) does nothing. An id of 0 is logged as an error but still applied.
            if (sceneId == mCurrentSceneId) {
                return;
            }
            if (sceneId == 0) {
                LogUtil.logE(TAG, "currentSceneId == 0");
            }
            mCurrentSceneId = sceneId;
            SDKController.setCurrentScene(sceneId);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 销毁实例instance
     *
     * @param sceneId 场景号
     */
    public static void destroyInstance(int sceneId) {
        // Looking up an unmapped scene creates an instance first, so this call then destroys that
        // fresh instance.
        int instanceId = getInstanceId(sceneId);
        LogUtil.logD(TAG, "destroyInstance by sceneId=" + sceneId + " instanceId=" + instanceId);
        SDKController.destroyInstance(instanceId);
        mSceneMap.remove(sceneId);
    }

    /**
     * 重置管理中心的状态
     */
    public static void reset() {
        LogUtil.logD(TAG, "reset mCurrentSceneId:" + mCurrentSceneId);
        // mSceneMap is not cleared, so cached instance ids survive a reset. The next
        // setCurrentScene with any id other than -1 reaches the SDK.
        mCurrentSceneId = -1;
        SCENE_NORMAL = -1;
        SCENE_ICON = -1;
    }
}
