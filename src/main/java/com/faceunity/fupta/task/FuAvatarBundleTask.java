/*
 * Swaps one of an avatar's bundles for a new bundle of the same item type. The GL event does this
 * in order: it selects the avatar's scene, unbinds the old bundle if it was created, binds the new
 * one, notifies observers, destroys the old one and makes the main scene current again. It then
 * counts down the latch that taskRunEnd waits on for up to five seconds.
 */
package com.faceunity.fupta.task;

import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.scene.FuSceneCacheManager;
import com.faceunity.fupta.scene.FuSceneKit;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.utils.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FuAvatarBundleTask extends FuGLTask {
    private String TAG = "FuAvatarBundleTask";
    private Avatar avatar;
    private ItemBundle newBundle;

    private ItemBundle oldBundle;
    private CountDownLatch countDownLatch;


    public FuAvatarBundleTask(Avatar avatar, ItemBundle newBundle, GLEventCallBack callBack) {
        // Passes null as the first base argument and names the task "avatarBundleTask".
        super(null, "avatarBundleTask", callBack);
        this.avatar = avatar;
        this.newBundle = newBundle;
    }

    @Override
    public void taskRun() {
        newBundle.getHandleId();
    }

    @Override
    public void taskRunEnd() {
        super.taskRunEnd();
        // await returns false on timeout without error, and the method then returns normally; an
        // interrupt is rethrown as an unchecked RuntimeException.
        countDownLatch = new CountDownLatch(1);
        try {
            countDownLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public GLEvent createGlEvent() {
        return new GLEvent(glCallBack) {
            @Override
            public void gLRun() {
                // Looked up by the new bundle's item type; it is null when the avatar has no
                // bundle of that type.
                oldBundle = avatar.getBundleByItemType(newBundle.getItemType());
                int sceneId = avatar.getSceneId();
                int itemHandle = avatar.getInstanceId();

                //在角色所在场景卸载旧的
                FuSceneKit.getSceneKit().switchScene(sceneId);
                // Unbinding needs a created bundle, but the destroy step below runs for any
                // non-null old bundle.
                if (oldBundle != null && oldBundle.bundleCreated()) {
                    oldBundle.unBindBundle(itemHandle, true);
                    LogUtil.logI(TAG, "unBind oldBundle:" + oldBundle);
                }

                //在角色所在场景绑定新的
                newBundle.bindBundle(itemHandle, true);
                LogUtil.logI(TAG, "bind newBundle:" + newBundle.getPath() + " handleId=" + newBundle.getHandleId());
                //通知道具变更
                AvatarRenderKit.getInstance().notifyBundleObserver(oldBundle, newBundle);

                //在角色所在场景销毁旧的
                FuSceneKit.getSceneKit().switchScene(sceneId);
                if (oldBundle != null) {
                    int handleId = oldBundle.destroyBundle();
                    LogUtil.logI(TAG, "destroy oldBundle:" + oldBundle.getPath() + " handleId=" + handleId);
                }

                // Leaves the main scene current once the swap is done.
                FuSceneKit.getSceneKit().switchScene(FuSceneCacheManager.getMainSceneId());
                // Releases the thread blocked in taskRunEnd.
                if (countDownLatch != null) {
                    countDownLatch.countDown();
                }
            }
        };
    }


}
