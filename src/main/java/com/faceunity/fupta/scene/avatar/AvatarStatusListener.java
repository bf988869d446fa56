package com.faceunity.fupta.scene.avatar;

/**
 * DESC：角色相关回调
 */
public interface AvatarStatusListener {

    /**
     * 加载回调
     */
    void onAvatarRenderFirstFrame(boolean bindResult, Avatar avatar);
}
