/*
 * Builds the request Messages the client sends to the server manager. Every builder takes a pooled
 * Message, sets what to one request code, sets replyTo to the client's Messenger so answers can
 * come back, and writes the client tag into the caller's Bundle before attaching it as obj. The
 * caller's Bundle is therefore changed in place.
 */
package com.oplus.omoji.datamanager;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

public class DataMessageUtil {
    /**
     * Message.obtain hands back a pooled instance with its fields cleared instead of allocating a
     * new one each time.
     */
    public static Message obtainEmpty() {
        return Message.obtain();
    }

    public static Message createInsertAvatarToServerMsg(Bundle data, String tag, Messenger clientMessenger) {
        Message msg = obtainEmpty();
        msg.what = DataAction.REQUEST_INSERT_AVATAR_TO_SERVER;
        msg.replyTo = clientMessenger;
        // Writes into the caller's Bundle, so a null data argument throws here and a reused Bundle
        // keeps the tag afterward.
        data.putString(DataAction.KEY_SERVER_MANAGER_TAG, tag);
        // Across processes Message.obj must be a framework Parcelable, which a Bundle is.
        msg.obj = data;
        return msg;
    }

    public static Message createDeleteServerAvatarMsg(Bundle data, String tag, Messenger clientMessenger) {
        Message msg = obtainEmpty();
        msg.what = DataAction.REQUEST_DELETE_SERVER_AVATAR;
        msg.replyTo = clientMessenger;
        data.putString(DataAction.KEY_SERVER_MANAGER_TAG, tag);
        msg.obj = data;
        return msg;
    }

    public static Message createUpdateAvatarToServerMsg(Bundle data, String tag, Messenger clientMessenger) {
        Message msg = obtainEmpty();
        msg.what = DataAction.REQUEST_UPDATE_AVATAR_TO_SERVER;
        msg.replyTo = clientMessenger;
        data.putString(DataAction.KEY_SERVER_MANAGER_TAG, tag);
        msg.obj = data;
        return msg;
    }

    public static Message createSyncAccountDataMsg(Bundle data, String tag, Messenger clientMessenger) {
        Message msg = obtainEmpty();
        msg.what = DataAction.REQUEST_SYNC_ACCOUNT_DATA;
        msg.replyTo = clientMessenger;
        data.putString(DataAction.KEY_SERVER_MANAGER_TAG, tag);
        msg.obj = data;
        return msg;
    }

    public static Message createCheckAvatarThumbMsg(Bundle data, String tag, Messenger clientMessenger) {
        Message msg = obtainEmpty();
        // This code has no case in DataAction.codeToString, so logs show it as "4087".
        msg.what = DataAction.REQUEST_CHECK_AVATAR_THUMB;
        msg.replyTo = clientMessenger;
        data.putString(DataAction.KEY_SERVER_MANAGER_TAG, tag);
        msg.obj = data;
        return msg;
    }

    public static Message createClientOnDestroyMsg(Bundle data, String tag, Messenger clientMessenger) {
        Message msg = obtainEmpty();
        msg.what = DataAction.REQUEST_CLIENT_ON_DESTROY;
        msg.replyTo = clientMessenger;
        // The tag matches the one on this client's earlier requests, tying the destroy message to
        // them.
        data.putString(DataAction.KEY_SERVER_MANAGER_TAG, tag);
        msg.obj = data;
        return msg;
    }

}
