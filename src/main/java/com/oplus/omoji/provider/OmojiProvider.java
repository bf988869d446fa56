/*
 * Serves avatar data to the contacts app through call() alone; query, insert, update, delete and
 * getType return null or 0. Each call is checked for authority, caller package and a read
 * permission, then dispatched by method name. getOmojiList reads avatar rows from OmojiDBHelper,
 * grants the contacts app read access to each thumbnail through a FileProvider URI, and returns
 * the list as JSON over an IOmojiCallBack binder. A consent bottom sheet comes first until the
 * "state_dialog" preference is set. After a first request, or when a thumbnail is missing, a
 * server sync is requested over a Messenger whose replies arrive on the main looper. An app-switch
 * observer on the contacts app sets mIsContactExit, which silences later sync broadcasts and
 * thumbnail updates.
 */
package com.oplus.omoji.provider;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;

import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.garberex.responsiveui.config.ResponsiveUIConfig;
import com.garberex.responsiveui.config.UIConfig;
import com.faceunity.fupta.utils.FileUtil;
import com.google.gson.Gson;
import com.oplus.app.OplusAppEnterInfo;
import com.oplus.app.OplusAppExitInfo;
import com.oplus.app.OplusAppSwitchConfig;
import com.oplus.app.OplusAppSwitchManager;
import com.oplus.omoji.IOmojiCallBack;
import com.oplus.omoji.IUpdateInterface;
import com.oplus.omoji.R;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.datamanager.DataAction;
import com.oplus.omoji.datamanager.DataMessageUtil;
import com.oplus.omoji.datamanager.IServerDataManager;
import com.oplus.omoji.datamanager.ServerDataManagerCreator;
import com.oplus.omoji.entity.DBData;
import com.oplus.omoji.entity.OmojiListResult;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.service.UpdateService;
import com.oplus.omoji.util.ContextUtil;
import com.oplus.omoji.util.EventUtils;
import com.oplus.omoji.util.FuSpUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OkHttp.OkHttpUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.StatementUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class OmojiProvider extends ContentProvider {
    private static final String TAG = OmojiProvider.class.getSimpleName();
    public static final Uri CONTENT_URI = Uri.parse("content://com.oplus.omoji.provider");
    public static final Uri CONTENT_FILE_URI = Uri.parse("content://com.oplus.omoji.provider/files");
    public static final Uri CONTENT_THUMBNAIL_URI = Uri.parse("content://com.oplus.omoji.provider/thumbnail");
    private Gson mGson;
    /**
     * Keyed by avatar directory path and kept in database order. It is rebuilt by getOmojiList and
     * read by the "destroy" branch and updateContactThumbnail, all under the monitor of this.
     */
    private LinkedHashMap<String, OmojiListResult.OmojiProviderData> mProviderDataList = new LinkedHashMap<>();
    private StatementUtils mBottomSheetDialog;
    private ContextThemeWrapper mNewContext = null;
    /**
     * Extras from the most recent getOmojiList call, kept so onConfigurationChanged can rebuild
     * the consent dialog with the same callback binder.
     */
    private Bundle mExtras = null;
    /**
     * Set false by each handled call and by getOmojiList, set true when the contacts app exits.
     * While true, sync-finished and thumbnail messages are ignored.
     */
    private boolean mIsContactExit = true;

    /**
     * These four are created lazily with double-checked locking on mInstanceLock; volatile makes
     * the unlocked first check see a fully built object.
     */
    private volatile Handler mServerHandler;
    private volatile IServerDataManager mServerDataManager;
    private volatile Handler mClientHandler;
    private volatile Messenger mClientMessenger;

    /**
     * False only while getOmojiList is building and returning a list; a second request arriving
     * meanwhile returns without a callback.
     */
    private boolean mGetOmojiListFinish = true;
    /**
     * Set false when a server sync is requested and true when a sync-finished message arrives
     * while the contacts app is still open.
     */
    private boolean mGetServerOmojiListFinish = true;
    private final Object mInstanceLock = new Object();
    private OplusAppSwitchManager.OnAppSwitchObserver mAppSwitchObserver;
    private Handler mMainHandler;
    /**
     * Night-mode bits and width in dp taken when the dialog is built; onConfigurationChanged
     * compares against them to decide whether to rebuild it.
     */
    private int mPreUiMode;
    private int mPreScreenWidth;
    private SystemKeyBroadCast mSystemKeyBroadCast;
    private UIConfig mUIConfig;
    private IUpdateInterface mUpdateProxy;

    @Override
    public boolean onCreate() {
        LogUtil.logD(TAG,"onCreate");
        long start = System.currentTimeMillis();
        mGson = new Gson();
        mMainHandler = new Handler(Looper.getMainLooper());
        LogUtil.logD(TAG,"onCreate cost:" + (System.currentTimeMillis() - start));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String authority, String method, String jsonContent, Bundle extras) {
        String callingPackage = getCallingPackage();
        LogUtil.logD(TAG, "self package:" + getContext().getPackageName() + " callingPackage:" + callingPackage);
        if (!TextUtils.equals(authority, "com.oplus.omoji.provider")) {
            LogUtil.logD(TAG, "authority is error");
            return null;
        }
        if (!isPackagePermitted(callingPackage)) {
            LogUtil.logD(TAG, "calling package is not permitted, return:" + callingPackage);
            return null;
        }
        if (getContext().checkCallingOrSelfPermission("com.oplus.omoji.permission.readProvider")
                != PackageManager.PERMISSION_GRANTED) {
            LogUtil.logD(TAG, "has not permission");
            return null;
        }
        // Stored before the switch so a later configuration change can re-show the consent dialog
        // with these extras.
        if (TextUtils.equals(method, "getOmojiList")) {
            mExtras = extras;
        }
        Bundle result = new Bundle();
        try {
            switch (method) {
                case "getHeadStatus":
                    setContactExit(false);
                    LogUtil.logD(TAG, "getHeadStatus jsoncontent: " + jsonContent);
                    // When isFastClick(1000L) reports true the branch stops here, so the returned
                    // Bundle carries neither "current_head_status" nor "is_download".
                    if (EventUtils.isFastClick(1000L)) {
                        break;
                    }
                    // Stays -1 when no JSON was passed.
                    int headStatus = -1;
                    if (!TextUtils.isEmpty(jsonContent)) {
                        headStatus = OmojiUtils.getOmojiStatus(jsonContent, OmojiUtils.getJsonString(), false);
                    }
                    LogUtil.logD(TAG, "headStatus\uff1a" + headStatus);
                    result.putInt("current_head_status", headStatus);
                    // Reports a download only if the update service is running and its static
                    // downloading flag is set; either alone gives false.
                    boolean isDownload = OkHttpUtil.isServiceRunning(getContext(), "com.oplus.omoji.service.UpdateService")
                            && UpdateService.isDowloading();
                    result.putBoolean("is_download", isDownload);
                    break;
                case "updateOmoji":
                    setContactExit(false);
                    // Service not running: it is started in the foreground with "contactUpdate" as
                    // the download status. Already running: a one-shot bind asks whether it is
                    // downloading, and mConnection unbinds as soon as it gets the answer.
                    if (!OkHttpUtil.isServiceRunning(getContext(), "com.oplus.omoji.service.UpdateService")) {
                        Intent intent = new Intent(getContext(), UpdateService.class);
                        intent.putExtra("downloadstatus", "contactUpdate");
                        intent.putExtra("download_from_panel", false);
                        getContext().startForegroundService(intent);
                    } else {
                        if (mUpdateProxy == null) {
                            LogUtil.logD(TAG, "bindService");
                            Intent intent = new Intent(getContext(), UpdateService.class);
                            getContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                        }
                    }
                    break;
                case "destroy":
                    // Withdraws the contacts app's read grant for every cached thumbnail URI;
                    // entries without a thumbnail are skipped. The lock matches the synchronized
                    // list methods so the map does not change during the loop.
                    synchronized (this) {
                        for (OmojiListResult.OmojiProviderData data : mProviderDataList.values()) {
                            if (TextUtils.isEmpty(data.getThumbnail())) {
                                continue;
                            }
                            getContext().revokeUriPermission("com.android.contacts", Uri.parse(data.getThumbnail()),
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                    break;
                case "getOmojiList":
                    setContactExit(false);
                    // Until "state_dialog" is true the consent dialog is shown, and the list is
                    // only sent once the user agrees.
                    boolean firstTime = !FuSpUtil.getBoolean("state_dialog", false);
                    if(firstTime) {
                        statementDialog(extras);
                    } else {
                        getOmojiList(extras);
                    }
                    break;
                case "isSupportContact":
                    boolean isSupportContact = false;
                    try {
                        // Reads the "isSupportContact" flag from this app's manifest meta-data;
                        // NameNotFoundException leaves it false.
                        Bundle metaData = getContext().getPackageManager()
                                        .getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA)
                                        .metaData;
                        isSupportContact = metaData.getBoolean("isSupportContact");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    LogUtil.logD(TAG, "isSupportContact: " + isSupportContact);
                    result.putBoolean("is_support_contact", isSupportContact);
                    break;
                case "isFirstEnter":
                    setContactExit(false);
                    boolean isFirstTime = !FuSpUtil.getBoolean("state_dialog", false);
                    // With no break here, control falls into default, which only breaks.
                    result.putBoolean("first_enter", isFirstTime);
                default:
                    break;
            }
        }catch (Exception e){
            LogUtil.logE(TAG, "call failed:" + e);
        }
        return result;
    }

    public void statementDialog(Bundle bundle) {
        // Without overlay permission the method returns quietly, so the caller's callback is never
        // invoked for this request.
        if (!Settings.canDrawOverlays(getContext())) {
            LogUtil.logD(TAG, "has no permission for window type");
            return;
        }
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            return;
        }

        // The dialog work is posted to the main looper because call() may run on a binder thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                getWrapperContext();
                mPreUiMode = getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                mPreScreenWidth = getContext().getResources().getConfiguration().screenWidthDp;
                LogUtil.logD(TAG, "onCreate_statementDialog");
                IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                mSystemKeyBroadCast = new SystemKeyBroadCast();
                // The receiver is registered on the themed wrapper context so the dismiss listener
                // below can unregister it from that same context.
                ContextUtil.registerExportedReceiver(mNewContext, mSystemKeyBroadCast, filter);
                registerAppSwitchObserver();
                mBottomSheetDialog = StatementUtils.getInstance();
                // Unregisters the close-dialogs receiver once and clears the field, so a second
                // dismiss does not unregister again.
                mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        LogUtil.logD(TAG, "mBottomSheetDialog dismiss");
                        if (mSystemKeyBroadCast != null) {
                            mNewContext.unregisterReceiver(mSystemKeyBroadCast);
                            mSystemKeyBroadCast = null;
                        }
                    }
                });
                mUIConfig = ResponsiveUIConfig.getDefault(mNewContext).getUiConfig().getValue();
                // Agreeing loads the list with the bundle captured when the dialog was requested;
                // the back key only dismisses.
                mBottomSheetDialog.showStatementDialogNew(mNewContext, 4, mUIConfig, new StatementUtils.StatementCallBack() {
                    @Override
                    public void onExitCallback() {

                    }

                    @Override
                    public void onAgreeCallback() {
                        getOmojiList(bundle);
                    }

                    @Override
                    public void onBackKeyCallback() {
                        dismissBottomDialog();
                    }
                });
            }
        });
    }

    /**
     * Dismisses the consent dialog when the system broadcasts a request to close system dialogs.
     */
    class SystemKeyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                if (mBottomSheetDialog != null) {
                    dismissBottomDialog();
                }
            }
        }
    }

    /**
     * Synchronized on this, like destroy and updateContactThumbnail. It requires non-null extras,
     * then rebuilds the cache, sends JSON to the callback, and may start a server sync afterwards.
     */
    private synchronized void getOmojiList(Bundle extras) {
        if (extras == null) {
            LogUtil.logD(TAG, "extras is null so return");
            return;
        }
        if (!mGetOmojiListFinish) {
            LogUtil.logD(TAG, "mGetOmojiList not finish so return");
            return;
        }
        mIsContactExit = false;
        mGetOmojiListFinish = false;

        boolean firstGetList = extras.getBoolean("firstGetList", false);

        LogUtil.logD(TAG, "firstGetList:" + firstGetList + " mGetServerOmojiListFinish:" + mGetServerOmojiListFinish);

        // needUpdateProviderData always returns true, so the cache is rebuilt on every call.
        boolean needUpdateProviderData = needUpdateProviderData();

        OmojiListResult listResult = new OmojiListResult();
        IBinder iBinder = extras.getBinder("callback");
        LogUtil.logD(TAG, "iBinder: " + iBinder);
        // The generated asInterface returns null for a null binder, in which case the list is
        // built but not delivered.
        IOmojiCallBack iOmojiCallBack = IOmojiCallBack.Stub.asInterface(iBinder);

        LinkedHashSet<OmojiListResult.OmojiProviderData> mOutputData = new LinkedHashSet<>();
        boolean hasNoFile = false;
        if (needUpdateProviderData) {
            LogUtil.logD(TAG, "get new list");
            List<DBData> avatars = OmojiDBHelper.getHelper().getAllAvatars();
            mProviderDataList.clear();
            // The loop starts at index 1, so the first database row is never listed, and rows
            // whose dir equals Constant.head1Path are skipped too. With three rows, only indices 1
            // and 2 are examined.
            for (int i = 1; i < avatars.size(); i++) {
                String curDirPath = avatars.get(i).getDir();
                if (TextUtils.equals(Constant.head1Path, curDirPath)) {
                    continue;
                }
                OmojiListResult.OmojiProviderData data = new OmojiListResult.OmojiProviderData();

                File contactOriginPhotoFile = new File(curDirPath + "contact_originPhoto.png");
                // An existing contact_originPhoto.png is granted as is. Otherwise one is made from
                // originPhoto.png, falling back to originPhoto_server.png, and then granted.
                if (contactOriginPhotoFile.exists()) {
                    grantThumbnailToContact(data, curDirPath);
                } else {
                    LogUtil.logD(TAG, "get thumbnailFile");
                    File thumbnailFile = new File(curDirPath + "originPhoto.png");
                    File serverThumbNailFile = new File(curDirPath + "originPhoto_server.png");
                    if (!thumbnailFile.exists() && !serverThumbNailFile.exists()) {
                        // With neither source image present, a server sync is requested once the
                        // list has been sent.
                        hasNoFile = true;
                    }
                    Bitmap contactBitmap = null;
                    if (thumbnailFile.exists()) {
                        LogUtil.logD(TAG, "get icon thumbnailFile");
                        contactBitmap = BitmapFactory.decodeFile(curDirPath + "originPhoto.png");
                    } else if (serverThumbNailFile.exists()) {
                        LogUtil.logD(TAG, "get icon server thumbnailFile");
                        contactBitmap = BitmapFactory.decodeFile(curDirPath + "originPhoto_server.png");
                    }
                    if (contactBitmap != null) {
                        OmojiUtils.saveContactIcon(contactBitmap, curDirPath);
                        grantThumbnailToContact(data, curDirPath);
                    }

                }
                File materialsJsonFile = new File(curDirPath + "info.json");
                // An entry is cached only when info.json exists and parses as JSON. Invalid JSON
                // deletes the avatar directory and its database row; a missing info.json just
                // leaves the entry out.
                if (materialsJsonFile.exists()) {
                    String jsonInfo = FileUtil.readFile(curDirPath + "info.json");
                    if (OmojiUtils.isJson(jsonInfo)) {
                        data.setMaterials(jsonInfo);
                        mProviderDataList.put(curDirPath, data);
                    } else {
                        LogUtil.logD(TAG, "info json is null or json is wrong");
                        FileUtil.deleteDirAndFile(curDirPath);
                        OmojiDBHelper.getHelper().delete(curDirPath);
                    }
                }

            }
        }
        mOutputData.clear();
        mOutputData.addAll(mProviderDataList.values());
        listResult.setOmojiList(mOutputData);
        // The list counts as full at 24 entries or more: 24 gives true, 23 gives false.
        listResult.setFull(mOutputData.size() >= 24);

        LogUtil.logD(TAG, "getOmojiList size: " + mOutputData.size());
        // The whole OmojiListResult, list and full flag, is serialized by Gson into the single
        // string sent to the callback.
        String omojiList = mGson.toJson(listResult);
        if (iOmojiCallBack != null) {
            LogUtil.logD(TAG, "callback omojilist");
            try {
                iOmojiCallBack.onCall(omojiList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mGetOmojiListFinish = true;

        // A sync is started when the caller asked for a first load or a thumbnail source was
        // missing. The observer is registered first, so a contacts exit in the meantime sets
        // mIsContactExit and skips the "start" broadcast and the request.
        if (firstGetList || hasNoFile) {
            registerAppSwitchObserver();
            setGetServerOmojiListFinish(false);
            if (!mIsContactExit) {
                notifyContactDownload("start");
                requestSyncAccountData(firstGetList);
            }
        }
    }

    /**
     * Files smaller than 50 * 1024 = 51200 bytes are deleted and not granted, so the entry keeps
     * no thumbnail. A 40 KB file is removed, while a 60 KB one is granted to the contacts app and
     * its content URI stored on the entry.
     */
    private void grantThumbnailToContact(OmojiListResult.OmojiProviderData data, String curDirPath) {
        Uri thumbNailFilePathUri = null;
        File contactOriginPhotoFile = new File(curDirPath + "contact_originPhoto.png");
        if (contactOriginPhotoFile.exists()) {
            thumbNailFilePathUri = FileProvider.getUriForFile(getContext(), "com.oplus.omoji.fileprovider",
                    contactOriginPhotoFile);
            long length = contactOriginPhotoFile.length();
            if (length < 50 * 1024) {
                contactOriginPhotoFile.delete();
            } else {
                if (thumbNailFilePathUri != null) {
                    getContext().grantUriPermission("com.android.contacts", thumbNailFilePathUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    data.setThumbnail(thumbNailFilePathUri.toString());
                }
            }
        }
    }

    /**
     * Builds a new themed wrapper each time: the overlay style at construction, then the base
     * theme, then COUI theme overlays. It replaces the previous mNewContext.
     */
    private void getWrapperContext() {
        mNewContext = new ContextThemeWrapper(getContext(), R.style.CustomOverylay);
        mNewContext.setTheme(R.style.AppBaseTheme);
        COUIThemeOverlay.getInstance().applyThemeOverlays(mNewContext);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            int currentUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (currentUiMode != mPreUiMode || mPreScreenWidth != newConfig.screenWidthDp) {
                LogUtil.logD(TAG, "onConfigurationChanged mPreScreenWidth\uff1a" + mPreScreenWidth +
                        " new screenWidthDp:" + newConfig.screenWidthDp);
                dismissBottomDialog();
                getWrapperContext();
                ResponsiveUIConfig.getDefault(mNewContext).onActivityConfigChanged(newConfig);
                statementDialog(mExtras);
                mPreUiMode = currentUiMode;
                mPreScreenWidth = newConfig.screenWidthDp;
            }
        }

    }

    /**
     * Registers at most once per null/non-null cycle and watches only the contacts package.
     * unRegisterAppSwitchObserver clears the field so a later request can register again.
     */
    private void registerAppSwitchObserver() {
        if (mAppSwitchObserver == null) {
            mAppSwitchObserver = new AppSwitchObserver();
            OplusAppSwitchConfig config = new OplusAppSwitchConfig();
            List<String> packages = Collections.singletonList("com.android.contacts");
            config.addAppConfig(2, packages);
            OplusAppSwitchManager.getInstance().registerAppSwitchObserver(getContext(), mAppSwitchObserver, config);
            LogUtil.logD(TAG, "registerAppSwitchObserver");
        }
    }

    private void unRegisterAppSwitchObserver() {
        if (mAppSwitchObserver != null) {
            OplusAppSwitchManager.getInstance().unregisterAppSwitchObserver(getContext(), mAppSwitchObserver);
            mAppSwitchObserver = null;
            LogUtil.logD(TAG, "unRegisterAppSwitchObserver");
        }
    }

    private class AppSwitchObserver implements OplusAppSwitchManager.OnAppSwitchObserver {
        @Override
        public void onAppEnter(OplusAppEnterInfo oplusAppEnterInfo) {
            LogUtil.logD(TAG, "onAppEnter");
        }

        @Override
        public void onAppExit(OplusAppExitInfo oplusAppExitInfo) {
            unRegisterAppSwitchObserver();
            String exitPackageName = oplusAppExitInfo.targetName;
            mMainHandler.post(() -> {
                if ("com.android.contacts".equals(exitPackageName)) {
                    if (mBottomSheetDialog != null) {
                        dismissBottomDialog();
                    }
                }
            });
            setContactExit(true);
            LogUtil.logD(TAG, "OnAppSwitchObserver: onAppExit , exitPackageName = "
                    + exitPackageName);
        }

        @Override
        public void onActivityEnter(OplusAppEnterInfo oplusAppEnterInfo) {
            LogUtil.logD(TAG, "onActivityEnter");
        }

        @Override
        public void onActivityExit(OplusAppExitInfo oplusAppExitInfo) {
            LogUtil.logD(TAG, "onActivityExit");
        }
    }

    /**
     * Finds the cached entry by comparing its stored materials with the current info.json text of
     * dirPath, not by map key. Only the first match gets a fresh URI grant, and the loop stops
     * there. Iterating a copy keeps the loop independent of changes to the map.
     */
    private synchronized void updateContactThumbnail(String dirPath) {
        LogUtil.logD(TAG, "updateContactThumbnail:" + dirPath);
        for (OmojiListResult.OmojiProviderData data : new ArrayList<>(mProviderDataList.values())) {
            if (TextUtils.isEmpty(data.getMaterials())) {
                LogUtil.logD(TAG, "Materials is null so return");
                continue;
            }
            String curMaterials = FileUtil.readFile(dirPath + "info.json");
            if (TextUtils.equals(data.getMaterials(), curMaterials)) {
                LogUtil.logD(TAG, "current dir:" + dirPath + " update thumbnail");
                File contactOriginPhotoFile = new File(dirPath + "contact_originPhoto.png");
                if (contactOriginPhotoFile.exists()) {
                    Uri uri = FileProvider.getUriForFile(getContext(), "com.oplus.omoji.fileprovider",
                            contactOriginPhotoFile);
                    if (uri != null) {
                        LogUtil.logD(TAG, "updateContactThumbnail grantUriPermission");
                        getContext().grantUriPermission("com.android.contacts", uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        data.setThumbnail(uri.toString());
                    }
                }
                break;
            }
        }
    }

    /**
     * Synchronized so these flags are written under the same monitor as getOmojiList.
     */
    private synchronized void setContactExit(boolean isContactExit) {
        LogUtil.logD(TAG, "setContactExit:" + isContactExit);
        mIsContactExit = isContactExit;
    }

    private synchronized void setGetServerOmojiListFinish(boolean getServerOmojiListFinish) {
        mGetServerOmojiListFinish = getServerOmojiListFinish;
    }

    /**
     * Nulling the field makes the other isShowing and null checks treat the dialog as gone.
     */
    private void dismissBottomDialog() {
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismissDialog();
            mBottomSheetDialog = null;
        }
    }

    /**
     * Runs on the main looper through ClientHandler, with replies from the server data manager.
     */
    private void onHandleMessage(Message msg) {
        int code = msg.what;
        LogUtil.logD(TAG, "onDataChange code " + DataAction.codeToString(code) + " mIsContactExit:" + mIsContactExit);
        switch (code) {
            // an avatar's thumbnail has been downloaded
            case 17:
                if (msg.obj instanceof Bundle) {
                    Bundle out = (Bundle) msg.obj;
                    String dirPath = out.getString("dir_avatar");
                    onThumbnailDownloaded(dirPath);
                }
                break;
            // syncing with the server has ended
            case 16:
            case 20:
                syncFromServerFinish();
                break;
            default:
                break;
        }
    }

    /**
     * After the contacts app has exited, the pending flag stays false and no "end" broadcast is
     * sent.
     */
    private void syncFromServerFinish() {
        if (!mIsContactExit) {
            setGetServerOmojiListFinish(true);
            notifyContactDownload("end");
        }
    }

    /**
     * Ignored after the contacts app exits or when the reply carries no directory.
     */
    private void onThumbnailDownloaded(String dir) {
        if (!mIsContactExit && !TextUtils.isEmpty(dir)) {
            updateContactThumbnail(dir);
        }
    }

    /**
     * Broadcasts "start" when a server sync is requested and "end" when it finishes.
     */
    private void notifyContactDownload(String param) {
        LogUtil.logD(TAG, "notifyContactDownload " + param);
        Intent intent = new Intent("com.oplus.omoji.LIST_DOWNLOAD");
        intent.putExtra("omoji_list_download", param);
        getContext().sendBroadcast(intent);
    }

    /**
     * Only this app and the contacts package pass. A null package fails, since
     * TextUtils.equals(null, name) is false for a non-null name.
     */
    private boolean isPackagePermitted(String pkg) {
        boolean isPermitted = TextUtils.equals(pkg, getContext().getPackageName());
        if(TextUtils.equals(pkg, "com.android.contacts")){
            isPermitted = true;
        }
        LogUtil.logD(TAG, "isPackagePermitted:" + pkg + " result:" + isPermitted);
        return isPermitted;
    }

    /**
     * One-shot connection. It asks whether the update service is downloading and broadcasts
     * "start" if so. The finally block unbinds and clears mUpdateProxy even when a RemoteException
     * is rethrown, so the next updateOmoji binds again.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mUpdateProxy = IUpdateInterface.Stub.asInterface(service);
            try {
                if (mUpdateProxy.isDownloading()) {
                    LogUtil.logD(TAG, "sendBroadcast OMOJI_MATERAILS_DOWNLOAD start");
                    Intent startIntent = new Intent("com.oplus.omoji.MATERIALS_DOWNLOAD");
                    startIntent.putExtra("omoji_materials_download", "start");
                    getContext().sendBroadcast(startIntent);
                }
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            } finally {
                LogUtil.logD(TAG, "unbindService");
                getContext().unbindService(mConnection);
                mUpdateProxy = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mUpdateProxy = null;
        }
    };

    /**
     * need_update_account carries firstGetList. The messenger becomes the reply target, and if it
     * could not be created no request is sent.
     */
    private void requestSyncAccountData(boolean firstGetList) {
        Messenger messenger = getClientMessenger();
        if (messenger != null) {
            LogUtil.logD(TAG, "requestSyncAccountData firstGet:" + firstGetList);
            Bundle data = new Bundle();
            data.putBoolean("need_update_account", firstGetList);
            Message msg = DataMessageUtil.createSyncAccountDataMsg(data,
                    geServerDataManagerKey(),
                    messenger);
            sendMessageToServer(msg);
        }
    }

    /**
     * Creates one ClientHandler and Messenger per provider instance; a failed creation is logged
     * and null returned, so later calls try again.
     */
    private Messenger getClientMessenger() {
        if (mClientMessenger == null) {
            synchronized (mInstanceLock) {
                if (mClientMessenger == null) {
                    try {
                        mClientHandler = new ClientHandler(provideLooper());
                        mClientMessenger = new Messenger(mClientHandler);
                    } catch (Exception e) {
                        LogUtil.logE(TAG, "create ClientMessenger error:" + e);
                    }
                }
            }
        }

        return mClientMessenger;
    }

    private class ClientHandler extends Handler {
        private ClientHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.logD(TAG, "handleMessage msg.what:" + msg.what);
            onHandleMessage(msg);
        }
    }

    /**
     * Both server-side handling and client replies run on the main looper.
     */
    private Looper provideLooper() {
        return Looper.getMainLooper();
    }

    /**
     * Lazily creates the server handler and the data manager, then posts the message so
     * onHandleMessage runs on the main looper rather than the caller's thread.
     */
    private void sendMessageToServer(Message message) {

        if (mServerHandler == null) {
            synchronized (mInstanceLock) {
                if (mServerHandler == null) {
                    mServerHandler = new Handler(provideLooper());
                }
            }

        }

        if (mServerDataManager == null) {
            synchronized (mInstanceLock) {
                if (mServerDataManager == null) {
                    mServerDataManager = ServerDataManagerCreator.createNewInstance(getContext());
                }
            }
        }

        if (message == null || message.replyTo == null) {
            LogUtil.logE(TAG, "sendMessageToServer IllegalArgument");
        }
        mServerHandler.post(() -> {
            mServerDataManager.onHandleMessage(message);
        });
    }

    /**
     * The provider's hash code as a decimal string: a hash code of 12345 gives the key "12345".
     */
    private String geServerDataManagerKey() {
        return "" + this.hashCode();
    }

    /**
     * Drops pending server replies so no sync results are handled after shutdown.
     */
    @Override
    public void shutdown() {
        super.shutdown();
        if (mClientHandler != null) {
            mClientHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Always true, so getOmojiList rereads the database on every request.
     */
    private boolean needUpdateProviderData() {
        return true;
    }


}
