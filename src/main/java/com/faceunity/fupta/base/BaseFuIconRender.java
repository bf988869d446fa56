/*
 * Prepares an avatar and its scene for rendering icons and manages the queue of icon requests.
 * enterICONRender copies the first avatar's bundles and colors, and the first scene's bundles,
 * into local maps. It binds them to the icon scene, then switches back to the normal scene.
 * Requests go into g_create_items, or into a per-type waiting queue first. A task manager runs the
 * rendering work, and a QueueUtil buffer holds the finished icon data. stopIconThread and
 * rendIconEnd post their work to the controller's event queue, and release tears everything down.
 */
package com.faceunity.fupta.base;

import android.content.Context;

import com.faceunity.fupta.base.entity.FuItemTypeBean;
import com.faceunity.fupta.base.entity.IconDataInfo;
import com.faceunity.fupta.base.entity.LabelCollection;
import com.faceunity.fupta.base.entity.RenderIconBean;
import com.faceunity.fupta.base.icon.FuTask;
import com.faceunity.fupta.base.icon.FuTaskManager;
import com.faceunity.fupta.base.icon.IconRenderDelegate;
import com.faceunity.fupta.base.icon.inte.IIconRenderController;
import com.faceunity.fupta.base.icon.inte.RenderIconCallBack;
import com.faceunity.fupta.config.DefaultConfigManager;
import com.faceunity.fupta.config.IconCameraConfig;
import com.faceunity.fupta.config.VgCameraType;
import com.faceunity.fupta.utils.LogUtil;
import com.faceunity.fupta.utils.QueueUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

public abstract class BaseFuIconRender implements IIconRenderController {
    private static final String TAG = BaseFuIconRender.class.getSimpleName();

    /**
     * Item-type key to bundle for the avatar shown in icons; enterICONRender binds every entry to
     * the icon instance.
     */
    protected Hashtable<String, FuItemTypeBean> _allAvatarBundleMap = new Hashtable<>();
    /**
     * Scene bundles bound to the icon scene, with the camera and background entries removed.
     */
    protected Hashtable<String, FuItemTypeBean> _allSceneBundleMap = new Hashtable<>();
    /**
     * Color-type key to color copied from the first avatar; setAllColorMap pushes each entry to
     * the icon scene.
     */
    protected Map<String, FuColor> _allColorMap = new ConcurrentHashMap<>();

    /**
     * Pending icon requests in arrival order; destroyIcon keeps only edit-save requests when the
     * thread stops.
     */
    protected Queue<RenderIconBean> g_create_items = new ConcurrentLinkedDeque<>();

    protected QueueUtil queueUtil;

    /**
     * Set once enterICONRender gets past its guard, so a second call returns null instead of
     * binding again.
     */
    protected volatile boolean isEnter = false;

    private boolean useOthersCamera;
    /**
     * Per-item-type queues of requests held back in insertion order; it must be assigned before
     * create_Items_Icon is called with isWaitItemType true.
     */
    protected LinkedHashMap<String, Queue<RenderIconBean>> waitingCreateItems;

    protected boolean startRenderIcon = false;

    protected RenderIconCallBack rendIconCallBack;

    protected FuController fuController;

    private FuTaskManager fuTaskManager;
    protected int fuTexIconId;//icon共享纹理
    protected boolean isNeedIcon;

    /**
     * The task manager is created here, so isShutdown, execute and shutdown can be used right
     * after construction.
     */
    public BaseFuIconRender(FuController fuController) {
        this.fuController = fuController;
        queueUtil = new QueueUtil();
        init();
    }

    private void init() {
        createThreadPool();
    }

    public void updateIconWidthAndHeight() {
        queueUtil.updateIconWidthAndHeight();
    }

    /**
     * Empties all three maps so that the next fill starts from nothing.
     */
    public void prepare() {
        if (_allAvatarBundleMap == null) {
            _allAvatarBundleMap = new Hashtable<>();
            _allColorMap = new HashMap<>();
            _allSceneBundleMap = new Hashtable<>();
        }
        _allAvatarBundleMap.clear();
        _allColorMap.clear();
        _allSceneBundleMap.clear();
    }

    /**
     * 请求创建 Item Icon
     */
    protected void create_Items_Icon(RenderIconBean renderIconBean) {
        create_Items_Icon(renderIconBean, false);
    }

    /**
     * 请求创建 Item Icon
     */
    protected void create_Items_Icon(RenderIconBean renderIconBean, boolean isWaitItemType) {
        String itemType = renderIconBean.getItemType();
        // The camera is chosen before queuing, so every queued request already carries its camera
        // id.
        setRenderIconCameraId(renderIconBean, itemType);
        if (isWaitItemType) {
            Queue<RenderIconBean> queue = waitingCreateItems.get(itemType);
            if (queue == null) {
                LogUtil.logI(TAG, "create_Items_Icon: 创建等待item队列");
                // Fixed capacity of 100; add on a full ArrayBlockingQueue throws
                // IllegalStateException.
                queue = new ArrayBlockingQueue<>(100);
                waitingCreateItems.put(itemType, queue);
                queue.add(renderIconBean);
            } else if (queue.isEmpty()) {
                g_create_items.offer(renderIconBean);
            } else {
                queue.add(renderIconBean);
            }
        } else {
            // 生成队列中
            g_create_items.offer(renderIconBean);
        }
    }

    /**
     * useOthersCamera overrides everything. The animation, home-avatar and edit-save render types
     * get the thumbnail camera, and every other type uses the camera configured for its item type.
     */
    public void setRenderIconCameraId(RenderIconBean renderIconBean, String itemType) {
        LogUtil.logD(TAG, "setRenderIconCameraId " + renderIconBean.getIconRenderType() + " itemType:" + itemType);
        if (useOthersCamera) {
            setCameraId(renderIconBean, VgCameraType.OTHERS);
            return;
        }
        // 渲染类型 2、3、4 使用缩略图相机
        switch (renderIconBean.getIconRenderType()) {
            case IconRenderDelegate.ICON_TYPE_ANI:
            case IconRenderDelegate.ICON_TYPE_HOME_AVATAR:
            case IconRenderDelegate.ICON_TYPE_EDIT_SAVE:
                setCameraId(renderIconBean, VgCameraType.THUMBNAILS);
                break;
            default:
                renderIconBean.setCameraId(IconCameraConfig.getCameraItemByItemType(this.getContext(), itemType));
                break;
        }
    }

    private void setCameraId(RenderIconBean renderIconBean, VgCameraType others) {
        renderIconBean.setCameraId(IconCameraConfig.getGifAndVideoCameraByType(getContext(), others));
    }

    /**
     * 进入icon渲染模式
     *
     * @param renderMode {@link BaseFuController.RenderMode}
     * @return 符合条件进入返回mode，否则null
     */
    @Override
    public BaseFuController.RenderMode enterICONRender(BaseFuController.RenderMode renderMode) {
        LogUtil.logD(TAG, "enterICONRender isEnter=" + isEnter + " isTheModeCorrect=" + isTheModeCorrect(renderMode) + " renderMode=" + renderMode);
        // Returns null both when already entered and when the subclass rejects the mode, without
        // touching the SDK.
        if (isEnter || !isTheModeCorrect(renderMode)) {
            return null;
        }
        isEnter = true;
        //1.填充所有Bundle Map
        fillAllBundleMap();
        //2.填充所有 Color Map
        fillAllColorMap();
        //3.获取 avatar 列表
        List<FuAvatarInstance> list = fuController._avatarInstanceList;
        //4.Icon的渲染场景
        int iconScene = FuFaceunity.getIconScene();
        // Clears old bindings and enters the icon scene first, so the bind, color and rotation
        // calls below apply to the icon scene and its instance.
        fuController.clearSceneBind(iconScene);
        int instanceId = FuFaceunity.getInstanceId(iconScene);
        fuController.enterScene(iconScene);
        //5.关闭动态骨骼
        SDKController.enableInstanceDynamicBone(instanceId, false);
        //6.1 绑定 avatar 道具
        int[] list_avatar = getAllAvatarBundleList();
        LogUtil.logI(TAG, "enterEdit bind avatar item:" + Arrays.toString(list_avatar));
        if (list_avatar != null) {
            SDKController.bindItemsToInstance(instanceId, list_avatar);
        }
        //6.2 在场景中绑定场景道具
        int[] list_scene = getAllSceneBundleList();
        LogUtil.logI(TAG, "enterEdit bind scene items:" + Arrays.toString(list_scene));
        if (list_scene != null) {
            SDKController.bindItemsToScene(iconScene, list_scene);
        }
        //7. 设置背景色
        int[] backgroundColor = DefaultConfigManager.getIconBackgroundColor();
        LogUtil.logI(TAG, "set_background_color: " + Arrays.toString(backgroundColor));
        // The configured color array must hold at least four values, used in index order 0 to 3.
        SDKController.setBackgroundColor(iconScene, backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);

        //8.设置颜色
        setAllColorMap(iconScene);
        //9.设置 avatar 的信息控制参数
        FuController.ControllerParam controllerParam = fuController.getControllerParam();
        // The eye and head rotation offsets are applied only when the controller has parameters;
        // only the x component is set, and y and z are zero.
        if (controllerParam != null) {
            //10.设置 avatar 的眼睛旋转参数
            SDKController.setInstanceFaceProcessorExtraEyeRotation(instanceId, controllerParam.getEye_rot_delta_x(), 0.00f, 0.00f);
            //11.设置 avatar 的头部的旋转
            SDKController.setInstanceFaceProcessorExtraRotation(instanceId, controllerParam.getHead_rot_delta_x(), 0.00f, 0.00f);
        }

        // Returns to the normal scene, so later SDK calls on the controller target the main view
        // again.
        fuController.enterScene(FuFaceunity.getNormalScene());
        //12.设置自定义listener
        setListener(list);
        return renderMode;
    }

    /**
     * Binds the camera bundle to the scene, plays it looping on the default logic node, and resets
     * the camera animation so it starts from its beginning.
     */
    protected void bindIconCamera(int sceneIndex, int cameraId) {
        SDKController.bindItemsToScene(sceneIndex, new int[]{cameraId});
        CameraAnimationGraph.playCamera(sceneIndex, cameraId, true);
        SDKController.resetCameraAnimation(sceneIndex);
        LogUtil.logI(TAG, "bindCam:" + cameraId + " sceneId=" + sceneIndex);
    }

    public void unBindCamera(int sceneId, int cameraBundle) {
        SDKController.unbindItemsFromScene(sceneId, new int[]{cameraBundle});
        LogUtil.logD(TAG, "unBindCam " + cameraBundle + " sceneId=" + sceneId);
    }

    protected abstract boolean isTheModeCorrect(BaseFuController.RenderMode renderMode);

    /**
     * 需要自定义的icon渲染参数设置
     * @param _avatarInstanceList avatar列表
     */
    protected void setListener(List<FuAvatarInstance> _avatarInstanceList) {

    }

    /**
     * Both maps come only from the first avatar and the first scene; an empty list leaves the
     * matching map unchanged.
     */
    protected void fillAllBundleMap() {
        List<FuAvatarInstance> _avatarInstanceList = fuController._avatarInstanceList;
        List<FuSceneInstance> _sceneInstanceList = fuController._sceneList;
        // Icon 拍照用的 avatar
        if (_allAvatarBundleMap != null && _avatarInstanceList != null && _avatarInstanceList.size() > 0) {
            _allAvatarBundleMap.clear();
            _allAvatarBundleMap.putAll(_avatarInstanceList.get(0).getBundleItems());
            // The animation bundle is dropped, so icons are rendered without the avatar's current
            // animation.
            _allAvatarBundleMap.remove("anim");
        }
        // 初始化 场景道具 相关的内容
        if (_allSceneBundleMap != null && _sceneInstanceList != null && _sceneInstanceList.size() > 0) {
            _allSceneBundleMap.clear();
            _allSceneBundleMap.putAll(_sceneInstanceList.get(0).getBundleItems());
            // Camera and background are removed, because icons use their own camera and a
            // configured background color.
            _allSceneBundleMap.remove(LabelCollection.getEnumName(LabelCollection.SceneType.camera));
            _allSceneBundleMap.remove(LabelCollection.getEnumName(LabelCollection.SceneType.background));
        }
    }

    /**
     * Refills the colors from the first avatar; the guard checks the bundle map and not the color
     * map.
     */
    protected void fillAllColorMap() {
        List<FuAvatarInstance> _avatarInstanceList = fuController._avatarInstanceList;
        // Icon 拍照用的 avatar
        if (_allAvatarBundleMap != null && _avatarInstanceList != null && _avatarInstanceList.size() > 0) {
            _allColorMap.clear();
            _allColorMap.putAll(_avatarInstanceList.get(0).getColors());
        }
    }

    @Override
    public IconDataInfo getIconByte() {
        return queueUtil.getBuffer();
    }

    @Override
    public boolean queueIsEmpty() {
        return queueUtil.isEmpty();
    }

    /**
     * Returns 0 when the first avatar has no bean for the type, which callers can treat as no
     * item.
     */
    protected int getHandleItem(String type) {
        FuItemTypeBean handlePosition = getFuItemTypeBean(type);
        return handlePosition == null ? 0 : handlePosition.getItem();
    }

    protected FuItemTypeBean getFuItemTypeBean(String itemType) {
        List<FuAvatarInstance> list = fuController._avatarInstanceList;
        // Returns null for a null type or an empty avatar list; the list itself must not be null
        // here.
        if (itemType == null || list.size() <= 0) {
            return null;
        }
        FuItemTypeBean fuItemTypeBean = list.get(0).getFuItemTypeBean(itemType);
        if (fuItemTypeBean == null) {
            return null;
        }
        return fuItemTypeBean;
    }

    protected FuColor getColor(String type) {
        List<FuAvatarInstance> list = fuController._avatarInstanceList;
        if (type == null || list.size() <= 0) {
            return null;
        }
        return list.get(0).getColors().get(type);
    }

    protected Map<String, FuColor> getAvatarColors(){
        List<FuAvatarInstance> list = fuController._avatarInstanceList;
        if (list.size() <= 0) {
            return null;
        }
        return list.get(0).getColors();
    }

    /**
     * Sets the color on the first avatar for the icon scene; a null type or color, or no avatar,
     * makes this a no-op.
     */
    public void setColor(String type, FuColor color) {
        List<FuAvatarInstance> list = fuController._avatarInstanceList;
        if (type == null || color == null || list.size() <= 0) {
            return;
        }
        list.get(0).setColor(type, color, false, FuFaceunity.getIconScene(), null);
    }

    /**
     * Converts the scene id to its instance id and passes the local bundle map, so the color
     * applies to the bundles bound for icons.
     */
    protected void setColor(int sceneId, FuColor color, String type) {
        List<FuAvatarInstance> list = fuController._avatarInstanceList;
        if (color == null) {
            return;
        }
        if (list.size() > 0) {
            list.get(0).setColor(FuFaceunity.getInstanceId(sceneId), type, color, _allAvatarBundleMap, null);
        }
    }

    protected void setX001Color(int instanceId, FuColor color, String type) {
        List<FuAvatarInstance> list = fuController._avatarInstanceList;
        if (color == null) {
            return;
        }
        if (list.size() > 0) {
            list.get(0).setX001Color(instanceId, type, color);
        }
    }

    public void setRendIconCallBack(RenderIconCallBack rendIconCallBack) {
        this.rendIconCallBack = rendIconCallBack;
    }

    /**
     * Runs on the controller's event queue, so unbinding the pinch item happens in order with
     * other queued SDK work.
     */
    @Override
    public void rendIconEnd(final String itemType) {
        fuController.queueEventNoLock(new Runnable() {
            @Override
            public void run() {
                LogUtil.logD(TAG, "rendIconEnd " + itemType + " and resetIconHead");
                resetIconHead(itemType);
            }
        });
    }

    @Override
    public void onItemClickWithMultipleItemType(String currentClickType) {
        //空
    }

    /**
     * Posted to the event queue; the order is to clear the finished buffer, stop running tasks,
     * and then discard pending requests.
     */
    @Override
    public void stopIconThread() {
        fuController.queueEventNoLock(new Runnable() {
            @Override
            public void run() {
                queueUtil.clear();
                exitIconThread();
                destroyIcon();
            }
        });
    }

    /**
     * 获取头部中心位置的屏幕坐标
     */
    protected float[] getHeadPosition(final int sceneId) {
        List<FuAvatarInstance> list = fuController._avatarInstanceList;
        return list != null && list.size() > 0 ? list.get(0).getHeadCenterScreenCoordinate(sceneId) : null;
    }

    /**
     * 关闭线程
     */
    protected void exitIconThread() {
        // Stopping is skipped once the manager is shut down; the shared texture id is reset in
        // either case.
        if (!isShutdown()) {
            fuTaskManager.stopAllTask();
        }
        fuTexIconId = 0;
    }

    /**
     * 如果还有队列没有执行完成,丢弃里面的内容（渲染类型为 4 的保留）
     */
    protected void destroyIcon() {
        // Edit-save requests are collected aside while the queue drains, and put back in their
        // original order after the waiting queues are destroyed. For example, [ANI a, EDIT_SAVE s,
        // ANI b] leaves only [s].
        LogUtil.logD(TAG, "destroyIcon " + g_create_items.size());
        List<RenderIconBean> list = new ArrayList<>();
        while (!g_create_items.isEmpty()) {
            RenderIconBean poll = g_create_items.poll();
            if (poll != null) {
                if (poll.getIconRenderType() == IconRenderDelegate.ICON_TYPE_EDIT_SAVE) {
                    FuItem fuItem = poll.getFuItem();
                    LogUtil.logE(TAG, "remove type of avatar save :" + (fuItem == null ? "null" : fuItem.getBundle()));
                    list.add(poll);
                } else {
                    poll.destroy();
                }
            }
        }
        // Every parked request is destroyed and the per-type map emptied, so the next waiting
        // request of any type creates a fresh queue.
        if (waitingCreateItems != null) {
            for (Map.Entry<String, Queue<RenderIconBean>> queueEntry : waitingCreateItems.entrySet()) {
                if (queueEntry != null) {
                    Queue<RenderIconBean> value = queueEntry.getValue();
                    while (!value.isEmpty()) {
                        value.remove().destroy();
                    }
                }
            }
            waitingCreateItems.clear();
        }
        if (!list.isEmpty()) {
            for (RenderIconBean renderIconBean : list) {
                g_create_items.offer(renderIconBean);
            }
        }
    }

    /**
     * 从 icon 场景的 avatar 上解绑与 itemType 对应的捏脸道具
     */
    protected void resetIconHead(String itemType) {
        // Unbinds only when itemType appears in the configured pinch-face list and the first
        // avatar has a non-zero item for it. It works inside the icon scene and then returns to
        // the normal scene.
        if (itemType == null) {
            return;
        }
        LogUtil.logD(TAG, "resetIconHead start " + itemType);
        int iconScene = FuFaceunity.getIconScene();
        int instanceId = FuFaceunity.getInstanceId(iconScene);
        fuController.enterScene(iconScene);
        List<String> needRecoverPinchingParams = DefaultConfigManager.getPinchFaceList();
        List<FuAvatarInstance> mAvatarInstanceList = fuController._avatarInstanceList;
        if (mAvatarInstanceList != null && mAvatarInstanceList.size() > 0) {
            FuAvatarInstance fuAvatarInstance = mAvatarInstanceList.get(0);
            for (String type : needRecoverPinchingParams) {
                if (Objects.equals(type, itemType)) {
                    FuItemTypeBean fuItemTypeBean = fuAvatarInstance.getFuItemTypeBean(type);
                    if (fuItemTypeBean != null && fuItemTypeBean.getItem() != 0) {
                        SDKController.unbindItemsFromInstance(instanceId, new int[]{fuItemTypeBean.getItem()});
                    }
                }
            }
        }
        LogUtil.logD(TAG, "resetIconHead end " + itemType);
        fuController.enterScene(FuFaceunity.getNormalScene());
    }

    /**
     * 根据 物品类型 和 物品 ID 告诉 SDK
     */
    @Override
    public void setNextType(final String itemType, final List<FuItem> itemList, final String iconTag, final int[] iconWidthAndHeight) {
        //空
    }

    /**
     * Avatar 的装扮相关的 物品 最终绑定的结果是放在这个对象里
     */
    int[] getAllAvatarBundleList() {
        // The head item goes first, then each other entry's item followed by its attached items,
        // in key-iteration order. A null bean becomes 0. For example, {head→5, hair→7 with
        // attached [8]} gives [5, 7, 8]. Only the head's own item is added, not its attached
        // items.
        ArrayList<Integer> list = new ArrayList<>();
        if (_allAvatarBundleMap == null || _allAvatarBundleMap.size() == 0) {
            return listToArray(list);
        }
        Iterator<String> its = _allAvatarBundleMap.keySet().iterator();
        String headType = LabelCollection.getEnumName(LabelCollection.ItemType.head);
        if (_allAvatarBundleMap.get(headType) != null) {
            list.add(_allAvatarBundleMap.get(headType).getItem());
        }
        while (its.hasNext()) {
            String itemType = its.next().toString();
            if (itemType.equals(headType)) {
                continue;
            }
            FuItemTypeBean itemTypeBean = _allAvatarBundleMap.get(itemType);
            if (itemTypeBean != null) {
                list.add(itemTypeBean.getItem());
                int[] items = itemTypeBean.getAttachedItems();
                if (items != null) {
                    for (int i : items) {
                        list.add(i);
                    }
                }
            } else {
                list.add(0);
            }
        }
        return listToArray(list);
    }

    int[] getAllSceneBundleList() {
        ArrayList<Integer> list = new ArrayList<>();
        // An empty or null map yields an empty array, never null, so callers get an array to bind.
        if (_allSceneBundleMap == null || _allSceneBundleMap.size() == 0) {
            return listToArray(list);
        }
        Iterator<String> its = _allSceneBundleMap.keySet().iterator();
        while (its.hasNext()) {
            String itemType = its.next().toString();
            FuItemTypeBean itemTypeBean = _allSceneBundleMap.get(itemType);
            if (itemTypeBean != null) {
                list.add(itemTypeBean.getItem());
                int[] items = itemTypeBean.getAttachedItems();
                if (items != null) {
                    for (int i : items) {
                        list.add(i);
                    }
                }
            } else {
                list.add(0);
            }
        }
        return listToArray(list);
    }

    /**
     * list 转成 int[] 的数组内容
     */
    int[] listToArray(List<Integer> arrayList) {
        // Null elements become 0, so the array length always equals the list size.
        int[] value = new int[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            Integer integer = arrayList.get(i);
            if (integer != null) {
                value[i] = integer.intValue();
            } else {
                value[i] = 0;
            }
        }
        return value;
    }

    /**
     * 把所有的物品 颜色 的信息传递给 SDK
     */
    void setAllColorMap(int sceneId) {
        // Any exception while pushing colors is logged and ends the loop, so colors after the
        // failing one are not applied.
        try {
            if (_allColorMap == null || _allColorMap.size() == 0) {
                return;
            }
            Iterator<String> its = _allColorMap.keySet().iterator();
            while (its.hasNext()) {
                String colorType = its.next().toString();
                FuColor color = _allColorMap.get(colorType);
                setColor(sceneId, color, colorType);
            }
        } catch (Exception e) {
            LogUtil.logShowE(TAG, "setColor with error" + e.getMessage());
        }
    }

    @Override
    public void setFuTexIconId(int fuTexIconId) {
        this.fuTexIconId = fuTexIconId;
    }

    @Override
    public int getFuTexIconId() {
        return fuTexIconId;
    }

    /**
     * 重新组织 All Bundle Map ，合并 avatar 与场景的物品，排除相机、背景和动画
     */
    protected void reFullData() throws ConcurrentModificationException {
        List<FuAvatarInstance> _avatarInstanceList = fuController._avatarInstanceList;
        List<FuSceneInstance> _sceneInstanceList = fuController._sceneList;
        // Icon 拍照用的 avatar
        if (_allAvatarBundleMap != null && _avatarInstanceList != null && _sceneInstanceList != null && _avatarInstanceList.size() > 0 && _sceneInstanceList.size() > 0) {
            _allAvatarBundleMap.clear();
            _allAvatarBundleMap.putAll(_avatarInstanceList.get(0).getBundleItems());
            _allAvatarBundleMap.putAll(_sceneInstanceList.get(0).getBundleItems());
            _allAvatarBundleMap.remove(LabelCollection.getEnumName(LabelCollection.SceneType.camera));
            _allAvatarBundleMap.remove(LabelCollection.getEnumName(LabelCollection.SceneType.background));
            _allAvatarBundleMap.remove("anim");
        }
    }

    protected Context getContext() {
        return fuController.getContext();
    }

    @Override
    public void useOthersCamera(boolean useOthersCamera) {
        this.useOthersCamera = useOthersCamera;
    }

    /**
     * Shuts the task manager down, releases the icon buffer, clears the avatar and color maps and
     * the pending queue, and drops the callback.
     */
    @Override
    public void release() {
        shutdown();
        queueUtil.release();
        _allAvatarBundleMap.clear();
        _allColorMap.clear();
        g_create_items.clear();
        rendIconCallBack = null;
    }

    protected void createThreadPool() {
        fuTaskManager = new FuTaskManager();
    }

    protected boolean isShutdown() {
        return fuTaskManager.isShutdown();
    }

    /**
     * The task is handed to the task manager, and the result is always true.
     */
    protected boolean execute(FuTask runnable) {
        fuTaskManager.addTask(runnable);
        return true;
    }

    protected void shutdown() {
        fuTaskManager.releaseAllTask();
    }
}
