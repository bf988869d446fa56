/*
 * Renders animation-preview icons in a separate icon scene. renderIcons runs on a worker task and
 * queues one bean per animation bundle. bindIconData is called repeatedly and takes one bean per
 * call: it binds the bundle to the icon instance, seeks the animation to the capture frame,
 * renders into an FBO and destroys the bundle. rendIconStart sets isNeedIcon, so the next
 * bindIconData resets the queue and readies the scene, rebinding the avatar when the change
 * listener flagged it. exitICONRender queues unbinding and teardown on the controller's event
 * queue. Each path that enters the icon scene ends by entering the normal scene again.
 */
package com.faceunity.fupta.base;

import com.faceunity.fupta.base.entity.RenderIconBean;
import com.faceunity.fupta.base.icon.FuTask;
import com.faceunity.fupta.base.icon.IconRenderDelegate;
import com.faceunity.fupta.renderer.RenderHelper;
import com.faceunity.fupta.utils.ArrayUtils;
import com.faceunity.fupta.utils.LogUtil;

import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class FuAniICONRender extends BaseFuIconRender {

    private static final String TAG = "FuAniICONRender";
    /**
     * Set by the first avatar instance's change listener, read and cleared in readyStartIcon, and
     * reset on exit, so the icon scene's avatar is rebuilt only after a reported change.
     */
    private AtomicBoolean isAvatarChanged = new AtomicBoolean(false);

    public FuAniICONRender(FuController fuController) {
        super(fuController);
    }

    @Override
    protected boolean isTheModeCorrect(BaseFuController.RenderMode renderMode) {
        return renderMode == BaseFuController.RenderMode.Ani;
    }


    @Override
    protected void setListener(List<FuAvatarInstance> avatarInstanceList) {
        // Only the first instance gets the listener; with a null or empty list nothing is
        // registered and the flag keeps its value.
        if (avatarInstanceList != null && avatarInstanceList.size() > 0) {
            avatarInstanceList.get(0).setAvatarChangeListener(new FuAvatarInstance.AvatarChangeListener() {
                @Override
                public void onAvatarChange() {
                    LogUtil.logD(TAG, "onAvatarChange ");
                    isAvatarChanged.set(true);
                }
            });
        }
    }

    /**
     * Refreshes the bundle and color maps first, because the bind list and colors below are read
     * from them; clearing the scene's bindings before binding drops the previous avatar's bundles.
     */
    private void updateAvatarInfo() {
        fillAllBundleMap();
        fillAllColorMap();

        int iconScene = FuFaceunity.getIconScene();
        fuController.clearSceneBind(iconScene);
        fuController.enterScene(iconScene);
        int[] bindList = getAllAvatarBundleList();
        LogUtil.logI(TAG, "onAvatarChange bind:" + Arrays.toString(bindList));
        if (bindList != null) {
            SDKController.bindItemsToInstance(FuFaceunity.getInstanceId(iconScene), bindList);
        }
        setAllColorMap(iconScene);

        fuController.enterScene(FuFaceunity.getNormalScene());
    }

    @Override
    public void renderIcons(List<FuAvatarAnimation> itemList) {
        execute(new FuTask() {
            @Override
            public void run() {
                // isStop is checked before each item, so stopping the worker halts creation midway
                // while beans already queued stay in g_create_items.
                for (FuAvatarAnimation fuAvatarAnimation : itemList) {
                    if (isStop()) {
                        LogUtil.logI(TAG, "exit createIconItem");
                        return;
                    }
                    int itemHandle = FuController.CreateItem(getContext(), fuAvatarAnimation.getBundle());
                    // Animation beans carry no attached handles and no FuItem; the bundle path is
                    // set as the tag so the rendered icon can be matched back to its animation.
                    RenderIconBean bean = new RenderIconBean("", itemHandle, new int[0], null,
                            IconRenderDelegate.ICON_TYPE_ANI, fuAvatarAnimation.getCaptureFrame());
                    bean.setIconTag(fuAvatarAnimation.getBundle());
                    create_Items_Icon(bean);
                }
            }
        });
    }

    @Override
    public void bindIconData() {
        // After rendIconStart, nothing renders until fuTexIconId reaches 0; then old icons and the
        // queue are cleared once, isNeedIcon drops, and the callback reports ready.
        if (isNeedIcon) {
            LogUtil.logD(TAG, "bindIconData =" + isNeedIcon);
            if (fuTexIconId == 0) {
                destroyIcon();
                queueUtil.clear();
                isNeedIcon = false;
                readyStartIcon();
                if (rendIconCallBack != null) rendIconCallBack.onReady();
            }
            return;
        }
        // At most one bean is rendered per call, and none while the output queue is full or the
        // icon mode has not been entered.
        if (g_create_items.isEmpty() || queueUtil.isFull() || !isEnter) return;
        RenderIconBean bean = g_create_items.poll();
        if (bean == null) return;

        int iconScene = FuFaceunity.getIconScene();
        int iconInstanceId = FuFaceunity.getInstanceId(iconScene);
        fuController.enterScene(iconScene);
        int bindCameraId = bean.getCameraId();
        bindIconCamera(iconScene, bindCameraId);

        int handleId = bean.getHandleId();
        int[] attachedHandleIds = bean.getattachedHandleIds();
        // The main handle comes first, followed by any attached handles; the same order is used
        // for the unbind below.
        int[] bindList = ArrayUtils.concat(new int[]{handleId}, attachedHandleIds);

        SDKController.bindItemsToInstance(iconInstanceId, bindList);
        //设置输出分辨率
        SDKController.setOutputResolution(BaseFuController.ICON_SIZE_W, BaseFuController.ICON_SIZE_H);

        long start_render_time = System.currentTimeMillis();

        //Rendering after entering scene
        SDKController.enableSetTime(iconScene, true);
        SDKController.resetTime(iconScene);

        SDKController.resetInstanceAnimation(iconInstanceId);
        SDKController.resetCameraAnimation(iconScene);
        SDKController.resetInstanceDynamicBone(iconInstanceId, false);
        AvatarAnimationGraph.startAnimation(iconInstanceId, handleId, true);
        final int frames = SDKController.getInstanceAnimationFrameNumber(iconInstanceId, handleId);
        final int captureFrame = bean.getCaptureFrame();
        // A captureFrame of -1 means the last frame; otherwise it is capped at the frame count,
        // e.g. frames 50 with captureFrame 80 gives 50, and captureFrame 10 gives 10.
        int startFrame = captureFrame == -1 ? frames : Math.min(frames, captureFrame);
        float animationFps = SDKController.getAnimationFps(handleId);
        LogUtil.logI(TAG, "animationFps:" + animationFps);
        // Converts the frame to seconds, e.g. startFrame 50 at 25 fps gives 2.0 s, which becomes
        // the scene's time delta.
        float animation_time_current = startFrame * 1.0f / animationFps;

        SDKController.setTimeDelta(iconScene, animation_time_current);

        LogUtil.logI(TAG, "Animation frames ：" + frames
                + ", Animation duration：" + (float) frames * 1.0f / 25.0f);//基础序列帧25
        LogUtil.logI(TAG, "captureFrame: " + startFrame + ", animation_time_current: " + animation_time_current);

        // useFbo before the render and noUseFbo after it bracket the draw, so the output is
        // captured into the queue with the item, render type, tag and head position.
        queueUtil.useFbo();
        SDKController.renderBundlesToCurrentFBO(fuController.avatarInfo, 1, BaseFuController.ICON_SIZE_W, BaseFuController.ICON_SIZE_H, 0,
                fuController.mItemsArray, 0);

        double animProgress = AvatarAnimationGraph.getAnimProgress(iconInstanceId);
        LogUtil.logI(TAG, "animation current progress ：" + "" + animProgress);

        FuItem fuItem = bean.getFuItem();
        int iconRenderType = bean.getIconRenderType();
        queueUtil.noUseFbo(fuItem, iconRenderType, bean.getIconTag())
                .setHeadPosition(getHeadPosition(iconScene));

        LogUtil.logI("hyj", "renderTime:" + (System.currentTimeMillis() - start_render_time) + "ms");

        // Each bean's handles are single use: they are unbound from the instance and then
        // destroyed right after the capture.
        SDKController.unbindItemsFromInstance(iconInstanceId, ArrayUtils.concat(new int[]{handleId}, attachedHandleIds));
        FuController.DestroyItem(handleId);
        if (attachedHandleIds != null && attachedHandleIds.length > 0) {
            for (int attachedHandleId : attachedHandleIds) {
                FuController.DestroyItem(attachedHandleId);
            }
        }

        LogUtil.logI(TAG, "bind unBind destroy:" + handleId);
        LogUtil.logI(TAG, "attached Bundle bind unBind destroy:" + Arrays.toString(attachedHandleIds));

        unBindCamera(iconScene, bindCameraId);

        fuController.enterScene(FuFaceunity.getNormalScene());
        // Output resolution was switched to icon size above, so it is restored to the renderer's
        // size for normal rendering.
        SDKController.setOutputResolution(RenderHelper.getHelper().getRenderWidth(), RenderHelper.getHelper().getRenderHeight());
    }


    @Override
    public void renderIcon(String itemType, FuItem fuItem) {
    }

    @Override
    public void renderIcons(String itemType, List<FuItem> itemList, String iconTag) {
    }

    @Override
    public void renderThumbnailIcons(List<FuAvatar> itemList) {
    }

    @Override
    public void rendIconStart(String itemType, String colorType, Set<String> childColorTypes,
                              String preItemType, String preColorType) {
        LogUtil.logD(TAG, "rendIconStart");

        // Stops the worker and only flags the reset; the reset itself runs in the next
        // bindIconData call on the render side.
        exitIconThread();
        isNeedIcon = true;
    }

    private void readyStartIcon() {
        int iconScene = FuFaceunity.getIconScene();
        fuController.enterScene(iconScene);
        SDKController.enableSetTime(iconScene, true);

        fuController.enterScene(FuFaceunity.getNormalScene());
        if (isAvatarChanged.getAndSet(false)) {
            // The flag is cleared before the rebind, so a change made during it is kept.
            updateAvatarInfo();
        }
    }

    @Override
    public Runnable exitICONRender() {
        // A ConcurrentModificationException from reFullData is ignored, and the lists are read
        // regardless.
        try {
            reFullData();
        } catch (ConcurrentModificationException e) {
        }
        // The lists are captured now, not when the task runs, so the task unbinds what was bound
        // at the moment of exit.
        final int[] unBindAvatarList = getAllAvatarBundleList();
        final int[] unBindSceneList = getAllSceneBundleList();
        final Runnable unBindTask = new Runnable() {
            @Override
            public void run() {
                int iconScene = FuFaceunity.getIconScene();
                fuController.clearSceneBind(iconScene);
                fuController.enterScene(iconScene);
                int instance = FuFaceunity.getInstanceId(iconScene);

                if (unBindAvatarList != null) {
                    SDKController.enableSetTime(iconScene, false);
                    SDKController.resetInstanceAnimation(instance);
                    SDKController.unbindItemsFromInstance(instance, unBindAvatarList);
                    LogUtil.logI(TAG, "exit edit unbindList:" + Arrays.toString(unBindAvatarList));
                    _allAvatarBundleMap.clear();
                    if (_allColorMap != null) _allColorMap.clear();
                }

                if (unBindSceneList != null) {
                    SDKController.unbindItemsFromScene(iconScene, unBindSceneList);
                    _allSceneBundleMap.clear();
                }

                fuController.enterScene(FuFaceunity.getNormalScene());
                // Clearing the flag here keeps a change seen during this session from triggering a
                // rebuild on the next entry.
                isAvatarChanged.set(false);
            }
        };
        // Both tasks run in queue order, so unbinding finishes before teardown. The unbind task is
        // also returned to the caller.
        fuController.queueEventNoLock(unBindTask);
        fuController.queueEventNoLock(new Runnable() {
            @Override
            public void run() {
                exitIconThread();
                queueUtil.clear();

                fuController.enterScene(FuFaceunity.getIconScene());
                destroyIcon();
                fuController.enterScene(FuFaceunity.getNormalScene());

                // With isEnter false, bindIconData returns early until the icon mode is entered
                // again.
                isEnter = false;
                startRenderIcon = false;
            }
        });
        return unBindTask;
    }
}
