package com.faceunity.fupta.scene.avatar;

import com.faceunity.fupta.scene.bundle.ItemBundle;

/**
 * Observer for changes to the avatar itself, to a single bundle, or to a single color type.
 */
public interface AvatarBundleObserver {
    /**
     * CN: 角色变化
     * <p>
     * EN: role change
     */
    void onAvatarChanged(Avatar oldAvatar, Avatar newAvatar);

    /**
     * CN: 道具变化回调
     * <p>
     * EN: Props change callback
     */
    void onBundleChanged(ItemBundle oldBundle, ItemBundle newBundle);

    /**
     * CN: 颜色变化回调
     * <p>
     * EN: Color Change Callback
     */
    void onAvatarColorChang(String colorType, FuColor fuColor, boolean isApply);
}
