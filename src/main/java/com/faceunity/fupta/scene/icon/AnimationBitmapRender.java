/*
 * Renders animation bundles to bitmaps in a separate icon scene while the main scene stays active.
 * attachOnGL binds into the icon scene copies of the avatar's bundles and colors, the background
 * color, the main scene's light and face rotation offsets. It then registers for avatar changes,
 * so onAvatarChanged keeps those bindings current. renderAnimationBundles only queues copies, and
 * each renderBitmap call turns at most one queued entry into a task whose GL step records bytes
 * and hands them to createBitmap. Each method here that switches to the icon scene switches back
 * to the main scene before returning.
 */
package com.faceunity.fupta.scene.icon;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.entity.ItemGroupEntity;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.scene.FuSceneCacheManager;
import com.faceunity.fupta.scene.FuSceneKit;
import com.faceunity.fupta.scene.Scene;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.avatar.AvatarBundleObserver;
import com.faceunity.fupta.scene.avatar.AvatarParam;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.avatar.FuColor;
import com.faceunity.fupta.scene.bundle.AnimationBundle;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.bundle.SceneCameraBundle;
import com.faceunity.fupta.scene.bundle.SceneColorBundle;
import com.faceunity.fupta.task.FuBitmapTaskManager;
import com.faceunity.fupta.task.FuGLTask;
import com.faceunity.fupta.task.FuTask;
import com.faceunity.fupta.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AnimationBitmapRender extends IBitmapRenderProxy implements AvatarBundleObserver {

    /**
     * Pending requests in arrival order. renderAnimationBundles fills the queue, renderBitmap
     * drains one entry per call and cancel empties it. A concurrent queue lets these act on it
     * without extra locking.
     */
    private ConcurrentLinkedQueue<AnimationBitmapEntity> waitRenderQueue = new ConcurrentLinkedQueue<>();
    /**
     * Exists only for the length of a single render: each GL task creates, binds, unbinds and
     * destroys it.
     */
    private ItemBundle cameraBundle;

    public AnimationBitmapRender(int renderWidth, int renderHeight) {
        super(renderWidth, renderHeight);
        // Without a given camera, a fixed camera bundle path is used.
        cameraBundle = new SceneCameraBundle("camera/oppo_cam_home.bundle");
    }

    public AnimationBitmapRender(int renderWidth, int renderHeight, SceneCameraBundle cameraBundle) {
        super(renderWidth, renderHeight);
        // Builds its own camera bundle from the given one's path and cloned state. Creating and
        // destroying it on every render therefore never affects the caller's instance.
        this.cameraBundle = new SceneCameraBundle(cameraBundle.getPath());
        this.cameraBundle.clone(cameraBundle, false);
    }

    @Override
    public boolean attachOnGL(Avatar avatar) {
        LogUtil.logI(TAG(), "start attachOnGL");
        //start icon scene
        Scene iconScene = FuSceneCacheManager.getManager().getIconScene();
        Scene mainScene = FuSceneCacheManager.getManager().getMainScene();
        // Every binding below targets the icon scene; the main scene is switched back in at the
        // end.
        FuSceneKit.getSceneKit().switchScene(iconScene);
        int sceneInstanceId = iconScene.getInstanceId();
        SDKController.enableSceneDynamicBone(iconScene.getSceneId(), false);

        // Iterates a snapshot of the linked bundles and binds a cloned copy of each, so the
        // avatar's own bundle objects are never passed to bindBundle. detach and onAvatarChanged
        // build copies the same way to unbind them.
        for (ItemBundle bundle : new ArrayList<>(avatar.getLinkedBundleMap().values())) {
            ItemBundle itemBundle = new ItemBundle(bundle.getItemType(), bundle.getPath());
            itemBundle.clone(bundle, true);
            bindBundle(sceneInstanceId, true, itemBundle);
        }

        //bind color bundle
        SceneColorBundle bundle = BitmapRenderKit.getInstance().getBitmapSceneColorBundle();
        // The double channels are cast back to int here. With the default color bundle this passes
        // 0, 0, 0 and alpha -1.
        SDKController.setBackgroundColor(iconScene.getSceneId(), (int) bundle.getR(), (int) bundle.getG(), (int) bundle.getB(), (int) bundle.getA());
        //avatar color
        for (Map.Entry<String, FuColor> entry : avatar.getAvatarColor().getColors().entrySet()) {
            String key = entry.getKey();
            FuColor fuColor = entry.getValue();
            // Reapplies each stored avatar color to the icon instance, so icons show the same
            // colors as the avatar.
            avatar.getAvatarColor().setColor(sceneInstanceId, key, 0, fuColor, avatar.getDefaultBundles(), false);
        }
        //bind light bundle
        ItemBundle lightBundle = mainScene.getLightBundle();
        if (lightBundle != null) {
            // The main scene's light is bound against the icon scene id rather than the instance
            // id, and detach unbinds it the same way. This is skipped when the main scene has no
            // light.
            bindBundle(iconScene.getSceneId(), false, lightBundle);
        }
        //bind facePosi
        AvatarParam avatarParam = AvatarRenderKit.getInstance().getAvatarParam();
        if (avatarParam != null) {
            // Only the x rotation deltas are copied, with y and z set to 0. Nothing is set when
            // there is no avatar param.
            SDKController.setInstanceFaceProcessorExtraEyeRotation(sceneInstanceId, avatarParam.getEye_rot_delta_x(), 0, 0);
            SDKController.setInstanceFaceProcessorExtraRotation(sceneInstanceId, avatarParam.getHead_rot_delta_x(), 0, 0);
        }
        //finish icon scene
        FuSceneKit.getSceneKit().switchScene(mainScene);
        // Registered last, so only later avatar changes rebind the icon scene through
        // onAvatarChanged.
        AvatarRenderKit.getInstance().addBundleObserver(this);
        LogUtil.logI(TAG(), "finish attachOnGL");
        return true;
    }

    @Override
    public GLEvent detach(final Avatar avatar, final GLEventCallBack callBack) {
        // Runs on the calling thread, so queued requests and tasks are dropped at once, before the
        // returned event runs.
        cancel();
        return new GLEvent(callBack) {
            @Override
            public void gLRun() {
                // Unregistering first stops onAvatarChanged from binding bundles into the icon
                // scene again after this teardown.
                AvatarRenderKit.getInstance().removeBundleObserver(AnimationBitmapRender.this);
                LogUtil.logI(TAG(), "start detach");
                AnimationBitmapRender.this.release();
                Scene iconScene = FuSceneCacheManager.getManager().getIconScene();
                Scene mainScene = FuSceneCacheManager.getManager().getMainScene();
                FuSceneKit.getSceneKit().switchScene(iconScene);
                int sceneInstanceId = iconScene.getInstanceId();
                SDKController.enableSceneDynamicBone(iconScene.getSceneId(), false);

                // Unbinds cloned copies built the same way as in attachOnGL.
                for (ItemBundle bundle : new ArrayList<>(avatar.getLinkedBundleMap().values())) {
                    ItemBundle itemBundle = new ItemBundle(bundle.getItemType(), bundle.getPath());
                    itemBundle.clone(bundle, true);
                    unBindBundle(sceneInstanceId, true, itemBundle);
                }

                ItemBundle lightBundle = mainScene.getLightBundle();
                if (lightBundle != null) {
                    unBindBundle(iconScene.getSceneId(), false, lightBundle);
                }
                // The icon instance is destroyed only after its bundles are unbound.
                iconScene.destroyInstance();
                FuSceneKit.getSceneKit().switchScene(mainScene);
                LogUtil.logI(TAG(), "finish detach");
            }
        };
    }

    @Override
    public void cancel() {
        super.cancel();
        int size = waitRenderQueue.size();
        waitRenderQueue.clear();
        // cancelAllTask acts on the shared FuBitmapTaskManager, so it cancels every task that
        // manager holds. The returned count is logged.
        int taskSize = FuBitmapTaskManager.getManager().cancelAllTask();
        LogUtil.logW(TAG(), "cancelTask taskSize=" + taskSize + " waitRenderQueueSize=" + size);
    }

    @Override
    public boolean renderAnimationBundles(List<AnimationBundle> animations, String renderTag, IBitmapRenderCallback<AnimationBundle> callback) {
        // Each bundle is copied into a new AnimationBundle with its node, path, repetition flag
        // and capture frame, so the later destroyBundle acts on the copy. Every entry uses this
        // renderer's width and height. An empty list queues nothing but still returns true.
        for (int i = 0; i < animations.size(); i++) {
            AnimationBundle animationBundle = animations.get(i);
            AnimationBundle itemBundle = new AnimationBundle(animationBundle.getNode(), animationBundle.getPath(), animationBundle.isRepetition(), animationBundle.getCaptureFrame());
            AnimationBitmapEntity entity = new AnimationBitmapEntity(itemBundle, width, height, callback);
            entity.setRenderTag(renderTag);
            waitRenderQueue.offer(entity);
        }
        LogUtil.logW(TAG(), "renderAnimationBundles waitRenderQueueSize=" + waitRenderQueue.size());
        // True means the bundles were queued, not rendered. Results arrive later through the
        // callback as renderBitmap processes each entry.
        return true;
    }

    @Override
    public boolean renderAvatars(List<Avatar> avatars, String renderTag, IBitmapRenderCallback<Avatar> callback) {
        // This renderer handles animation bundles only and refuses avatar, item and tab requests
        // with false.
        return false;
    }

    @Override
    public boolean renderItemBundles(ItemGroupEntity.ItemEntity entity, String renderTag, List<ItemBundle> itemBundles, int width, int height, IBitmapRenderCallback<ItemBitmapEntity> callback) {
        return false;
    }

    @Override
    public boolean renderTabBundles(List<ItemGroupEntity.ItemEntity> itemEntities, String renderTag, IBitmapRenderCallback<ItemBitmapEntity> callback) {
        return false;
    }

    @Override
    public boolean renderAfter(int waitSize) {
        return false;
    }

    @Override
    protected void renderBitmap() {
        //没有等待渲染的bundle
        if (waitRenderQueue.isEmpty()) {
            return;
        }
        // Peeks first so the entry stays queued when the array pool has no free buffer for its
        // size. It is retried on a later call and keeps its place in order.
        AnimationBitmapEntity obj = waitRenderQueue.peek();
        if (obj == null || BitmapRenderKit.getInstance().getArrayPool().isQueueEmpty(obj.getWidth(), obj.getHeight())) {
            LogUtil.logE(TAG(), "ByteArrayPool array is empty to wait");
            return;
        }
        // Polled only after the buffer check. The null check covers the queue being emptied, for
        // example by cancel, between peek and poll.
        final AnimationBitmapEntity bitmapEntity = waitRenderQueue.poll();
        if (bitmapEntity == null) {
            return;
        }
        // The task has two parts sharing the same entity: taskRun creates the animation bundle,
        // and this GL event renders it.
        FuGLTask task = new FuGLTask("", new GLEvent(null) {
            @Override
            public void gLRun() {
                FuTask fuTask = getTask();
                // A cancelled task is not rendered; the bundle created by taskRun is destroyed
                // instead.
                if (fuTask != null && fuTask.isCancel()) {
                    AnimationBundle renderBundle = bitmapEntity.getAnimationBundle();
                    destroyBundle(renderBundle);
                    LogUtil.logI(AnimationBitmapRender.this.TAG(), "task isCancel destroy itemBundle:" + renderBundle);
                } else {
                    AnimationBundle renderBundle = bitmapEntity.getAnimationBundle();
                    LogUtil.logI(TAG(), "start read bundle " + renderBundle.getPath() + " iconData");
                    BitmapRenderRequest iconRequest = new BitmapRenderRequest<>(renderBundle, bitmapEntity.getWidth(), bitmapEntity.getHeight());
                    byte[] bitmapBytes;

                    Scene iconScene = FuSceneCacheManager.getManager().getIconScene();
                    Scene mainScene = FuSceneCacheManager.getManager().getMainScene();
                    FuSceneKit.getSceneKit().switchScene(iconScene);
                    // Output resolution is set to the entity's size for recording and restored to
                    // the render kit's size after switching back.
                    FuRenderKit.getInstance().setOutputResolution(bitmapEntity.getWidth(), bitmapEntity.getHeight());
                    SDKController.enableSetTime(iconScene.getSceneId(), true);
                    // Time control is enabled and reset so the time delta set below starts from a
                    // reset clock.
                    SDKController.resetTime(iconScene.getSceneId());

                    // The camera is created and bound fresh for every render and destroyed again
                    // below.
                    createBundle(cameraBundle);
                    bindIconCamera(iconScene.getSceneId(), cameraBundle);

                    bindBundle(iconScene.getInstanceId(), true, renderBundle);
                    renderBundle.startAnimation(iconScene.getInstanceId(), false, false);
                    int animationFrameNumber = renderBundle.getInstanceAnimationFrameNumber(iconScene.getInstanceId());
                    int captureFrame = renderBundle.getCaptureFrame();
                    int animation_time_frame;
                    // -1 means capture the last frame of the animation
                    if (captureFrame == -1) {
                        animation_time_frame = animationFrameNumber;
                    } else {
                        animation_time_frame = Math.min(animationFrameNumber, captureFrame);
                    }
                    float frameRate = renderBundle.getAnimationFps();
                    // The frame index divided by the bundle's fps gives seconds: frame 50 at 25
                    // fps gives 2.0, which is passed to setTimeDelta.
                    float animation_time_current = animation_time_frame * 1.0f / frameRate;
                    SDKController.setTimeDelta(iconScene.getSceneId(), animation_time_current);
                    LogUtil.logI(TAG(), "animationFps:" + frameRate);
                    LogUtil.logI(TAG(), "Animation frames ：" + animationFrameNumber + ", Animation duration：" + animationFrameNumber * 1.0f / 25.0f);
                    LogUtil.logI(TAG(), "captureFrame: " + animation_time_frame + ", animation_time_current: " + animation_time_current);

                    // Reads the icon instance at the entity's size into a byte array.
                    bitmapBytes = BitmapRenderKit.getInstance().record(iconScene.getInstanceId(), bitmapEntity.getWidth(), bitmapEntity.getHeight());

                    iconRequest.setBytes(bitmapBytes);
                    LogUtil.logI(TAG(), "read bundle icon: " + renderBundle.getPath() + " icon bytes hashCode:" + System.identityHashCode(bitmapBytes) + " size:" + bitmapBytes.length);

                    //bundle未成功绑定时记录到错误列表
                    if (!checkBundleBind(renderBundle)) {
                        iconRequest.addErrorBundle(createBundleResult(renderBundle));
                    }
                    if (!checkBundleBind(cameraBundle)) {
                        iconRequest.addErrorBundle(createBundleResult(cameraBundle));
                    }

                    // Teardown order: unbind the animation and camera, destroy both, disable time
                    // control, then return to the main scene.
                    unBindBundle(iconScene.getInstanceId(), true, renderBundle);
                    unBindIconCamera(iconScene.getSceneId(), cameraBundle);
                    destroyBundle(cameraBundle);
                    destroyBundle(renderBundle);

                    SDKController.enableSetTime(iconScene.getSceneId(), false);
                    FuSceneKit.getSceneKit().switchScene(mainScene);
                    FuRenderKit.getInstance().setOutputResolution(FuRenderKit.getInstance().getRenderWidth(), FuRenderKit.getInstance().getRenderHeight());
                    iconRequest.setCallback(bitmapEntity.getRenderCallback());
                    iconRequest.setRenderTag(bitmapEntity.getRenderTag());
                    // The request id is the animation bundle's path.
                    iconRequest.setId(renderBundle.getPath());
                    createBitmap(iconRequest);
                    LogUtil.logI(TAG(), "end read bundle " + renderBundle.getPath() + " iconData");
                }
            }
        }) {
            @Override
            public void taskRun() {
                AnimationBundle renderBundle = bitmapEntity.getAnimationBundle();
                createBundle(renderBundle);
            }
        };
        // Queued on the shared task manager, which cancel clears through cancelAllTask.
        FuBitmapTaskManager.getManager().addTask(task);
    }

    @Override
    public void onAvatarColorChang(String colorKey, FuColor color, boolean isClearMap) {

    }

    @Override
    public void onAvatarChanged(Avatar oldAvatar, Avatar avatar) {
        LogUtil.logI(TAG(), "onAvatarChanged " + "start");
        Scene iconScene = FuSceneCacheManager.getManager().getIconScene();
        Scene mainScene = FuSceneCacheManager.getManager().getMainScene();
        FuSceneKit.getSceneKit().switchScene(iconScene);
        int iconInstanceId = iconScene.getInstanceId();

        if (oldAvatar != null) {
            for (ItemBundle bundle : new ArrayList<>(oldAvatar.getLinkedBundleMap().values())) {
                ItemBundle itemBundle = new ItemBundle(bundle.getItemType(), bundle.getPath());
                itemBundle.clone(bundle, true);
                unBindBundle(iconInstanceId, true, itemBundle);
            }
            LogUtil.logI(TAG(), "avatar changed unbind old Avatar bundles");
        }

        for (ItemBundle bundle : new ArrayList<>(avatar.getLinkedBundleMap().values())) {
            ItemBundle itemBundle = new ItemBundle(bundle.getItemType(), bundle.getPath());
            itemBundle.clone(bundle, true);
            bindBundle(iconInstanceId, true, itemBundle);
        }

        for (Map.Entry<String, FuColor> entry : avatar.getAvatarColor().getColors().entrySet()) {
            String key = entry.getKey();
            FuColor fuColor = entry.getValue();
            avatar.getAvatarColor().setColor(iconInstanceId, key, 0, fuColor, avatar.getDefaultBundles(), false);
        }
        LogUtil.logI(TAG(), "avatar changed bind new Avatar bundles");

        FuSceneKit.getSceneKit().switchScene(mainScene);
        LogUtil.logI(TAG(), "onAvatarChanged " + "end");
    }

    @Override
    public void onBundleChanged(ItemBundle oldBundle, ItemBundle bundle) {

    }

    @Override
    public String TAG() {
        return "AnimationBitmapRender";
    }

}
