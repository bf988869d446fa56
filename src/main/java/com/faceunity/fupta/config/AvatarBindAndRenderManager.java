/*
 * Singleton that waits for two signals, an avatar-bind end and a frame-render end, and calls the
 * registered listener once both are true. The signals may arrive in either order, because each one
 * stores its flag and then runs the same check. After the listener fires, both flags and the
 * stored tag are reset, so the next notification needs a fresh pair of signals. A separate sticky
 * flag records that a bind has ended since the listener was registered.
 */
package com.faceunity.fupta.config;

import com.faceunity.fupta.utils.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class AvatarBindAndRenderManager {

    /**
     * Written only through setNeedWaitAvatarBind, and reset to false whenever a listener is added.
     */
    public AtomicBoolean needWaitAvatarBind = new AtomicBoolean(false);
    private boolean bindFlags;
    private boolean renderEndFlags;
    AvatarBindAndRenderListener avatarBindAndRenderListener;
    private String fuAvatarTag;
    private boolean avatarBindAndRenderEnd = false;

    private AvatarBindAndRenderManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the JVM's
     * class-initialization guarantee creates the instance lazily and exactly once.
     */
    private static class SingleTonHolder {
        private static AvatarBindAndRenderManager INSTANCE = new AvatarBindAndRenderManager();
    }

    public static AvatarBindAndRenderManager getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    public void setNeedWaitAvatarBind(boolean newState) {
        if (needWaitAvatarBind != null) {
            LogUtil.logD("AvatarBindAndRenderManager", "setNeedWaitAvatarBind="+newState);
            needWaitAvatarBind.set(newState);
        }
    }

    /**
     * A false value clears the pending bind flag but leaves the sticky avatarBindAndRenderEnd flag
     * untouched. Only true sets that flag.
     */
    public void avatarBindEnd(boolean avatarBindEnd,String fuAvatarTag) {
        bindFlags = avatarBindEnd;
        this.fuAvatarTag = fuAvatarTag;
        if(avatarBindEnd){
            avatarBindAndRenderEnd = true;
        }
        callback();
    }

    /**
     * smart_avatar完成至少一次数据渲染与绑定结束
     * @return
     */
    public boolean isAvatarBindAndRenderEnd() {
        return avatarBindAndRenderEnd;
    }

    /**
     * With no listener the flags stay set, so a later signal fires with the stored tag. Example:
     * avatarBindEnd(true,"a") then frameRenderEnd(true) gives onAvatarBindAndRenderEnd("a"), and
     * then the tag becomes "".
     */
    private void callback() {
        if (bindFlags && renderEndFlags) {
            if(avatarBindAndRenderListener!=null){
                avatarBindAndRenderListener.onAvatarBindAndRenderEnd(fuAvatarTag);
                bindFlags = false;
                renderEndFlags = false;
                fuAvatarTag = "";
            }
        }
    }

    /**
     * Passing false cancels a pending render half of the pair.
     */
    public void frameRenderEnd(boolean renderEnd) {
        renderEndFlags = renderEnd;
        callback();
    }

    /**
     * Pending bind and render flags are not cleared here, and no check runs until the next signal
     * arrives.
     */
    public void addAvatarBindAndRenderListener(AvatarBindAndRenderListener l) {
        avatarBindAndRenderEnd = false;
        setNeedWaitAvatarBind(false);
        avatarBindAndRenderListener = l;
    }

    public void removeAvatarBindAndRenderListener() {
        avatarBindAndRenderListener = null;
        avatarBindAndRenderEnd = false;
    }
    public interface AvatarBindAndRenderListener {
        void onAvatarBindAndRenderEnd(String tag);
    }
}
