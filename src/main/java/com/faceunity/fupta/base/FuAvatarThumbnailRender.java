/*
 * Renders home-screen avatar thumbnails off screen. enterICONRender sets up the shared icon scene
 * once: it binds the light item, sets the background colour and applies eye and head rotation
 * offsets. renderThumbnailIcons, inside a FuTask, creates each avatar's bundles through the thread
 * pool, waits for them and queues one RenderIconBean per avatar in g_create_items. bindIconData is
 * called repeatedly and renders at most one queued bean per call into a queueUtil FBO, then
 * unbinds and destroys that bean's items. exitICONRender queues teardown that drains pending beans
 * and unbinds the light item.
 */
package com.faceunity.fupta.base;

import android.text.TextUtils;

import com.faceunity.fupta.base.entity.BundleState;
import com.faceunity.fupta.base.entity.FuItemTypeBean;
import com.faceunity.fupta.base.entity.IconDataInfo;
import com.faceunity.fupta.base.entity.LabelCollection;
import com.faceunity.fupta.base.entity.RenderIconBean;
import com.faceunity.fupta.base.icon.FuTask;
import com.faceunity.fupta.base.icon.IconRenderDelegate;
import com.faceunity.fupta.config.DefaultConfigManager;
import com.faceunity.fupta.config.ItemTypeManager;
import com.faceunity.fupta.renderer.RenderHelper;
import com.faceunity.fupta.utils.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 生成头像缩略图
 *
 */
public class FuAvatarThumbnailRender extends BaseFuIconRender {

    private static final String TAG = "FuAvatarThumbnailRender";
    /**
     * Light item handle read from the first scene on entry; the same handle is bound to the icon
     * scene on entry and unbound from it on exit.
     */
    private int lightItem;

    public FuAvatarThumbnailRender(FuController fuController) {
        super(fuController);
    }

    @Override
    public BaseFuController.RenderMode enterICONRender(BaseFuController.RenderMode oldRenderMode) {
        // The isEnter guard makes repeated entry a no-op that returns null. Success returns the
        // unchanged old mode, so the caller keeps rendering in HOME_AVATAR.
        if (!isEnter && isTheModeCorrect(oldRenderMode)) {
            isEnter = true;
            fillAllBundleMap();
            List<FuAvatarInstance> avatarInstances = fuController._avatarInstanceList;
            //切换到icon场景，进行道具绑定，来渲染出icon所需的帧
            List<FuSceneInstance> scenes = fuController._sceneList;
            if (scenes != null && scenes.size() > 0) {
                //这里默认都是一个场景
                FuSceneInstance currentIconSceneInstance = scenes.get(0);
                Map<String, FuItemTypeBean> sceneBundleItems = currentIconSceneInstance.getBundleItems();
                FuItemTypeBean fuItemTypeBean = sceneBundleItems.get(LabelCollection.SceneType.light.name());
                if (null != fuItemTypeBean) lightItem = fuItemTypeBean.getItem();
            } else {
                LogUtil.logW(TAG, "fuController._sceneList is null or empty");
            }

            final int iconScene = FuFaceunity.getIconScene();
            // Clearing the icon scene's bindings first means items left from an earlier session
            // are not rendered together with the new light item.
            fuController.clearSceneBind(iconScene);
            int iconInstance = FuFaceunity.getInstanceId(iconScene);
            fuController.enterScene(iconScene);
            //绑定光照道具
            SDKController.bindItemsToScene(iconScene, new int[]{lightItem});
            //设置背景色
            int[] backgroundColor = DefaultConfigManager.getIconBackgroundColor();
            LogUtil.logI(TAG, "set_background_color: " + Arrays.toString(backgroundColor));
            // The configured colour array is passed as four components in index order 0 to 3.
            SDKController.setBackgroundColor(iconScene, backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);
            //设置各种参数
            FuController.ControllerParam controllerParam = fuController.getControllerParam();
            if (null != controllerParam) {
                // Only the X offsets from the controller parameters are applied; Y and Z are fixed
                // at 0 for the thumbnail instance.
                SDKController.setInstanceFaceProcessorExtraEyeRotation(iconInstance, controllerParam.getEye_rot_delta_x(), 0, 0);
                SDKController.setInstanceFaceProcessorExtraRotation(iconInstance, controllerParam.getHead_rot_delta_x(), 0, 0);
            }
            //切换回普通场景
            fuController.enterScene(FuFaceunity.getNormalScene());
            return oldRenderMode;

        } else {
            return null;
        }
    }

    /**
     * 判断当前渲染模式是否正确
     *
     * @param oldRenderMode 当前渲染模式
     * @return 是否正确
     */
    @Override
    protected boolean isTheModeCorrect(BaseFuController.RenderMode oldRenderMode) {
        return oldRenderMode == BaseFuController.RenderMode.HOME_AVATAR;
    }

    @Override
    public void rendIconStart(final String currentItemType, final String currentType, final Set<String> currentTypeSet, String preItemType, String preColorType) {
        // The incoming arguments are ignored; setting this flag makes the next bindIconData call
        // drop pending beans and fire onReady once fuTexIconId is 0.
        isNeedIcon = true;
    }

    /**
     * Single-item icons are not produced by this renderer; only renderThumbnailIcons queues work.
     */
    @Override
    public void renderIcon(String type, FuItem mFuItem) {

    }

    @Override
    public void renderIcons(final String itemType, final List<FuItem> itemList, String iconTag) {
    }

    @Override
    public void renderIcons(List<FuAvatarAnimation> itemList) {
    }

    /**
     * 生成Avatar缩略图
     *
     * @param itemList 数据队列
     */
    @Override
    public void renderThumbnailIcons(final List<FuAvatar> itemList) {
        execute(new FuTask() {
            @Override
            public void run() {
                Map<String, String> makeUpItemMap = DefaultConfigManager.getMakeUpItemMap();
                // One map is reused for every avatar and cleared after each bean is queued, so
                // each bean receives only the handles created for its own avatar.
                HashMap<String, FutureTask<BundleState>> taskHashMap = new HashMap<>(8);
                for (FuAvatar avatar : itemList) {
                    HashMap<String, FuItemTypeBean> avatarBundles = new HashMap<>(8);
                    LogUtil.logI(TAG, "create avatar bundles start " + avatar.getDir());
                    int arrayIndex = 0;
                    boolean containsHead = false;
                    List<String> itemTypeList = ItemTypeManager.getItemTypeList();
                    // containsHead records whether "head" appears in the global type list, not
                    // whether this avatar has a head item.
                    for (String typeName : itemTypeList) {
                        if (typeName.equals(LabelCollection.ItemType.head.name())) {
                            containsHead = true;
                        }
                        FuItem fuItem = avatar.getItem(typeName);
                        if (fuItem != null && !TextUtils.isEmpty(fuItem.getBundle())) {
                            FutureTask<BundleState> futureTask =
                                    FuController.CreateItemWithThreadPool(getContext(), fuItem.getBundle());
                            String[] attachedBundle = fuItem.getAttachedBundle();
                            if (attachedBundle != null && attachedBundle.length > 0) {
                                //挂件的创建
                                for (int i = 0; i < attachedBundle.length; i++) {
                                    FutureTask<BundleState> stuff =
                                            FuController.CreateItemWithThreadPool(getContext(), attachedBundle[i]);
                                    if (stuff != null) {
                                        // Attachment keys have the form "<type>_attached_<i>", so
                                        // they do not overwrite the main item stored under the
                                        // plain type name.
                                        taskHashMap.put(typeName + "_attached_" + i, stuff);
                                    }
                                }
                            }
                            if (futureTask != null) {
                                taskHashMap.put(typeName, futureTask);
                            }
                        }
                    }
                    //类型列表中没有head，就创建一个默认的头
                    if (!containsHead) {
                        // When head is not a configured type, a shared default head bundle is
                        // loaded so the thumbnail still shows a head.
                        String midHeadPath = DefaultConfigManager.getMidHeadPath();
                        LogUtil.logI(TAG, "create default midHead = " + midHeadPath);
                        FutureTask<BundleState> futureTask = FuController.CreateItemWithThreadPool(getContext(), midHeadPath);
                        if (futureTask != null) {
                            taskHashMap.put(LabelCollection.ItemType.head.name(), futureTask);
                        }
                    }
                    // The array is sized to the number of tasks, but a slot is filled only when
                    // get() succeeds. A failed get() therefore leaves a default 0 entry at the end
                    // of the array.
                    int[] itemsAvatar = new int[taskHashMap.size()];
                    // Holds 0 unless some bundle reports a failing state. With several failures,
                    // the last one reached in HashMap iteration order is kept.
                    int bundleStateCode = 0;
                    for (Map.Entry<String, FutureTask<BundleState>> entry : taskHashMap.entrySet()) {
                        try {
                            BundleState bundleState = entry.getValue().get();
                            String key = entry.getKey();
                            itemsAvatar[arrayIndex++] = bundleState.getItemId();
                            //0 和 1 以外的状态码都视为创建失败
                            if (bundleState.getBundleStateConstant() != 0
                                    && bundleState.getBundleStateConstant() != 1) {
                                bundleStateCode = bundleState.getBundleStateConstant();
                                LogUtil.logShowE(TAG, "create avatar thumb is error , error type :" + bundleStateCode + " " + bundleState.getItemPath());
                            }
                            // The makeup map's values are item keys; only bundles whose key
                            // appears among those values are recorded for later colour setting.
                            if (makeUpItemMap.containsValue(key)) {
                                FuItemTypeBean fuItemTypeBean = new FuItemTypeBean();
                                fuItemTypeBean.setItem(bundleState.getItemId());
                                avatarBundles.put(key, fuItemTypeBean);
                            }
                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Map<String, FuColor> colors = avatar.getColors();
                    LogUtil.logI(TAG, "create avatar bundles end create icon for avatar thumb" + avatar.getDir());
                    // The bean owns the created handles until bindIconData or destroyIcon destroys
                    // them.
                    RenderIconBean renderIconBean = new RenderIconBean(itemsAvatar, colors, avatarBundles, avatar.getDir(), avatar.isJsonParseError());
                    renderIconBean.setBundleStateCode(bundleStateCode);
                    renderIconBean.setIconRenderType(IconRenderDelegate.ICON_TYPE_HOME_AVATAR);
                    // A null tag is passed because avatar thumbnails are identified by the avatar
                    // directory carried in the bean, not by a tag.
                    create_Items_Icon(null, renderIconBean);
                    taskHashMap.clear();
                }
            }
        });
    }

    protected void create_Items_Icon(String iconTag, RenderIconBean renderIconBean) {
        // The camera id is resolved before queuing so bindIconData can bind the matching camera
        // for this bean.
        setRenderIconCameraId(renderIconBean, iconTag);
        g_create_items.offer(renderIconBean);
    }

    @Override
    public void bindIconData() {
        if (isNeedIcon) {
            // A reset requested by rendIconStart is deferred until fuTexIconId is 0. Until then,
            // this branch returns without rendering or dequeuing anything.
            if (fuTexIconId == 0) {
                destroyIcon();
                queueUtil.clear();
                isNeedIcon = false;
                if (rendIconCallBack != null) {
                    rendIconCallBack.onReady();
                }
            }
        } else {
            // Consumes one bean per call and only when queueUtil has a free slot, so rendering
            // cannot outrun the consumers of finished icons.
            if (g_create_items.isEmpty() || queueUtil.isFull()) return;
            RenderIconBean renderIconBean = g_create_items.poll();
            if (null != renderIconBean) {
                final int iconScene = FuFaceunity.getIconScene();
                int iconInstance = FuFaceunity.getInstanceId(iconScene);
                fuController.enterScene(iconScene);
                int cameraId = renderIconBean.getCameraId();
                bindIconCamera(iconScene, cameraId);
                int[] bindItems = renderIconBean.getHandleIds();
                // The avatar's bundles are attached to the icon instance only for this single
                // frame and are detached again below.
                SDKController.bindItemsToInstance(iconInstance, bindItems);
                Map<String, FuColor> beautyColors = renderIconBean.getAvatarColors();
                if (null != beautyColors && !beautyColors.isEmpty()) {
                    Set<String> mKeySet = beautyColors.keySet();
                    List<FuAvatarInstance> avatarInstances = fuController._avatarInstanceList;
                    if (null != avatarInstances && avatarInstances.size() > 0) {
                        for (String key : mKeySet) {
                            FuColor fuColor = beautyColors.get(key);
                            if (null != fuColor) {
                                // The first avatar instance's colour logic is reused, but it
                                // targets iconInstance and uses the makeup handles recorded in
                                // renderThumbnailIcons. Colours are skipped entirely when no
                                // avatar instance exists.
                                avatarInstances.get(0).setColor(iconInstance, key, fuColor, renderIconBean.getMakeUpItemIdMap(), null);
                                // X001 colours receive an extra setX001Color call in addition to
                                // the generic setColor above.
                                if (FuAvatarInstance.isX001Color(key)) {
                                    LogUtil.logD(TAG, "setX001Color " + fuColor);
                                    setX001Color(iconInstance, fuColor, fuColor.getColorType());
                                }
                            } else {
                                LogUtil.logE(TAG, "fuColor is null " + key);
                            }
                        }
                    }
                }
                // The output size is switched to the icon dimensions for this frame and restored
                // to the RenderHelper size once the icon is read.
                SDKController.setOutputResolution(BaseFuController.ICON_SIZE_W, BaseFuController.ICON_SIZE_H);
                long start = System.currentTimeMillis();
                // useFbo and noUseFbo bracket the single render call; noUseFbo returns the
                // IconDataInfo that describes the captured frame.
                queueUtil.useFbo();
                SDKController.renderBundlesToCurrentFBO(fuController.avatarInfo,
                        1, BaseFuController.ICON_SIZE_W, BaseFuController.ICON_SIZE_H, 0, fuController.mItemsArray, 0);
                FuItem fuItem = renderIconBean.getFuItem();
                int iconRenderType = renderIconBean.getIconRenderType();
                String iconTag = renderIconBean.getIconTag();
                IconDataInfo iconDataInfo = queueUtil.noUseFbo(fuItem, iconRenderType, iconTag);
                //avatar 的json是否解析失败
                iconDataInfo.setAvatarJsonParseError(renderIconBean.isAvatarJsonParseError());
                iconDataInfo.setBundleStateCode(renderIconBean.getBundleStateCode());
                //avatar需要的头部位置
                iconDataInfo.setHeadPosition(getHeadPosition(iconScene));
                LogUtil.logI("hyj", "renderTime:" + (System.currentTimeMillis() - start) + "ms");
                // Unbinding precedes destruction so the instance holds no handles to freed
                // bundles; every item created for this bean is freed after the one frame.
                SDKController.unbindItemsFromInstance(iconInstance, bindItems);
                FuController.DestroyItems(bindItems);
                LogUtil.logI(TAG, "bind unBind destroy:" + Arrays.toString(bindItems));
                unBindCamera(iconScene, cameraId);
                fuController.enterScene(FuFaceunity.getNormalScene());
                SDKController.setOutputResolution(RenderHelper.getHelper().getRenderWidth(), RenderHelper.getHelper().getRenderHeight());
                // Released after the scene and resolution are restored, since earlier steps still
                // read the bean's fields.
                renderIconBean.release();
            }
        }
    }

    @Override
    protected void destroyIcon() {
        // Beans that were queued but never rendered still own created bundles; draining the queue
        // and destroying their handles frees them.
        while (!g_create_items.isEmpty()) {
            RenderIconBean renderIconBean = g_create_items.poll();
            if (null != renderIconBean) {
                int[] handleIds = renderIconBean.getHandleIds();
                FuController.DestroyItems(handleIds);
                LogUtil.logI(TAG, "destroy:" + Arrays.toString(handleIds));
            }
        }
    }

    /**
     * 退出icon模式
     */
    @Override
    public Runnable exitICONRender() {
        // Returned to the caller and also queued after the cleanup runnable below. Queue order is:
        // stop the icon thread, clear FBO slots, destroy pending items, then unbind the light item
        // and clear scene bindings.
        Runnable exitRunnable = new Runnable() {
            @Override
            public void run() {
                final int iconScene = FuFaceunity.getIconScene();
                fuController.enterScene(iconScene);
                SDKController.unbindItemsFromScene(iconScene, new int[]{lightItem});
                //清空场景的道具绑定
                fuController.clearSceneBind(iconScene);
                //切换回普通场景
                fuController.enterScene(FuFaceunity.getNormalScene());
            }
        };
        fuController.queueEventNoLock(new Runnable() {
            @Override
            public void run() {
                exitIconThread();
                queueUtil.clear();
                fuController.enterScene(FuFaceunity.getIconScene());
                destroyIcon();
                //这里需要切一下场景
                fuController.enterScene(FuFaceunity.getNormalScene());
                // Resetting these flags lets a later enterICONRender repeat the full setup.
                isEnter = false;
                startRenderIcon = false;
            }
        });
        fuController.queueEventNoLock(exitRunnable);
        return exitRunnable;
    }
}
