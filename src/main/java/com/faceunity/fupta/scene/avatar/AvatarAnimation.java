/*
 * Tracks the animations bound to one avatar's render instance, keyed by node, and applies each
 * add, remove or stop through the SDK on the GL thread. Each public operation first asks
 * GLEventManager whether it is already on the GL thread. If it is, the work runs at once and the
 * callback is called with a null event. If not, the work is wrapped in a GLEvent that carries the
 * callback and is queued as an FuGLTask. The private helpers keep the animations map and
 * currentAnimation in step with the bindings. The animation system is reset when an animation is
 * added to an empty map and after all animations are removed.
 */
package com.faceunity.fupta.scene.avatar;

import android.text.TextUtils;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.glevent.GLEventManager;
import com.faceunity.fupta.scene.bundle.AnimationBundle;
import com.faceunity.fupta.task.FuGLTask;
import com.faceunity.fupta.task.FuTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AvatarAnimation {
    /**
     * The bundle most recently started by setAnimation. It is cleared when a bundle with the same
     * path is removed or stopped.
     */
    public AnimationBundle currentAnimation;
    private String TAG = "AvatarAnimation";
    /**
     * CN: 动画集合
     * <p>
     * EN: Animation collections
     */
    public Map<String, AnimationBundle> animations = new ConcurrentHashMap<>();
    /**
     * Supplies the instance id. Queued events read it when they run, not when they are queued.
     */
    private Avatar avatar;

    public AvatarAnimation(Avatar avatar) {
        this.avatar = avatar;
    }


    /**
     * CN: 添加动画
     * <p>
     * EN: add animation
     */
    public void addAnimation(final AnimationBundle animationBundle, GLEventCallBack callBack) {
        if (GLEventManager.getManager().isGLThread()) {
            setAnimation(avatar.getInstanceId(), animationBundle);
            if (callBack != null) {
                callBack.onEventFinish(null);
            }
        } else {
            // Off the GL thread the callback goes into the GLEvent instead of being called here,
            // so it depends on how the task manager runs the event.
            FuTaskManager.getManager().addTask(new FuGLTask("addAnimation", new GLEvent(callBack) {
                @Override
                public void gLRun() {
                    setAnimation(avatar.getInstanceId(), animationBundle);
                }
            }));
        }

    }

    /**
     * CN: 移除动画并且调用回调
     * <p>
     * EN: Remove animations and call callbacks
     */
    public void removeAnimation(final AnimationBundle animationBundle, GLEventCallBack callBack) {
        if (GLEventManager.getManager().isGLThread()) {
            removeAnimation(avatar.getInstanceId(), animationBundle);
            if (callBack != null) {
                callBack.onEventFinish(null);
            }
        } else {
            FuTaskManager.getManager().addTask(new FuGLTask("removeAnimation", new GLEvent(callBack) {
                @Override
                public void gLRun() {
                    removeAnimation(avatar.getInstanceId(), animationBundle);
                }
            }));
        }
    }

    /**
     * CN: 停止某个动画
     * <p>
     * EN: Stop an animation
     */
    public void stopAnimation(final AnimationBundle animationBundle) {
        if (GLEventManager.getManager().isGLThread()) {
            stopAnimation(avatar.getInstanceId(), animationBundle);
        } else {
            FuTaskManager.getManager().addTask(new FuGLTask("removeAnimation", new GLEvent(null) {
                @Override
                public void gLRun() {
                    stopAnimation(avatar.getInstanceId(), animationBundle);
                }
            }));
        }
    }


    /**
     * Get animation by node
     */
    public AnimationBundle getAnimation(String node) {
        return animations.get(node);
    }

    /**
     * Returns a snapshot list, so changes to it never touch the map.
     */
    public ArrayList<AnimationBundle> getAnimations() {
        return new ArrayList<>(animations.values());
    }


    /**
     * Keeps one animation per node. For example, starting A on node "body" and then B on "body"
     * unbinds A whatever its path, stores B and makes B current.
     */
    private void setAnimation(int instanceId, AnimationBundle animationBundle) {
        // The reset runs only when nothing is cached, so the first animation starts from a clean
        // animation system.
        if (animations.isEmpty()) {
            restAnimationSystem();
        }
        AnimationBundle cacheBundle = getAnimation(animationBundle.getNode());
        if (cacheBundle != null) {
            cacheBundle.unbindAnimation(instanceId);
            animations.remove(cacheBundle.getNode());
        }
        animationBundle.startAnimation(instanceId);
        animations.put(animationBundle.getNode(), animationBundle);
        currentAnimation = animationBundle;

    }


    public void stopAnimationSystem() {
        SDKController.stopInstanceAnimation(avatar.getInstanceId());
    }

    public void restAnimationSystem() {
        SDKController.resetInstanceAnimation(avatar.getInstanceId());

    }

    /**
     * Acts only when the cached bundle on that node has the same path as the argument, so a
     * different bundle sharing the node is left bound.
     */
    private void removeAnimation(int instanceId, AnimationBundle animationBundle) {
        if (animations.containsKey(animationBundle.getNode())) {
            AnimationBundle cacheBundle = animations.get(animationBundle.getNode());
            if (TextUtils.equals(cacheBundle.getPath(), animationBundle.getPath())) {
                cacheBundle.unbindAnimation(instanceId);
                animations.remove(cacheBundle.getNode());
                if (currentAnimation != null) {
                    if (TextUtils.equals(currentAnimation.getPath(), cacheBundle.getPath())) {
                        currentAnimation = null;
                    }
                }
            }
        }

    }

    /**
     * Unlike removal, this unbinds but keeps the map entry. getAnimations still lists the bundle,
     * and a later setAnimation on the same node unbinds it again before replacing it.
     */
    private void stopAnimation(int instanceId, AnimationBundle animationBundle) {
        if (animations.containsKey(animationBundle.getNode())) {
            AnimationBundle cacheBundle = animations.get(animationBundle.getNode());
            if (TextUtils.equals(cacheBundle.getPath(), animationBundle.getPath())) {
                cacheBundle.unbindAnimation(instanceId);
                if (currentAnimation != null) {
                    if (TextUtils.equals(currentAnimation.getPath(), cacheBundle.getPath())) {
                        currentAnimation = null;
                    }
                }
            }
        }

    }


    /**
     * CN: 移除所有的动画
     * <p>
     * EN: Remove all animations
     */
    public void removeAllAnimation(GLEventCallBack callBack) {
        if (GLEventManager.getManager().isGLThread()) {
            if (!animations.isEmpty()) {
                // Copies the values into a fixed list before unbinding, then clears the map and
                // resets. When the map is empty there is no reset, but the callback still runs.
                List<AnimationBundle> removes = new CopyOnWriteArrayList<>(animations.values());
                removeAnimations(removes);
                animations.clear();
                currentAnimation = null;
                restAnimationSystem();
            }
            if (callBack != null) {
                callBack.onEventFinish(null);
            }
        } else {
            FuTaskManager.getManager().addTask(new FuGLTask("removeAllAnimation", new GLEvent(callBack) {
                @Override
                public void gLRun() {
                    if (!animations.isEmpty()) {
                        List<AnimationBundle> removes = new CopyOnWriteArrayList<>(animations.values());
                        removeAnimations(removes);
                        animations.clear();
                        currentAnimation = null;
                        restAnimationSystem();
                    }
                }
            }));
        }

    }


    public AnimationBundle getCurrentAnimation() {
        return currentAnimation;
    }

    private void removeAnimations(List<AnimationBundle> animationBundles) {
        for (AnimationBundle bundle : animationBundles) {
            bundle.unbindAnimation(avatar.getInstanceId());
        }
    }

    /**
     * Copies only the map entries, which are references to the same bundle objects.
     * currentAnimation is not copied, and existing entries on other nodes are kept.
     */
    public void clone(AvatarAnimation avatarAnimation) {
        animations.putAll(avatarAnimation.animations);
    }

}
