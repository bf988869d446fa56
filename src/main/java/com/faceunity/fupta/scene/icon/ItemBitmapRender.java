/*
 * Renders item icons offscreen for the item panel. Requests queue ItemBitmapEntity entries.
 * renderBitmap turns the head entry into a bitmap task whose GL event dresses a separate icon
 * scene with that item, records its pixels and passes them to createBitmap. attachOnGL mirrors the
 * avatar's bundles (as clones), colors, light and eye/head offsets into the icon scene and
 * registers for avatar bundle, avatar and color changes so they reach the icon scene too; detach
 * undoes this and destroys the icon scene instance. Each method that binds into the icon scene
 * switches to it first and back to the main scene afterwards. Pending color edits held in
 * waitChangColor take precedence over the avatar's colors when icons are colored.
 */
package com.faceunity.fupta.scene.icon;

import android.text.TextUtils;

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
import com.faceunity.fupta.scene.bundle.SceneColorBundle;
import com.faceunity.fupta.scene.item.FuResourceManager;
import com.faceunity.fupta.task.FuBitmapTaskManager;
import com.faceunity.fupta.task.FuGLTask;
import com.faceunity.fupta.task.FuTask;
import com.faceunity.fupta.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ItemBitmapRender extends IBitmapRenderProxy implements AvatarBundleObserver {
    /**
     * FIFO of icon requests filled by renderTabBundles and renderItemBundles, drained one entry
     * per call by renderBitmap and emptied by cancel; a concurrent queue lets filling and draining
     * happen from different threads.
     */
    private ConcurrentLinkedQueue<ItemBitmapEntity> waitRenderQueue = new ConcurrentLinkedQueue<>();
    //面板信息变化
    private ConcurrentHashMap<String, FuColor> waitChangColor = new ConcurrentHashMap<>();

    public ItemBitmapRender(int width, int height) {
        super(width, height);
    }

    @Override
    public boolean attachOnGL(Avatar avatar) {
        LogUtil.logI(TAG(), "attachOnGL start " + waitRenderQueue.size());
        // The icon scene is populated before this renderer registers as bundle observer, so change
        // callbacks are only mirrored once the initial clones are bound.
        resetAvatar(avatar);
        AvatarRenderKit.getInstance().addBundleObserver(this);
        LogUtil.logI(TAG(), "attachOnGL finish");
        return true;
    }


    /**
     * Rebuilds the icon-scene copy of the avatar: clones of its linked bundles, background color,
     * its colors, the main scene's light and the eye/head rotation offsets. All binding happens
     * between switching to the icon scene and switching back to the main scene.
     */
    private void resetAvatar(Avatar avatar) {
        // Pending color overrides belong to whatever was shown before, so they are dropped before
        // the avatar is mirrored.
        waitChangColor.clear();
        Scene iconScene = FuSceneCacheManager.getManager().getIconScene();
        Scene mainScene = FuSceneCacheManager.getManager().getMainScene();
        FuSceneKit.getSceneKit().switchScene(iconScene);
        int sceneInstanceId = iconScene.getInstanceId();
        //绑定克隆的bundle，不与主场景共用对象
        List<ItemBundle> itemBundles = new ArrayList<>(avatar.getLinkedBundleMap().values());
        for (ItemBundle itemBundle : itemBundles) {
            ItemBundle copy = new ItemBundle(itemBundle.getItemType(), itemBundle.getPath());
            copy.clone(itemBundle, true);
            bindBundle(sceneInstanceId, true, copy);
        }
        // The icon background comes from the kit's bitmap scene color bundle, each channel cast to
        // int, and is set on the icon scene's scene id.
        SceneColorBundle sceneColorBundle = BitmapRenderKit.getInstance().getBitmapSceneColorBundle();
        SDKController.setBackgroundColor(iconScene.getSceneId(),
                (int) sceneColorBundle.getR(),
                (int) sceneColorBundle.getG(),
                (int) sceneColorBundle.getB(),
                (int) sceneColorBundle.getA());
        // Each color the avatar holds is applied again to the icon-scene instance so icons show
        // the avatar's current colors.
        for (Map.Entry<String, FuColor> entry : avatar.getAvatarColor().getColors().entrySet()) {
            String type = entry.getKey();
            FuColor color = entry.getValue();
            avatar.getAvatarColor().setColor(sceneInstanceId, type, 0, color, avatar.getDefaultBundles(), false);
        }
        // The main scene's light bundle itself, not a clone, is bound, against the icon scene's
        // scene id rather than its instance id; detach unbinds it the same way.
        ItemBundle lightBundle = mainScene.getLightBundle();
        if (lightBundle != null) {
            bindBundle(iconScene.getSceneId(), false, lightBundle);
        }
        // Only the x deltas of eye and head rotation are copied, with y and z passed as zero;
        // nothing is set when there are no avatar params.
        AvatarParam avatarParam = AvatarRenderKit.getInstance().getAvatarParam();
        if (avatarParam != null) {
            SDKController.setInstanceFaceProcessorExtraEyeRotation(sceneInstanceId, avatarParam.getEye_rot_delta_x(), 0f, 0.f);
            SDKController.setInstanceFaceProcessorExtraRotation(sceneInstanceId, avatarParam.getHead_rot_delta_x(), 0f, 0.f);
        }
        // Switches to the main scene, not to whichever scene was current before this method ran.
        FuSceneKit.getSceneKit().switchScene(mainScene);
    }

    /**
     * cancel runs at once on the calling thread so no new icon work is queued or pending; the
     * teardown itself is returned as a GLEvent carrying the given callback, for the caller to run.
     */
    @Override
    public GLEvent detach(Avatar avatar, GLEventCallBack glEventCallBack) {
        cancel();
        GLEvent glEvent = new GLEvent(glEventCallBack) {
            @Override
            public void gLRun() {
                // Observer removal comes first so later bundle, avatar and color changes no longer
                // touch the icon scene being torn down.
                AvatarRenderKit.getInstance().removeBundleObserver(ItemBitmapRender.this);
                LogUtil.logI(TAG(), "detach start");
                ItemBitmapRender.this.release();
                Scene iconScene = FuSceneCacheManager.getManager().getIconScene();
                Scene mainScene = FuSceneCacheManager.getManager().getMainScene();
                FuSceneKit.getSceneKit().switchScene(iconScene);
                int sceneInstanceId = iconScene.getInstanceId();
                // Clones are built the same way as in resetAvatar, from the avatar passed to
                // detach, and unbound from the icon instance.
                List<ItemBundle> itemBundles = new ArrayList<>(avatar.getLinkedBundleMap().values());
                for (ItemBundle itemBundle : itemBundles) {
                    ItemBundle copy = new ItemBundle(itemBundle.getItemType(), itemBundle.getPath());
                    copy.clone(itemBundle, true);
                    unBindBundle(sceneInstanceId, true, copy);
                }
                ItemBundle lightBundle = mainScene.getLightBundle();
                if (lightBundle != null) {
                    unBindBundle(iconScene.getSceneId(), false, lightBundle);
                }
                // The icon scene instance is destroyed only after its bundles and light are
                // unbound.
                iconScene.destroyInstance();
                FuSceneKit.getSceneKit().switchScene(mainScene);
                LogUtil.logI(TAG(), "detach finish");
            }
        };
        return glEvent;
    }


    /**
     * Drops all pending icon work: queued entries are logged and discarded, tasks already given to
     * the bitmap task manager are cancelled, and the render cache that renderBitmap opens is
     * closed.
     */
    @Override
    public void cancel() {
        super.cancel();
        int size = waitRenderQueue.size();
        // Draining with poll lets each dropped entry be logged with its bundle and tag; the clear
        // afterwards removes anything offered after the loop ended.
        while (!waitRenderQueue.isEmpty()) {
            ItemBitmapEntity poll = waitRenderQueue.poll();
            if (poll != null) {
                LogUtil.logV(TAG(), "cancel:" + poll.getItemBundle() + " renderTag=" + poll.getRenderTag());
            }
        }
        waitRenderQueue.clear();
        // The value returned by cancelAllTask is logged as the number of cancelled tasks.
        int cancelAllTask = FuBitmapTaskManager.getManager().cancelAllTask();
        LogUtil.logW(TAG(), "cancelTask taskSize=" + cancelAllTask + " waitRenderQueueSize=" + size);
        BitmapRenderKit bitmapRenderKit = BitmapRenderKit.getInstance();
        // Closed here because a cancelled run may never reach its end entry; the next rendering
        // task opens it again.
        if (bitmapRenderKit.isRttCacheOpen()) {
            bitmapRenderKit.setRttCacheState(false);
        }
    }

    /**
     * Every bundle of every item becomes one entry sized with the renderer's default width and
     * height, in list order; e.g. items with 3 and 1 bundles queue 4 entries. The renderTag
     * argument is not stored on these entries and no start or end flag is set, unlike
     * renderItemBundles. An empty list queues nothing and still returns true.
     */
    @Override
    public boolean renderTabBundles(List<ItemGroupEntity.ItemEntity> list,
                                    String renderTag,
                                    IBitmapRenderCallback<ItemBitmapEntity> bitmapCallback) {
        for (int i = 0; i < list.size(); i++) {
            ItemGroupEntity.ItemEntity itemEntity = list.get(i);
            List<ItemBundle> itemBundles = itemEntity.getBundles();
            for (ItemBundle itemBundle : itemBundles) {
                waitRenderQueue.offer(new ItemBitmapEntity(itemEntity, itemBundle, width, height, bitmapCallback));
            }
        }
        return true;
    }

    /**
     * With a non-null item, entries of the same item type (compared by getItemType) are removed
     * and their bundles destroyed while other entries are kept; with null, every entry is removed
     * and destroyed.
     */
    private void removeCanceledEntity(ItemGroupEntity.ItemEntity itemEntity) {
        ConcurrentLinkedQueue<ItemBitmapEntity> keptRenderQueue = new ConcurrentLinkedQueue<>();
        while (!waitRenderQueue.isEmpty()) {
            ItemBitmapEntity poll = waitRenderQueue.poll();
            if (itemEntity != null) {
                if (poll != null && TextUtils.equals(poll.getItemEntity().getItemType(), itemEntity.getItemType())) {
                    ItemBundle itemBundle = poll.getItemBundle();
                    destroyBundle(itemBundle);
                } else if (poll != null) {
                    LogUtil.logI(TAG(), "ryRender item =" + poll.getItemBundle());
                    keptRenderQueue.offer(poll);
                }
            } else {
                if (poll != null) {
                    ItemBundle itemBundle = poll.getItemBundle();
                    destroyBundle(itemBundle);
                }
            }
        }
        // Kept entries are appended to the tail, so they keep their relative order but end up
        // behind anything offered while the queue was being drained.
        if (!keptRenderQueue.isEmpty()) {
            LogUtil.logI(TAG(), "ryRenderQueue size=" + keptRenderQueue.size());
            waitRenderQueue.addAll(keptRenderQueue);
        }
    }


    /**
     * Queues one entry per bundle, all carrying renderTag; the first and last entries are flagged
     * so renderBitmap adds face colors at the start and closes the render cache at the end.
     */
    @Override
    public boolean renderItemBundles(ItemGroupEntity.ItemEntity itemEntity,
                                     String renderTag, List<ItemBundle> bundles, int width, int height,
                                     IBitmapRenderCallback<ItemBitmapEntity> bitmapCallback) {
        for (int i = 0; i < bundles.size(); i++) {
            ItemBundle itemBundle = bundles.get(i);
            ItemBitmapEntity itemBitmapEntity;
            // Both sizes must be positive to be used; e.g. 256 by 0 falls back to the renderer's
            // default width and height for both.
            if (width > 0 && height > 0) {
                itemBitmapEntity = new ItemBitmapEntity(itemEntity, itemBundle, width, height, bitmapCallback);
            } else {
                itemBitmapEntity = new ItemBitmapEntity(itemEntity, itemBundle, this.width, this.height, bitmapCallback);
            }
            itemBitmapEntity.setRenderTag(renderTag);
            // For 3 bundles: index 0 gets start, index 1 gets neither, index 2 gets end. With a
            // single bundle, index 0 is also the last, so it only gets end and start is not set
            // here.
            if (i == bundles.size() - 1) {
                itemBitmapEntity.setEnd(true);
            } else {
                itemBitmapEntity.setStart(i == 0);
            }
            waitRenderQueue.offer(itemBitmapEntity);
        }
        LogUtil.logW(TAG(), "renderItemBundles waitRenderQueueSize=" + waitRenderQueue.size() + " renderTag:" + renderTag);
        return true;
    }

    @Override
    protected void renderBitmap() {
        if (!waitRenderQueue.isEmpty()) {
            ItemBitmapEntity entity = waitRenderQueue.peek();
            // peek rather than poll: when the array pool has no buffer of this entry's size, the
            // entry stays at the head and the method returns, so later calls retry in order
            // instead of skipping to an entry of another size.
            if (entity == null || BitmapRenderKit.getInstance().getArrayPool()
                    .isQueueEmpty(entity.getWidth(), entity.getHeight())) {
                LogUtil.logE(TAG(), "ByteArrayPool array is empty to wait");
                return;
            }
            // poll can still return null if cancel emptied the queue after the peek.
            ItemBitmapEntity bitmapEntity = waitRenderQueue.poll();
            if (bitmapEntity != null) {
                // taskRun creates the item bundle; the GL event renders with it or, for a
                // cancelled task, destroys it. Both capture bitmapEntity.
                FuGLTask task = new FuGLTask("renderBitmap", new GLEvent(null) {
                    @Override
                    public void gLRun() {
                        FuTask task = getTask();
                        // A cancelled task destroys the bundle instead of rendering; the end check
                        // below still runs for it.
                        if (task != null && task.isCancel()) {
                            ItemBundle itemBundle = bitmapEntity.getItemBundle();
                            destroyBundle(itemBundle);
                            LogUtil.logI(TAG(), "task isCancel destroy itemBundle:" + itemBundle);
                        } else {
                            BitmapRenderKit bitmapRenderKit = BitmapRenderKit.getInstance();
                            // Kept open across a run of entries and closed by the end entry or by
                            // cancel.
                            if (!bitmapRenderKit.isRttCacheOpen()) {
                                bitmapRenderKit.setRttCacheState(true);
                            }
                            ItemGroupEntity.ItemEntity itemEntity = bitmapEntity.getItemEntity();
                            ItemBundle itemBundle = bitmapEntity.getItemBundle();
                            // The camera bundle comes from the kit's bundle pool; when it is null
                            // the icon renders without binding a camera and no camera error is
                            // checked.
                            ItemBundle cameraBundle = BitmapRenderKit.getInstance().getBundlePool().createBundle(itemEntity.getCameraBundle());
                            LogUtil.logI(TAG(), "start read bundle " + itemBundle.getPath() + " iconData");
                            BitmapRenderRequest request = new BitmapRenderRequest(bitmapEntity, bitmapEntity.getWidth(), bitmapEntity.getHeight());
                            Scene iconScene = FuSceneCacheManager.getManager().getIconScene();
                            Scene mainScene = FuSceneCacheManager.getManager().getMainScene();
                            FuSceneKit.getSceneKit().switchScene(iconScene);
                            // Output resolution follows the entry's size while recording and is
                            // set back to the render width and height after returning to the main
                            // scene.
                            FuRenderKit.getInstance().setOutputResolution(bitmapEntity.getWidth(), bitmapEntity.getHeight());
                            if (cameraBundle != null) {
                                bindIconCamera(iconScene.getSceneId(), cameraBundle);
                            }
                            // The avatar's current bundle of the same item type is unbound so the
                            // new item replaces it for this icon; it is bound again after
                            // recording.
                            ItemBundle oldItemBundle = fuAvatar.getBundleByItemType(itemBundle.getItemType());
                            if (oldItemBundle != null) {
                                unBindBundle(iconScene.getInstanceId(), true, oldItemBundle);
                            }
                            bindBundle(iconScene.getInstanceId(), true, itemBundle);
                            List<ItemBundle> unbindBundles = new ArrayList<>();
                            // Types listed in the item's unbind list are removed while the icon is
                            // recorded; each one found is remembered so it can be bound again
                            // afterwards.
                            if (itemEntity.getUnbindList() != null) {
                                for (String unbindType : itemEntity.getUnbindList()) {
                                    ItemBundle unbindBundle = fuAvatar.getBundleByItemType(unbindType);
                                    if (unbindBundle != null) {
                                        LogUtil.logI(TAG(), "need unbind bundle " + unbindBundle.getPath());
                                        unBindBundle(iconScene.getInstanceId(), true, unbindBundle);
                                        unbindBundles.add(unbindBundle);
                                    }
                                }
                            }
                            LogUtil.logI(TAG(), "setColor for itemType:" + itemEntity.getItemType());
                            List<ItemGroupEntity.ItemColor> colors = itemEntity.getItemColors();
                            // The first entry of a run also gets the face item's colors, appended
                            // after the item's own; e.g. 2 item colors and 3 face colors give 5
                            // color entries applied.
                            if (bitmapEntity.isStart()) {
                                List<ItemGroupEntity.ItemColor> colors2 = new LinkedList<>();
                                ItemGroupEntity.ItemEntity faceItem = FuResourceManager.getManager().getItemEntity("face");
                                if (colors != null) {
                                    colors2.addAll(colors);
                                }
                                if (faceItem != null && faceItem.getItemColors() != null) {
                                    colors2.addAll(faceItem.getItemColors());
                                }
                                colors = colors2;
                            }
                            if (colors != null && !colors.isEmpty()) {
                                for (ItemGroupEntity.ItemColor color : colors) {
                                    String colorsType = color.getColorType();
                                    List<FuColor> colorList = color.getColors();
                                    // Color types with no pending, avatar or listed color resolve
                                    // to null and are skipped.
                                    FuColor selectedColor = getSelectedColor(colorsType, colorList);
                                    if (selectedColor != null) {
                                        // Every color type synced to the selected color first gets
                                        // the avatar's current color for that type on the icon
                                        // instance; the selected color is then applied with the
                                        // item bundle.
                                        List<FuColor> synColor = FuResourceManager.getManager().getItemParser().getSyncColor(selectedColor);
                                        if (synColor != null && !synColor.isEmpty()) {
                                            for (FuColor syncColor : synColor) {
                                                String synColorType = syncColor.getColorType();
                                                FuColor synSelectedColor = AvatarRenderKit.getInstance().getAvatarColor(synColorType);
                                                if (synSelectedColor != null) {
                                                    fuAvatar.getAvatarColor().setColor(iconScene.getInstanceId(), synColorType, 0, synSelectedColor, fuAvatar.getDefaultBundles(), false);
                                                }
                                            }
                                        }
                                        fuAvatar.getAvatarColor().setColor(iconScene.getInstanceId(), colorsType, itemBundle, selectedColor, fuAvatar.getDefaultBundles());
                                    }
                                }
                            }
                            // Pixels are read at the entry's size; this happens before the bind
                            // check, so an icon is produced even when a bundle failed to bind.
                            byte[] bytes = BitmapRenderKit.getInstance().record(iconScene.getInstanceId(), bitmapEntity.getWidth(), bitmapEntity.getHeight());
                            request.setBytes(bytes);
                            LogUtil.logI(TAG(), "read bundle icon" + itemBundle.getPath() + " icon bytes hashCode::" + System.identityHashCode(bytes) + " size:" + bytes.length);
                            // Bundles that checkBundleBind rejects are added to the request as
                            // error bundles.
                            if (!checkBundleBind(itemBundle)) {
                                request.addErrorBundle(createBundleResult(itemBundle));
                            }
                            if (cameraBundle != null && !checkBundleBind(cameraBundle)) {
                                request.addErrorBundle(createBundleResult(cameraBundle));
                            }
                            // The binds made above are undone in reverse: camera off, unbind-list
                            // bundles back on, the new item unbound and destroyed, then the
                            // replaced bundle restored.
                            if (cameraBundle != null) {
                                unBindIconCamera(iconScene.getSceneId(), cameraBundle);
                            }
                            for (ItemBundle unbindBundle : unbindBundles) {
                                bindBundle(iconScene.getInstanceId(), true, unbindBundle);
                            }
                            unBindBundle(iconScene.getInstanceId(), true, itemBundle);
                            // Each rendered item bundle is destroyed after its icon, since each
                            // task creates its own in taskRun.
                            destroyBundle(itemBundle);
                            if (oldItemBundle != null) {
                                bindBundle(iconScene.getInstanceId(), true, oldItemBundle);
                            }
                            FuSceneKit.getSceneKit().switchScene(mainScene);
                            FuRenderKit.getInstance().setOutputResolution(FuRenderKit.getInstance().getRenderWidth(), FuRenderKit.getInstance().getRenderHeight());
                            request.setCallback(bitmapEntity.getCallback());
                            request.setRenderTag(bitmapEntity.getRenderTag());
                            // The request id is the bundle path; callback and render tag are
                            // copied from the entry before createBitmap builds the result.
                            request.setId(itemBundle.getPath());
                            createBitmap(request);
                            LogUtil.logI(TAG(), "end read bundle " + itemBundle.getPath() + " iconData");
                        }
                        // Placed outside the cancel branch so a cancelled end entry still closes
                        // the render cache.
                        if (bitmapEntity.isEnd()) {
                            LogUtil.logI(TAG(), "isEnd " + bitmapEntity);
                            BitmapRenderKit bitmapRenderKit = BitmapRenderKit.getInstance();
                            if (bitmapRenderKit.isRttCacheOpen()) {
                                bitmapRenderKit.setRttCacheState(false);
                            }
                        }
                    }
                }) {
                    @Override
                    public void taskRun() {
                        ItemBundle itemBundle = bitmapEntity.getItemBundle();
                        createBundle(itemBundle);
                    }
                };

                // cancelAllTask in cancel reaches tasks added here.
                FuBitmapTaskManager.getManager().addTask(task);
            } else {
                LogUtil.logE(TAG(), "itemBitmapBean is null");
            }
        }
    }

    /**
     * Returns false without doing anything.
     */
    @Override
    public boolean renderAfter(int errorCode) {
        return false;
    }


    /**
     * Returns false without queueing anything; this renderer queues only item bundles.
     */
    @Override
    public boolean renderAvatars(List<Avatar> avatars, String renderTag,
                                 IBitmapRenderCallback<Avatar> bitmapCallback) {
        return false;
    }

    /**
     * Returns false without queueing anything; animation bundles are not rendered here.
     */
    @Override
    public boolean renderAnimationBundles(List<AnimationBundle> animationBundles, String renderTag, IBitmapRenderCallback<AnimationBundle> bitmapCallback) {
        return false;
    }


    /**
     * Returns null when no avatar is set or the color type is empty; otherwise the avatar's stored
     * color for that type.
     */
    public FuColor getAvatarColor(String colorType) {
        if (fuAvatar == null || TextUtils.isEmpty(colorType)) return null;
        return fuAvatar.getAvatarColor().getColor(colorType);
    }

    /**
     * Resolution order: pending color from waitChangColor, then the avatar's color, then the first
     * listed color; e.g. type with no pending or avatar color and list [red, blue] gives red, and
     * an empty or null list gives null.
     */
    public FuColor getSelectedColor(String type, List<FuColor> colors) {
        FuColor selectedColor = waitChangColor.get(type);
        if (selectedColor == null) {
            selectedColor = getAvatarColor(type);
        } else {
            LogUtil.logW(TAG(), "getSelectedColor " + type + " from waitChangColor selectedColor=" + selectedColor);
        }
        if (selectedColor == null) {
            selectedColor = colors == null || colors.isEmpty() ? null : colors.get(0);
            LogUtil.logW(TAG(), "not found color " + type + " from avatar selectedColor=" + selectedColor);
        }
        return selectedColor;
    }

    @Override
    public String TAG() {
        return "ItemBitmapRender";
    }

    /**
     * Mirrors a bundle swap into the icon scene. The old bundle is unbound only if it has been
     * created; the new one is bound directly, not as a clone as resetAvatar does. Either may be
     * null.
     */
    @Override
    public void onBundleChanged(ItemBundle oldItemBundle, ItemBundle newItemBundle) {
        LogUtil.logI(TAG(), "AvatarBundleChanged start");
        Scene iconScene = FuSceneCacheManager.getManager().getIconScene();
        Scene mainScene = FuSceneCacheManager.getManager().getMainScene();
        FuSceneKit.getSceneKit().switchScene(iconScene);
        if (oldItemBundle != null) {
            if (oldItemBundle.bundleCreated()) {
                oldItemBundle.unBindBundle(iconScene.getInstanceId(), true);
                LogUtil.logI(TAG(), "unBind oldBundle:" + oldItemBundle);
            }
        }
        if (newItemBundle != null) {
            newItemBundle.bindBundle(iconScene.getInstanceId(), true);
            LogUtil.logI(TAG(), "bind newBundle:" + newItemBundle.getPath() + " handleId=" + newItemBundle.getHandleId());
        }
        FuSceneKit.getSceneKit().switchScene(mainScene);
        LogUtil.logI(TAG(), "AvatarBundleChanged end");
    }

    /**
     * Replaces the icon-scene copy of the avatar: clones of the old avatar's linked bundles are
     * unbound, clones of the new one's bound, and the new avatar's colors applied to the icon
     * instance.
     */
    @Override
    public void onAvatarChanged(Avatar oldAvatar, Avatar newAvatar) {
        LogUtil.logI(TAG(), "onAvatarChanged start");
        Scene iconScene = FuSceneCacheManager.getManager().getIconScene();
        Scene mainScene = FuSceneCacheManager.getManager().getMainScene();
        FuSceneKit.getSceneKit().switchScene(iconScene);
        int sceneInstanceId = iconScene.getInstanceId();
        if (oldAvatar != null) {
            List<ItemBundle> oldItemBundles = new ArrayList<>(oldAvatar.getLinkedBundleMap().values());
            for (ItemBundle itemBundle : oldItemBundles) {
                ItemBundle copy = new ItemBundle(itemBundle.getItemType(), itemBundle.getPath());
                copy.clone(itemBundle, true);
                unBindBundle(sceneInstanceId, true, copy);
            }
            LogUtil.logI(TAG(), "avatar changed unbind old Avatar bundles");
        }
        // newAvatar is dereferenced without a check, so it must not be null; oldAvatar may be
        // null.
        List<ItemBundle> newItemBundles = new ArrayList<>(newAvatar.getLinkedBundleMap().values());

        for (ItemBundle itemBundle : newItemBundles) {
            ItemBundle copy = new ItemBundle(itemBundle.getItemType(), itemBundle.getPath());
            copy.clone(itemBundle, true);
            bindBundle(sceneInstanceId, true, copy);
        }

        for (Map.Entry<String, FuColor> entry : newAvatar.getAvatarColor().getColors().entrySet()) {
            String type = entry.getKey();
            FuColor color = entry.getValue();
            newAvatar.getAvatarColor().setColor(sceneInstanceId, type, 0, color, newAvatar.getDefaultBundles(), false);
        }
        LogUtil.logI(TAG(), "avatar changed bind new Avatar bundles");
        FuSceneKit.getSceneKit().switchScene(mainScene);
        LogUtil.logI(TAG(), "onAvatarChanged end");
        // Pending color overrides are cleared only after the new avatar's colors have been
        // applied.
        waitChangColor.clear();
    }

    /**
     * isFinish == false records a pending color that getSelectedColor prefers over the avatar's.
     * isFinish == true drops it, so the avatar's own color is used again.
     */
    @Override
    public void onAvatarColorChang(String type, FuColor color, boolean isFinish) {
        // ConcurrentHashMap rejects null keys and values, so a null type, or a null color when
        // isFinish is false, throws NullPointerException.
        if (isFinish) {
            waitChangColor.remove(type);
        } else {
            waitChangColor.put(type, color);
        }
        LogUtil.logI(TAG(), "onAvatarColorChang colorType=" + type + " finish=" + isFinish + " waitChangColor.size=" + waitChangColor.size());
    }
}
