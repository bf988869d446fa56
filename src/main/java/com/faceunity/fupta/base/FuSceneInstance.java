/*
 * Holds the camera, background and light slots of one scene and turns scene changes into item
 * creation plus queued bind and unbind work. setScene stores the new FuScene and queues a task.
 * preTask then walks every SceneType and compares the bundle recorded in _bundleItems with the one
 * the scene asks for. For each changed slot it creates the replacement item and puts old and new
 * handles into unBindList and bindList, or posts Runnables through fuController.addBindEvent for
 * work done at bind time. _bundleItems maps each slot's enum name to its FuItemTypeBean, which the
 * single-slot bind and unbind methods used by AR mode read back.
 */
package com.faceunity.fupta.base;

import android.text.TextUtils;

import com.faceunity.fupta.base.entity.FuItemTypeBean;
import com.faceunity.fupta.base.entity.LabelCollection;
import com.faceunity.fupta.base.extinterface.FuSceneInstanceInterface;
import com.faceunity.fupta.utils.LogUtil;

import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class FuSceneInstance extends FuBaseInstance implements FuSceneInstanceInterface {

    private static final String TAG = "FuSceneInstance";
    /**
     * Set by setScene and cleared in releaseGLEnd; preTask and calculateBgType dereference it
     * unchecked, so a scene must be set before they run.
     */
    private FuScene _scene;
    /**
     * Read inside the image-background bind event, so the value in force when that event runs is
     * used, not the one at preTask time.
     */
    private boolean zeroAlpha;

    /**
     * Package-private factory: wires the controller, takes a fresh instance id and gives the
     * instance empty thread-safe map and list containers before use.
     */
    static FuSceneInstance Create(FuController controller) {
        FuSceneInstance instance = new FuSceneInstance();
        instance.fuController = controller;
        instance._instanceID = instance.getNextInstanceId();
        instance._bundleItems = new ConcurrentHashMap<>();
        instance.bindList = new Vector<>();
        instance.unBindList = new Vector<>();
        return instance;
    }

    @Override
    protected void initInstanceParams() {
    }

    @Override
    public void setScene(FuScene scene, final Runnable callback) {
        this._scene = scene;
        addTask(new TaskInfoBean(callback));
    }

    public void setZeroAlpha(boolean zeroAlpha) {
        this.zeroAlpha = zeroAlpha;
    }

    @Override
    public FuScene getFuScene() {
        return _scene;
    }

    /**
     * Replaces the whole unbind queue with every current bundle handle, discarding anything queued
     * earlier; when getBundleList returns null the queue is kept as is, and onlyUnBind(false) runs
     * either way.
     */
    void unBindAll() {
        Integer[] handlerlist = getBundleList();
        if (null != handlerlist) {
            LogUtil.logI(TAG, "unBindList clear");
            unBindList.clear();
            unBindList.addAll(Arrays.asList(handlerlist));
            LogUtil.logD(TAG, "unBindList addAll");
        }
        onlyUnBind(false);
    }

    /**
     * Same as unBindAll for binding: the bind queue is overwritten with all current handles, then
     * onlyBind runs even if the list was null.
     */
    void bindAll() {
        Integer[] handlerlist = getBundleList();
        if (null != handlerlist) {
            LogUtil.logI(TAG, "bindList clear");
            bindList.clear();
            bindList.addAll(Arrays.asList(handlerlist));
        }
        onlyBind();
    }

    @Override
    void preTask() {
        for (LabelCollection.SceneType sceneType : LabelCollection.SceneType.values()) {
            String newBundle = _scene.getItem(sceneType);
            FuItemTypeBean fuItemTypeBean = getFuItemTypeBean(LabelCollection.getEnumName(sceneType));
            // A set background colour forces a rerender even when the bundle path is unchanged, so
            // a new colour over the same bundle still applies.
            boolean isNeedRender = !fuItemTypeBean.getBundle().equals(newBundle) ||
                    (sceneType == LabelCollection.SceneType.background && _scene.getBackgroundColor() != null);
            if (isNeedRender) {
                // The colour and image background branches leave this at 0, so afterwards the
                // background bean records no scene item handle.
                int item = 0;

                switch (sceneType) {
                    case background:
                        switch (calculateBgType(newBundle)) {
                            case BACKGROUND_TYPE_BUNDLE:
                                // Back to a bundle background: the queued event drops any image
                                // and switches colour off, while changeSceneItem creates the new
                                // bundle item and queues old and new handles.
                                fuController.addBindEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 切换回道具背景时，释放背景图片并关闭背景色
                                        fuController.releaseBackgroundImage();
                                        fuController.enableBackgroundColor(false);
                                    }
                                });
                                item = changeSceneItem(newBundle, fuItemTypeBean.getItem());
                                break;
                            case BACKGROUND_TYPE_RGBA:
                                // Used as red, green, blue, alpha from indices 0 to 3, so the
                                // array needs at least four entries; colour is switched on right
                                // away, not inside the bind event.
                                int[] color = _scene.getBackgroundColor();
                                fuController.enableBackgroundColor(true);
                                fuController.addBindEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 释放背景图片
                                        fuController.releaseBackgroundImage();
                                    }
                                });
                                // The old background item is only queued for unbind; no new item
                                // is created for a colour background.
                                unBindList.add(fuItemTypeBean.getItem());
                                LogUtil.logD(TAG, "unBindList add fuItemTypeBean");
                                // 指定的背景色
                                fuController.setBackgroundColor(color[0], color[1], color[2], color[3]);
                                break;
                            case BACKGROUND_TYPE_BITMAP:
                                unBindList.add(fuItemTypeBean.getItem());
                                LogUtil.logD(TAG, "unBindList add fuItemTypeBean");

                                // The segmentation item is created now, on the preTask thread, and
                                // handed to loadBackgroundImage inside the event, which uses
                                // newBundle as the image path.
                                final int bgSegmentHandler = FuController.CreateItem(fuController.getContext(), "others/bg_segment.bundle");

                                fuController.addBindEvent(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 指定图片背景时，背景色设为全透明并关闭
                                        fuController.setBackgroundColor(0, 0, 0, 0);
                                        fuController.enableBackgroundColor(false);

                                        fuController.setZeroAlpha(zeroAlpha);

                                        LogUtil.logI(TAG, "background:" + newBundle);

                                        fuController.loadBackgroundImage(FuFaceunity.getNormalScene(), bgSegmentHandler, newBundle);
                                    }
                                });
                                break;
                        }
                        break;
                    case light:
                        // Light needs no extra events: the new item is created and old and new
                        // handles are queued.
                        item = changeSceneItem(newBundle, fuItemTypeBean.getItem());
                        break;
                    case camera:
                        // 道具切换之时，并不是立刻切换的
                        final int newItem = FuController.CreateItem(fuController.getContext(), newBundle);
                        item = newItem;

                        // 解绑，并销毁老镜头位
                        final int oldItem = fuItemTypeBean.getItem();

                        final boolean useTransitionProgress = _scene.useTransitionProgress;

                        fuController.addBindEvent(new Runnable() {
                            @Override
                            public void run() {
                                int normalScene = FuFaceunity.getNormalScene();
                                fuController.enterScene(normalScene);
                                // The swap is gated by needBindOrUnbind, but the new camera is
                                // played either way.
                                if (needBindOrUnbind()) {
                                    SDKController.unbindItemsFromScene(normalScene, new int[]{oldItem});
                                    LogUtil.logI(TAG, "解绑老相机位: " + oldItem);
                                    SDKController.bindItemsToScene(FuFaceunity.getNormalScene(), new int[]{newItem});
                                    LogUtil.logI(TAG, "绑定新相机位: " + newItem);
                                    // Destroyed only after it has been unbound from the scene.
                                    FuController.DestroyItem(oldItem);
                                    LogUtil.logI(TAG, "销毁老相机位: " + oldItem);
                                }
                                CameraAnimationGraph.playCamera(normalScene, newItem, true);
                                LogUtil.logD(TAG, "playCamera:" + newBundle + " newCameraId:" + newItem);
                                // When enabled, transition progress starts from 0.
                                if (useTransitionProgress) {
                                    CameraAnimationGraph.enableCameraTransitionProgress(normalScene, true);
                                    CameraAnimationGraph.setCameraTransitionProcess(normalScene, 0.0F);
                                }
                            }
                        });
                        break;
                }

                // Recorded for every changed slot, so the next preTask compares against this
                // bundle and handle.
                fuItemTypeBean.setBundle(newBundle);
                fuItemTypeBean.setItem(item);
                _bundleItems.put(LabelCollection.getEnumName(sceneType), fuItemTypeBean);
            }
        }
    }

    private static final int BACKGROUND_TYPE_BITMAP = 1;
    private static final int BACKGROUND_TYPE_RGBA = 2;
    private static final int BACKGROUND_TYPE_BUNDLE = 3;

    /**
     * Empty paths and paths ending in ".bundle" count as bundle backgrounds, overridden to colour
     * when the scene has one; any other path is an image. Example: "bg.png" gives BITMAP,
     * "sky.bundle" without colour gives BUNDLE, "" with a colour gives RGBA.
     */
    private int calculateBgType(String newBundle) {
        int bgType = 0;

        if (TextUtils.isEmpty(newBundle) ||
                newBundle.endsWith(".bundle")) {
            // 道具背景
            bgType = BACKGROUND_TYPE_BUNDLE;
            if (_scene.getBackgroundColor() != null) {
                bgType = BACKGROUND_TYPE_RGBA;
            }
        } else {
            bgType = BACKGROUND_TYPE_BITMAP;
        }

        return bgType;
    }

    /**
     * Creates the item for newBundle, queues it for binding and the old handle for unbinding, and
     * returns the new handle for the caller to record.
     */
    private int changeSceneItem(String newBundle, int oldItem) {
        int item = FuController.CreateItem(fuController.getContext(), newBundle);
        bindList.add(item);
        unBindList.add(oldItem);
        LogUtil.logD(TAG, "unBindList add unbindItem");
        return item;
    }

    /**
     * Queues one slot's handle, or 0 when the slot has no bean yet, then unbinds with the given
     * destroy flag.
     */
    void unBindSceneType(LabelCollection.SceneType sceneType, boolean destroy) {
        FuItemTypeBean fuItemTypeBean = _bundleItems.get(LabelCollection.getEnumName(sceneType));
        if (fuItemTypeBean == null) {
            unBindList.add(0);
        } else {
            unBindList.add(fuItemTypeBean.getItem());
        }
        LogUtil.logD(TAG, "unBindSceneType unBindList add");
        onlyUnBind(destroy);
    }

    /**
     * Mirror of unBindSceneType for binding; a missing bean queues 0.
     */
    void bindSceneType(LabelCollection.SceneType sceneType) {
        FuItemTypeBean fuItemTypeBean = _bundleItems.get(LabelCollection.getEnumName(sceneType));
        if (fuItemTypeBean == null) {
            bindList.add(0);
        } else {
            bindList.add(fuItemTypeBean.getItem());
        }
        onlyBind();
    }

    /**
     * 进入 AR 模式
     */
    void enterARScene() {
        // 隐藏背景
        unBindSceneType(LabelCollection.SceneType.background, false);
    }

    /**
     * 退出 AR 模式
     */
    void exitARScene() {
        // 设置场景背景道具
        bindSceneType(LabelCollection.SceneType.background);
    }

    @Override
    void glExecution(long frameID, TaskInfoBean _taskInfoBean) {
        fuController.glSceneExecution(frameID);
    }

    @Override
    void releaseGLEnd() {
        _scene = null;
    }

}
