/*
 * Renders item icons for the avatar edit mode: tasks built by generateCreateItemTaskRunnable or
 * renderIcon create bundle handles off the render queue, wrap each in a RenderIconBean and pass it
 * to create_Items_Icon, and bindIconData later polls the beans from g_create_items, binds each
 * into the icon scene instance, renders it into the FBO managed by queueUtil, then unbinds and
 * destroys it. Before icons of a type are drawn, readyIconStart prepares the icon scene by
 * rebinding the previous type's items, unbinding the current type's items and reapplying colors.
 * rendIconStart either runs that preparation on fuController's event queue or defers it through
 * waitIconStartInfoBean until bindIconData sees fuTexIconId at 0. rendIconEnd moves to the next
 * type waiting in waitingCreateItems, and exitICONRender queues the unbinding of all avatar and
 * scene bundles followed by the icon teardown. The item-change listener, itemChangedType,
 * currentRefreshType and iconWHMap carry state between these steps.
 */
package com.faceunity.fupta.base;

import android.text.TextUtils;

import com.faceunity.fupta.base.entity.BundleState;
import com.faceunity.fupta.base.entity.FuItemTypeBean;
import com.faceunity.fupta.base.entity.RenderIconBean;
import com.faceunity.fupta.base.entity.WaitIconStartInfoBean;
import com.faceunity.fupta.base.icon.FuTask;
import com.faceunity.fupta.base.icon.IconRenderDelegate;
import com.faceunity.fupta.config.AvatarBindAndRenderManager;
import com.faceunity.fupta.config.DefaultConfigManager;
import com.faceunity.fupta.config.IconCameraConfig;
import com.faceunity.fupta.renderer.RenderHelper;
import com.faceunity.fupta.utils.LogUtil;

import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 编辑模式下的道具图标渲染。
 **/
public class FuICONRender extends BaseFuIconRender {
    private static final String TAG = "FuICONRender";
    /**
     * Icon width and height per item type, recorded by setNextType and read by rendIconEnd to
     * resize the capture before switching to the next type; destroyIcon empties it.
     */
    private LinkedHashMap<String, int[]> iconWHMap = new LinkedHashMap<>(8);

    /**
     * waitingCreateItems is a LinkedHashMap, so insertion order decides which type rendIconEnd
     * starts next, because it always takes the first entry its iterator returns.
     */
    public FuICONRender(FuController fuController) {
        super(fuController);
        waitingCreateItems = new LinkedHashMap<>();
    }

    @Override
    protected boolean isTheModeCorrect(BaseFuController.RenderMode renderMode) {
        // Only the Edit render mode is accepted by this renderer.
        return renderMode == BaseFuController.RenderMode.Edit;
    }

    @Override
    protected void setListener(List<FuAvatarInstance> avatarInstanceList) {
        // The base listeners are installed first; a null or empty list then gets no item-change
        // listener, and only the first avatar instance is ever observed.
        super.setListener(avatarInstanceList);

        if (avatarInstanceList != null && avatarInstanceList.size() > 0) {
            avatarInstanceList.get(0).setItemChangeListener(new FuAvatarInstance.ItemChangeListener() {
                @Override
                public void onItemChange(String itemType, int[] bindList, int[] unbindList) {
                    // Only the latest change is kept. A later change replaces any earlier one
                    // that readyIconStart has not yet consumed.
                    ItemChangedInfo value = new ItemChangedInfo();
                    value.itemType = itemType;
                    value.bindList = bindList;
                    value.unbindList = unbindList;
                    LogUtil.logI(TAG, "onItemChange : itemType = " + itemType + ", bindList = " + Arrays.toString(bindList)
                            + ",unbindList = " + Arrays.toString(unbindList));

                    itemChangedType.set(value);

                }
            });
        }
    }

    @Override
    public void setNextType(String currentClickType, List<FuItem> fuItems, String opTag, int[] iconWH) {
        // The task is built with isWaitQueue true, so its beans go to create_Items_Icon as
        // waiting-queue work; after shutdown neither the task runs nor the icon size is recorded.
        FuTask task = generateCreateItemTaskRunnable(currentClickType, fuItems, opTag, true);
        if(!isShutdown()) {
            execute(task);
            iconWHMap.put(currentClickType, iconWH);
        }
    }

    @Override
    public void renderIcons(String currentClickType, List<FuItem> fuItems, String opTag) {
        // Unlike setNextType, the task is built with isWaitQueue false and is submitted without
        // checking isShutdown.
        FuTask task = generateCreateItemTaskRunnable(currentClickType, fuItems, opTag, false);
        execute(task);
    }

    /**
     * The returned task first resolves one beauty color, then creates a handle for every FuItem
     * and its attached bundles and hands one RenderIconBean per item to create_Items_Icon. The
     * color lookup is a reverse search of the makeup map: an entry whose value equals
     * currentClickType gives its key as the color type, so an entry colorKey -> currentClickType
     * makes getColor(colorKey) the color of every bean of this task.
     */
    private FuTask generateCreateItemTaskRunnable(String currentClickType, List<FuItem> fuItems, final String opTag, boolean isWaitQueue) {
        return new FuTask() {
            @Override
            public void run() {
                // Stays null for non-beauty types, when no map entry matches, or when the avatar
                // has no such color; a null color makes bindIconData skip coloring.
                FuColor mColor = null;
                Map<String, String> makeUpItemMap = DefaultConfigManager.getMakeUpItemMap();
                if (DefaultConfigManager.isBeautyItem(currentClickType)) {

                    for (Map.Entry<String, String> entry : makeUpItemMap.entrySet()) {
                        // Objects.equals lets null map values be compared without throwing.
                        if (Objects.equals(entry.getValue(), currentClickType)) {
                            String colorType = entry.getKey();

                            mColor = getColor(colorType);
                            if (mColor != null) {
                                // The color type is stamped on the color so bindIconData can later
                                // pass getColorType to setX001Color.
                                mColor.setColorType(colorType);
                            } else {
                                LogUtil.logI(TAG, "generateCreateItemTaskRunnable not found " + colorType + " color from avatar");
                            }

                            // Only the first matching entry is used even if several keys map to
                            // the same item type.
                            break;
                        }
                    }

                }
                LogUtil.logI(TAG,"renderIcons " + fuItems.toString());
                for (FuItem fuItem : fuItems) {
                    // Checked before each item; on stop destroyIcon runs (which here also clears
                    // iconWHMap) and the remaining items are skipped, while beans already handed
                    // over stay with create_Items_Icon.
                    if (isStop()) {
                        LogUtil.logI(TAG, "exit createIconItem g_create_items.size=" + g_create_items.size());
                        destroyIcon();
                        break;
                    }
                    // The bundle state constant of this handle is carried on the bean below, so
                    // the outcome of the load reaches noUseFbo in bindIconData.
                    BundleState itemHandle = FuController.CreateItemWithErrorMessage(getContext(), fuItem.getBundle());
                    LogUtil.logI(TAG, "renderIcons  create ItemHandle " + fuItem.getBundle() + " handleId:" + itemHandle.getItemId());
                    // Stays null when the item has no attached bundles; bindIconData checks for
                    // null and zero length before binding or unbinding these.
                    int[] attachedHandleIds = null;
                    String[] attachedBundle = fuItem.getAttachedBundle();
                    if (attachedBundle != null && attachedBundle.length > 0) {
                        attachedHandleIds = new int[attachedBundle.length];
                        for (int i = 0; i < attachedBundle.length; i++) {
                            BundleState itemHandle1 = FuController.CreateItemWithErrorMessage(getContext(), attachedBundle[i]);
                            attachedHandleIds[i] = itemHandle1.getItemId();
                            LogUtil.logI(TAG, "renderIcons  create attach item " + itemHandle1.getItemPath() + " handleId:" + itemHandle1.getItemId());
                        }
                    }


                    RenderIconBean bean = new RenderIconBean(currentClickType, itemHandle.getItemId(), attachedHandleIds, fuItem,IconRenderDelegate.ICON_TYPE_EDIT);
                    bean.setIconTag(opTag);
                    bean.setBeautyColor(mColor);
                    bean.setBundleStateCode(itemHandle.getBundleStateConstant());
                    // The wait-queue flag chosen by the caller decides how create_Items_Icon
                    // stores the bean.
                    create_Items_Icon(bean,isWaitQueue);
                }
            }
        };
    }


    @Override
    public void bindIconData() {
        // The whole method does nothing but log while AvatarBindAndRenderManager still reports a
        // pending avatar bind.
        if(AvatarBindAndRenderManager.getInstance().needWaitAvatarBind.get()==false) {

            // A deferred icon start blocks rendering: nothing happens until fuTexIconId is 0, and
            // then the stored arguments run readyIconStart, which itself clears isNeedIcon and
            // waitIconStartInfoBean. Without stored arguments the flag is simply cleared. onReady
            // fires in both cases and no icon is rendered in that call.
            if (isNeedIcon) {
                if (fuTexIconId == 0) {
                    if (waitIconStartInfoBean != null) {
                        readyIconStart(waitIconStartInfoBean.itemType,waitIconStartInfoBean.colorType,waitIconStartInfoBean.childColorTypes,waitIconStartInfoBean.preItemTypeFinal,waitIconStartInfoBean.preColorType);
                    } else {
                        isNeedIcon = false;
                    }
                    if (rendIconCallBack != null) {
                        rendIconCallBack.onReady();
                    } else {
                        LogUtil.logD(TAG, "rendIconCallBack is null ");
                    }
                    return;
                }
                return;
            }
            long start = System.currentTimeMillis();
            boolean isBindIcon = false;
            // Each pass renders at most one bean and silently does nothing once the queue is empty
            // or queueUtil is full; with the constant at 2 and three beans queued, two are
            // rendered now and the third on the next call.
            for (int i = 0; i < FuController.numberOfICONsCorrespondingToEachFrame; i++) {
                if (!g_create_items.isEmpty() && !queueUtil.isFull()) {
                    RenderIconBean remove = g_create_items.poll();
                    if (remove != null) {
                        FuItem fuItem = remove.getFuItem();
                        if (fuItem != null) {
                            LogUtil.logD(TAG, "==== create bundle icon data start  ==== " + fuItem.getBundle());
                        }
                        int iconItemSceneId = FuFaceunity.getIconScene();
                        // The icon scene is entered for this bean only; the normal scene and the
                        // regular output resolution are restored at the end of the same pass.
                        fuController.enterScene(iconItemSceneId);
                        int iconSceneInstance = FuFaceunity.getInstanceId(iconItemSceneId);
                        int cameraId = remove.getCameraId();
                        bindIconCamera(iconItemSceneId,cameraId);
                        int handleId = remove.getHandleId();
                        int[] attachedHandleId = remove.getattachedHandleIds();
                        int[] intRebindIds = remove.getNeedRebindIds();
                        long startTime = System.currentTimeMillis();
                        // bind
                        SDKController.bindItemsToInstance(iconSceneInstance, new int[]{handleId});
                        if (attachedHandleId != null && attachedHandleId.length > 0) {
                            SDKController.bindItemsToInstance(iconSceneInstance, attachedHandleId);
                        }
                        if (intRebindIds != null && intRebindIds.length > 0) {
                            LogUtil.logI(TAG, "rebindIds " + Arrays.toString(intRebindIds));
                            SDKController.bindItemsToInstance(iconSceneInstance, intRebindIds);
                        }

                        FuColor beautyColor = remove.getBeautyColor();
                        // X001 bundles get the color through setX001Color with the color type
                        // stored on the color, every other bundle through setMakeColor on its own
                        // handle.
                        if (beautyColor != null) {
                            if (fuItem != null && FuAvatarInstance.isX001Bundle(fuItem.getBundle())) {
                                setX001Color(iconSceneInstance, beautyColor,beautyColor.getColorType());
                            } else {
                                FuAvatarInstance.setMakeColor(iconSceneInstance, handleId, beautyColor);
                            }
                        }
                        // The output resolution is switched to the icon size only for this render
                        // and set back to the RenderHelper size after the scene is left.
                        SDKController.setOutputResolution(BaseFuController.ICON_SIZE_W, BaseFuController.ICON_SIZE_H);
                        long bindEndTime = System.currentTimeMillis();
                        LogUtil.logShowI(TAG, "time - bindItem ：" + ((bindEndTime - startTime)) + "ms");

                        // useFbo and noUseFbo bracket the render; noUseFbo returns an object that
                        // receives the bean's bundle state code.
                        queueUtil.useFbo();
                        // The returned texture id is only logged.
                        int iconTextureId = SDKController.renderBundlesToCurrentFBO(fuController.avatarInfo, 1, BaseFuController.ICON_SIZE_W,
                                BaseFuController.ICON_SIZE_H, 0,
                                fuController.mItemsArray, 0);
                        LogUtil.logD(TAG, "fuRenderBundlesToCurrentFBO iconTextId=" + iconTextureId);
                        int iconRenderType = remove.getIconRenderType();
                        long endRenderTerm = System.currentTimeMillis();
                        LogUtil.logI(TAG, "time - render:" + ((endRenderTerm - bindEndTime)) + "ms");

                        queueUtil.noUseFbo(fuItem,iconRenderType,remove.getIconTag())
                                .setBundleStateCode(remove.getBundleStateCode());
                        isBindIcon = true;

                        long endNoUseFboTerm = System.currentTimeMillis();
                        LogUtil.logI(TAG, "time - noUseFbo :" + ((endNoUseFboTerm - endRenderTerm)) + "ms");

                        // bind unbind
                        if (intRebindIds != null && intRebindIds.length > 0){
                            SDKController.unbindItemsFromInstance(iconSceneInstance, intRebindIds);
                        }
                        SDKController.unbindItemsFromInstance(iconSceneInstance, new int[]{handleId});
                        if (attachedHandleId != null && attachedHandleId.length > 0) {
                            SDKController.unbindItemsFromInstance(iconSceneInstance, attachedHandleId);
                        }
                        long endFu_unbindTerm = System.currentTimeMillis();

                        // The bean is destroyed only after its handles are unbound from the icon
                        // instance.
                        remove.destroy();

                        long endFu_destroyTerm = System.currentTimeMillis();

                        // SDK_unbind spans the unbind calls, while SDK_bind spans the destroy
                        // call.
                        long SDK_unbind =endFu_unbindTerm - endNoUseFboTerm;
                        long SDK_bind =endFu_destroyTerm - endFu_unbindTerm;
                        LogUtil.logI(TAG, "time -  unbind item :" + ((SDK_unbind)) + "ms destroy item time : " +
                                ((SDK_bind)) + "ms");


                            LogUtil.logI(TAG, "bind unBind destroy:" + handleId);


                           // The icon camera bound at the start of this pass is released with the
                           // same scene and camera id.
                           unBindCamera(iconItemSceneId,cameraId);
                        fuController.enterScene(FuFaceunity.getNormalScene());
                        SDKController.setOutputResolution(RenderHelper.getHelper().getRenderWidth(), RenderHelper.getHelper().getRenderHeight());
                    }
                }
            }
            // Total time is logged only when at least one bean was rendered.
            if (isBindIcon) {
                long end = System.currentTimeMillis();
                LogUtil.logI(TAG, "time - group icon total : " + (end - start) + "ms");
            }
        }else{
            LogUtil.logE(TAG,"bindIconData needWaitAvatarBind");
        }
    }

    /**
     * Never returns null: an unknown type or a type without attached items gives an empty array,
     * which the array sizing and System.arraycopy in readyIconStart and the bind in
     * onItemClickWithMultipleItemType rely on.
     */
    private int[] getAttachedHandleItem(String itemType) {
        FuItemTypeBean fuItemTypeBean = getFuItemTypeBean(itemType);
        if (fuItemTypeBean == null || fuItemTypeBean.getAttachedItems() == null){
            return new int[0];
        }
        return fuItemTypeBean.getAttachedItems();
    }

    /**
     * Animation icons are not rendered by this renderer; the override does nothing.
     */
    @Override
    public void renderIcons(List<FuAvatarAnimation> items) {

    }

    /**
     * Thumbnail icons are not rendered by this renderer; the override does nothing.
     */
    @Override
    public void renderThumbnailIcons(List<FuAvatar> items) {

    }




    /**
     * One worker thread, so renderIcon jobs run one at a time in submission order.
     */
    private ExecutorService avatarThumbThread = Executors.newFixedThreadPool(1);

    /**
     * The job builds one save-type bean for the item: handles for the bundle and its attachments,
     * the beauty color found by the same reverse makeup-map lookup as
     * generateCreateItemTaskRunnable, and the current handles of the related item types, then
     * passes it to the one-argument create_Items_Icon.
     */
    @Override
    public void renderIcon(String itemType, FuItem fuItem) {
        Runnable item = new Runnable() {
            @Override
            public void run() {
                LogUtil.logShowI(TAG, "start save avatar thumb : " + fuItem.getBundle() + "\n attach bundle :" + Arrays.toString(fuItem.getAttachedBundle()));
                BundleState itemHandle = FuController.CreateItemWithErrorMessage(getContext(), fuItem.getBundle());
                int[] attachedHandleIds = null;
                String[] attachedBundle = fuItem.getAttachedBundle();
                if (attachedBundle != null && attachedBundle.length > 0) {
                    attachedHandleIds = new int[attachedBundle.length];
                    for (int i = 0; i < attachedBundle.length; i++) {
                        attachedHandleIds[i] = FuController.CreateItemWithErrorMessage(getContext(), attachedBundle[i]).getItemId();
                    }
                }
                // The item type is empty because save icons are not tied to a clicked type.
                RenderIconBean bean = new RenderIconBean("",itemHandle.getItemId(), attachedHandleIds,fuItem,IconRenderDelegate.ICON_TYPE_EDIT_SAVE);
                bean.setBundleStateCode(itemHandle.getBundleStateConstant());

                // 设置颜色
                Map<String, String> makeUpItemMap = DefaultConfigManager.getMakeUpItemMap();
                if (DefaultConfigManager.isBeautyItem(itemType)) {
                    for (Map.Entry<String, String> entry : makeUpItemMap.entrySet()) {
                        if (Objects.equals(entry.getValue(), itemType)) {
                            String colorType = entry.getKey();
                            FuColor mColor = getColor(colorType);
                            if (mColor != null) {
                                mColor.setColorType(colorType);
                            } else {
                                LogUtil.logI(TAG, "renderIcon not found " + colorType + " color from avatar");
                            }
                            // The color is set even when it is null, which leaves the bean
                            // uncolored.
                            bean.setBeautyColor(mColor);
                            break;
                        }
                    }
                }
                // 绑定需要一起使用的道具
                Map<String, List<String>> itemTypeWithUnbindListMap = IconCameraConfig.getItemTypeWithUnbindListMap();
                List<String> unBindItemTypes = itemTypeWithUnbindListMap.get(itemType);
                // Defaults to an empty array, which bindIconData treats as no related items to
                // bind.
                int[] intRebindIds = {};
                if (unBindItemTypes != null && !unBindItemTypes.isEmpty()) {

                    intRebindIds = new int[unBindItemTypes.size()];

                    for (int i = 0; i < unBindItemTypes.size(); i++) {
                        // Each related type resolves to its current handle, so the icon is
                        // rendered together with the avatar's current items of those types.
                        intRebindIds[i] = getHandleItem(unBindItemTypes.get(i));
                    }
                }
                bean.setNeedRebindIds(intRebindIds);

                create_Items_Icon(bean);

            }
        };
        // Jobs are submitted only while the executor reference is set.
        if (avatarThumbThread != null) {
            avatarThumbThread.execute(item);
        }
    }

    /**
     * Latest change reported by the listener; readyIconStart consumes it with compareAndSet so a
     * newer change stored in the meantime is not lost, and exitICONRender resets it.
     */
    private AtomicReference<ItemChangedInfo> itemChangedType = new AtomicReference<>();

    /**
     * Item type most recently prepared by readyIconStart; empty means none yet, and exitICONRender
     * resets it.
     */
    private volatile String currentRefreshType = "";
    /**
     * Arguments of a deferred rendIconStart, consumed by bindIconData and cleared by
     * setNeedIcon(false).
     */
    private WaitIconStartInfoBean waitIconStartInfoBean;

    /**
     * Queued on fuController: binds the clicked type's handle and its attached handles into the
     * icon scene instance, then returns to the normal scene.
     */
    @Override
    public void onItemClickWithMultipleItemType(String currentClickType) {
        Runnable reader = new Runnable() {
            @Override
            public void run() {
                // 切换场景
                int currentSceneId = FuFaceunity.getIconScene();
                fuController.enterScene(currentSceneId);
                int itemHandleId = getHandleItem(currentClickType);
                int[] attachedHandleItem = getAttachedHandleItem(currentClickType);
                int bindInstanceId = FuFaceunity.getInstanceId(currentSceneId);
                SDKController.bindItemsToInstance(bindInstanceId, new int[]{itemHandleId});
                SDKController.bindItemsToInstance(bindInstanceId, attachedHandleItem);
                fuController.enterScene(FuFaceunity.getNormalScene());
            }
        };
        fuController.queueEventNoLock(reader);
    }



    @Override
    public void rendIconStart(String itemType, String colorType, Set<String> childColorTypes, String preItemTypeFinal, String preColorType) {
        // The public entry point always defers the start until bindIconData picks it up.
        rendIconStart(itemType,colorType,childColorTypes,preItemTypeFinal,preColorType,true);
    }

    public void rendIconStart(String itemType, String colorType, Set<String> childColorTypes, String preItemTypeFinal, String preColorType,boolean waitRender) {

        // Deferring stores the arguments and raises isNeedIcon, which also drops queued icon work;
        // otherwise readyIconStart is queued on fuController directly.
        if (waitRender) {
            waitIconStartInfoBean = new WaitIconStartInfoBean(itemType, colorType, childColorTypes, preItemTypeFinal, preColorType);
            setNeedIcon(true);
        } else {
            //收到变脸部位需要重置渲染状态和数据
            Runnable reader = new Runnable() {
                @Override
                public void run() {

                    LogUtil.logShowI(TAG, "rendIconStart : itemType = " + itemType + ", colorType = " + colorType +
                            ",preItemType = " + preItemTypeFinal);
                    readyIconStart(itemType, colorType, childColorTypes, preItemTypeFinal, preColorType);

                }
            };
            fuController.queueEventNoLock(reader);
        }
    }

    /**
     * Prepares the icon scene for itemType: resets the icon head, corrects the previous type,
     * applies a pending item change, rebinds the previous type's items, unbinds the current type's
     * items, reapplies colors, and returns to the normal scene. setNeedIcon(false) runs first, so
     * pending icon beans and queued renders are dropped.
     */
    private void readyIconStart(String itemType, String colorType, Set<String> childColorTypes, String preItemTypeFinal, String preColorType)  {
        setNeedIcon(false);
        LogUtil.logShowI(TAG, "readyIconStart : itemType = " + itemType + ", colorType = " + colorType +
                ",preItemType = " + preItemTypeFinal);
        startRenderIcon = true;
        resetIconHead(preItemTypeFinal);
        int currentSceneId = FuFaceunity.getIconScene();
        fuController.enterScene(currentSceneId);
        int iconSceneInstance = FuFaceunity.getInstanceId(currentSceneId);

        // The type prepared last time is what was unbound last time, so it overrides a different
        // caller value; after preparing A, a call claiming previous type B still rebinds A.
        if (!TextUtils.isEmpty(currentRefreshType) && !TextUtils.equals(currentRefreshType, preItemTypeFinal)) {
            preItemTypeFinal = currentRefreshType;
        }
        currentRefreshType = itemType;

        ItemChangedInfo itemChangedInfo = itemChangedType.get();
        if(itemChangedInfo != null) {
            LogUtil.logI(TAG, "readyIconStart : has ItemChangedInfo , itemType = " + itemChangedInfo.itemType + ", bindList = " + Arrays.toString(itemChangedInfo.bindList) + ", unbindList = " + Arrays.toString(itemChangedInfo.unbindList));
        }
        // The change is applied only when it belongs to a type other than the previous one;
        // otherwise it stays stored for a later call.
        if (itemChangedInfo != null && !TextUtils.equals(itemChangedInfo.itemType, preItemTypeFinal)) {
            LogUtil.logI(TAG, "readyIconStart : has ItemChangedInfo , start bind and unbind.");
            SDKController.unbindItemsFromInstance(iconSceneInstance, itemChangedInfo.unbindList);
            SDKController.bindItemsToInstance(iconSceneInstance, itemChangedInfo.bindList);
            itemChangedType.compareAndSet(itemChangedInfo, null);
        }


        if (preItemTypeFinal != null) {
            Map<String, List<String>> unbindMap = IconCameraConfig.getItemTypeWithUnbindListMap();
            List<String> preUnBindItemTypes = unbindMap.get(preItemTypeFinal);
            int itemHandleId = getHandleItem(preItemTypeFinal);
            int[] preAttachedHandleItem = getAttachedHandleItem(preItemTypeFinal);

            int[] rebindIds;
            if (preUnBindItemTypes != null && !preUnBindItemTypes.isEmpty()) {
                LogUtil.logI(TAG, "readyIconStart : lastItemType bind=" + preUnBindItemTypes.toString());
                // Layout is related handles, then the main handle, then attached handles; two
                // related types and one attachment give four slots: [r0, r1, main, a0].
                rebindIds = new int[preUnBindItemTypes.size() + 1 + preAttachedHandleItem.length];

                for (int i = 0; i < preUnBindItemTypes.size(); i++) {
                    rebindIds[i] = getHandleItem(preUnBindItemTypes.get(i));
                }
                rebindIds[preUnBindItemTypes.size()] = itemHandleId;
                System.arraycopy(preAttachedHandleItem, 0, rebindIds, preUnBindItemTypes.size() + 1, preAttachedHandleItem.length);

            }else {
                // Without related types the array is the main handle followed by its attachments.
                rebindIds = new int[1 + preAttachedHandleItem.length];
                rebindIds[0] = itemHandleId;
                System.arraycopy(preAttachedHandleItem, 0, rebindIds, 1, preAttachedHandleItem.length);

            }

            // Puts the previous type's items back on the icon instance after its icons were done.
            SDKController.bindItemsToInstance(iconSceneInstance, rebindIds);
            LogUtil.logI(TAG, "readyIconStart : lastItem bind=" + Arrays.toString(rebindIds));
        }

        // 解绑当前类型及其关联道具
        Map<String, List<String>> itemTypeWithUnbindListMap = IconCameraConfig.getItemTypeWithUnbindListMap();
        List<String> unBindItemTypes = itemTypeWithUnbindListMap.get(itemType);
        int unbindItemHandleId = getHandleItem(itemType);
        int[] unbindAttachedHandleItem = getAttachedHandleItem(itemType);
        int[] intRebindId;

        if (unBindItemTypes != null && !unBindItemTypes.isEmpty()) {
            LogUtil.logI(TAG, "readyIconStart : ItemType unbind=" + unBindItemTypes.toString());
            // Same layout as the rebind array: related handles, main handle, then attached
            // handles.
            intRebindId = new int[unBindItemTypes.size() + 1 + unbindAttachedHandleItem.length];
            for (int i = 0; i < unBindItemTypes.size(); i++) {
                intRebindId[i] = getHandleItem(unBindItemTypes.get(i));
            }
            intRebindId[unBindItemTypes.size()] = unbindItemHandleId;
            System.arraycopy(unbindAttachedHandleItem, 0, intRebindId, unBindItemTypes.size()+1, unbindAttachedHandleItem.length);
        } else {
            intRebindId = new int[1 + unbindAttachedHandleItem.length];
            intRebindId[0] = unbindItemHandleId;
            System.arraycopy(unbindAttachedHandleItem, 0, intRebindId, 1, unbindAttachedHandleItem.length);
        }
        // The current type's items are taken off the icon instance, where each icon bean of this
        // type binds its own item during bindIconData.
        SDKController.unbindItemsFromInstance(iconSceneInstance, intRebindId);
        LogUtil.logI(TAG, "readyIconStart : item unbind=" + Arrays.toString(intRebindId));


        // Blusher reapplies every avatar color plus their synced colors; other types reapply only
        // colorType and its child types.
        if (isNeedSetColorForeach(itemType, colorType)) {
            Map<String, FuColor> avatarColors = getAvatarColors();
            if (avatarColors != null){
                for (Map.Entry<String, FuColor> colorEntry : avatarColors.entrySet()) {
                    String colorEntryKey = colorEntry.getKey();
                    FuColor fuColor = colorEntry.getValue();
                    if (fuColor == null){
                        continue;
                    }
                    setColor(colorEntryKey, fuColor);
                    Set<String> syncColor = null;
                    if (colorEntryKey != null) {
                        FuColor color = getColor(colorEntryKey);
                        // Each synced color type returned by the converter is reapplied with its
                        // own current color.
                        syncColor = fuController.getFuColorConverter().getSyncColor(color, null);
                    }
                    if (syncColor != null && !syncColor.isEmpty()) {
                        for (String syncColorType : syncColor) {
                            setColor(syncColorType, getColor(syncColorType));
                        }
                    }
                }
            }
        }else {
            FuColor iconColor = getColor(colorType);
            if (iconColor != null) {
                LogUtil.logI(TAG, "readyIconStart : setColor " + colorType);
                setColor(colorType, iconColor);
                if (childColorTypes != null && !childColorTypes.isEmpty()) {
                    for (String childColorType : childColorTypes) {
                        setColor(childColorType, getColor(childColorType));
                    }
                }
            } else {
                LogUtil.logI(TAG, "readyIconStart not found " + colorType + " color from avatar");
            }

        }

        fuController.enterScene(FuFaceunity.getNormalScene());
    }

    /**
     * True only for the blusher type; the color type is only logged.
     */
    private boolean isNeedSetColorForeach(String itemType, String colorType) {
        if (TextUtils.equals("blusher", itemType)){
            LogUtil.logI(TAG, "isNeedSetColorForeach " + itemType+" "+colorType);
            return true;
        }
        return false;
    }

    /**
     * Whatever the new value, pending created icons and queued renders are discarded. Raising the
     * flag also stops the icon thread; lowering it drops the stored deferred arguments.
     */
    private void setNeedIcon(boolean needIcon) {
        LogUtil.logD(TAG, "setNeedIcon =" + needIcon);
        isNeedIcon = needIcon;
        if (!g_create_items.isEmpty()) {
            destroyIcon();
        }
        if (!queueUtil.isEmpty()) {
            queueUtil.clear();
        }
        if (needIcon) {
            exitIconThread();
        } else {
            waitIconStartInfoBean = null;
        }
    }

    /**
     * State is reset and bundle lists are collected synchronously, then two runnables are queued:
     * one unbinding avatar and scene bundles from the icon scene, and one tearing the icon
     * renderer down. The returned runnable is the same unbinding one already queued.
     */
    @Override
    public Runnable exitICONRender() {
        LogUtil.logI(TAG,"exitICONRender: ");

        currentRefreshType = "";
        itemChangedType.set(null);
        try {
            // A concurrent modification while filling the maps is ignored, and the lists below are
            // built from whatever the maps then hold.
            fillAllBundleMap();
        }catch (ConcurrentModificationException ignored){
            // 忽略并发修改
        }

        // Both lists are captured now, before the queued runnable runs.
        int[] unBindAvatarList = getAllAvatarBundleList();
        int[] unBindSceneList = getAllSceneBundleList();


        Runnable reader = new Runnable() {
            @Override
            public void run() {
                int currentSceneId = FuFaceunity.getIconScene();
                fuController.enterScene(currentSceneId);
                // 解绑scene 中的数据
                int bindInstanceId = FuFaceunity.getInstanceId(currentSceneId);
                if (unBindAvatarList != null) {
                    SDKController.unbindItemsFromInstance(bindInstanceId, unBindAvatarList);
                    LogUtil.logI(TAG, "exit edit unbindList:" + Arrays.toString(unBindAvatarList));
                    // The avatar bundle and color maps are cleared only when there was an avatar
                    // list to unbind.
                    _allAvatarBundleMap.clear();
                    if (_allColorMap != null) {
                        _allColorMap.clear();
                    }
                }

                // 解绑场景道具
                if (unBindSceneList != null) {
                    SDKController.unbindItemsFromScene(currentSceneId, unBindSceneList);
                    _allSceneBundleMap.clear();
                }
                fuController.clearSceneBind(currentSceneId);
                fuController.enterScene(FuFaceunity.getNormalScene());

            }
        };
        fuController.queueEventNoLock(reader);
        // Queued after the unbinding runnable; it stops the icon thread, clears the render queue,
        // destroys icons inside the icon scene and resets isEnter and startRenderIcon.
        Runnable destroy = new Runnable(){
            @Override
            public void run() {
                exitIconThread();
                queueUtil.clear();
                fuController.enterScene(FuFaceunity.getIconScene());
                destroyIcon();
                fuController.enterScene(FuFaceunity.getNormalScene());
                isEnter = false;
                startRenderIcon = false;
            }
        };
        fuController.queueEventNoLock(destroy);
        return reader;
    }

    @Override
    public void rendIconEnd(String itemType) {
        super.rendIconEnd(itemType);
        if (waitingCreateItems.containsKey(itemType)) {
            waitingCreateItems.remove(itemType);
        }
        LogUtil.logI(TAG,"rendIconEnd: "+itemType);
        Iterator<Map.Entry<String, Queue<RenderIconBean>>> iterator = waitingCreateItems.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<String, Queue<RenderIconBean>> next = iterator.next();
            String nextItemType = next.getKey();
            LogUtil.logI(TAG,"rendIconEnd: nextItemType="+nextItemType);

            // 设置截图大小
            int[] wh = iconWHMap.get(nextItemType);
            // The capture size changes only with exactly two positive values.
            if (wh != null && wh.length == 2 && wh[0] > 0 & wh[1] > 0) {
                FuController.updateIconWH(wh[0], wh[1]);
                updateIconWidthAndHeight();
            }
            // The next type starts immediately through the queued path, with the ended type as its
            // previous type and no color type.
            rendIconStart(nextItemType,null,null,itemType,null,false);
            // add in queue
            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    Queue<RenderIconBean> beans = next.getValue();
                    g_create_items.addAll(beans);
                    beans.clear();
                    next.setValue(beans);
                }
            };
            fuController.queueEventNoLock(runnable);
        }
    }

    @Override
    protected void destroyIcon() {
        super.destroyIcon();
        iconWHMap.clear();
    }

    /**
     * Holds one item change as given by the listener: the item type and the handle arrays to bind
     * and unbind.
     */
    static class ItemChangedInfo{
        String itemType;
        int[] bindList;
        int[] unbindList;
    }

}
