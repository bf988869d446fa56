/*
 * Contract for the server-facing side. It exchanges Android Message objects through a Messenger
 * and turns DataRequest objects into insert, update, delete and account-sync sends. The sync call
 * returns a boolean result.
 */
package com.oplus.omoji.datamanager;

import android.os.Message;
import android.os.Messenger;

public interface IServerDataManager {

    void setServerMessenger(Messenger serverMessenger);

    Messenger getServerMessenger();

    void onHandleMessage(Message msg);

    void notifyAvatarThumbSaved(DataRequest request, String infoJsonString, boolean hasNewThumb);

    void notifyThumbRenderTaskDone();

    void sendInsertAvatar(DataRequest request);

    void sendUpdateAvatar(DataRequest request);

    void sendDeleteAvatar(DataRequest request);

    boolean requestSyncAccountData(DataRequest request);

    void onDestroy();
}
