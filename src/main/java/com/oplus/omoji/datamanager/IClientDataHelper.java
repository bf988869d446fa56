/*
 * Client-side contract for the avatar list. It covers lifecycle calls, a change listener with a
 * switch for observing changes, config JSON access, and insert, update and delete operations keyed
 * by avatar directory, with separate server and local-database variants.
 */
package com.oplus.omoji.datamanager;

import com.oplus.omoji.entity.OmojiAvatar;

import java.util.List;

public interface IClientDataHelper {
    void onCreate();

    void setDataChangeListener(AvatarDataChangeListener avatarDataChangeListener);

    void enableObserveDataChange(boolean enable);

    void updateConfigJson();

    String[] getConfigJson();

    List<OmojiAvatar> getData();

    void insertAvatarToServer(String dir);

    void insertAvatarToDB(String dir, String infoJson, String picUrl);

    void updateAvatarToServer(String dir);

    void updateAvatarToDB(String dir, String infoJson, String picUrl);

    void deleteLocalAvatar(String dir);

    void deleteServerAvatar(String dir);

    void requestCheckAvatarThumb();


    void requestSyncAccountData();

    void onDestroy();
}
