/*
 * Exposes a ContentProvider whose only working entry point is call, which other processes use as a
 * command channel. The method name selects one of three actions: reloading render resources,
 * clearing the shared user id in FuConstant, or requesting avatar thumbnails whose results go back
 * through a Messenger passed in the extras. The data methods do no work, and call always returns
 * an empty Bundle.
 */
package com.oplus.omoji.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.text.TextUtils;

import com.oplus.omoji.constant.FuConstant;
import com.oplus.omoji.renderer.FBOBitmapRenderKit;
import com.oplus.omoji.util.CollectionUtil;
import com.oplus.omoji.util.LogUtil;

import java.util.ArrayList;

public class MessengerProvider extends ContentProvider {

    private static final String TAG = "MessengerProvider";
    /**
     * Content URI of this provider, for callers that reach call through a ContentResolver.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.oplus.omoji.MessengerProvider");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        LogUtil.logD(TAG, "call method:"+method);
        // method must be non-null, since a switch on a null String throws NullPointerException;
        // unknown names fall to default and still get the empty Bundle.
        switch (method) {
            case "update_res_db": {
                FBOBitmapRenderKit.getInstance().reloadResWhenMaterialUpdate();
                break;
            }
            case "logout": {
                // Clears shared static state, so later reads of FuConstant.mUserSsoid in this
                // process see null.
                FuConstant.mUserSsoid = null;
                break;
            }
            case "render_avatar_thumb": {
                // extras must be non-null in this case; the reply binder it carries is wrapped in
                // a Messenger for sending results back.
                String dataRequestAction = extras.getString("data_request_action");
                ArrayList<String> avatarPathList = extras.getStringArrayList("avatar_list");
                IBinder binder = extras.getBinder("reply_to");
                Messenger replyTo = null;
                if (binder != null) {
                    replyTo = new Messenger(binder);
                }
                // A missing binder is only logged; rendering below still runs with a null replyTo.
                if(replyTo == null){
                    LogUtil.logE(TAG, "METHOD_RENDER_AVATAR_THUMB replyTo is null");
                }
                LogUtil.logD(TAG, "METHOD_RENDER_AVATAR_THUMB dataRequestAction:"+dataRequestAction);
                // Work starts only when the action is non-empty and the path list has at least one
                // entry.
                if (!TextUtils.isEmpty(dataRequestAction) && !CollectionUtil.isEmpty(avatarPathList)) {
                    FBOBitmapRenderKit.getInstance().renderAvatarBitmap(replyTo, dataRequestAction, avatarPathList);
                }
                break;
            }
            default: {
                break;
            }
        }
        return result;
    }

    /**
     * Table operations are unused: delete and update report 0 rows, and getType, insert and query
     * return null.
     */
    @Override
    public int delete(Uri uri, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
