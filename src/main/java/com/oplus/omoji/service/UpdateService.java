/*
 * Runs as a foreground service that asks the material server for the newest material pack and
 * decides whether to download it. The decision rests on isMobile, the start extras and a stored
 * mobile-data consent: it either downloads at once or first shows an overlay dialog.
 * onStartCommand stores the extras and calls getNewMaterials, whose server callback calls
 * showDialog, and that path ends in stopSelf or in downloadMaterial, which enqueues an okdownload
 * task reported to EnqueueDownloadListener. When the download completes, the listener checks the
 * MD5, unzips into a temp directory, copies bundles and JSON files into per-category folders, and
 * records the new version and bundle list in files. Progress goes out as percentages or negative
 * codes on one OmojiUpdateBean through FuEventBus and as a broadcast, while a static flag, also
 * readable through the binder, says a download has started since the last onDestroy.
 */
package com.oplus.omoji.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.faceunity.fupta.utils.FileUtil;
import com.google.gson.Gson;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.IUpdateInterface;
import com.oplus.omoji.R;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.entity.OmojiMaterialPackDto;
import com.oplus.omoji.entity.OmojiUpdateBean;
import com.oplus.omoji.provider.MessengerProvider;
import com.oplus.omoji.provider.ProviderUtil;
import com.oplus.omoji.util.ConfigJsonChecker;
import com.oplus.omoji.util.ContextUtil;
import com.oplus.omoji.util.FuSpUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.MaterialUpdateDialogUtils;
import com.oplus.omoji.util.OkHttp.OkHttpUtil;
import com.oplus.omoji.util.OkHttp.ThreadPool;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ZipUtils;
import com.oplus.omoji.util.eventbus.FuEventBus;
import com.oplus.pm.sessionwrite.SessionWriteManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * One instance holds one check-and-download run. Its fields are written by onStartCommand and the
 * dialog callbacks, then read by the download listener and the thread-pool worker.
 */
public class UpdateService extends Service {
    private final String TAG = UpdateService.class.getSimpleName();
    private SystemKeyBroadCast mSystemKeyBroadCast;
    private AlertDialog mAlertDialog;
    private Handler mMainHandler;
    /**
     * Bytes of the pack already on disk. downloadMaterial seeds it from the stored breakpoint and
     * each fetchProgress adds to it, so progress keeps counting from a resumed offset.
     */
    private long mBeginSize = 0;
    /**
     * Taken from the "download_from_panel" extra. It selects the confirm dialog in
     * downloadMaterialForOmojiApp and lets downloadMaterialAction post progress -2 for any update
     * type.
     */
    private boolean mDownloadFromPanel = false;
    /**
     * Start of the background time budget. checkDownloadTime moves it to the current time whenever
     * counting is switched off, so only uninterrupted counted time adds up.
     */
    private long mDownloadStartTime;
    /**
     * Time budget in seconds, computed in downloadMaterial from the remaining bytes. A value of
     * zero turns the time check off.
     */
    private long mDownloadTotalTime = 0L;
    private static final int LOW_NETWORK_SPEED = 200; //KB
    /**
     * Subdirectory of Constant.filePath that holds both the downloaded zip and its unzipped
     * contents.
     */
    private static final String TempDir = "tmp";
    /**
     * Expected MD5 of the zip, copied from the server response when the download is built and
     * compared in taskEnd.
     */
    private String mMD5;

    /**
     * Kept so that checkDownloadTime and onDestroy can cancel the running download.
     */
    private DownloadTask mTask;
    private ContentObserver mFoldStateObserver;
    /**
     * Taken from the "actionType" extra. Values 2 and 3 force the dark dialog theme and keep a
     * showing dialog from being rebuilt on a configuration change.
     */
    private int mActionType;
    /**
     * Taken from the "downloadstatus" extra. The code branches on null or empty, "contactUpdate"
     * and "continueDownload".
     */
    private String downloadCommand;

    /**
     * A single event object reused for every post. Its progress field carries either a percentage
     * or one of the negative codes -1 to -6.
     */
    private OmojiUpdateBean mOmojiUpdateBean;
    /**
     * Static, so it is shared by every instance and by the static accessors. taskStart sets it and
     * onDestroy clears it.
     */
    private static boolean mIsDowloading = false;

    private Context mContext;

    /**
     * Null until the server callback parses a response. Every later step reads it.
     */
    private OmojiMaterialPackDto mOmojiMaterialPackDto;

    public UpdateService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logD(TAG, "onCreate");
        mContext = this;
        mOmojiUpdateBean = new OmojiUpdateBean(0);

        mMainHandler = new Handler(getMainLooper());
        // Gives the time budget an initial start; checkDownloadTime may move it forward before any
        // bytes are counted.
        mDownloadStartTime = SystemClock.elapsedRealtime();

        // The channel must exist before the notification naming channel "0" is built.
        // startForeground with id 1 then keeps the service in the foreground for the whole run.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel("0", "omoji", NotificationManager.IMPORTANCE_LOW);
        mNotificationManager.createNotificationChannel(notificationChannel);
        startForeground(1, getNotification());
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.logD(TAG, "onBind");
        // Each bind gets a new binder, but every binder reads the same static flag.
        return new UpdateBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.logD(TAG, "onUnbind");
        // Returning false means onRebind is not called for later binds.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logD(TAG, "onStartCommand");

        // A null intent, as on a sticky restart, leaves the extras from the previous start in
        // place.
        if (intent != null) {
            downloadCommand = intent.getStringExtra("downloadstatus");
            mDownloadFromPanel = intent.getBooleanExtra("download_from_panel", false);
            mActionType = intent.getIntExtra("actionType", 0);
        }

        LogUtil.logD(TAG, "downloadCommand:" + downloadCommand + "  mFromType:" + mActionType);

        // Every start, including a repeat while a run is active, issues a new server request.
        getNewMaterials();
        return super.onStartCommand(intent, flags, startId);
    }

    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.logo_omoji)
                .setContentText(getResources().getString(R.string.omoji_notify_downloading));
        builder.setChannelId("0");
        return builder.build();
    }

    // 2: AOD, 3: watch
    private boolean isFromAodOrWatch() {
        return mActionType == 2 || mActionType == 3;
    }

    /**
     * First stops the service on OS_VERSION below 24 or on devices OmojiUtils marks as disabled.
     * Otherwise it posts to the getAll endpoint, and the callback chooses between showDialog and
     * stopSelf.
     */
    private void getNewMaterials() {
        if (Integer.parseInt(FUApplication.OS_VERSION) < 24) {
            stopSelf();
            return;
        }

        if (OmojiUtils.isDisableDownloadDevice(UpdateService.this)) {
            LogUtil.logD(TAG, "Current device not support getNewMaterials.");
            stopSelf();
            return;
        }

        String url = "";
        // A stored value of "1", "2" or "3" leaves url empty. Any other value, including the
        // default "0", selects OkHttpUtil.DOMAIN_URL.
        switch (FuSpUtil.getString("material_url", "0")) {
            case "1":
                break;
            case "2":
                break;
            case "3":
                break;
            default:
                url = OkHttpUtil.DOMAIN_URL;
                break;
        }

        // Debug mode overrides whatever the switch chose.
        if (FUApplication.mDebugMode) {
            url = "";
        }

        String materialUrl = url;

        LogUtil.logD(TAG, "material:" + materialUrl);
        OkHttpUtil.getInstance().postDataToServer(mContext, materialUrl + "/api/omoji/material/v1/getAll",
                "", (code, result) -> {
                    // Only the result code string "200" continues; any other code stops the
                    // service.
                    if (code.equals("200")) {
                        LogUtil.logD(TAG, "Check materials version success");
                        // 后台返回数据的类型result有两种，分别是json格式的material数据和String类型的"[]"
                        if (!TextUtils.equals(result, "[]")) {
                            mOmojiMaterialPackDto = new Gson().fromJson(result, OmojiMaterialPackDto.class);

                            // A null result from Gson stops the service before any field is read.
                            if (mOmojiMaterialPackDto == null) {
                                stopSelf();
                                return;
                            }

                            String omojiVersion = mOmojiMaterialPackDto.getOmojiVersion();
                            String zipFilePath = mOmojiMaterialPackDto.getZipFilePath();
                            String md5Info = mOmojiMaterialPackDto.getMd5();
                            int materialsSize = mOmojiMaterialPackDto.getSize();
                            LogUtil.logD(TAG, "omojiVersion: " + omojiVersion + " localversion: " +
                                    FUApplication.mOmojiVersion + " zipFilePath: " + zipFilePath +
                                    " md5Info: " + md5Info + " materialsSize: " + materialsSize);
                            // A response without a version, while the local version is not
                            // "1.0.0", marks the local material as newest. The service then stops
                            // through the else branch below, because the version is empty.
                            if (TextUtils.isEmpty(omojiVersion) &&
                                    !TextUtils.equals("1.0.0", FUApplication.mOmojiVersion)) {
                                FUApplication.sIsNewestMaterial = true;
                            }
                            // A download is offered only when the server sends both a version and
                            // a zip path and that version differs from
                            // FUApplication.mOmojiVersion. For example, server "2.1.0" against
                            // local "2.0.0" goes on, while equal versions stop.
                            if (!TextUtils.isEmpty(omojiVersion) && !TextUtils.isEmpty(zipFilePath)
                                    && !TextUtils.equals(omojiVersion, FUApplication.mOmojiVersion)) {
                                // A server version with the "1.0" prefix is never downloaded, even
                                // when it differs from the local one.
                                if (omojiVersion.startsWith("1.0")) {
                                    LogUtil.logD(TAG, "this is 12.X materials so return:");
                                    stopSelf();
                                    return;
                                }
                                LogUtil.logD(TAG, "getNewMaterials: isMobile = " + OkHttpUtil.isMobile(mContext));
                                showDialog();
                            } else {
                                stopSelf();
                            }
                        } else {
                            stopSelf();
                        }
                    } else {
                        stopSelf();
                    }
                });
    }

    /**
     * True only when isMobile is true and the start came from the panel. showDialog uses it to let
     * a panel start with stored consent continue instead of stopping.
     */
    private boolean isMobileAndFromPanel() {
        boolean result = OkHttpUtil.isMobile(mContext) && mDownloadFromPanel;
        LogUtil.logD(TAG, "isMobileAndFromPanel: " + result);
        return result;
    }

    /**
     * Reached from showDialog only when isMobile is false. A panel start or a "contactUpdate"
     * command gets a confirm dialog; any other start downloads at once.
     */
    private void downloadMaterialForOmojiApp() {
        LogUtil.logD(TAG, "downloadMaterialForOmojiApp: mDownloadFromPanel = " + mDownloadFromPanel);
        // 联系表情更新包存在时，点击弹窗直接开始下载更新包
        if (mDownloadFromPanel || TextUtils.equals(downloadCommand, "contactUpdate")) {
            // Posted to mMainHandler so the dialog is built and shown on the main thread.
            mMainHandler.post(() -> {
                // Registered before showing, so a close-system-dialogs broadcast or a fold change
                // dismisses the dialog and stops the service. The dismiss listener below
                // unregisters both.
                registerSystemKeyBroadCast();
                registerScreenFoldState();
                int mstyle;
                // The light theme is used only outside night mode and outside action types 2 and
                // 3.
                if (!COUIDarkModeUtil.isNightMode(mContext) && !isFromAodOrWatch()) {
                    mstyle = com.support.appcompat.R.style.Theme_COUI_Main;
                } else {
                    mstyle = com.support.appcompat.R.style.Theme_COUI_Main_Dark;
                }

                // The application context plus TYPE_APPLICATION_OVERLAY lets a service, which has
                // no activity window, show the dialog. With cancelable false, only a button, the
                // receiver or the fold observer closes it.
                mAlertDialog = new COUIAlertDialogBuilder(getApplicationContext(), mstyle, com.support.dialog.R.style.COUIAlertDialog_Bottom)
                        .setTitle(R.string.update_find_tips)
                        .setPositiveButton(R.string.update_pos_button, (dialog, which) -> {
                            LogUtil.logD(TAG, "onMaterialsMissingAction positive action");
                            downloadMaterialAction(); })
                        .setNegativeButton(R.string.update_neg_button, (dialog, which) -> stopSelf())
                        .setWindowType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                        .setCancelable(false)
                        .show();
                mAlertDialog.setOnDismissListener(dialog -> {
                    unRegisterSystemKeyBroadCast();
                    unRegisterScreenFoldState();
                });
                mAlertDialog.setCanceledOnTouchOutside(false);
                mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
            });
        } else {
            downloadMaterialAction();
        }
    }

    /**
     * Posts -2 before downloading when the update type is 1 or the start came from the panel;
     * other starts download without that event.
     */
    private void downloadMaterialAction() {
        int type = mOmojiMaterialPackDto.getUpdateType();
        LogUtil.logD(TAG, "downloadMaterialAction updateType: " + type);
        if (type == 1 || mDownloadFromPanel) {
            mOmojiUpdateBean.setProgress(-2);
            FuEventBus.getDefault().post(mOmojiUpdateBean);
        }
        downloadMaterial();
    }

    private void registerSystemKeyBroadCast() {
        IntentFilter powerFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        powerFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mSystemKeyBroadCast = new SystemKeyBroadCast();
        ContextUtil.registerExportedReceiver(mContext, mSystemKeyBroadCast, powerFilter);
    }

    private void registerScreenFoldState() {
        // Any change to the global folding-mode setting while a dialog exists dismisses the dialog
        // and stops the whole service instead of re-laying it out.
        mFoldStateObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                LogUtil.logD(TAG, "selfChange new fold state:" + OmojiUtils.getFoldingMode(mContext));
                super.onChange(selfChange);
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                    stopSelf();
                }
            }
        };
        getContentResolver().registerContentObserver(Settings.Global.getUriFor("oplus_system_folding_mode"), false, mFoldStateObserver);
    }

    /**
     * Runs on the main thread. It shows the dialog asking to download over mobile data, with the
     * remaining megabytes in the title; needCheckTime lets MaterialUpdateDialogUtils suppress it
     * for starts that are not from the panel.
     */
    private void showUseMobileNetDownload(boolean needCheckTime) {
        LogUtil.logD(TAG, "needCheckTime:" + needCheckTime);
        int mstyle;
        // TYPE_APPLICATION_OVERLAY needs the draw-over-apps permission, so without it the service
        // stops before building anything.
        if (!Settings.canDrawOverlays(this)) {
            LogUtil.logD(TAG, "has no permission for window type");
            stopSelf();
            return;
        }
        int updateType = mOmojiMaterialPackDto.getUpdateType();
        // Only update type 1 is ever offered over mobile data.
        if (updateType != 1) {
            LogUtil.logD(TAG, "has no new material and is mobile network so return");
            stopSelf();
            return;
        }
        // When the dialog is suppressed, type 1 posts -1 and the service stops without asking.
        if (!mDownloadFromPanel && needCheckTime
                && !MaterialUpdateDialogUtils.isNeededDialog(mOmojiMaterialPackDto.getOmojiVersion())) {
            LogUtil.logD(TAG, "MaterialUpdateDialogUtils is no need to show dialog");
            if (mOmojiMaterialPackDto.getUpdateType() == 1) {
                mOmojiUpdateBean.setProgress(-1);
                FuEventBus.getDefault().post(mOmojiUpdateBean);
            }
            stopSelf();
            return;
        }

        // Registered before the dialog is created. If the GuideActivity check below stops the
        // service, onDestroy unregisters them.
        registerSystemKeyBroadCast();
        registerScreenFoldState();
        String zipPath = mOmojiMaterialPackDto.getZipFilePath();
        final String zipName = zipPath.substring(zipPath.lastIndexOf("/") + 1);
        // A throwaway task with the same URL, directory and file name as the one downloadMaterial
        // builds. StatusUtil therefore reads the same stored breakpoint without starting a
        // transfer.
        DownloadTask task = new DownloadTask.Builder(zipPath, new File(Constant.filePath + TempDir)).setFilename(zipName).build();
        StatusUtil.Status status = StatusUtil.getStatus(task);
        LogUtil.logD(TAG, "task status:" + status.name() + " id:" + task.getId());
        BreakpointInfo breakpointInfo = StatusUtil.getCurrentInfo(task);
        long beginSize = 0;
        if (breakpointInfo != null) {
            LogUtil.logD(TAG, "breakpointInfo " + breakpointInfo.toString());
            LogUtil.logD(TAG, "breakpointInfo offset:" + breakpointInfo.getTotalOffset() + " totle size:" + breakpointInfo.getTotalLength());
            beginSize = breakpointInfo.getTotalOffset();
        }
        // For example, a size of 15,728,640 bytes with a breakpoint at 5,242,880 gives 10,485,760
        // / 1024 / 1024 = 10.0 megabytes in the title.
        String title = String.format(getResources().getString(R.string.update_mobile_title), (mOmojiMaterialPackDto.getSize() - beginSize) / 1024.0F / 1024.0F);
        if (!COUIDarkModeUtil.isNightMode(mContext) && !isFromAodOrWatch()) {
            mstyle = com.support.appcompat.R.style.Theme_COUI_Main;
        } else {
            mstyle = com.support.appcompat.R.style.Theme_COUI_Main_Dark;
        }
        mAlertDialog = new COUIAlertDialogBuilder(getApplicationContext(), mstyle, com.support.dialog.R.style.COUIAlertDialog_Bottom)
                .setTitle(title)
                .setPositiveButton(R.string.update_pos_button, (dialog, which) -> {
                    FuSpUtil.putBoolean("agree_use_mobile_network", true);
                    mOmojiUpdateBean.setProgress(-3);
                    FuEventBus.getDefault().post(mOmojiUpdateBean);
                    downloadMaterial();
                })
                .setNegativeButton(R.string.update_neg_button, (dialog, which) -> {
                    mOmojiUpdateBean.setProgress(-5);
                    FuEventBus.getDefault().post(mOmojiUpdateBean);
                    FuSpUtil.putBoolean("agree_use_mobile_network", false);
                    // 点击“不用更新”按钮，记录用户点击时间
                    MaterialUpdateDialogUtils.updatePreCancelInfo(mOmojiMaterialPackDto.getOmojiVersion());
                    stopSelf();
                })
                .setWindowType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                .setCancelable(false)
                .create();
        // The dialog is created but shown only while FUApplication reports GuideActivity or the
        // command is "contactUpdate"; otherwise the service stops.
        if (!FUApplication.getInstance().hasActivity("GuideActivity")
                && !TextUtils.equals(downloadCommand, "contactUpdate")) {
            LogUtil.logD(TAG, "GuideActivity is destroy");
            stopSelf();
            return;
        }
        mAlertDialog.show();
        LogUtil.logD(TAG, "show Net dialog");
        mAlertDialog.setOnDismissListener(dialog -> {
            unRegisterSystemKeyBroadCast();
            unRegisterScreenFoldState();
        });
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        // -6 is posted only after the dialog is actually showing.
        mOmojiUpdateBean.setProgress(-6);
        FuEventBus.getDefault().post(mOmojiUpdateBean);
    }

    /**
     * When isMobile is false and the command is empty or "contactUpdate", the start goes to
     * downloadMaterialForOmojiApp. Every other case, whether mobile or another command, is judged
     * against the stored consent below.
     */
    private void showDialog() {
        if (!OkHttpUtil.isMobile(mContext) && (TextUtils.isEmpty(downloadCommand)
                || TextUtils
                .equals(downloadCommand, "contactUpdate"))) {
            downloadMaterialForOmojiApp();
        } else {
            boolean mobileNetworkUpdate = FuSpUtil.getBoolean("agree_use_mobile_network",
                    false);
            LogUtil.logD(TAG, "mobileNetworkUpdate: " + mobileNetworkUpdate +
                    " downloadCommand: " + downloadCommand);
            // Without consent the mobile-data dialog is shown, with the time check applied only
            // when no command was given.
            if (!mobileNetworkUpdate) {
                mMainHandler.post(() -> showUseMobileNetDownload(TextUtils.isEmpty(downloadCommand)));
            } else {
                // With consent, a plain start that is not a mobile panel start posts -1 for type 1
                // and stops. Stored consent alone never starts a background download.
                if (TextUtils.isEmpty(downloadCommand) && !isMobileAndFromPanel()) {
                    int type = mOmojiMaterialPackDto.getUpdateType();
                    if (type == 1) {
                        mOmojiUpdateBean.setProgress(-1);
                        FuEventBus.getDefault().post(mOmojiUpdateBean);
                    }
                    stopSelf();
                } else {
                    // "continueDownload" resumes at once, posting -3 for type 1. Any other command
                    // shows the dialog without the time check.
                    if (TextUtils.equals(downloadCommand, "continueDownload")) {
                        int type = mOmojiMaterialPackDto.getUpdateType();
                        if (type == 1) {
                            mOmojiUpdateBean.setProgress(-3);
                            FuEventBus.getDefault().post(mOmojiUpdateBean);
                        }
                        downloadMaterial();
                    } else {
                        mMainHandler.post(() -> showUseMobileNetDownload(false));
                    }
                }
            }
        }
    }

    /**
     * Builds a single-connection okdownload task for the pack zip in the temp directory and deals
     * with a task already marked completed. It then seeds progress and the time budget from any
     * breakpoint and enqueues the task with a fresh EnqueueDownloadListener.
     */
    private void downloadMaterial() {
        // Stays true until a successful install clears it at the end of taskEnd.
        FuSpUtil.putBoolean("click_to_update", true);
        if (mOmojiMaterialPackDto != null) {
            mMD5 = mOmojiMaterialPackDto.getMd5();
            String zipPath = mOmojiMaterialPackDto.getZipFilePath();
            if (!TextUtils.isEmpty(zipPath)) {
                // The file name is the last path segment of the URL; for example ".../pack_2.zip"
                // gives "pack_2.zip".
                final String zipName = zipPath.substring(zipPath.lastIndexOf("/") + 1);
                // One connection, progress callbacks at most every 300 ms, and priority 10.
                mTask = new DownloadTask.Builder(zipPath, new File(Constant.filePath + TempDir))
                        .setConnectionCount(1)
                        .setFilename(zipName)
                        .setMinIntervalMillisCallbackProcess(300)
                        .setPriority(10)
                        .build();
                StatusUtil.Status status = StatusUtil.getStatus(mTask);
                LogUtil.logD(TAG, "task status:" + status.name() + " id:" + mTask.getId());
                // A completed task with no temp directory counts as already installed, because a
                // successful taskEnd deletes that directory: type 1 posts 100 and the service
                // stops. If the directory still exists, it is wiped so the pack is fetched again.
                if (status == StatusUtil.Status.COMPLETED) {
                    File tmpFile = new File(Constant.filePath + TempDir);
                    if (!tmpFile.exists()) {
                        if (mOmojiMaterialPackDto.getUpdateType() == 1) {
                            mOmojiUpdateBean.setProgress(100);
                            FuEventBus.getDefault().post(mOmojiUpdateBean);
                        }
                        stopSelf();
                        return;
                    } else {
                        FileUtil.deleteDirAndFile(Constant.filePath + TempDir);
                    }
                }
                BreakpointInfo breakpointInfo = StatusUtil.getCurrentInfo(mTask);
                if (breakpointInfo != null) {
                    mBeginSize = breakpointInfo.getTotalOffset();
                    long totleSize = breakpointInfo.getTotalLength();
                    LogUtil.logD(TAG, "breakpointInfo " + breakpointInfo.toString());
                    LogUtil.logD(TAG, "breakpointInfo offset:" + mBeginSize + " total size:" + totleSize);
                    if (totleSize != 0) {
                        // For example, an offset of 5,242,880 out of 10,485,760 bytes starts the
                        // progress at 50. A total length of zero leaves the progress unchanged.
                        int progress = (int) ((mBeginSize * 100) / totleSize);
                        mOmojiUpdateBean.setProgress(progress);
                    }
                }

                long remainSize = mOmojiMaterialPackDto.getSize() - mBeginSize;
                // Integer seconds at 200 KB/s. For example, 10,240,000 remaining bytes give 10000
                // / 200 = 50 seconds. Anything under 204,800 bytes gives 0, which disables the
                // time check.
                mDownloadTotalTime = remainSize / 1024 / LOW_NETWORK_SPEED;
                LogUtil.logD(TAG, "remainSize " + remainSize + " mDownloadTotalTime: " +
                        mDownloadTotalTime);
                mTask.enqueue(new EnqueueDownloadListener());
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.logD(TAG, "onConfigurationChanged");
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            if (isFromAodOrWatch()) {
                return;
            }
            dismissDialog();
            showDialog();
        }
    }

    private void dismissDialog() {
        // Clears the field so later isShowing checks and receivers see no dialog.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        cancelDownloadTask();
        unRegisterScreenFoldState();
        unRegisterSystemKeyBroadCast();
        resetDowloadingStatus();
        LogUtil.logD(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Broadcasts "start", "pause" or "end" under the extra "omoji_materials_download".
     */
    private void notifyMaterialsDownload(String state) {
        LogUtil.logD(TAG, "notifyMaterialsDownload " + state);
        Intent intent = new Intent("com.oplus.omoji.MATERIALS_DOWNLOAD");
        intent.putExtra("omoji_materials_download", state);
        sendBroadcast(intent);
    }

    /**
     * Exposes the static download flag through IUpdateInterface.
     */
    public class UpdateBinder extends IUpdateInterface.Stub {

        @Override
        public boolean isDownloading() {
            LogUtil.logD(TAG, "isDownloading:" + mIsDowloading);
            return mIsDowloading;
        }
    }

    public static boolean isDowloading() {
        return mIsDowloading;
    }

    public static void resetDowloadingStatus() {
        mIsDowloading = false;
    }

    /**
     * Receives the okdownload callbacks for one enqueued task. taskStart clears the temp directory
     * and sets the flag, and fetchProgress posts percentages and enforces the time budget. taskEnd
     * moves the checks and copying onto ThreadPool and ends the service.
     */
    class EnqueueDownloadListener implements DownloadListener {
        /**
         * Loaded lazily from OmojiUtils.getBundleJson at the first bundle file, then reused for
         * the rest of the same install.
         */
        private String[] bundleJsonStr = new String[2];
        private boolean firstGetBundleJson = true;
        /**
         * Captured when the download is enqueued. It lets progress be posted for packs whose
         * update type is not 1.
         */
        private final boolean isTempConfigFileExist;

        public EnqueueDownloadListener() {
            isTempConfigFileExist = ConfigJsonChecker.getInstance().getTempConfigFile().exists();
            LogUtil.logD(TAG, "isTempConfigFileExist:" + isTempConfigFileExist);
        }

        @Override
        public void taskStart(DownloadTask task) {
            notifyMaterialsDownload("start");
            mIsDowloading = true;
            LogUtil.logD(TAG, "taskStart " + task.getFilename());
            File file = new File(Constant.filePath + TempDir);
            if (file.exists()) {
                for (File f: file.listFiles()) {
                    if (!TextUtils.equals(f.getName(), task.getFilename())) f.delete();
                }
            }
        }

        @Override
        public void connectTrialStart(DownloadTask task, Map<String, List<String>> requestHeaderFields) {
            LogUtil.logD(TAG, "connectTrialStart");
        }

        @Override
        public void connectTrialEnd(DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields) {
            LogUtil.logD(TAG, "connectTrialEnd");
        }

        @Override
        public void downloadFromBeginning(DownloadTask task, BreakpointInfo info, ResumeFailedCause cause) {
            LogUtil.logD(TAG, "downloadFromBeginning");
        }

        @Override
        public void downloadFromBreakpoint(DownloadTask task, BreakpointInfo info) {
            LogUtil.logD(TAG, "downloadFromBreakpoint");
        }

        @Override
        public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
            LogUtil.logD(TAG, "connectStart");
        }

        @Override
        public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
            LogUtil.logD(TAG, "connectEnd");
        }

        @Override
        public void fetchStart(DownloadTask task, int blockIndex, long contentLength) {
            LogUtil.logD(TAG, "fetchStart");
        }

        @Override
        public void fetchProgress(DownloadTask task, int blockIndex, long increaseBytes) {
            // The budget is checked before the bytes are counted, so a cancel can fire on any
            // progress callback.
            checkDownloadTime();
            mBeginSize += increaseBytes;
            int progress = (int) ((mBeginSize * 100) / mOmojiMaterialPackDto.getSize());
            LogUtil.logD(TAG, "fetchProgress blockIndex:" + blockIndex + " increaseBytes:" + increaseBytes + " progress:" + progress);
            if (mOmojiMaterialPackDto.getUpdateType() == 1 || isTempConfigFileExist) {
                mOmojiUpdateBean.setProgress(Math.min(progress, 100));
                FuEventBus.getDefault().post(mOmojiUpdateBean);
            }
        }

        @Override
        public void fetchEnd(DownloadTask task, int blockIndex, long contentLength) {
            LogUtil.logD(TAG, "fetchEnd blockIndex:" + blockIndex + " contentLength:" + contentLength);
        }

        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
            LogUtil.logD(TAG, "taskEnd");
            // MD5 hashing, unzipping and copying run on ThreadPool. Any cause other than
            // COMPLETED, including a cancel from the time budget, pauses and stops.
            ThreadPool.getInstance().execute(() -> {
                if (cause != EndCause.COMPLETED) {
                    LogUtil.logD(TAG, "download end cause:" + cause);
                    pause();
                    stopSelf();
                    return;
                }
                if (task.getFile() == null) {
                    LogUtil.logD(TAG, "download file path is null");
                    pause();
                    stopSelf();
                    return;
                }
                String md5String = getMD5String(task.getFile().getAbsolutePath());
                LogUtil.logD(TAG, "download file MD5:" + md5String);
                // A mismatch deletes the whole download directory and resets the local version to
                // "1.0.0", so the next check treats any server version other than that as new.
                if (!TextUtils.equals(md5String, mMD5)) {
                    LogUtil.logD(TAG, "download file md5 is not same with source size so return");
                    deleteDownloadFile();
                    FUApplication.mOmojiVersion = "1.0.0";
                    pause();
                    stopSelf();
                    return;
                }

                // 0 means failure. It becomes 1 when copying begins, and the finally block reads
                // it to choose between publishing and pausing.
                int result = 0;

                // The zip is extracted next to itself. Only top-level entries of the directory are
                // examined afterwards, and only .bundle files, color.json and config.json are
                // used.
                ZipUtils.UnZipFolder(task.getFile().getAbsolutePath(), Constant.filePath + TempDir);
                StringBuilder bundleNameBuilder = new StringBuilder();
                // The previous new-bundle list is kept and extended. For example, an old
                // "a.bundle" plus a new "b.bundle" builds "a.bundle,b.bundle,", and the trailing
                // comma is trimmed later.
                String oldBundleName = FileUtil.readFile(FUApplication.DOWNLOAD_DIR + "newbundles.txt");
                LogUtil.logD(TAG, "oldBundleContent:" + oldBundleName);
                if (!TextUtils.isEmpty(oldBundleName)) {
                    bundleNameBuilder.append(oldBundleName).append(",");
                }
                File tmpFile = new File(Constant.filePath + TempDir);
                try {
                    result = 1;
                    if (tmpFile.listFiles() != null) {
                        boolean copyResult = true;
                        for (File file : tmpFile.listFiles()) {
                            String fname = file.getName();
                            LogUtil.logD(TAG, "filename " + fname);
                            if (fname.endsWith(".bundle")) {
                                // For example, "F_12.bundle" gives prefix "F" and directory
                                // "hair".
                                String type = getPrefix(fname);
                                String dirType = getDir(type);
                                LogUtil.logD(TAG, "prefix: " + type + " dir: " + dirType);
                                if (firstGetBundleJson) {
                                    bundleJsonStr = OmojiUtils.getBundleJson();
                                    firstGetBundleJson = false;
                                }
                                // Every bundle is copied, but only those whose status is 1 are
                                // added to the new-bundle list.
                                if (OmojiUtils.getBundleStatus(dirType, fname, bundleJsonStr) == 1) {
                                    bundleNameBuilder.append(fname).append(",");
                                }
                                File bundleFile = new File(Constant.mDownloadBundlePath + dirType + File.separator + fname);
                                LogUtil.logD(TAG, "copy " + fname);
                                copyResult = FileUtil.copyFileTo(file, bundleFile);

                                File dir = new File(Constant.mDownloadBundlePath + dirType);
                                chmodFile(dir);
                                chmodFile(bundleFile);
                            }
                            // A failed bundle copy marks the install failed and skips the JSON
                            // pass.
                            if (!copyResult) {
                                result = 0;
                            }
                        }
                        // 拷贝除bundle之外的文件
                        if (result != 0 && tmpFile.listFiles() != null) {
                            for (File file : tmpFile.listFiles()) {
                                String fname = file.getName();

                                if (TextUtils.equals(fname, "color.json")) {
                                    LogUtil.logD(TAG, "copy " + fname);
                                    // color.json goes into the "others" folder, with the folder
                                    // and the file chmodded afterwards.
                                    File jsonFile = new File(Constant.mDownloadBundlePath + "others" + File.separator + fname);
                                    copyResult = FileUtil.copyFileTo(file, jsonFile);
                                    LogUtil.logD(TAG, "copy result:" + copyResult);

                                    File dir = new File(Constant.mDownloadBundlePath + "others");
                                    chmodFile(dir);
                                    chmodFile(jsonFile);
                                    continue;
                                }

                                if (TextUtils.equals(fname, "config.json")) {
                                    LogUtil.logD(TAG, "copy " + fname);

                                    // 拷贝config文件之前都记录config_last.json为当前的config文件
                                    String configJsonPath = Constant.mDownloadBundlePath + "config.json";
                                    // Before config.json is replaced, the current downloaded
                                    // config is saved as config_last.json. If no downloaded config
                                    // exists yet, the local bundled config is saved instead.
                                    String configLastJsonPath = Constant.mDownloadBundlePath + "config_last.json";
                                    String localConfigPath = Constant.localBundlePath + "config.json";
                                    File configFile = new File(configJsonPath);
                                    if (configFile.exists()) {
                                        FileUtil.copyFileTo(new File(configJsonPath), new File(configLastJsonPath));
                                    } else {
                                        FileUtil.copyFileTo(new File(localConfigPath), new File(configLastJsonPath));
                                    }

                                    File newConfigFile = new File(Constant.mDownloadBundlePath + fname);
                                    copyResult = FileUtil.copyFileTo(file, newConfigFile);
                                    LogUtil.logD(TAG, "copy result:" + copyResult);
                                    chmodFile(newConfigFile);
                                }
                            }
                        }
                        // A failed JSON copy also fails the install.
                        if (!copyResult) {
                            result = 0;
                        }
                    }
                } catch (Exception e) {
                    // Any exception during copying fails the install, and the finally block then
                    // pauses.
                    result = 0;
                    e.printStackTrace();
                    LogUtil.logE(TAG, e.getMessage());
                } finally {
                    if (result != 0) {
                        if (!TextUtils.isEmpty(bundleNameBuilder.toString())) {
                            // Drops the last comma, so "a.bundle,b.bundle," becomes
                            // "a.bundle,b.bundle".
                            String newBundles = bundleNameBuilder.substring(0, bundleNameBuilder.lastIndexOf(","));
                            LogUtil.logD(TAG, "newBundles:" + newBundles);
                            String path = FUApplication.DOWNLOAD_DIR + "newbundles.txt";
                            FileUtil.writeFile(path, newBundles);
                            File file = new File(path);
                            chmodFile(file);

                            String newMaterialInfo = FUApplication.DOWNLOAD_DIR + "omojiHasNewMaterial.txt";
                            FileUtil.writeFile(newMaterialInfo, "true");
                            File newMaterialInfoFile = new File(newMaterialInfo);
                            chmodFile(newMaterialInfoFile);
                        }

                        // The version is published only after every copy succeeded. The next check
                        // at getNewMaterials compares the server version against it.
                        FUApplication.mOmojiVersion = mOmojiMaterialPackDto.getOmojiVersion();
                        LogUtil.logD(TAG, "newOmojiVersinon:" + FUApplication.mOmojiVersion);
                        String path = FUApplication.DOWNLOAD_DIR + "omojiVersion.txt";
                        FileUtil.writeFile(path, FUApplication.mOmojiVersion);
                        File file = new File(path);
                        chmodFile(file);

                        String downloadInfo = FUApplication.DOWNLOAD_DIR + "omojiDownloadInfo.txt";
                        FileUtil.writeFile(downloadInfo, "true");
                        File downloadInfoFile = new File(downloadInfo);
                        chmodFile(downloadInfoFile);

                        FuSpUtil.putBoolean("download_material_finish", true);

                        // Removing the temp directory is what lets downloadMaterial treat a later
                        // COMPLETED status as already installed.
                        FileUtil.deleteDirAndFile(Constant.filePath + TempDir);
                        LogUtil.logD(TAG, "invoke tryChmodFile");
                        FUApplication inst = FUApplication.getInstance();
                        if (inst != null) {
                            inst.tryChmodFile();
                        }
                        // 拷贝完成后删除config.json的缓存文件
                        boolean configCacheResult = ConfigJsonChecker.getInstance().deleteTempConfigFile();
                        LogUtil.logD(TAG, "temp config delete result:" + configCacheResult);

                        // Posts -4 and broadcasts "end" only on a successful install.
                        mOmojiUpdateBean.setProgress(-4);
                        FuEventBus.getDefault().post(mOmojiUpdateBean);
                        LogUtil.logD(TAG, "notify material download end on thread:" + Thread.currentThread().getName());
                        notifyMaterialsDownload("end");

                        // The provider call's result is only logged as present or absent.
                        Bundle bundle = ProviderUtil.callProvider(
                                getApplicationContext(),
                                MessengerProvider.CONTENT_URI,
                                "update_res_db",
                                null,
                                null
                        );
                        LogUtil.logD(TAG, "call METHOD_UPDATE_RES_DB result:" + (bundle != null));
                        // The flag set in downloadMaterial is cleared only on this success path.
                        FuSpUtil.putBoolean("click_to_update", false);
                    } else {
                        // A failed install keeps the old version and reports a pause.
                        pause();
                    }
                }
                // Every path through the worker, including each early return above, ends the
                // service.
                stopSelf();
            });
        }

        /**
         * A name with exactly three parts is treated as an earring whatever its first part. For
         * example, "S_1_L.bundle" gives "SL" and "A_1_R.bundle" gives "SR"; any other name returns
         * the text before its first underscore.
         */
        private String getPrefix(String fname) {
            String prefix = fname.split("_")[0];
            // 特殊处理耳环
            if (fname.split("_").length == 3) {
                if (fname.split("_")[2].equals("L.bundle")) {
                    return "SL";
                } else {
                    return "SR";
                }
            }
            return prefix;
        }

        /**
         * Maps a prefix to its category folder. R and X share "facialspectrum", and any unmatched
         * prefix, such as "N" or "U", falls back to "age".
         */
        private String getDir(String prefix) {
            String dir;
            switch (prefix) {
                case "A":
                    dir = "freckles";
                    break;
                case "B":
                    dir = "nose";
                    break;
                case "C":
                    dir = "nevus";
                    break;
                case "D":
                    dir = "acne";
                    break;
                case "E":
                    dir = "ear";
                    break;
                case "F":
                    dir = "hair";
                    break;
                case "G":
                    dir = "glasses";
                    break;
                case "H":
                    dir = "beard";
                    break;
                case "I":
                    dir = "lipstuds";
                    break;
                case "J":
                    dir = "eyelash";
                    break;
                case "K":
                    dir = "collar";
                    break;
                case "L":
                    dir = "face";
                    break;
                case "M":
                    dir = "brow";
                    break;
                case "O":
                    dir = "beauifulpupil";
                    break;
                case "P":
                    dir = "blusher";
                    break;
                case "Q":
                    dir = "eyeshadow";
                    break;
                case "R":
                case "X":
                    dir = "facialspectrum";
                    break;
                case "T":
                    dir = "headwear";
                    break;
                case "V":
                    dir = "faceshield";
                    break;
                case "Y":
                    dir = "eye";
                    break;
                case "Z":
                    dir = "mouth";
                    break;
                case "SL":
                    dir = "earring_l";
                    break;
                case "SR":
                    dir = "earring_r";
                    break;
                default:
                    dir = "age";
                    break;
            }
            return dir;
        }
    }

    /**
     * While getStartUpdateServiceCountTime is false, the start time keeps moving to now, so no
     * time is counted. Once counting is on, exceeding the budget cancels the task, which ends in
     * taskEnd with a non-completed cause.
     */
    private void checkDownloadTime() {
        long currentTime = SystemClock.elapsedRealtime();
        if (!FUApplication.getInstance().getStartUpdateServiceCountTime()) {
            mDownloadStartTime = currentTime;
            LogUtil.logD(TAG, "App is on the front, so stop to check the time !");
            return;
        }

        // For example, with the start at 100,000 ms, a current time of 161,000 ms and a budget of
        // 50, time becomes 61 and the task is cancelled.
        long time = (currentTime - mDownloadStartTime) / 1000;
        LogUtil.logD(TAG, "currentTime: " + currentTime + " mDownloadStartTime: " + mDownloadStartTime +
                " time: " + time + " mDownloadTotalTime: " + mDownloadTotalTime);
        if (mDownloadTotalTime > 0 && time > mDownloadTotalTime) {
            LogUtil.logD(TAG, "mTask mDownloadTotalTime ");
            if (mTask != null) {
                LogUtil.logD(TAG, "mTask cancel ");
                mTask.cancel();
            } else {
                stopSelf();
            }
        }

    }

    /**
     * Posts -5 for type 1, then broadcasts "pause" in every case.
     */
    private void pause() {
        if (mOmojiMaterialPackDto.getUpdateType() == 1) {
            mOmojiUpdateBean.setProgress(-5);
            FuEventBus.getDefault().post(mOmojiUpdateBean);
        }
        notifyMaterialsDownload("pause");
    }


    /**
     * Skips a null or missing file and logs any exception, so a permission failure never stops an
     * install.
     */
    private void chmodFile(File file) {
        if (file == null || !file.exists()) return;
        try {
            SessionWriteManager.getInstance(mContext).chmodFile(file);
        } catch (Exception e) {
            LogUtil.logD(TAG, "chmodFile: " + e.getMessage() + " file: " + file);
            e.printStackTrace();
        }
    }

    /**
     * Streams the file through Apache Commons Codec and returns the hex MD5. It returns the empty
     * string when the file cannot be read.
     */
    private String getMD5String(String path) {
        InputStream inputStream = null;
        String md5 = "";

        try {
            inputStream = new FileInputStream(path);
            md5 = DigestUtils.md5Hex(inputStream);

        } catch (IOException e) {
            LogUtil.logD(TAG, "downloadMD5 IOException: " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    LogUtil.logD(TAG, "inputStream IOException: " + ioException.getMessage());
                }
            }
        }

        return md5;
    }

    /**
     * Removes the whole FUApplication.DOWNLOAD_DIR, including the newbundles.txt and
     * omojiVersion.txt files written there.
     */
    private void deleteDownloadFile() {
        LogUtil.logD(TAG, "deleteDownloadFile");
        File downloadFile = new File(FUApplication.DOWNLOAD_DIR);
        FileUtil.deleteDirAndFile(downloadFile);
    }

    /**
     * Cancelling makes okdownload call taskEnd with a non-completed cause if the task was running.
     */
    private void cancelDownloadTask() {
        if (mTask != null) {
            LogUtil.logD(TAG, "cancelDownloadTask");
            mTask.cancel();
        }
    }

    /**
     * Null-guarded and cleared, so the repeated calls from the dismiss listener and onDestroy are
     * harmless.
     */
    private void unRegisterScreenFoldState() {
        if (mFoldStateObserver != null) {
            getContentResolver().unregisterContentObserver(mFoldStateObserver);
        }
        mFoldStateObserver = null;
    }

    /**
     * Null-guarded and cleared for the same reason, so the receiver is unregistered at most once
     * per registration.
     */
    private void unRegisterSystemKeyBroadCast() {
        if (mSystemKeyBroadCast != null) {
            mContext.unregisterReceiver(mSystemKeyBroadCast);
        }
        mSystemKeyBroadCast = null;
    }

    /**
     * On ACTION_CLOSE_SYSTEM_DIALOGS, a dialog that still exists is dismissed and the whole
     * service stops.
     */
    class SystemKeyBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.logD(TAG, "SystemKeyBroadCast receive " + intent.getAction());
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                    stopSelf();
                }
            }
        }
    }

}
