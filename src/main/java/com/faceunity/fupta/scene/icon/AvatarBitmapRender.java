/*
 * Renders avatar icon images offscreen, one queued avatar at a time. renderAvatars only puts
 * requests on a thread-safe queue. Each renderBitmap call, driven by BitmapRenderKit, removes at
 * most one request, and only when the shared byte-array pool has a buffer for its size. It wraps
 * that request in a FuGLTask: taskRun creates the avatar's bundles, and the GL event switches to
 * the icon scene, binds, records pixels, unbinds, switches back and hands the bytes to
 * createBitmap. attachOnGL and detach set up and tear down the icon scene's light, background and
 * rotations, and cancel empties both the queue and the task manager.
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * DESC：用于3D人物icon生成
 */
public class AvatarBitmapRender extends IBitmapRenderProxy {

    private ItemBundle headBundle = new ItemBundle("head", "head/oppo_face_mid.bundle");
    /**
     * Camera bound into the icon scene around each recording and destroyed in detach, so this
     * renderer owns it, including one passed to the second constructor.
     */
    private ItemBundle cameraBundle;
    /**
     * Filled by renderAvatars, drained one entry per renderBitmap call and cleared by cancel, so
     * producers and the render thread can touch it without locking.
     */
    private ConcurrentLinkedQueue<AvatarBitmapEntity> waitRenderQueue = new ConcurrentLinkedQueue<>();

    public AvatarBitmapRender(int mBitmapWidth, int mBitmapHeight) {
        super(mBitmapWidth, mBitmapHeight);
        cameraBundle = new SceneCameraBundle("camera/oppo_cam_home.bundle");
    }

    public AvatarBitmapRender(int mBitmapWidth, int mBitmapHeight, SceneCameraBundle cam) {
        super(mBitmapWidth, mBitmapHeight);
        cameraBundle = cam;
    }

    @Override
    public String TAG() {
        return "AvatarBitmapRender";
    }

    @Override
    public boolean attachOnGL(Avatar fuAvatar) {
        LogUtil.logI(TAG(), "start attachOnGL");
        Scene iconScene = FuSceneCacheManager.getManager().getIconScene();
        Scene mainScene = FuSceneCacheManager.getManager().getMainScene();
        FuSceneKit.getSceneKit().switchScene(iconScene);
        int iconInstanceId = iconScene.getInstanceId();
        SceneColorBundle colorBundle = BitmapRenderKit.getInstance().getBitmapSceneColorBundle();
        SDKController.setBackgroundColor(iconScene.getSceneId(), (int) colorBundle.getR(), (int) colorBundle.getG(),
                (int) colorBundle.getB(), (int) colorBundle.getA());
        ItemBundle light = mainScene.getLightBundle();
        if (light != null) {
            bindBundle(iconScene.getSceneId(), false, light);
        }
        AvatarParam avatarParam = AvatarRenderKit.getInstance().getAvatarParam();
        // Only the x offsets come from the parameters; y and z are passed as 0, and with no
        // parameters the rotations are left untouched.
        if (avatarParam != null) {
            SDKController.setInstanceFaceProcessorExtraEyeRotation(iconInstanceId, avatarParam.getEye_rot_delta_x(), 0.0f, 0.0f);
            SDKController.setInstanceFaceProcessorExtraRotation(iconInstanceId, avatarParam.getHead_rot_delta_x(), 0.0f, 0.0f);
        }
        FuSceneKit.getSceneKit().switchScene(mainScene);
        LogUtil.logI(TAG(), "finish attachOnGL");
        return true;
    }

    @Override
    public GLEvent detach(Avatar fuAvatar, GLEventCallBack callBack) {
        // Cancelling synchronously, before the event is built, stops new queued avatars from being
        // turned into tasks while the teardown waits to run on the GL thread.
        cancel();
        return new GLEvent(callBack) {
            @Override
            public void gLRun() {
                LogUtil.logI(AvatarBitmapRender.this.TAG(), "start detach");

                Scene iconScene = FuSceneCacheManager.getManager().getIconScene();
                Scene mainScene = FuSceneCacheManager.getManager().getMainScene();
                FuSceneKit.getSceneKit().switchScene(iconScene);
                // Teardown mirrors attachOnGL on the icon scene: release, unbind the shared light,
                // destroy the camera and the scene instance, then make the main scene current
                // again.
                AvatarBitmapRender.this.release();
                ItemBundle light = mainScene.getLightBundle();
                if (light != null) {
                    light.unBindBundle(iconScene.getSceneId(), false);
                }
                cameraBundle.destroyBundle();
                iconScene.destroyInstance();
                FuSceneKit.getSceneKit().switchScene(mainScene);
                LogUtil.logI(AvatarBitmapRender.this.TAG(), "finish detach");
            }
        };
    }

    @Override
    public void cancel() {
        super.cancel();
        int size = waitRenderQueue.size();
        waitRenderQueue.clear();
        // This cancels every task in the shared bitmap task manager, not just those created here;
        // the count is only logged.
        int total = FuBitmapTaskManager.getManager().cancelAllTask();
        LogUtil.logW(TAG(), "cancelTask taskSize=" + total + " waitRenderQueueSize=" + size);
    }

    @Override
    public boolean renderAvatars(final List<Avatar> avatars, String renderTag, final IBitmapRenderCallback<Avatar> callback) {
        int size = avatars.size();
        for (int i = 0; i < size; i++) {
            Avatar avatar = avatars.get(i);
            AvatarBitmapEntity avatarBitmapEntity = new AvatarBitmapEntity(avatar, width, height, callback);
            avatarBitmapEntity.setRenderTag(renderTag);
            waitRenderQueue.offer(avatarBitmapEntity);
        }
        return true;
    }

    @Override
    protected void renderBitmap() {
        if (waitRenderQueue.isEmpty()) return;

        // Peek rather than poll, so that when the pool has no array of the entity's size the
        // request stays at the head and is retried on the next call instead of being lost.
        AvatarBitmapEntity avatarBitmapEntity = waitRenderQueue.peek();
        if (avatarBitmapEntity == null
                || BitmapRenderKit.getInstance().getArrayPool().isQueueEmpty(avatarBitmapEntity.getWidth(), avatarBitmapEntity.getHeight())) {
            //没有数组了，等待下一次回调
            LogUtil.logE(TAG(), "ByteArrayPool array is empty to wait");
            return;
        }
        // Polled separately because cancel may clear the queue between the peek and here, which is
        // why null is checked again.
        final AvatarBitmapEntity bitmapEntity = waitRenderQueue.poll();
        if (bitmapEntity == null) {
            return;
        }
        FuGLTask fuGLTask = new FuGLTask("", new GLEvent(null) {
            @Override
            public void gLRun() {
                FuTask task = getTask();
                // A cancelled task does no rendering; bundles of an avatar that is not loaded are
                // destroyed, while those of a loaded avatar are left as they are.
                if (task != null && task.isCancel()) {
                    Avatar avatar = bitmapEntity.getAvatar();
                    if (!avatar.isLoaded()) {
                        Map<String, ItemBundle> linkedBundleMap = avatar.getLinkedBundleMap();
                        // Iterates over a copy of the linked bundle values rather than the map
                        // itself.
                        List<ItemBundle> bundles = new LinkedList<>(linkedBundleMap.values());
                        for (ItemBundle bundle : bundles) {
                            destroyBundle(bundle);
                        }
                        LogUtil.logI(AvatarBitmapRender.this.TAG(), "task isCancel destroy avatar bundles :" + linkedBundleMap.size() + " isAvatarLoaded:" + avatar.isLoaded());
                    } else {
                        LogUtil.logI(AvatarBitmapRender.this.TAG(), "task isCancel but avatar isLoaded");
                    }
                    return;
                }
                Avatar avatar = bitmapEntity.getAvatar();
                LogUtil.logI(AvatarBitmapRender.this.TAG(), "start  read avatar icon  " + avatar.getAvatarId());
                BitmapRenderRequest<Avatar> request = new BitmapRenderRequest<>(avatar, bitmapEntity.getWidth(), bitmapEntity.getHeight());
                Scene iconScene = FuSceneCacheManager.getManager().getIconScene();
                Scene mainScene = FuSceneCacheManager.getManager().getMainScene();
                FuSceneKit.getSceneKit().switchScene(iconScene);
                // The output resolution is switched to the icon size here and restored further
                // down to the render kit's own width and height.
                FuRenderKit.getInstance().setOutputResolution(bitmapEntity.getWidth(), bitmapEntity.getHeight());
                bindIconCamera(iconScene.getSceneId(), cameraBundle);
                // A failed bind does not abort the render; each failing bundle is recorded on the
                // request as an error and recording still happens.
                if (!checkBundleBind(cameraBundle)) {
                    request.addErrorBundle(createBundleResult(cameraBundle));
                }

                List<ItemBundle> bundles = new ArrayList<>(avatar.getLinkedBundleMap().values());
                for (ItemBundle bundle : bundles) {
                    bindBundle(iconScene.getInstanceId(), true, bundle);
                    if (!checkBundleBind(bundle)) {
                        request.addErrorBundle(createBundleResult(bundle));
                    }
                }

                Map<String, FuColor> colors = avatar.getAvatarColor().getColors();
                for (Map.Entry<String, FuColor> entry : colors.entrySet()) {
                    String colorId = entry.getKey();
                    FuColor fuColor = entry.getValue();
                    // Colours are reapplied to the icon instance with index 0 and the avatar's
                    // default bundles, since that instance is separate from the main scene's.
                    avatar.getAvatarColor().setColor(iconScene.getInstanceId(), colorId, 0, fuColor, avatar.getDefaultBundles(), false);
                }

                // record may hand back an unfilled pool buffer or null; the log reports size 0 for
                // null.
                byte[] bytes = BitmapRenderKit.getInstance().record(iconScene.getInstanceId(), bitmapEntity.getWidth(), bitmapEntity.getHeight());
                request.setBytes(bytes);
                LogUtil.logI(AvatarBitmapRender.this.TAG(), "read avatar icon :" + avatar.getAvatarId() + " icon bytes hashCode:" + System.identityHashCode(bytes) + " size:" + (bytes == null ? 0 : bytes.length));
                unBindIconCamera(iconScene.getSceneId(), cameraBundle);
                for (ItemBundle bundle : bundles) {
                    unBindBundle(iconScene.getInstanceId(), true, bundle);
                    // Unloaded avatars lose their bundles after recording, matching the cancelled
                    // path so neither path leaves such bundles alive.
                    if (!avatar.isLoaded()) {
                        destroyBundle(bundle);
                    }
                }
                FuSceneKit.getSceneKit().switchScene(mainScene);
                FuRenderKit.getInstance().setOutputResolution(
                        FuRenderKit.getInstance().getRenderWidth(),
                        FuRenderKit.getInstance().getRenderHeight());
                // The request carries the entity's callback and tag plus the avatar id, which
                // createBitmap uses to deliver the result.
                request.setCallback(bitmapEntity.getCallback());
                request.setRenderTag(bitmapEntity.getRenderTag());
                request.setId(avatar.getAvatarId());
                createBitmap(request);
                LogUtil.logI(AvatarBitmapRender.this.TAG(), "end read avatar icon  " + avatar.getAvatarId());
            }
        }) {
            @Override
            public void taskRun() {
                Avatar avatar = bitmapEntity.getAvatar();
                Map<String, ItemBundle> linkedBundleMap = avatar.getLinkedBundleMap();
                List<ItemBundle> bundles = new LinkedList<>(linkedBundleMap.values());
                for (ItemBundle bundle : bundles) {
                    createBundle(bundle);
                }
                LogUtil.logI(AvatarBitmapRender.this.TAG(), "task create avatar bundles :" + linkedBundleMap.size() + " isAvatarLoaded:" + avatar.isLoaded());
            }
        };
        FuBitmapTaskManager.getManager().addTask(fuGLTask);
    }

    @Override
    public boolean renderItemBundles(ItemGroupEntity.ItemEntity api, String selectedName, List<ItemBundle> bundles, int width, int height, IBitmapRenderCallback<ItemBitmapEntity> callback) {
        return false;
    }

    @Override
    public boolean renderTabBundles(List<ItemGroupEntity.ItemEntity> apis, String position, IBitmapRenderCallback<ItemBitmapEntity> callback) {
        return false;
    }

    @Override
    public boolean renderAnimationBundles(List<AnimationBundle> animators, String renderTag, IBitmapRenderCallback<AnimationBundle> callback) {
        return false;
    }

    @Override
    public boolean renderAfter(int frameIndex) {
        return false;
    }
}
