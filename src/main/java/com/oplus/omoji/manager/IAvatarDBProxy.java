/*
 * Callback that takes an avatar directory; OmojiDBHelper keeps the last one it receives.
 */
package com.oplus.omoji.manager;

public interface IAvatarDBProxy {
    void onShowAvatar(String currentAvatarDir);
}
