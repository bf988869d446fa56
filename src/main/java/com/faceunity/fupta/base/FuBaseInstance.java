/*
 * Base class for items that share one render controller. It queues work on that controller and
 * applies pending unbind and bind lists to the normal scene or to its instance. Each addTask
 * variant wraps a subclass preTask hook in a runnable, hands it to fuController.addTask and
 * reports completion through taskComplete. The first variant also queues a bind event through
 * startExecution. Subclasses fill unBindList and bindList; bind events copy them into int arrays,
 * clear them, unbind, bind, then destroy the unbound handles. release unbinds and destroys every
 * handle in _bundleItems, then nulls that map and both lists.
 */
package com.faceunity.fupta.base;

import android.text.TextUtils;

import com.faceunity.fupta.base.entity.FuItemTypeBean;
import com.faceunity.fupta.base.extinterface.FuRunnable;
import com.faceunity.fupta.config.AvatarBindAndRenderManager;
import com.faceunity.fupta.utils.LogUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p> FU实例基类
 */
abstract public class FuBaseInstance {
    private static final String TAG = FuBaseInstance.class.getSimpleName();
    /**
     * Shared by every subclass, so ids are unique across all instances, not per subclass.
     */
    private static int s_nextInstanceId = 0;
    protected static final Object object = new Object();
    protected FuController fuController;

    //key是道具类型
    protected ConcurrentHashMap<String, FuItemTypeBean> _bundleItems;
    protected List<Integer> unBindList;
    protected List<Integer> bindList;
    /**
     * Default of -1; nothing in this class assigns it.
     */
    protected int _instanceID = -1;

    protected abstract void initInstanceParams();

    /**
     * Post-increment under the shared lock returns the current value and then advances it, so the
     * first call gives 0 and the next gives 1, and no two threads get the same id.
     */
    int getNextInstanceId() {
        synchronized (object) {
            return s_nextInstanceId++;
        }
    }

    int getInstanceID() {
        return _instanceID;
    }

    abstract void preTask();

    /**
     * 添加任务
     *
     * @param taskInfoBean 任务信息
     */
    void addTask(final TaskInfoBean taskInfoBean) {
        // Taken when the task is queued, not when it runs, so startExecution and glExecution
        // receive the queue time.
        final long timeTag = System.currentTimeMillis();
        LogUtil.logShowI("timeTag", "添加任务的时间标识为 1 : " + timeTag + "--" + this);
        LogUtil.logShowI("timeTag", "enableCameraTransitionProgress 1 : " + timeTag + "--" + this);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // startExecution only queues the bind work through addBindEvent, so taskComplete
                // may be reached before any unbind or bind has run.
                preTask();
                startExecution(timeTag, taskInfoBean);
                fuController.taskComplete(taskInfoBean);
            }
        };
        fuController.addTask(runnable);
    }

    /**
     * 颜色、配饰添加任务
     *
     * @param itemType     道具类型，非空时需要等待Avatar绑定
     * @param fuItem       道具
     * @param pinchFaceDir 美型信息
     */
    void addTask(String itemType, FuItem fuItem, final String pinchFaceDir) {
        final long timeTag = System.currentTimeMillis();
        LogUtil.logShowI("timeTag", "添加任务的时间标识为 2 :  " + timeTag + "--" + this);

        // A null or empty itemType skips the avatar-bind wait flag; any other value sets it before
        // the task is queued.
        if (!TextUtils.isEmpty(itemType)) {
            //标记需要等待Avatar绑定
            AvatarBindAndRenderManager.getInstance().setNeedWaitAvatarBind(true);
        }

        FuRunnable runnable = new FuRunnable() {
            @Override
            public void run() {
                preTask(itemType, fuItem, pinchFaceDir, timeTag);
                fuController.taskComplete();
            }
        };
        // The tag is the itemType as given, and may be null or empty.
        runnable.setItemTypeTag(itemType);
        fuController.addTask(runnable);
    }

    /**
     * 驱动添加任务
     *
     * @param fuAnimItem 道具
     */
    void addTask(final FuAvatarAnimation fuAnimItem) {
        final long timeTag = System.currentTimeMillis();
        LogUtil.logShowI("timeTag", "添加任务的时间标识为 3 : " + timeTag + "--" + this);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                preTask(fuAnimItem, timeTag);
                fuController.taskComplete();
            }
        };
        fuController.addTask(runnable);
    }

    /**
     * Empty default hook; the third addTask overload calls it on the task queue.
     */
    void preTask(final FuAvatarAnimation fuAnimItem, long timeTag) {
    }

    /**
     * Empty default hook; the second addTask overload calls it with that overload's arguments and
     * queue time.
     */
    void preTask(String type, FuItem fuItem, final String pinchFaceParamFile, long timeTag) {
    }

    private void startExecution(final long timeTag, TaskInfoBean taskInfoBean) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // isScene is true unless the three-argument TaskInfoBean constructor cleared it.
                // It selects scene-level rather than instance-level binding below.
                final boolean isScene = taskInfoBean.isScene;
                fuController.enterScene(FuFaceunity.getNormalScene());

                //遍历队列中的全部添加、销毁情况
                final int[] unBindItems = getUnBindItems();
                // The list is copied and then cleared, so handles queued after this point wait for
                // the next bind event. The list must be non-null here, which holds until release
                // nulls it.
                LogUtil.logI(TAG, "unBindList clear size:" + unBindList.size());
                unBindList.clear();
                // needBindOrUnbind is false only in Camera render mode. In that mode neither SDK
                // call runs, but both lists are still cleared and the unbound handles are still
                // destroyed below.
                if (unBindItems != null && needBindOrUnbind()) {
                    long timeTag = System.currentTimeMillis();
                    if (isScene) {
                        SDKController.unbindItemsFromScene(FuFaceunity.getNormalScene(), unBindItems);
                    } else {
                        // getInstanceId creates and caches an instance for the normal scene if
                        // none exists yet.
                        SDKController.unbindItemsFromInstance(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), unBindItems);
                    }
                    LogUtil.logI(TAG, "startExecution Unbind " + Arrays.toString(unBindItems) + "\n解绑道具耗时 " + (System.currentTimeMillis() - timeTag) + "毫秒");
                }

                final int[] bindItems = getBindItems();
                LogUtil.logI(TAG, "bindList clear " + bindList);
                bindList.clear();
                if (bindItems != null && needBindOrUnbind()) {
                    long timeTag = System.currentTimeMillis();
                    if (isScene) {
                        SDKController.bindItemsToScene(FuFaceunity.getNormalScene(), bindItems);
                    } else {
                        SDKController.bindItemsToInstance(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), bindItems);
                    }
                    LogUtil.logI(TAG, "startExecution Bind " + Arrays.toString(bindItems) + "\n绑定道具耗时 " + (System.currentTimeMillis() - timeTag) + "毫秒");
                }

                // Destruction comes after the unbind and bind steps, so a handle is detached
                // before it is destroyed.
                long timeTag1 = System.currentTimeMillis();
                if (unBindItems != null) {
                    for (int item : unBindItems) {
                        FuController.DestroyItem(item);
                    }
                    LogUtil.logI(TAG, "startExecution DestroyItem " + Arrays.toString(unBindItems) + "\n销毁道具耗时 " + (System.currentTimeMillis() - timeTag1) + "毫秒");
                }

                // This timeTag is the queue time passed in. The local timeTag variables above
                // exist only inside their if blocks and time the SDK calls.
                glExecution(timeTag, taskInfoBean);
                LogUtil.logI(TAG, "startExecution end");
                // The callback runs last, after glExecution, inside the bind event.
                if (taskInfoBean.callback != null) {
                    taskInfoBean.callback.run();
                }
            }
        };
        fuController.addBindEvent(runnable);
    }

    /**
     * True for every render mode except Camera.
     */
    boolean needBindOrUnbind() {
        return fuController._renderMode != BaseFuController.RenderMode.Camera;
    }

    void glExecution(long timeTag, TaskInfoBean taskInfoBean) {
    }

    /**
     * 获取需要解绑的道具
     *
     * @return 解绑数组
     */
    int[] getUnBindItems() {
        // Returns null rather than an empty array when the list is null or empty, and callers test
        // for null. For example, a list of [5, 9] becomes int[]{5, 9}.
        int[] unBindItems = null;
        if (unBindList != null && unBindList.size() != 0) {
            Integer[] integers = unBindList.toArray(new Integer[0]);
            unBindItems = new int[integers.length];
            for (int i = 0; i < integers.length; i++) {
                unBindItems[i] = integers[i];
            }
            LogUtil.logD(TAG, "getUnBindItems length:" + integers.length);
        }
        return unBindItems;
    }

    /**
     * 获取需要绑定的道具
     *
     * @return 绑定数组
     */
    int[] getBindItems() {
        // Same conversion as getUnBindItems, applied to bindList; null when the list is null or
        // empty.
        int[] bindItems = null;
        if (bindList != null && bindList.size() != 0) {
            Integer[] integers = bindList.toArray(new Integer[0]);
            bindItems = new int[integers.length];
            for (int i = 0; i < integers.length; i++) {
                bindItems[i] = integers[i];
            }
            LogUtil.logD(TAG, "getBindItems length:" + integers.length);
        }
        return bindItems;
    }

    /**
     * 获取当前instance_id
     */
    protected int getCurrentInstanceId() {
        // The parameter is read as a Double and narrowed through Number.intValue, so 3.0 becomes
        // 3. If the parameter is absent, the method returns -1.
        Object currentInstanceId = SDKController.itemGetParam(fuController.getController(), "current_instance_id", Double.class);
        if (currentInstanceId != null) {
            return ((Number) currentInstanceId).intValue();
        }
        return -1;
    }

    public FuItemTypeBean getFuItemTypeBean(String name) {
        return getFuItemTypeBean(_bundleItems, name);
    }

    /**
     * 获取该道具类型下的道具，如果没有数据则创建
     *
     * @param enumName 道具类型
     */
    protected FuItemTypeBean getFuItemTypeBean(Map<String, FuItemTypeBean> list, String enumName) {
        // On a miss it creates a bean with the type set and an empty bundle, and stores it in the
        // given map. Later calls with the same name then return that same object.
        FuItemTypeBean _value = list.get(enumName);
        if (_value == null) {
            _value = new FuItemTypeBean();
            _value.setItemType(enumName);
            _value.setBundle("");
            list.put(enumName, _value);
        }
        return _value;
    }

    /**
     * 解绑移除当前道具
     *
     * @param needDestroy true,利用unBindList，销毁全部的道具
     */
    protected void onlyUnBind(final boolean needDestroy) {
        // Always unbinds from the normal scene's instance, never from the scene. The handles are
        // destroyed only when needDestroy is true.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final int[] unBindItems = getUnBindItems();
                LogUtil.logI(TAG, "unBindList clear");
                unBindList.clear();
                if (unBindItems != null) {
                    SDKController.unbindItemsFromInstance(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), unBindItems);
                    LogUtil.logI(TAG, "onlyUnBind " + Arrays.toString(unBindItems));
                }
                if (needDestroy && unBindItems != null) {
                    for (int item : unBindItems) {
                        FuController.DestroyItem(item);
                    }
                    LogUtil.logI(TAG, "onlyUnBind Destroy " + Arrays.toString(unBindItems));
                }
            }
        };
        fuController.addBindEvent(runnable);
    }

    protected void onlyBind() {
        // Binds to the normal scene's instance only, and destroys nothing.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final int[] bindItems = getBindItems();
                LogUtil.logI(TAG, "bindList clear");
                bindList.clear();
                if (bindItems != null) {
                    SDKController.bindItemsToInstance(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), bindItems);
                    LogUtil.logI(TAG, "onlyBind Bind " + Arrays.toString(bindItems));
                }
            }
        };
        fuController.addBindEvent(runnable);
    }

    Map<String, FuItemTypeBean> getBundleItems() {
        return _bundleItems;
    }

    Integer[] getBundleList() {
        // Holds one entry per key: the bean's item handle, or 0 if the key vanished between keySet
        // and get. Null when the map is null or empty.
        Integer bundles[] = null;
        if (_bundleItems != null && _bundleItems.size() != 0) {
            int index = 0;
            bundles = new Integer[_bundleItems.size()];
            for (Object o : _bundleItems.keySet()) {
                String s = o.toString();
                FuItemTypeBean fuItemTypeBean = _bundleItems.get(s);
                if (fuItemTypeBean != null) {
                    bundles[index] = (fuItemTypeBean.getItem());
                } else {
                    bundles[index] = (0);
                }
                index++;
            }
        }
        return bundles;
    }

    void release() {
        // getUnBindItems and getBindItems accept the null lists left after this runs.
        // startExecution, onlyUnBind and onlyBind clear the lists directly, so they need them
        // non-null.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.logI(TAG, "release start");
                int[] addItems = null;
                if (_bundleItems != null && _bundleItems.size() != 0) {
                    int index = 0;
                    addItems = new int[_bundleItems.size()];
                    for (Object o : _bundleItems.keySet()) {
                        String s = o.toString();
                        FuItemTypeBean fuItemTypeBean = _bundleItems.get(s);
                        if (fuItemTypeBean != null) {
                            addItems[index] = (fuItemTypeBean.getItem());
                        } else {
                            // A 0 placeholder is passed on to the unbind call and to DestroyItem
                            // along with the real handles.
                            addItems[index] = (0);
                        }
                        index++;
                    }
                }
                if (addItems != null) {
                    SDKController.unbindItemsFromInstance(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), addItems);
                    LogUtil.logI(TAG, "release Unbind " + Arrays.toString(addItems));
                }
                if (addItems != null) {
                    for (int item : addItems) {
                        FuController.DestroyItem(item);
                    }
                    LogUtil.logI(TAG, "release DestroyItem " + Arrays.toString(addItems));
                }
                if (_bundleItems != null) {
                    _bundleItems.clear();
                    _bundleItems = null;
                }

                // Runs after every bundle handle is destroyed and the map is nulled, but before
                // the two lists are nulled.
                releaseGLEnd();

                if (unBindList != null) {
                    LogUtil.logI(TAG, "unBindList clear");
                    unBindList.clear();
                    unBindList = null;
                }
                if (bindList != null) {
                    LogUtil.logI(TAG, "bindList clear");
                    bindList.clear();
                    bindList = null;
                }
                LogUtil.logI(TAG, "release end");
            }
        };
        fuController.addBindEvent(runnable);
    }

    abstract void releaseGLEnd();

    /**
     * isScene defaults to true, and only the three-argument constructor can set it to false.
     * callback runs at the end of startExecution's bind event. isFuAvatarTask and avatarDir are
     * not read in this class.
     */
    public static class TaskInfoBean {
        boolean isFuAvatarTask = false;
        boolean isScene = true;
        String avatarDir;
        Runnable callback;

        public TaskInfoBean() {
            this.isFuAvatarTask = false;
        }

        public TaskInfoBean(Runnable callback) {
            this.callback = callback;
            this.isFuAvatarTask = false;
        }

        public TaskInfoBean(boolean isFuAvatarTask, String avatarDir, boolean isScene) {
            this.isFuAvatarTask = isFuAvatarTask;
            this.avatarDir = avatarDir;
            this.isScene = isScene;
        }
    }
}
