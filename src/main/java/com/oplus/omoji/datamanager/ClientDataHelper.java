/*
 * Client-side avatar data access: it reads avatar rows from the local database together with their
 * info.json files, writes and deletes local rows, and forwards insert, update, delete, sync,
 * thumbnail-check and teardown requests to a server-side manager as Messenger messages. Every
 * request carries this object's hash code as a tag and a reply Messenger whose ClientHandler turns
 * server replies into AvatarDataChangeListener callbacks. A ContentObserver registered in onCreate
 * reports local file-table changes through the same listener. Replies and observer callbacks run
 * on the supplied Handler's looper or on a private HandlerThread. onDestroy stops the observer,
 * sends a final destroy message, then blocks further sends and ends the thread.
 */
package com.oplus.omoji.datamanager;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.entity.DBData;
import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.provider.OmojiProvider;
import com.oplus.omoji.util.CollectionUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OmojiUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ClientDataHelper implements IClientDataHelper {
    private static final String TAG = "ClientDataHelper";
    /**
     * Guards updateData's read-and-build and deleteLocalAvatar's row and directory removal against
     * each other within this instance.
     */
    private final Object mDataLock = new Object();
    private Context mAppContext;
    /**
     * Volatile because provideServerMessenger fills it lazily and may run on caller threads as
     * well as during construction.
     */
    private volatile Messenger mServerMessenger;
    private Messenger mClientMessenger;
    private AvatarDataChangeListener mDataChangeListener;
    private ContentObserver mContentObserver = null;
    /**
     * Cleared by onDestroy and toggled by enableObserveDataChange; while false the observer drops
     * notifications instead of queuing them.
     */
    private volatile boolean mEnableObserveDataChange = true;
    private HandlerThread mThread;
    private Handler mHandler;
    /**
     * Static so that each instance's background thread gets a distinct number in its name.
     */
    private static AtomicInteger sThreadNumber = new AtomicInteger(0);
    /**
     * Config strings handed to OmojiUtils.getOmojiStatus; loaded lazily by updateData or refreshed
     * by updateConfigJson.
     */
    private String[] mConfigJsonString;
    /**
     * Set by onDestroy after the destroy message is sent; from then on sendMessageToServer drops
     * every message.
     */
    private volatile boolean mDestroyed;


    /**
     * A null handler makes the helper start its own HandlerThread; either way that looper runs
     * both ClientHandler replies and observer callbacks.
     */
    protected ClientDataHelper(Handler handler) {
        mAppContext = FUApplication.getInstance().getApplicationContext();
        if (handler != null) {
            mHandler = handler;
        } else {
            startBackgroundThread();
        }
        // mHandler is assigned on both branches above, so its looper is available here.
        Looper looper = mHandler.getLooper();
        mClientMessenger = new Messenger(new ClientHandler(looper, this));
        // 初始化时提供ServerMessenger
        this.mServerMessenger = provideServerMessenger();
        // The observer delivers onChange on mHandler; it only starts receiving once onCreate
        // registers it.
        mContentObserver = new ContentObserver(mHandler) {
            @Override
            public void onChange(boolean selfChange, Uri uri, int flags) {
                LogUtil.logD(TAG, "onChange uri:" + uri + " flags:" + flags);
                // With no listener set or observation paused, the notification is dropped, not
                // deferred.
                if (mDataChangeListener == null || !mEnableObserveDataChange) {
                    return;
                }
                // Registration covers CONTENT_URI and its descendants, but only an exact
                // CONTENT_FILE_URI match raises onDataChange, and always with a null list.
                if (OmojiProvider.CONTENT_FILE_URI.equals(uri)) {
                    LogUtil.logD(TAG, "onDataChange");
                    mDataChangeListener.onDataChange(DataAction.CODE_FROM_NOTIFY_CHANGE, null);
                }
            }
        };
    }

    public void setDataChangeListener(AvatarDataChangeListener listener) {
        this.mDataChangeListener = listener;
    }

    /**
     * Lazily asks a newly created server data manager for its Messenger; on failure it logs and
     * keeps null, so the next call tries again.
     */
    private Messenger provideServerMessenger() {
        if (mServerMessenger == null) {
            try {
                mServerMessenger = ServerDataManagerCreator.createNewInstance(mAppContext).getServerMessenger();
            } catch (Exception e) {
                LogUtil.logE(TAG, "get mServerMessenger failed");
            }
        }
        return mServerMessenger;
    }

    /**
     * Builds OmojiAvatar objects from every database row, in database order, while holding
     * mDataLock. A row is kept only if its info.json exists and parses as JSON; otherwise a server
     * delete is requested for that directory. A null or empty row list returns a fresh empty list.
     */
    private List<OmojiAvatar> updateData() {
        List<OmojiAvatar> avatarList = new ArrayList<>();
        synchronized (mDataLock) {
            List<DBData> dbDataList = OmojiDBHelper.getHelper().getAllAvatars();
            if (CollectionUtil.isEmpty(dbDataList)) {
                return new ArrayList<>();
            }
            for (int i = 0; i < dbDataList.size(); i++) {
                String avatarDir = dbDataList.get(i).getDir();
                String picUri = dbDataList.get(i).getPicUrl();
                String localPicUrl = dbDataList.get(i).getLocalPicUrl();
                LogUtil.logD(TAG, "updateData avatar_dir:" + avatarDir);
                OmojiAvatar omojiAvatar = new OmojiAvatar(avatarDir, -1, picUri, localPicUrl);
                String infoJson = null;
                // Paths are built by plain concatenation, so each stored directory must end with a
                // separator.
                if (new File(avatarDir + "info.json").exists()) {
                    infoJson = FileUtil.readFile(avatarDir + "info.json");
                    omojiAvatar.setInfojson(infoJson);
                }
                if (OmojiUtils.isJson(infoJson)) {
                    // The row at index 0 never gets an omoji status computed; every later valid
                    // row does.
                    if (i != 0) {
                        // Loaded once and then reused on later calls until updateConfigJson
                        // replaces it.
                        if (mConfigJsonString == null) {
                            mConfigJsonString = OmojiUtils.getJsonString();
                        }
                        omojiAvatar.setOmojiStatus(OmojiUtils
                                .getOmojiStatus(infoJson, mConfigJsonString, true));
                    }
                    avatarList.add(omojiAvatar);
                } else {
                    LogUtil.logD(TAG, "info json is null or json is wrong");
                    // The row is left out of the returned list; deletion is only requested from
                    // the server here, nothing is removed locally.
                    deleteServerAvatarForInfoInvalid(avatarDir);
                }
                // This runs for dropped rows too; the code is the file length followed by its
                // modification time as text, e.g. length 2048 and time 123456 give "2048123456",
                // so rewriting the photo changes it.
                File file = new File(avatarDir + "originPhoto.png");
                if (file.exists()) {
                    omojiAvatar.setBitmapFileCode("" + file.length() + file.lastModified());
                }
            }
            return avatarList;
        }
    }

    /**
     * Same request as deleteServerAvatar, but the Bundle also carries KEY_DELETE_REASON set to
     * CODE_DELETE_BY_JSON_INVALID.
     */
    private void deleteServerAvatarForInfoInvalid(String avatarDir) {
        LogUtil.logD(TAG, "deleteServerAvatarForInfoInvalid：" + avatarDir);
        if (TextUtils.isEmpty(avatarDir)) {
            return;
        }
        Bundle data = new Bundle();
        data.putString(DataAction.KEY_AVATAR_DIR, avatarDir);
        data.putInt(DataAction.KEY_DELETE_REASON, DataAction.CODE_DELETE_BY_JSON_INVALID);
        Message msg = DataMessageUtil.createDeleteServerAvatarMsg(data, getServerDataManagerKey(), mClientMessenger);
        sendMessageToServer(msg);
    }

    @Override
    public void onCreate() {
        LogUtil.logD(TAG, "onCreate");
        // notifyForDescendants is true, so changes on URIs below CONTENT_URI reach the observer as
        // well.
        mAppContext.getContentResolver().registerContentObserver(OmojiProvider.CONTENT_URI,
                true, mContentObserver);
    }

    /**
     * Order matters: observation stops first, the destroy message is sent while mDestroyed is
     * still false, then further sends are blocked and the thread is stopped. Setting mDestroyed
     * before sending would drop the destroy message itself.
     */
    @Override
    public void onDestroy() {
        LogUtil.logD(TAG, "onDestroy");
        mEnableObserveDataChange = false;
        mAppContext.getContentResolver().unregisterContentObserver(mContentObserver);
        Message msg = DataMessageUtil.createClientOnDestroyMsg(new Bundle(), getServerDataManagerKey(), mClientMessenger);
        sendMessageToServer(msg);
        mDestroyed = true;
        stopBackgroundThread();
    }

    @Override
    public List<OmojiAvatar> getData() {
        return updateData();
    }

    @Override
    public void requestSyncAccountData() {
        LogUtil.logD(TAG, "requestSyncServerData");
        try {
            Message msg = DataMessageUtil.createSyncAccountDataMsg(new Bundle(), getServerDataManagerKey(), mClientMessenger);
            sendMessageToServer(msg);
        } catch (Exception e) {
            LogUtil.logE(TAG, "requestSyncServerData error:" + e);
        }
    }

    @Override
    public void requestCheckAvatarThumb() {
        LogUtil.logD(TAG, "requestCheckAvatarThumb");
        try {
            Message msg = DataMessageUtil.createCheckAvatarThumbMsg(new Bundle(), getServerDataManagerKey(), mClientMessenger);
            sendMessageToServer(msg);
        } catch (Exception e) {
            LogUtil.logE(TAG, "requestCheckAvatarThumb error:" + e);
        }
    }

    /**
     * insert Avatar To Server
     */
    public void insertAvatarToServer(String avatarDir) {
        LogUtil.logD(TAG, "insertAvatarToServer：" + avatarDir);
        if (TextUtils.isEmpty(avatarDir)) {
            return;
        }
        // The shared newest-version counter is bumped before sending, so it advances even when the
        // send fails or the helper is already destroyed.
        long currentVersion = DataRequest.incrementNewestVersion();
        LogUtil.logD(TAG, "insertAvatarToServer newestVersion：" + currentVersion);
        long startMillis = System.currentTimeMillis();
        Bundle data = new Bundle();
        data.putString(DataAction.KEY_AVATAR_DIR, avatarDir);
        try {
            Message msg = DataMessageUtil.createInsertAvatarToServerMsg(data, getServerDataManagerKey(), mClientMessenger);
            sendMessageToServer(msg);
        } catch (Exception e) {
            LogUtil.logE(TAG, "insertAvatarToServer error:" + e);
        }
        // Only the local hand-off is timed; Messenger.send does not wait for the server to handle
        // the request.
        LogUtil.logD(TAG, "call insertAvatarToServer cost:" + (System.currentTimeMillis() - startMillis));
    }

    /**
     * insertAvatarToDB
     */
    public void insertAvatarToDB(String avatarDir, String avatarUrl, String avatarPicUrl) {
        LogUtil.logD(TAG, "insertAvatarToDB：" + avatarDir);
        if (TextUtils.isEmpty(avatarDir)) {
            LogUtil.logE(TAG, "insertAvatarToDB param is empty, avatarDir:" + avatarDir
                    + " picUrl:" + avatarUrl);
            return;
        }
        // Writes the row on the caller's thread, then notifies CONTENT_FILE_URI so this helper's
        // observer, when enabled, raises onDataChange.
        OmojiDBHelper.getHelper().insert(avatarDir, avatarUrl, avatarPicUrl);
        mAppContext.getContentResolver().notifyChange(OmojiProvider.CONTENT_FILE_URI, null);
    }

    /**
     * updateAvatarToDB
     */
    public void updateAvatarToDB(String avatarDir, String avatarUrl, String avatarPicUrl) {
        // Unlike insertAvatarToDB there is no empty-directory check and no change notification.
        OmojiDBHelper.getHelper().update(avatarDir, avatarUrl, avatarPicUrl);
    }

    /**
     * updateAvatarToServer
     */
    public void updateAvatarToServer(String avatarDir) {
        LogUtil.logD(TAG, "updateAvatar：" + avatarDir);
        if (TextUtils.isEmpty(avatarDir)) {
            return;
        }
        long currentVersion = DataRequest.incrementNewestVersion();
        LogUtil.logD(TAG, "insertAvatarToServer newestVersion：" + currentVersion);
        Bundle data = new Bundle();
        data.putString(DataAction.KEY_AVATAR_DIR, avatarDir);
        Message msg = DataMessageUtil.createUpdateAvatarToServerMsg(data, getServerDataManagerKey(), mClientMessenger);
        sendMessageToServer(msg);
        // File-URI observers are notified right after the request is queued, before the server has
        // acted on it.
        mAppContext.getContentResolver().notifyChange(OmojiProvider.CONTENT_FILE_URI, null);
    }

    /**
     * delete Local avatar
     */
    public void deleteLocalAvatar(String avatarDir) {
        LogUtil.logD(TAG, "deleteLocalAvatar dir:" + avatarDir);
        // The counter is bumped even when avatarDir is empty and the method returns below.
        long currentVersion = DataRequest.incrementNewestVersion();
        LogUtil.logD(TAG, "insertAvatarToServer newestVersion：" + currentVersion);
        // Holding mDataLock keeps updateData from reading between the row delete and the directory
        // removal.
        synchronized (mDataLock) {
            if (TextUtils.isEmpty(avatarDir)) {
                return;
            }
            OmojiDBHelper.getHelper().delete(avatarDir);
            FileUtil.deleteDirAndFile(avatarDir);
            mAppContext.getContentResolver().notifyChange(OmojiProvider.CONTENT_FILE_URI, null);
        }
    }

    /**
     * deleteAvatarToServer
     */
    public void deleteServerAvatar(String avatarDir) {
        LogUtil.logD(TAG, "deleteAvatar：" + avatarDir);
        if (TextUtils.isEmpty(avatarDir)) {
            return;
        }
        Bundle data = new Bundle();
        data.putString(DataAction.KEY_AVATAR_DIR, avatarDir);
        Message msg = DataMessageUtil.createDeleteServerAvatarMsg(data, getServerDataManagerKey(), mClientMessenger);
        sendMessageToServer(msg);
    }


    private String getServerDataManagerKey() {
        // Built from this object's hash code, so it is the same for every message this instance
        // sends, including the destroy message.
        return hashCode() + "";
    }

    /**
     * After onDestroy the message is dropped; otherwise the server Messenger is fetched, retrying
     * if earlier attempts failed. A missing replyTo is only logged and the message is still sent.
     * Send failures are logged and swallowed, so callers never see them.
     */
    private void sendMessageToServer(Message msg) {
        if(mDestroyed) {
            return;
        }
        Messenger server = provideServerMessenger();
        if (server != null && msg != null) {
            if (msg.replyTo == null) {
                LogUtil.logE(TAG, "sendMessageToServer msg.replyTo cannot be null");
            }
            try {
                server.send(msg);
            } catch (Exception e) {
                LogUtil.logE(TAG, "sendMessageToServer error:" + e + " code:" + DataAction.codeToString(msg.what));
            }
        } else {
            LogUtil.logD(TAG, "messenger is not available code:" + (msg != null ? DataAction.codeToString(msg.what) : "msg is null"));
        }
    }

    private void startBackgroundThread() {
        // Names count up across instances, e.g. the first helper's thread is "ClientDataHelper-1".
        mThread = new HandlerThread("ClientDataHelper-" + sThreadNumber.incrementAndGet());
        mThread.start();
        LogUtil.logD(TAG, "init handler");
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * Clears work queued through mHandler, then quitSafely lets messages already due on the looper
     * run before it ends. With an external handler mThread is null, so only that handler's pending
     * work is removed.
     */
    private void stopBackgroundThread() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mThread == null) {
            LogUtil.logD(TAG, "stopBackgroundThread mThread is null");
            return;
        }
        LogUtil.logD(TAG, "stopBackgroundThread quit thread");
        mThread.quitSafely();
    }

    @Override
    public void enableObserveDataChange(boolean enable) {
        // Only gates the ContentObserver path; server replies through ClientHandler are delivered
        // regardless.
        mEnableObserveDataChange = enable;
    }

    @Override
    public void updateConfigJson() {
        // Later updateData calls compute statuses against the reloaded strings.
        mConfigJsonString = OmojiUtils.getJsonString();
    }

    @Override
    public String[] getConfigJson() {
        // Null until updateData has computed a status for some row or updateConfigJson has run.
        return mConfigJsonString;
    }

    /**
     * Holds the helper weakly, so the Messenger wrapping this handler does not keep the helper
     * alive; replies that arrive after it is collected are dropped.
     */
    private static class ClientHandler extends Handler {
        private WeakReference<ClientDataHelper> mClientHelperRef;

        private ClientHandler(Looper looper, ClientDataHelper clientDataHelper) {
            super(looper);
            mClientHelperRef = new WeakReference<>(clientDataHelper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.logD(TAG, "handleMessage msg.what:" + DataAction.codeToString(msg.what));
            ClientDataHelper clientDataHelper = mClientHelperRef.get();
            if (clientDataHelper == null) {
                return;
            }
            // The listener is used without a null check, so setDataChangeListener must be called
            // before any server reply can arrive.
            switch (msg.what) {
                case DataAction.CODE_THUMBNAIL_TO_SERVER_NO_LOGIN:
                case DataAction.CODE_THUMBNAIL_TO_SERVER_FAIL:
                case DataAction.CODE_THUMBNAIL_NETWORK_DISCONNECT:
                    // Failure-type codes pass null as the second argument; only the success case
                    // forwards the server's reply string.
                    clientDataHelper.mDataChangeListener.onThumbNailUploadResult(msg.what, null);
                    break;
                case DataAction.CODE_THUMBNAIL_TO_SERVER_SUCCESS:
                    // A success reply without a Bundle in obj produces no callback.
                    if (msg.obj instanceof Bundle) {
                        Bundle bundle = (Bundle) msg.obj;
                        String reply = bundle.getString(DataAction.KEY_SERVER_REPLY_DATA);
                        clientDataHelper.mDataChangeListener.onThumbNailUploadResult(msg.what, reply);
                    }
                    break;
                case DataAction.CODE_SYNC_FROM_SERVER_FINISH:
                    clientDataHelper.mDataChangeListener.onDataChange(msg.what, null);
                    break;
                case DataAction.CODE_THUMBNAIL_DOWNLOADED:
                    if (msg.obj instanceof Bundle) {
                        Bundle bundle = (Bundle) msg.obj;
                        String omojiDir = bundle.getString(DataAction.KEY_AVATAR_DIR);
                        boolean download = bundle.getBoolean(DataAction.KEY_FLAG_DOWNLOAD);
                        LogUtil.logD(TAG, "CODE_THUMBNAIL_DOWNLOADED omojiDir:" + omojiDir + " download:" + download);
                        clientDataHelper.mDataChangeListener.onThumbnailChange(msg.what, omojiDir, download);
                    }
                    break;
                // The server can ask the client to sync; this just sends REQUEST_SYNC_ACCOUNT_DATA
                // back to it.
                case DataAction.CODE_SYNC_ACCOUNT_DATA:
                    clientDataHelper.requestSyncAccountData();
                    break;
                // Other codes, such as the delete results and the rendering codes, are ignored
                // here.
                default:
                    break;
            }
        }
    }
}
