/*
 * Switches the rendered avatar to a new one by comparing bundles per item type. On the worker
 * thread, taskRun compares the current avatar's default bundles with the new avatar's. It fills
 * unbindBundles with old bundles to drop and bindBundles with new bundles to attach, and reuses an
 * old bundle when both share a path and the old one has a default handle. taskRunEnd then blocks
 * the worker until the GL event from createGlEvent has run on the GL thread. That event switches
 * the scene, unbinds and destroys the unbind set, binds the bind set and notifies listeners; both
 * collections are complete before it reads them.
 */
package com.faceunity.fupta.task;

import android.text.TextUtils;

import com.faceunity.fupta.fuai.FuAiRenderKit;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.scene.FuSceneKit;
import com.faceunity.fupta.scene.OnExecuteListener;
import com.faceunity.fupta.scene.Scene;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.task.callback.FuTaskCallback;
import com.faceunity.fupta.utils.LogUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Avatar加载展示任务类，核心逻辑为：
 *     1、首先根据当前avatar和新的avatar计算得出 unbindBundles & bindBundles
 *     2、然后在gl线程 switch scene，解绑并销毁 unbindBundles，绑定 bindBundles
 */
public class FuAvatarShowTask extends FuTask {

    private String TAG = "FuAvatarShowTask";

    private OnExecuteListener<Avatar> listener ;
    private Avatar newAvatar;
    /**
     * Set at construction; the GL event logs the milliseconds elapsed since this moment, both on
     * cancel and on completion.
     */
    private long taskCommitTime;

    /**
     * 需要解绑并销毁的bundle，key为itemType
     */
    private Map<String, ItemBundle> unbindBundles = new ConcurrentHashMap<>();
    /**
     * 需要绑定的bundle
     */
    private List<ItemBundle> bindBundles = new CopyOnWriteArrayList<>();

    /**
     * Counted down by the GL event so that taskRunEnd can stop waiting; it stays null until
     * taskRunEnd creates it, and the GL event skips countDown while it is null.
     */
    private CountDownLatch countDownLatch;

    public FuAvatarShowTask(Avatar newAvatar, FuTaskCallback taskCallback, OnExecuteListener<Avatar> listener) {
        super(taskCallback);
        this.newAvatar = newAvatar;
        this.listener = listener;
        this.taskCommitTime = System.currentTimeMillis() ;
    }

    @Override
    public void taskRun() {

        // The avatar currently rendered is the old side of the comparison; it is null when none is
        // shown, and calculateBundles then compares against an empty map.
        Avatar oldAvatar = AvatarRenderKit.getInstance().getAvatar();
        calculateBundles(oldAvatar, newAvatar);
    }



    @Override
    public void taskRunEnd() {
        super.taskRunEnd();
        // A fresh one-count latch per call; only the countDown at the end of gLRun releases it.
        countDownLatch = new CountDownLatch(1);
        try {
            // Waits at most five seconds and ignores the boolean result, so after a timeout the
            // worker simply continues; an interrupt is rethrown unchecked.
            countDownLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void calculateBundles(Avatar oldAvatar, Avatar newAvatar) {

        if (oldAvatar != null) {
            LogUtil.logI(TAG, "本次任务开始执行 oldAvatar:"+oldAvatar.getAvatarId());
        }

        FuAiRenderKit.getInstance().bindOldMask(oldAvatar, newAvatar);

        // checkBundles can write into this map, putting a reused bundle back under its item type.
        Map<String,ItemBundle> newItems = newAvatar.getDefaultBundles();
        // Stays empty for a first avatar, so every new type is compared against a placeholder from
        // getBundle.
        Map<String,ItemBundle> oldItems = new ConcurrentHashMap<>();
        if (oldAvatar != null) {
            oldItems.putAll(oldAvatar.getDefaultBundles());
        }

        Set<String> itemTypes = new CopyOnWriteArraySet<>();
        Set<String> newItemTypes = newItems.keySet();
        Set<String> oldItemTypes = oldItems.keySet();

        LogUtil.logD(TAG, "newItemTypes "+newItemTypes);
        LogUtil.logD(TAG, "oldItemTypes "+oldItemTypes);

        // Union of both key sets: old {head, hair} and new {head, top} give {head, hair, top};
        // hair is only unbound, while head and top go through checkBundles.
        itemTypes.addAll(newItemTypes);
        itemTypes.addAll(oldItemTypes);



        LogUtil.logD(TAG, "itemTypes "+itemTypes);

        for (String itemType : itemTypes) {

            //新avatar中没有该类型，只需解绑老bundle
            if (!newItems.containsKey(itemType)) {
                // Types present only in the old avatar: the old bundle is queued for unbinding and
                // nothing is bound for that type.
                if (oldItems.containsKey(itemType)) {
                    ItemBundle oldBundle = oldItems.get(itemType);
                    if (oldBundle != null) {
                        unbindBundles.put(oldBundle.getItemType(),oldBundle);
                        continue;
                    } else {
                        LogUtil.logE(TAG, "oldBundles.containsKey(itemType) but oldBundle is null " + itemType);
                    }
                }
                continue;
            }

            // Every type the new avatar has, including ones the old lacks, is settled as bind,
            // unbind or reuse here.
            checkBundles(newAvatar, itemType, oldItems, newItems);
        }

        // Runs after the whole comparison so that each bind bundle can be checked against the
        // unbind entry of its own type.
        createNewBundles();

        // Runs last so that the head ordering survives the removals made in createNewBundles.
        keepHeadBundleFirst();

    }

    /**
     * Moves the first bundle whose item type is "head" to index 0, so the GL loop binds it before
     * every other bundle; without a head bundle the list is unchanged. Removing inside the index
     * loop is harmless because the loop breaks right after.
     */
    private void keepHeadBundleFirst() {
        ItemBundle headBundle = null;
        for (int i = 0; i < bindBundles.size(); i++) {
            ItemBundle bundle = bindBundles.get(i);
            if (TextUtils.equals(bundle.getItemType(), "head")) {
                headBundle = bundle;
                bindBundles.remove(headBundle);
                break;
            }
        }

        if (headBundle != null) {
            bindBundles.add(0,headBundle);
            LogUtil.logI(TAG,"keepHeadBundleFirst "+headBundle);
        }

    }

    /**
     * 当新老bundle路径一样、路径不为空 并且 oldBundle 没有defaultHandleId时，就需要当做新的Bundle 填入绑定 bindBundles列表中
     */
    private void checkBundles(Avatar newAvatar, String itemType, Map<String, ItemBundle> oldBundles, Map<String, ItemBundle> newBundles) {

        //新items 在老items中可能出现已被删除的逻辑,取的话需要进行转换
        ItemBundle oldBundle = getBundle(itemType, oldBundles);
        // getBundle yields a placeholder with an empty path for a missing side, so neither bundle
        // is null; for example, old lacks "top" and new has path "x": "" differs from "x", so the
        // placeholder is queued for unbinding and the new bundle for binding.
        ItemBundle newBundle = getBundle(itemType, newBundles);
        if (TextUtils.equals(oldBundle.getPath(), newBundle.getPath())) {
            // Same non-empty path, but the old bundle has no default handle (0 or less) to reuse,
            // so it is swapped exactly like a changed bundle.
            if (!TextUtils.isEmpty(newBundle.getPath()) && oldBundle.getDefaultHandleId() <= 0) {
                unbindBundles.put(oldBundle.getItemType(), oldBundle);
                bindBundles.add(newBundle);
            } else {
                //新老items的默认bundle相同，复用老bundle，不用解绑重新绑定
                LogUtil.logI(TAG, itemType + " sameBundle use oldBundle=" + oldBundle);
                // Reuse branch, also taken when both paths are empty: the new bundle takes the old
                // one's state through clone and is stored back into the new avatar's map; neither
                // list changes, so nothing is rebound for this type.
                newBundle.clone(oldBundle,true);
                newBundles.put(itemType,newBundle);
            }
        } else {
            // Paths differ: the old bundle, or its placeholder, is unbound and destroyed in the GL
            // event, and the new one is bound.
            unbindBundles.put(oldBundle.getItemType(), oldBundle);
            bindBundles.add(newBundle);
        }
    }

    /**
     * Iterates a snapshot (a CopyOnWriteArrayList iterator does not see later removals) and stops
     * early on cancel. A bind bundle whose handleId equals the defaultHandleId of the same type's
     * unbind bundle is dropped from the bind list: new handleId 7 against unbind default 7 is
     * removed, while 8 against 7 is kept.
     */
    private void createNewBundles() {
        Iterator<ItemBundle> iterator = bindBundles.iterator();
        while (iterator.hasNext()) {
            if (isCancel()) {
                break;
            }
            ItemBundle bundle = iterator.next();
            int defaultHandleId = bundle.getDefaultHandleId();
            int handleId = bundle.getHandleId();
            // Only logs when a bundle's handle differs from its default; no state changes in this
            // check.
            if (defaultHandleId != handleId) {
                LogUtil.logI(TAG,"createNew "+bundle);
            }
            if (unbindBundles.containsKey(bundle.getItemType())) {
                ItemBundle unBindBundle = unbindBundles.get(bundle.getItemType());
                if (unBindBundle != null && handleId == unBindBundle.getDefaultHandleId()) {
                    bindBundles.remove(bundle);
                    LogUtil.logI(TAG, "bindBundle handleId = unbindBundle handleId "+ handleId +" "+bundle);
                }
            }
        }
        LogUtil.logI(TAG, "createNewBundles isCancel? ="+isCancel());

    }

    /**
     * Called from the GL event when the task is cancelled; it breaks at the first check unless
     * isCancel() is true. Each bind bundle with a default handle above 0 is destroyed, unless the
     * same type's unbind bundle has that same default handle.
     */
    private void destroyNewBundles() {
        Iterator<ItemBundle> iterator = bindBundles.iterator();
        while (iterator.hasNext()) {
            if (!isCancel()) {
                break;
            }
            ItemBundle bundle = iterator.next();
            int defaultHandleId = bundle.getDefaultHandleId();
            if (unbindBundles.containsKey(bundle.getItemType())) {
                // For example, new default 5 against unbind default 5 is left alone, while new
                // default 5 against unbind default 3 is destroyed.
                if ((defaultHandleId != unbindBundles.get(bundle.getItemType()).getDefaultHandleId()) && defaultHandleId > 0) {
                    LogUtil.logI(TAG,"destroyNew "+bundle);
                    bundle.destroyBundle();
                }
            } else {
                if (defaultHandleId > 0) {
                    LogUtil.logI(TAG,"destroyNew "+bundle);
                    bundle.destroyBundle();
                }
            }
        }
    }

    /**
     * Never returns null: a missing type yields a new ItemBundle of that type with an empty path,
     * which checkBundles then compares like any other path.
     */
    ItemBundle getBundle(String itemType,Map<String, ItemBundle> itemBundles) {
        ItemBundle bundle = itemBundles.get(itemType);
        if (bundle == null) {
            bundle = new ItemBundle(itemType,"");
        }
        return bundle;

    }

    @Override
    public GLEvent createGlEvent() {
        // GL-thread half of the task: either applies the computed change or cleans up after a
        // cancel, and in every branch releases the latch at the end.
        return new GLEvent(null) {
            @Override
            public void gLRun() {
                // Read again on the GL thread for the change notification and for copying position
                // and scale.
                Avatar oldAvatar = AvatarRenderKit.getInstance().getAvatar();
                //1、检查任务是否被cancel
                if (currentTask.isCancel()) {
                    LogUtil.logI(TAG, "currentTask.isCancel() :" + currentTask);
                    destroyNewBundles();
                    LogUtil.logI(TAG,"本次任务耗时为："+(System.currentTimeMillis() - taskCommitTime)+"毫秒  cancel Avatar:"+newAvatar.getAvatarId());
                } else {
                    Scene newScene = newAvatar.getScene();
                    // With an unloaded scene nothing is switched, bound or notified, yet the latch
                    // is still released below.
                    if (!newScene.isLoaded()) {
                        LogUtil.logE(TAG, "avatar Scene not load "+ newAvatar.getAvatarId()+ " scene:" + newScene);
                    } else {

                        //1.1、通知avatar变化
                        AvatarRenderKit.getInstance().notifyAvatarChange(oldAvatar, newAvatar);
                        //2、Switch to Current Scene
                        int newSceneId = newAvatar.getSceneId();
                        // The switch happens before any unbind or bind in this event.
                        FuSceneKit.getSceneKit().switchScene(newSceneId);

                        //3、Unbind and destroy bundles
                        int instanceId = newAvatar.getInstanceId();
                        // Unbinding runs before binding, so for each type the old bundle leaves
                        // the instance before its replacement is attached; each unbind entry is
                        // also destroyed, placeholders included.
                        for (ItemBundle bundle : unbindBundles.values()) {
                            bundle.unBindBundle(instanceId, true);
                            LogUtil.logI(TAG,"unbind and destroy "+bundle.toString());
                            bundle.destroyBundle();
                        }

                        //4、Bind bundles
                        for (ItemBundle bundle : bindBundles) {
                            // bindBundles starts with the head bundle, if any, because of
                            // keepHeadBundleFirst.
                            bundle.bindBundle(instanceId, true);
                            LogUtil.logI(TAG,"bind "+bundle.toString());
                        }
                        //5.1 记录老Avatar的位置
                        if (oldAvatar != null) {
                            // The old avatar's position and scale delta pass to the new one so the
                            // swap keeps its placement; a first avatar reapplies its own values
                            // instead.
                            oldAvatar.setLoaded(false);
                            newAvatar.setAvatarPosition(oldAvatar.getPosition(), true);
                            newAvatar.setAvatarScaleDelta(oldAvatar.getScaleDelta(), true);
                        } else {
                            //5.2 重新设置新Avatar自身的位置
                            newAvatar.setAvatarScaleDelta(newAvatar.getScaleDelta(), true);
                            newAvatar.setAvatarPosition(newAvatar.getPosition(),true);
                        }

                        //6、Avatar activeCallBack
                        newAvatar.setLoaded(true);
                        // The listener receives the avatar only after it is bound and marked
                        // loaded, whether or not the task has been cancelled meanwhile.
                        if (listener != null) {
                            listener.onCompleted(newAvatar);
                        }

                        //最后检查是否取消，未取消则执行通知
                        boolean cancelTask = currentTask.isCancel();
                        // Cancel is read again because it can change while this event runs;
                        // executeNotify happens only while the task is still active.
                        if (!cancelTask) {
                            newAvatar.executeNotify();
                        } else {
                            LogUtil.logW(TAG,"newAvatar:"+newAvatar.getAvatarId()+" task canceled");
                        }

                        LogUtil.logI(TAG,"本次任务耗时为："+(System.currentTimeMillis() - taskCommitTime)+"毫秒 newAvatar:"+newAvatar.getAvatarId());
                        // Receives the cancel flag read just above, not a fresh one.
                        AvatarRenderKit.getInstance().glAvatarExecution(this, newAvatar, cancelTask);
                    }
                }
                
                // Null when taskRunEnd has not yet created the latch, and then no countDown
                // happens.
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
                
            }

            @Override
            public boolean isAvatarBindEvent() {
                // Marks this event as an avatar bind event for whatever consumes GL events.
                return true;
            }
        };
    }

}
