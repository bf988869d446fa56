/*
 * Runs the video-chat avatar picker as a started service. It shows an overlay bottom sheet of the
 * user's avatars, pushes the chosen avatar's info.json to the camera stack through a reflected
 * setOmojiJson call, and shrinks to a floating ball when the sheet is dismissed. For non-contact
 * chat types, onStartCommand reads the caller from the intent and registers receivers for
 * system-dialog close, temperature, camera availability, app switches and fold state, each undone
 * in onDestroy. Avatar data arrives through IClientDataHelper callbacks, is trimmed on a
 * background HandlerThread and handed to the CardRecyclerView on its UI thread. Camera closure,
 * caller exit or overheating set mIsExit, after which the sheet or ball ends in stopSelf.
 */
package com.oplus.omoji.service;

import android.app.OplusWhiteListManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.panel.COUIBottomSheetBehavior;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.faceunity.fupta.utils.FileUtil;
import com.liulishuo.okdownload.OkDownload;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.app.IOplusProtectConnection;
import com.oplus.app.OplusAppEnterInfo;
import com.oplus.app.OplusAppExitInfo;
import com.oplus.app.OplusAppSwitchConfig;
import com.oplus.app.OplusAppSwitchManager;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.datamanager.AvatarDataChangeListener;
import com.oplus.omoji.datamanager.AvatarDataUtil;
import com.oplus.omoji.datamanager.ClientDataHelperCreator;
import com.oplus.omoji.datamanager.IClientDataHelper;
import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.ui.fragment.AvatarListFragment;
import com.oplus.omoji.util.AnimationUtil;
import com.oplus.omoji.util.ArrayUtils;
import com.oplus.omoji.util.CollectionUtil;
import com.oplus.omoji.util.ContextUtil;
import com.oplus.omoji.util.FuSpUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OkHttp.OkHttpUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScenariosHelper;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.util.tracker.TrackerUtil;
import com.oplus.omoji.view.CardRecyclerView.CardRecyclerView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoChatService extends Service {
    /**
     * Extra read by HomeWatcherReceiver; its value is only logged and never changes what the
     * receiver does.
     */
    public static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String TAG = "VideoChatService";
    /**
     * 查看json的最小长度
     */
    private static final int IS_AVATAR_JSON_MIN_LENGTH = 10;
    /**
     * 相机关闭后检查结果的延时
     */
    private static final int CAMERA_DELAY_TIME = 2000;
    /**
     * Milliseconds between re-sending "init" and re-sending the selected avatar's JSON once a
     * camera becomes unavailable.
     */
    private static final int JSON_DELAY_TIME = 500;
    /**
     * Last reported availability per camera id, filled by the availability callback;
     * isCameraClosed counts its values.
     */
    private final HashMap<String, Boolean> mPhysicsCameraState = new HashMap<>();
    private final float HIGHEST_PHONE_SHELL_TEMPERATURE = 45; //45℃
    /**
     * Storage key; putIntToStorage and getIntFromStorage turn it into the file name
     * sharedPreferencesPath + key + ".txt".
     */
    private final String KEY_VIDEO_CHAT_USING_OMOJI_INDEX = "video_chat_using_omoji_index";
    /**
     * 相机查询回调
     */
    private final Runnable mCheckCameraRunnable = () -> {
        // Runs CAMERA_DELAY_TIME after the last state change, so every camera has to keep one
        // shared state for the full delay before the panel and ball are torn down; an exit already
        // in progress is not repeated.
        if (isCameraClosed() && !this.mIsExit) {
            exitDialogAndFloatBallView();
        }
    };
    /**
     * Set once the service has been destroyed.
     */
    private volatile boolean mDestroyed;
    /**
     * Handler of the "LoadThread" background thread; stays null if the thread gave no looper,
     * which loadLocalDataAndRefreshView checks for.
     */
    protected Handler mHandler;
    private Handler mMainHandler;
    private Context mContext;
    private OplusWhiteListManager mOplusWhiteListManager;
    private COUIBottomSheetDialog mBottomSheetDialog = null;
    /**
     * Index into mOmojiAvatars of the avatar sent to the camera, or -1 when none is applied; it is
     * restored from storage at start and reset to -1 by any "null" setOmojiJson call.
     */
    private int mIsUsingAvatarIndex = -1;
    private IClientDataHelper mClientDataHelper;
    /**
     * Starts as an empty copy-on-write list but is replaced by reference with each list that
     * loadLocalDataAndRefreshView submits.
     */
    private List<OmojiAvatar> mOmojiAvatars = new CopyOnWriteArrayList<>();
    /**
     * True while the card list is moving; the Apply and Cancel clicks are ignored until scrolling
     * goes idle.
     */
    private boolean mIsScroll = false;
    /**
     * Once true, the next sheet dismiss or ball hide ends in stopSelf instead of reopening
     * anything.
     */
    private boolean mIsExit = false;
    /**
     * Set by a configuration change so the next showBottomSheetDialog builds a fresh dialog
     * instead of reshowing the old one.
     */
    private boolean mIsRotate = false;
    private FloatBallView mFloatBallView = new FloatBallView();
    private TemperatureReceiver mTemperatureReceiver = null;
    private OplusAppSwitchManager mAppSwitchManager;
    private ContextThemeWrapper mNewContext = null;
    private HomeWatcherReceiver mHomeKeyReceiver = null;
    private ContentObserver mFoldStateObserver = null;
    private String mCallPackageName; //相机调起app的包名
    /**
     * Ordinal of VideoChatType from the "videochattype" extra; CONTACT skips the whole panel setup
     * in onStartCommand.
     */
    private int mVideoType = VideoChatType.PERSONAL.ordinal();
    private String mCallActivityName; //相机调起app的activity
    /**
     * Targets of the latest app-switch events; isNeedExitDialog compares the exit values with the
     * caller's package and activity.
     */
    private String mOnAppExit;
    private String mOnAppEnter;
    private String mOnActivityExit;
    private String mOnActivityEnter;
    private HandlerThread mThread;
    private CameraManager.AvailabilityCallback mCameraCallback;
    private CameraManager mCameraManager;
    // 开始使用时间
    private long mApplyStartTime;
    // 使用总前台时长
    private long mApplyAvatarTotalTime;
    // 是否出于已应用分身的状态
    private boolean mHasAppliedAvatarMarked;
    /**
     * Lets notifyChange skip the first camera-unavailable event, so only later ones re-send the
     * avatar JSON.
     */
    private boolean mFirstCameraAvailabilityCallback = true;
    private COUIButton mButtonApply, mButtonCancel;
    private CardRecyclerView mRecyclerView;
    private ViewGroup mMissView, mCreateView;
    /**
     * Position last settled on by scrolling; afterSubmitData restores the selection UI to it after
     * new data arrives.
     */
    private int mShowAvatarindex = 0;
    private long mLastStartCommandTime;
    private TextView mMissBundleTips;
    private TextView mTextTips;
    /**
     * Static, so it outlives a single service instance; each start command overwrites it from the
     * intent.
     */
    private static float mPhoneTemperature;

    /**
     * An enter event clears the matching exit value, so the caller leaving and coming back does
     * not count as an exit in isNeedExitDialog.
     */
    OplusAppSwitchManager.OnAppSwitchObserver mOnAppSwitchObserver = new OplusAppSwitchManager.OnAppSwitchObserver() {

        @Override
        public void onAppEnter(OplusAppEnterInfo packageName) {
            mOnAppExit = null;
            mOnAppEnter = packageName.targetName;
            LogUtil.logD(TAG, "OnAppSwitchObserver onAppEnter: " + mOnAppEnter);
        }

        @Override
        public void onAppExit(OplusAppExitInfo packageName) {
            mOnAppExit = packageName.targetName;
            LogUtil.logD(TAG, "OnAppSwitchObserver onAppExit: " + mOnAppExit);
        }

        @Override
        public void onActivityEnter(OplusAppEnterInfo packageName) {
            mOnActivityExit = null;
            mOnActivityEnter = packageName.targetName;
            LogUtil.logD(TAG, "OnAppSwitchObserver onActivityEnter: " + packageName.targetName);
        }

        @Override
        public void onActivityExit(OplusAppExitInfo packageName) {
            mOnActivityExit = packageName.targetName;
            LogUtil.logD(TAG, "OnAppSwitchObserver onActivityExit: " + mOnActivityExit);
        }
    };

    /**
     * Dismisses the sheet and marks the rotation so the panel is inflated again for the new
     * configuration; the ball is told about the change too.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.logD(TAG, "onConfigurationChanged");
        mIsRotate = true;
        dismissBottomSheetDialog();
        if (mFloatBallView != null) {
            mFloatBallView.onConfigurationChanged();
        }
    }

    /**
     * Acts only on a visible dialog; the dismissal then runs the listener from
     * bottomSheetDialogDismissListener.
     */
    private void dismissBottomSheetDialog() {
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss(false);
        }
    }

    /**
     * Runs once per service instance, before any onStartCommand, and prepares the download
     * singleton, themed context, resource database, background thread and data helper.
     */
    @Override
    public void onCreate() {
        LogUtil.logD(TAG, "onCreate方法被调用!");
        super.onCreate();
        long startTime = System.currentTimeMillis();
        mContext = this;
        mMainHandler = new Handler(getMainLooper());

        initOkDownload();
        // Must come before any dialog is built, because showBottomSheetDialog inflates with
        // mNewContext.
        initTheme();
        OmojiUtils.updateFuPTAResDB(mContext);

        LogUtil.logD(TAG, "service onCreate updateFuPTAResDB cost:" + (System.currentTimeMillis() - startTime));

        // The thread has to start before the data helper is created, since the helper receives
        // mHandler.
        startBackgroundThread();

        mClientDataHelper = ClientDataHelperCreator.createNewInstance(mHandler);
        mClientDataHelper.onCreate();
        // Data changes refresh the list; thumbnail changes reload one avatar's bitmap and redraw
        // only that card.
        mClientDataHelper.setDataChangeListener(new AvatarDataChangeListener() {
            @Override
            public void onDataChange(int uploadType, List<OmojiAvatar> avatars) {
                LogUtil.logD(TAG, "onDataChange");
                loadLocalDataAndRefreshView(avatars);
            }

            @Override
            public void onThumbnailChange(int uploadType, String bundleName, boolean isServerUpload) {
                LogUtil.logD(TAG, "onThumbnailChange omojiId:" + bundleName);
                // Only the first avatar whose bundle directory contains the name is updated,
                // because of the return; if decoding throws, the loop goes on to later matches.
                for (int i = 0; i < mOmojiAvatars.size(); i++) {
                    if (mOmojiAvatars.get(i).getBundleDir().contains(bundleName)) {
                        try {
                            // The path is bundleName followed directly by the file name, so
                            // bundleName must already end where the file name begins.
                            String imgPath = bundleName + (isServerUpload ? "originPhoto_server.png" : "originPhoto.png");
                            LogUtil.logD(TAG, "onThumbnailChange:" + imgPath);
                            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                            mOmojiAvatars.get(i).setBitmap(bitmap);
                            int index = i;
                            // Posted to the list view so the refresh runs on its UI thread, not on
                            // the thread that raised the callback.
                            mRecyclerView.post(() -> mRecyclerView.refreshPos(index));
                            return;
                        } catch (Exception e) {
                            LogUtil.logE(TAG, "onThumbnailChange error:" + e);
                        }
                    }
                }
            }

            @Override
            public void onThumbNailUploadResult(int uploadType, String bundleName) {

            }

        });

        LogUtil.logD(TAG, "service on create cost:" + (System.currentTimeMillis() - startTime));

    }

    /**
     * May run many times for one instance; the register methods guard against double registration,
     * and initView reshows an existing dialog.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logD(TAG, "onStartCommand方法被调用，开始服务!");
        // A sticky restart delivers a null intent, and without the caller's extras there is
        // nothing to show, so the service stops and asks not to be restarted.
        if (intent == null) {
            LogUtil.logD(TAG, "initIntent intent is null");
            stopSelf();
            return START_NOT_STICKY;
        }
        initIntent(intent);
        // With no temperature extra the stored value is -1 and this check passes; contact calls
        // never see the warning.
        if (mPhoneTemperature >= HIGHEST_PHONE_SHELL_TEMPERATURE && mVideoType != VideoChatType.CONTACT.ordinal()) {
            showTemperatureDialog(R.string.temperature_too_high_before_use_omoji);
        } else {
            // Added for every chat type that passes the temperature check, including contact
            // calls; removeStageProtectInfo undoes it on destroy.
            initOplusWhiteListManager();
            if (mVideoType != VideoChatType.CONTACT.ordinal()) {
                // Restores the avatar applied in an earlier session, or -1 if the file is missing
                // or unreadable.
                mIsUsingAvatarIndex = getIntFromStorage(KEY_VIDEO_CHAT_USING_OMOJI_INDEX, -1);
                LogUtil.logD(TAG, "mIsUsingAvatarIndex:" + mIsUsingAvatarIndex);
                // "init" is sent before the list loads; the real JSON goes out only when an avatar
                // is applied or notifyChange re-sends it.
                setOmojiJson("init");
                registerHomeKeyReceiver();
                registerTemperatureReceiver();
                registerCameraCallback();
                registerAppSwitchManager();
                registerScreenFoldState();
                initView();
                // The answer arrives through onDataChange and fills the list that initView has
                // just created.
                mClientDataHelper.requestSyncAccountData();
            }
        }
        // Recorded each time a start command finishes, whichever branch ran.
        mLastStartCommandTime = SystemClock.elapsedRealtime();
        LogUtil.logD(TAG, "onStartCommand end");
        // Sticky, so a killed service is restarted; the null-intent branch above then stops it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.logD(TAG, "onBind方法被调用!");
        return null;
    }

    /**
     * Sets mDestroyed and clears main-thread callbacks first, so no delayed camera check or JSON
     * re-send runs during teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        mMainHandler.removeCallbacksAndMessages(null);
        LogUtil.logD(TAG, "onDestroy方法被调用!");
        unregisterAppSwitchManager();
        unregisterCameraCallback();
        unregisterTemperatureReceiver();
        unregisterHomeKeyReceiver();
        unRegisterScreenFoldState();
        removeStageProtectInfo();
        // Reports usage while the caller package and activity are still held in the fields.
        handleReportScenario();
        if (mFloatBallView != null) {
            LogUtil.logD(TAG, "mFloatBallView != null");
            mFloatBallView.exit();
        }
        mClientDataHelper.onDestroy();
        // The thread stops after the data helper's onDestroy, because the helper was created with
        // this thread's handler.
        stopBackgroundThread();
    }

    /**
     * Any exception from installing the download singleton is logged and ignored, so service
     * creation goes on.
     */
    private void initOkDownload() {
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(mContext).build());
        } catch (Exception e) {
            LogUtil.logE(TAG, "initOkDownload e:" + e);
        }
    }

    /**
     * Themed wrapper context used to inflate the bottom sheet, with the app base theme and the UI
     * library's overlays applied.
     */
    private void initTheme() {
        mNewContext = new ContextThemeWrapper(mContext, 2131886583);
        mNewContext.setTheme(R.style.AppBaseTheme);
        COUIThemeOverlay.getInstance().applyThemeOverlays(mNewContext);
    }

    /**
     * Registered once per instance; the receiver is nulled on unregister so a later start could
     * register it again.
     */
    private void registerHomeKeyReceiver() {
        if (mHomeKeyReceiver == null) {
            mHomeKeyReceiver = new HomeWatcherReceiver();
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            ContextUtil.registerExportedReceiver(this, mHomeKeyReceiver, homeFilter);
        }
    }

    private void registerTemperatureReceiver() {
        if (mTemperatureReceiver == null) {
            mTemperatureReceiver = new TemperatureReceiver();
            IntentFilter temFilter = new IntentFilter("oplus.intent.action.THERMAL_LEVEL_CHANGE");
            ContextUtil.registerExportedReceiver(this, mTemperatureReceiver, temFilter, "oplus.permission.OPLUS_COMPONENT_SAFE");
        }
    }

    /**
     * The observer has no handler, and each change of the global folding-mode setting dismisses
     * the sheet and lets the ball re-layout, just like a configuration change, but without setting
     * mIsRotate.
     */
    private void registerScreenFoldState() {
        if (mFoldStateObserver == null) {
            mFoldStateObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    LogUtil.logD(TAG, "selfChange new fold state:" + OmojiUtils.getFoldingMode(mContext));
                    super.onChange(selfChange);
                    dismissBottomSheetDialog();
                    if (mFloatBallView != null) {
                        mFloatBallView.onConfigurationChanged();
                    }
                }
            };
            getContentResolver().registerContentObserver(Settings.Global.getUriFor("oplus_system_folding_mode"),
                    false, mFoldStateObserver);
        }
    }

    private void unregisterTemperatureReceiver() {
        if (mTemperatureReceiver != null) {
            this.unregisterReceiver(mTemperatureReceiver);
            mTemperatureReceiver = null;
        }
    }

    private void unregisterHomeKeyReceiver() {
        if (mHomeKeyReceiver != null) {
            this.unregisterReceiver(mHomeKeyReceiver);
            mHomeKeyReceiver = null;
        }
    }

    /**
     * The field is cleared even when no observer was registered, so calling this twice is
     * harmless.
     */
    private void unRegisterScreenFoldState() {
        if (mFoldStateObserver != null) {
            getContentResolver().unregisterContentObserver(mFoldStateObserver);
        }
        mFoldStateObserver = null;
    }

    /**
     * Reads chat type, temperature and caller names; the float ball is initialised only when a
     * chat type is present, and it is initialised again on every start command that carries one.
     */
    private void initIntent(Intent intent) {
        String videoChatType = null;
        try {
            videoChatType = intent.getStringExtra("videochattype");
            // Defaults to -1 when the extra is missing, which keeps it under the 45 degree limit.
            mPhoneTemperature = intent.getFloatExtra("temperature", -1);
            LogUtil.logD(TAG, "type:" + videoChatType);
            LogUtil.logD(TAG, "phone shell temperature:" + mPhoneTemperature);
        } catch (Exception e) {
            LogUtil.logD(TAG, "getStringExtra videochattype failed");
        }
        if (!TextUtils.isEmpty(videoChatType)) {
            // The extra holds a VideoChatType ordinal as a decimal string, for example "2" for
            // CONTACT.
            mVideoType = Integer.parseInt(videoChatType);
            mCallPackageName = intent.getStringExtra("scene_package");
            mCallActivityName = intent.getStringExtra("scene_class");
            LogUtil.logD(TAG, "initIntent: mCallPackageName = " + mCallPackageName +
                    ", mCallActivityName = " + mCallActivityName);
            // When the ball finishes hiding it reopens the panel, unless an exit has begun, in
            // which case it tears the ball down and stops the service.
            mFloatBallView.init(this, new FloatBallView.hideListener() {
                @Override
                public void onHideEnd() {
                    LogUtil.logD(TAG, "onHideEnd");
                    if (!mIsExit) {
                        initView();
                    } else {
                        mFloatBallView.exit();
                        stopSelf();
                    }
                }
            });

        }
    }

    /**
     * Skipped in debug mode; the protect entry is registered for the omoji package with a timeout
     * and callbacks that only log.
     */
    private void initOplusWhiteListManager() {
        if (!FUApplication.mDebugMode) {
            mOplusWhiteListManager = new OplusWhiteListManager(mContext);
            // 增加白名单
            String reconnectPkg = "com.omoji.videochatpanel";
            mOplusWhiteListManager.addStageProtectInfo(
                    "com.oplus.omoji", Arrays.asList(new String[]{reconnectPkg}),
                    "protect process", 1800000L, new IOplusProtectConnection.Stub() {
                        @Override
                        public void onSuccess() throws RemoteException {
                            LogUtil.logD(TAG, "oplusWhiteListManager onSuccess ");
                        }

                        @Override
                        public void onError(int errorCode) throws RemoteException {
                            LogUtil.logD(TAG, "oplusWhiteListManager onError " + errorCode);
                        }

                        @Override
                        public void onTimeout() throws RemoteException {
                            LogUtil.logD(TAG, "oplusWhiteListManager onTimeout ");
                        }
                    });
        }

    }


    /**
     * Sets mIsExit first, so the dismiss listener or the ball's hide listener stops the service
     * instead of reopening anything.
     */
    private void exitDialogAndFloatBallView() {
        mIsExit = true;
        // Sending "null" clears the applied avatar, adds its usage time and persists index -1.
        setOmojiJson("null");
        // A visible sheet is dismissed, otherwise the ball is hidden; either path reaches stopSelf
        // because mIsExit is already set.
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        } else {
            mFloatBallView.hide();
        }
        // Drops any pending camera check so the exit cannot be triggered twice.
        mMainHandler.removeCallbacks(mCheckCameraRunnable);
    }

    /**
     * Registered once; a later start command reuses the existing manager and callback.
     */
    private void registerCameraCallback() {
        if (mCameraManager != null) {
            LogUtil.logD(TAG, "mCameraManager has register so return");
            return;
        }
        mCameraManager = (CameraManager) getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        // Both callbacks record the camera state; only onCameraUnavailable also re-sends the
        // avatar JSON through notifyChange.
        mCameraCallback = new CameraManager.AvailabilityCallback() {
            @Override
            public void onCameraAvailable(String cameraId) {
                super.onCameraAvailable(cameraId);
                LogUtil.logD(TAG, "onCameraAvailable: " + cameraId);
                updateCameraAvailableState(cameraId, true);
            }

            @Override
            public void onCameraUnavailable(String cameraId) {
                super.onCameraUnavailable(cameraId);
                LogUtil.logD(TAG, "onCameraUnavailable: " + cameraId);
                updateCameraAvailableState(cameraId, false);
                notifyChange();
            }
        };
        // With a null handler the callbacks run on the registering thread's looper, here the main
        // thread from onStartCommand, so mPhysicsCameraState is only touched there.
        mCameraManager.registerAvailabilityCallback(mCameraCallback, null);
    }

    /**
     * The manager reference is kept while the callback is cleared, so registerCameraCallback's
     * guard still holds afterwards.
     */
    private void unregisterCameraCallback() {
        if (mCameraManager != null && mCameraCallback != null) {
            mCameraManager.unregisterAvailabilityCallback(mCameraCallback);
        }
        mCameraCallback = null;
    }

    /**
     * An exited caller takes precedence: the exit is posted and the camera state is not recorded.
     */
    private void updateCameraAvailableState(String cameraId, boolean isCameraAvailable) {
        if (TextUtils.isEmpty(cameraId)) {
            LogUtil.logD(TAG, "updateCameraAvailableState isEmpty:" + cameraId);
            return;
        }
        if (isNeedExitDialog()) {
            mMainHandler.post(this::exitDialogAndFloatBallView);
            LogUtil.logD(TAG, "updateCameraAvailableState isNeedExitDialog so exit");
            return;
        }
        // Every change cancels the pending check and only re-arms it when the cameras agree, so a
        // brief all-same state broken within 2000 ms never exits.
        mPhysicsCameraState.put(cameraId, isCameraAvailable);
        mMainHandler.removeCallbacks(mCheckCameraRunnable);
        if (isCameraClosed()) {
            LogUtil.logD(TAG, "isCameraClosed, post check");
            mMainHandler.postDelayed(mCheckCameraRunnable, CAMERA_DELAY_TIME);
        }
    }

    /**
     * Returns true when every tracked camera shares one state, and for an empty map. For example,
     * {0:false, 1:false} gives 0 available, 2 unavailable and size 2, so true; {0:true, 1:false}
     * gives 1 and 1 against size 2, so false.
     */
    private boolean isCameraClosed() {
        int cameraAvailableCount = 0, cameraUnAvailableCount = 0;
        for (String cameraId : mPhysicsCameraState.keySet()) {
            boolean isCameraAvailable = mPhysicsCameraState.get(cameraId);
            LogUtil.logD(TAG, "isCameraClosed cameraId:" + cameraId + " ,isCameraAvailable:" + isCameraAvailable);
            if (isCameraAvailable) {
                cameraAvailableCount++;
            } else {
                cameraUnAvailableCount++;
            }
        }
        int cameraCount = mPhysicsCameraState.size();
        LogUtil.logD(TAG, "isCameraClosed cameraAvailableCount:" + cameraAvailableCount
                + " ,cameraUnAvailableCount:" + cameraUnAvailableCount + " ,mPhysicsCameraState:" + cameraCount);
        if (cameraCount == cameraAvailableCount || cameraCount == cameraUnAvailableCount) {
            return true;
        }
        return false;
    }

    /**
     * Only exact matches against the caller names count; with a null caller name, or no exit event
     * since the last re-entry, this returns false.
     */
    private boolean isNeedExitDialog() {
        LogUtil.logD(TAG, "isNeedExitDialog mOnAppEnter: " + mOnAppEnter
                + " ,mOnAppExit: " + mOnAppExit + " ,mOnActivityEnter: " + mOnActivityEnter
                + " ,mOnActivityExit: " + mOnActivityExit);
        //调用方页面或应用退出时需要退出
        if (!TextUtils.isEmpty(mCallActivityName) && !TextUtils.isEmpty(mOnActivityExit) && mOnActivityExit.equals(mCallActivityName)) {
            LogUtil.logD(TAG, "isNeedExitDialog as activity exit!");
            return true;
        }
        if (!TextUtils.isEmpty(mCallPackageName) && !TextUtils.isEmpty(mOnAppExit) && mOnAppExit.equals(mCallPackageName)) {
            LogUtil.logD(TAG, "isNeedExitDialog as app exit!");
            return true;
        }
        return false;
    }

    /**
     * Re-sends "init" and then, 500 ms later, the applied avatar's JSON, so the camera that just
     * opened gets the avatar again; exits and the first event are skipped.
     */
    private void notifyChange() {
        if (mIsExit) {
            LogUtil.logD(TAG, "notifyChange mIsExit!");
            return;
        }
        if (mFirstCameraAvailabilityCallback) {
            mFirstCameraAvailabilityCallback = false;
            LogUtil.logD(TAG, "notifyChange mIsFirstInitCamera!");
            return;
        }
        // If no avatar is applied, the delayed setSelectedOmojiJson does nothing, and only "init"
        // is sent.
        setOmojiJson("init");
        mMainHandler.postDelayed(this::setSelectedOmojiJson, JSON_DELAY_TIME);
    }

    /**
     * Watches the configured packages and activities plus the caller, so initIntent must run
     * first; because of the guard, a later caller is not added.
     */
    private void registerAppSwitchManager() {
        if (mAppSwitchManager != null) {
            LogUtil.logD(TAG, "mAppSwitchManager has register so return");
            return;
        }
        mAppSwitchManager = OplusAppSwitchManager.getInstance();
        OplusAppSwitchConfig appConfig = new OplusAppSwitchConfig();
        String[] packgeName = this.getResources().getStringArray(R.array.AppSwitchConfigPackage);
        List<String> mConfigPackage = new ArrayList<>();
        mConfigPackage.addAll(Arrays.asList(packgeName));
        if (!TextUtils.isEmpty(mCallPackageName)) {
            mConfigPackage.add(mCallPackageName);
        }
        // 2: 按包名监听
        appConfig.addAppConfig(2, mConfigPackage);

        String[] arrayName = this.getResources().getStringArray(R.array.AppSwitchConfigActivity);
        List<String> mConfigActivity = new ArrayList<>();
        mConfigActivity.addAll(Arrays.asList(arrayName));
        if (!TextUtils.isEmpty(mCallActivityName)) {
            mConfigActivity.add(mCallActivityName);
        }
        // 1: 按activity监听
        appConfig.addAppConfig(1, mConfigActivity);

        mAppSwitchManager.registerAppSwitchObserver(mContext, mOnAppSwitchObserver, appConfig);
    }

    /**
     * Nulling the manager lets registerAppSwitchManager register again if it is called later.
     */
    private void unregisterAppSwitchManager() {
        if (mAppSwitchManager != null && mOnAppSwitchObserver != null) {
            mAppSwitchManager.unregisterAppSwitchObserver(mContext, mOnAppSwitchObserver);
            mAppSwitchManager = null;
        }
    }

    private void initView() {
        LogUtil.logD(TAG, "初始化View!");
        showBottomSheetDialog(R.layout.panel_layout_meeting);
    }

    /**
     * Uses the application context with an overlay window type, since a service has no activity;
     * it cannot be cancelled, so only the button, which calls stopSelf, closes it.
     */
    private void showTemperatureDialog(int resid) {
        boolean isNotNightMode = !COUIDarkModeUtil.isNightMode(mContext);
        int style;
        if (isNotNightMode) {
            style = com.support.appcompat.R.style.Theme_COUI_Main;
        } else {
            style = com.support.appcompat.R.style.Theme_COUI_Main_Dark;
        }
        new COUIAlertDialogBuilder(getApplicationContext(), style, com.support.dialog.R.style.COUIAlertDialog_Center)
                .setTitle(resid)
                .setPositiveButton(R.string.temperature_too_high_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopSelf();
                    }
                }).setWindowType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
                .setCancelable(false)
                .show();
    }

    /**
     * 显示底部面板
     */
    private void showBottomSheetDialog(int layoutId) {
        // Reuse path: the existing dialog is shown again, thumbnails freed on the last dismiss are
        // reloaded, and the list jumps to the applied avatar with Cancel shown in place of Apply.
        if (mBottomSheetDialog != null && !mIsRotate) {
            LogUtil.logD(TAG, "mBottomSheetDialog != null");
            mBottomSheetDialog.setFirstShowCollapsed(false);
            mBottomSheetDialog.show();
            //加载缩略图到内存

            for (int i = 0; i < mOmojiAvatars.size(); i++) {
                if (mOmojiAvatars.get(i).getBitmap() == null) {
                    mOmojiAvatars.get(i).updateBitmap();
                }
            }
            LogUtil.logD(TAG, "showBottomSheetDialog " + mIsUsingAvatarIndex);
            if (null != mRecyclerView && isIndexLegal(mIsUsingAvatarIndex)) {
                mRecyclerView.updateAvatar();
                mRecyclerView.setToPosition(mIsUsingAvatarIndex);
            }

            AnimationUtil.getInstance().hide(mButtonApply, 1, 0, true, true, 10);
            AnimationUtil.getInstance().show(mButtonCancel, 0, 1, true, 10);
            return;
        }

        // A fresh dialog is built on first show and after rotation, inflated with the themed
        // context.
        mBottomSheetDialog = new COUIBottomSheetDialog(mNewContext, 2131886583);
        mBottomSheetDialog.setIsShowInMaxHeight(false);
        COUIBottomSheetBehavior<FrameLayout> behavior = (COUIBottomSheetBehavior<FrameLayout>) mBottomSheetDialog.getBehavior();
        if (null != behavior) {
            behavior.setPanelSkipCollapsed(true);
        }
        View sheetView = LayoutInflater.from(mNewContext).inflate(layoutId, null);
        mBottomSheetDialog.setContentView(sheetView);

        View contentView = mBottomSheetDialog.getContentView();
        Resources resources = getResources();
        //隐藏drag handle
        mBottomSheetDialog.getDragableLinearLayout().getDragView().setVisibility(View.INVISIBLE);
        //设置scrollview可滚动
        ScrollView scrollView = (ScrollView) contentView.findViewById(R.id.sv_videochat_panel);
        mButtonApply = (COUIButton) contentView.findViewById(R.id.bt_panel_applyavatar);
        // Widths are set in a post so the layout params exist; small-width devices get the larger
        // maximum width.
        mButtonApply.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams originalLp = mButtonApply.getLayoutParams();
                if (OmojiUtils.isSmallWidthDevice()) {
                    originalLp.width = resources.getDimensionPixelOffset(R.dimen.coui_button_maxwidth);
                } else {
                    originalLp.width = resources.getDimensionPixelOffset(R.dimen.coui_button_midwidth);
                }
                mButtonApply.setLayoutParams(originalLp);
            }
        });
        mMissBundleTips = (TextView) contentView.findViewById(R.id.tv_miss_bundle_tips);
        // FUApplication.OS_VERSION is parsed as an integer; at 23 or below the layout's own tip
        // text stays.
        int OS_API_VERSION = Integer.parseInt(FUApplication.OS_VERSION);
        if (OS_API_VERSION > 23) {
            mMissBundleTips.setText(R.string.omoji_video_chat_miss_bundle_tips);
        }
        mTextTips = (TextView) contentView.findViewById(R.id.tv_create_tips);
        mCreateView = (ViewGroup) contentView.findViewById(R.id.sv_create);
        mMissView = (ViewGroup) contentView.findViewById(R.id.sv_miss);
        // Shows the missing-bundle tip for the applied avatar; the create tip is shown only while
        // the "create_tips" preference is false.
        if (mIsUsingAvatarIndex >= 0 && mIsUsingAvatarIndex < mOmojiAvatars.size()) {
            boolean isMissBundle = mOmojiAvatars.get(mIsUsingAvatarIndex).getOmojiStatus() ==
                    OmojiAvatar.OmojiStatus.MISSBUNDLE;
            if (mMissView != null)
                if (isMissBundle) {
                    AnimationUtil.getInstance().show(mMissView, 0, 1, true, 10);
                } else {
                    AnimationUtil.getInstance().hide(mMissView, 1, 0, false, true, 10);
                }
            if (mCreateView != null && !FuSpUtil.getBoolean("create_tips", false))
                if (isMissBundle) {
                    AnimationUtil.getInstance().hide(mCreateView, 1, 0, false, true, 10);
                } else {
                    AnimationUtil.getInstance().show(mCreateView, 0, 1, true, 10);
                }
        }

        // Night mode switches to the dark cancel button and the dark hint colour, so mButtonCancel
        // depends on the theme in force at inflation.
        if (COUIDarkModeUtil.isNightMode(getApplicationContext())) {
            mTextTips.setTextColor(resources.getColor(com.support.appcompat.R.color.coui_color_hint_neutral_dark));
            mMissBundleTips.setTextColor(resources.getColor(com.support.appcompat.R.color.coui_color_hint_neutral_dark, null));
            mButtonCancel = (COUIButton) contentView.findViewById(R.id.bt_panel_dark_cancelavatar);
        } else {
            mButtonCancel = (COUIButton) contentView.findViewById(R.id.bt_panel_cancelavatar);
        }
        mButtonCancel.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams originalLp = mButtonCancel.getLayoutParams();
                if (OmojiUtils.isSmallWidthDevice()) {
                    originalLp.width = resources.getDimensionPixelOffset(R.dimen.coui_button_maxwidth);
                } else {
                    originalLp.width = resources.getDimensionPixelOffset(R.dimen.coui_button_midwidth);
                }
                mButtonCancel.setLayoutParams(originalLp);
            }
        });

        if (scrollView != null) {
            scrollView.setNestedScrollingEnabled(true);
        }
        mBottomSheetDialog.setFirstShowCollapsed(false);

        if (null != behavior) {
            behavior.setGestureInsetBottomIgnored(true);
        }
        // The overlay window type lets a service show the dialog over other apps; the sheet
        // background is cleared and the status bar made transparent.
        Window window = mBottomSheetDialog.getWindow();
        if (null != window) {
            View fl = window.findViewById(R.id.design_bottom_sheet);
            if (fl != null) {
                fl.setBackground(null);
            }
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        //showBottomSheet
        mBottomSheetDialog.show();
        LogUtil.logD(TAG, "mBottomSheetDialog show");
        // The listener is set after show and decides between floating ball, exit and stopSelf.
        bottomSheetDialogDismissListener();
        EffectiveAnimationView loading = (EffectiveAnimationView) contentView.findViewById(R.id.loadingView);
        loading.playAnimation();
        TextView loadingText = (TextView) contentView.findViewById(R.id.loadingTextView);
        loadingText.setTextColor(resources.getColor(!COUIDarkModeUtil.isNightMode(mContext) ?
                com.support.appcompat.R.color.coui_color_hint_neutral : com.support.appcompat.R.color.coui_color_hint_neutral_dark));
        // List and buttons are wired after show; the loading animation runs until afterSubmitData
        // hides it.
        initBottomDialogRecyclerView(contentView);
        initButtonApply();
        initButtonCancel();
        initButtonClose(contentView);
        // The rebuilt dialog after rotation already has data, so loading views are hidden at once,
        // Cancel is shown and the flag is reset.
        if (mIsRotate) {
            loading.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            AnimationUtil.getInstance().hide(mButtonApply, 1, 0, true, true, 10);
            AnimationUtil.getInstance().show(mButtonCancel, 0, 1, true, 10);
            mIsRotate = false;
        }
    }

    /**
     * Every dismissal ends up here: as a ball when an avatar is applied, otherwise by stopping.
     */
    private void bottomSheetDialogDismissListener() {
        mBottomSheetDialog.setOnDismissListener(dialog -> {
            LogUtil.logD(TAG, "onDismiss mIsExit: " + mIsExit);
            //取消未完成的网络请求
            OkHttpUtil.getInstance().cancel();
            // Resets the collapsed-first flag that showBottomSheetDialog clears before it shows
            // again.
            mBottomSheetDialog.setFirstShowCollapsed(true);
            if (!mIsExit) {
                // With nothing applied there is nothing to show as a ball, so the service ends.
                if (mIsUsingAvatarIndex == -1) {
                    mFloatBallView.exit();
                    stopSelf();
                } else {
                    Bitmap mUseBitmap = createUseBitmap();
                    // The ball shows a quarter-size copy; for example, a 400x400 thumbnail becomes
                    // 100x100.
                    mUseBitmap = Bitmap.createScaledBitmap(mUseBitmap, mUseBitmap.getWidth() / 4,
                            mUseBitmap.getHeight() / 4, false);
                    mFloatBallView.update(mUseBitmap);
                    mFloatBallView.show();
                    //释放内存
                    if (!ArrayUtils.isEmpty(mOmojiAvatars)) {
                        // Thumbnails are dropped while the panel is hidden; showBottomSheetDialog
                        // reloads the null ones on reshow.
                        for (int i = 0; i < mOmojiAvatars.size(); i++) {
                            mOmojiAvatars.get(i).setBitmap(null);
                        }
                    }
                }
            } else {
                mFloatBallView.exit();
                stopSelf();
            }
        });
    }

    /**
     * Takes the applied avatar's cached bitmap, loads it if it was released, and falls back to the
     * default image for the current night mode.
     */
    private Bitmap createUseBitmap() {
        Bitmap mUseBitmap = null;
        if (!ArrayUtils.isEmpty(mOmojiAvatars) && isIndexLegal(mIsUsingAvatarIndex)) {
            OmojiAvatar mOmojiAvatar = mOmojiAvatars.get(mIsUsingAvatarIndex);
            mUseBitmap = mOmojiAvatar.getBitmap();

            if (mUseBitmap == null) {
                mOmojiAvatar.updateBitmap();
                mUseBitmap = mOmojiAvatar.getBitmap();
            }
        }
        if (mUseBitmap == null) {
            if (!COUIDarkModeUtil.isNightMode(mContext)) {
                mUseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_default);
            } else {
                mUseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_default_dark);
            }
        }
        return mUseBitmap;
    }

    /**
     * Setup is posted so the content view has been measured before its width is read.
     */
    private void initBottomDialogRecyclerView(View contentView) {
        mRecyclerView = contentView.findViewById(R.id.rv_avatar_bottom_recycler);
        mRecyclerView.post(() -> {
            int contentViewWidth = contentView.getWidth();
            int screenHeight = ScreenUtil.getScreenHeight();
            int screenWidth = ScreenUtil.getScreenWidth();
            int screenMinWidth = Math.min(screenHeight, screenWidth);
            LogUtil.logD(TAG, "initBottomDialogRecyclerView contentViewWidth: " + contentViewWidth +
                    " height: " + screenHeight + " width: " + screenWidth);
            // An unmeasured view gives zero, so the shorter screen side is used; for example, 1080
            // by 2400 gives 1080.
            if (contentViewWidth <= 0) {
                contentViewWidth = screenMinWidth;
            }
            mRecyclerView.setCardGalleryWidth(contentViewWidth)
                    .setType(CardRecyclerView.TYPE.MULTE_CARD)
                    .setItemWidth(getResources().getDimensionPixelSize(R.dimen.panel_avatarlist_avatar_width))
                    .setInitPos(0)
                    .setItemScale(0.6f)
                    .init(mOmojiAvatars, AvatarListFragment.AVATARLIST_TYPE.TYPE_NORMAL).setUp(false);
            // Tapping the centred card does nothing; tapping another card scrolls to it, and the
            // idle scroll state then selects it.
            mRecyclerView.setAvatarClickListerner(position -> {
                LogUtil.logD(TAG, "avatarClick position:" + position);
                LogUtil.logD(TAG, "avatarClick mRecyclerView.getScrolledPosition():" + mRecyclerView.getScrolledPosition());
                if (position == mRecyclerView.getScrolledPosition()) {
                    return;
                } else {
                    mRecyclerView.scrollToPosition(position);
                }
            });

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    LogUtil.logD(TAG, "newstate:" + newState);
                    // Any non-idle state marks scrolling; on idle the centred position becomes the
                    // selection.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        mIsScroll = true;
                    } else {
                        final int tmp = mRecyclerView.getScrolledPosition();
                        LogUtil.logD(TAG, "onScrollStateChanged getScrolledPosition tmp:" + tmp);
                        avatarSelected(tmp);
                        mIsScroll = false;
                    }
                }
            });
            // Jumps to the applied avatar when its index falls inside the current list.
            if (mIsUsingAvatarIndex >= 0 && mIsUsingAvatarIndex < mOmojiAvatars.size()) {
                mRecyclerView.setToPosition(mIsUsingAvatarIndex);
            }
        });

    }

    /**
     * Apply takes the centred card as the applied avatar, sends its JSON and swaps to Cancel.
     */
    private void initButtonApply() {
        mButtonApply.setOnClickListener((view) -> {
            // Ignores clicks while Apply is not fully opaque (alpha more than 1e-6 off 1) or
            // Cancel is still visible, so a mid-animation tap cannot apply twice.
            if (Math.abs(mButtonApply.getAlpha() - 1) > 0.000001 || (mButtonCancel.getVisibility() == View.VISIBLE)) {
                return;
            }
            if (mIsScroll) {
                return;
            }
            mIsUsingAvatarIndex = mRecyclerView.getScrolledPosition();
            setSelectedOmojiJson();
            AnimationUtil.getInstance().hide(mButtonApply, 1, 0, true, true, 10);
            AnimationUtil.getInstance().show(mButtonCancel, 0, 1, true, 10);
            TrackerUtil.obtain("001", "20348001003")
                    .add("videochat_use", 1)
                    .commit();
        });
    }

    /**
     * Cancel clears the applied avatar through "null" and swaps back to Apply; it has the same
     * guards as Apply, with the roles reversed.
     */
    private void initButtonCancel() {
        mButtonCancel.setOnClickListener((view) -> {
            if (Math.abs(mButtonCancel.getAlpha() - 1) > 0.000001 || (mButtonApply.getVisibility() == View.VISIBLE)) {
                return;
            }
            if (mIsScroll) {
                return;
            }
            setOmojiJson("null");
            AnimationUtil.getInstance().hide(mButtonCancel, 1, 0, true, true, 10);
            AnimationUtil.getInstance().show(mButtonApply, 0, 1, true, 10);
            TrackerUtil.obtain("001", "20348001003")
                    .add("videochat_cancel", 1)
                    .commit();
        });
    }

    /**
     * Refreshes the tips and buttons for the centred card; the position must lie within
     * mOmojiAvatars.
     */
    public void avatarSelected(int position) {
        mShowAvatarindex = position;
        LogUtil.logD(TAG, "avatarSelected position:" + position + " is missbundle:"
                + mOmojiAvatars.get(position).getOmojiStatus());
        // Missing-bundle avatars show the miss tip and hide the create tip; the create tip is
        // touched only while "create_tips" is false.
        if (mOmojiAvatars.get(position).getOmojiStatus() == OmojiAvatar.OmojiStatus.MISSBUNDLE) {
            AnimationUtil.getInstance().show(mMissView, 0, 1, true, 10);
            if (!FuSpUtil.getBoolean("create_tips", false)) {
                AnimationUtil.getInstance().hide(mCreateView, 1, 0, false, true, 10);
            }
        } else {
            AnimationUtil.getInstance().hide(mMissView, 1, 0, false, true, 10);
            if (!FuSpUtil.getBoolean("create_tips", false)) {
                AnimationUtil.getInstance().show(mCreateView, 0, 1, true, 10);
            }
        }

        // A card that is not NORMAL cannot be applied: Apply is shown but disabled.
        if (mOmojiAvatars.get(position).getOmojiStatus() != OmojiAvatar.OmojiStatus.NORMAL) {
            mButtonApply.setEnabled(false);
            AnimationUtil.getInstance().hide(mButtonCancel, 1, 0, true, true, 10);
            AnimationUtil.getInstance().show(mButtonApply, 0, 1, true, 10);
        } else {
            mButtonApply.setEnabled(true);
            // The applied card shows Cancel and any other card shows Apply; a half-finished
            // animation is cancelled first so the two do not overlap.
            if (mIsUsingAvatarIndex == position) {
                if (Math.abs(mButtonApply.getAlpha() - 1) > 0.000001 || (mButtonCancel.getVisibility() == View.VISIBLE)) {
                    AnimationUtil.getInstance().cancel();
                }
                AnimationUtil.getInstance().hide(mButtonApply, 1, 0, true, true, 10);
                AnimationUtil.getInstance().show(mButtonCancel, 0, 1, true, 10);
            } else {
                if (Math.abs(mButtonCancel.getAlpha() - 1) > 0.000001 || (mButtonApply.getVisibility() == View.VISIBLE)) {
                    AnimationUtil.getInstance().cancel();
                }
                AnimationUtil.getInstance().show(mButtonApply, 0, 1, true, 10);
                AnimationUtil.getInstance().hide(mButtonCancel, 1, 0, true, true, 10);
            }
        }
    }

    /**
     * Sends the applied avatar's info.json content and persists the index; out-of-range or -1
     * indexes do nothing.
     */
    private void setSelectedOmojiJson() {
        if (mIsUsingAvatarIndex >= 0 && mIsUsingAvatarIndex < mOmojiAvatars.size() && !ArrayUtils.isEmpty(mOmojiAvatars)) {
            String bundleInfo = FileUtil.readFile(mOmojiAvatars.get(mIsUsingAvatarIndex).getBundleDir() + "info.json");
            setOmojiJson(bundleInfo);
            putIntToStorage(KEY_VIDEO_CHAT_USING_OMOJI_INDEX, mIsUsingAvatarIndex);
            // Only the first apply starts the timer, so switching straight to another avatar keeps
            // one continuous session until "null" closes it.
            if (!mHasAppliedAvatarMarked) {
                mHasAppliedAvatarMarked = true;
                mApplyStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Called from onDestroy. Only time closed by a "null" call counts; for example, 1999 ms is
     * reported as 1 second because of integer division.
     */
    private void handleReportScenario() {
        if (mApplyAvatarTotalTime > 0) {
            long timeSeconds = mApplyAvatarTotalTime / 1000;
            TrackerUtil.obtain("004", "20348004001")
                    .add("use_time", timeSeconds)
                    .commit();
            String packageName = mCallPackageName;
            String activityName = mCallActivityName;
            // The scenario report needs both caller names; without them only the use-time event is
            // sent, and the total is kept.
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(activityName)) {
                int scenario = ScenariosHelper.getScenario(activityName);
                mHasAppliedAvatarMarked = false;
                mApplyStartTime = 0;
                TrackerUtil.obtain("000", "20348000002")
                        .add("call_package", packageName)
                        .add("enter_activity", activityName)
                        .add("scenarios", scenario)
                        .add("front_duration", timeSeconds)
                        .commit();
                mApplyAvatarTotalTime = 0;
            } else {
                LogUtil.logE(TAG, "can't get report info packageName:" + packageName + " actName:" + activityName);
            }
        }
    }

    /**
     * Every caller passes "init", "null" or the info.json content; the log hides anything longer
     * than 10 characters.
     */
    private void setOmojiJson(String path) {
        if (path != null && path.length() > IS_AVATAR_JSON_MIN_LENGTH) {
            LogUtil.logD(TAG, "setOmojiJson: is avatar");
        } else {
            LogUtil.logD(TAG, "setOmojiJson: " + path);
        }
        // Closes a timed session: for example, apply at 1000 ms and cancel at 6000 ms add 5000 ms
        // to the total.
        if (TextUtils.equals("null", path) && mHasAppliedAvatarMarked && mApplyStartTime > 0) {
            long avatarUseTime = System.currentTimeMillis() - mApplyStartTime;
            mApplyAvatarTotalTime += avatarUseTime;
            mApplyStartTime = 0;
            mHasAppliedAvatarMarked = false;
        }
        try {
            // The static setOmojiJson(String) of the camera manager class is called by reflection
            // with a null receiver; any failure is logged, and the steps after it still run.
            Class<?> clz = Class.forName("android.hardware.camera2.OplusCameraManager");
            Method m = clz.getDeclaredMethod("setOmojiJson", String.class);
            m.setAccessible(true);
            LogUtil.logD(TAG, "setOmojiJson:" + m.isAccessible());
            m.invoke(null, path);
        } catch (Exception e) {
            LogUtil.logE(TAG, "setOmojiJson " + e.getMessage());
        }
        // "null" always resets and persists the index, even if the reflected call failed.
        if (TextUtils.equals("null", path)) {
            mIsUsingAvatarIndex = -1;
            putIntToStorage(KEY_VIDEO_CHAT_USING_OMOJI_INDEX, mIsUsingAvatarIndex);
        }
    }

    /**
     * Mirrors initOplusWhiteListManager, including its debug-mode skip.
     */
    private void removeStageProtectInfo() {
        if (!FUApplication.mDebugMode && mOplusWhiteListManager != null) {
            mOplusWhiteListManager.removeStageProtectInfo("com.oplus.omoji");
            LogUtil.logD(TAG, "oplusWhiteListManager removeStageProtectInfo omoji ");
        }
    }

    /**
     * Close only dismisses; the dismiss listener picks ball or stop.
     */
    private void initButtonClose(View view) {
        TextView closeButton = view.findViewById(R.id.tv_close);
        closeButton.setTextColor(COUIContextUtil.getAttrColor(closeButton.getContext(), R.attr.accentButtonTextColor));
        closeButton.setOnClickListener((v) -> {
            if (mBottomSheetDialog != null) {
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * A null list means re-read from the helper; the lists are trimmed on the background thread,
     * then swapped in on the list's UI thread only when they differ.
     */
    protected void loadLocalDataAndRefreshView(List<OmojiAvatar> data) {
        LogUtil.logD(TAG, "loadLocalDataAndRefreshView");
        if (data == null) {
            data = mClientDataHelper.getData();
        }
        // Checked after the fallback read; after destroy or without a background thread the
        // refresh is dropped.
        if (mHandler == null || mDestroyed) {
            return;
        }
        List<OmojiAvatar> finalData = data;
        mHandler.post(() -> {
            if (mRecyclerView == null || null == finalData) {
                return;
            }
            // Removes the first element of the list it is given, so callers must not reuse that
            // list expecting the original contents.
            beforeSubmit(finalData);
            mRecyclerView.post(() -> {
                // Unchanged data skips the submit, so loading views and selection stay as they
                // are.
                if (AvatarDataUtil.isAvatarChanged(mOmojiAvatars, finalData)) {
                    LogUtil.logD(TAG, "submit data.size:" + finalData.size());
                    mOmojiAvatars = finalData;
                    mRecyclerView.submitData(finalData);
                    afterSubmitData();
                }
            });
        });
    }

    /**
     * Called from onCreate before the data helper exists; mHandler is created only when the looper
     * is available.
     */
    public void startBackgroundThread() {
        LogUtil.logD(TAG, "startBackgroundThread");
        mThread = new HandlerThread("LoadThread");
        mThread.start();
        if (mThread.getLooper() != null) {
            LogUtil.logD(TAG, "init mHandler");
            mHandler = new Handler(mThread.getLooper());
        }
    }

    /**
     * Drops queued work, lets already-due messages finish through quitSafely, and waits up to 2000
     * ms; if interrupted, mThread keeps its reference.
     */
    public void stopBackgroundThread() {
        LogUtil.logD(TAG, "stopBackgroundThread");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mThread == null) {
            LogUtil.logD(TAG, "stopBackgroundThread mThread is null");
            return;
        }
        mThread.quitSafely();
        try {
            mThread.join(2000);
            mThread = null;
        } catch (InterruptedException e) {
            LogUtil.logE(TAG, "interrupt e:" + e);
        }
    }

    /**
     * Lists of size one are kept whole; longer lists lose index 0.
     */
    private void beforeSubmit(List<OmojiAvatar> avatars) {
        if (!CollectionUtil.isEmpty(avatars)
                && (avatars.size() > 1)) {
            //去除first data:占位用
            avatars.remove(0);
        }
    }

    /**
     * Runs after a submit, when the dialog exists: hides the loading views, sets the normal tip
     * and reapplies the selection for mShowAvatarindex.
     */
    private void afterSubmitData() {//设置列表加载完成样式
        View oldView = mBottomSheetDialog.getContentView();
        EffectiveAnimationView loading =
                oldView.findViewById(R.id.loadingView);
        loading.setVisibility(View.GONE);
        TextView loadingText =
                oldView.findViewById(R.id.loadingTextView);
        loadingText.setVisibility(View.GONE);
        mTextTips.setText(R.string.omoji_videochat_bottom_tips);
        avatarSelected(mShowAvatarindex);
        mRecyclerView.setToPosition(mShowAvatarindex);
    }

    /**
     * True for 0 up to size minus one; -1 and an empty list give false.
     */
    private boolean isIndexLegal(int index) {
        return index >= 0 && index < mOmojiAvatars.size();
    }

    /**
     * Stores the value as text in a per-key file; write errors are logged and ignored.
     */
    public void putIntToStorage(String key, int value) {
        try {
            LogUtil.logD(TAG, "putIntToStorage:" + value);
            FileUtil.writeFile(Constant.sharedPreferencesPath + key + ".txt", String.valueOf(value));
        } catch (Exception e) {
            LogUtil.logD(TAG, "putIntToStorage failed e:" + e);
        }
    }

    /**
     * A missing file or non-numeric content gives the default; for example, a file holding "3"
     * returns 3, and an absent one returns -1 here.
     */
    public int getIntFromStorage(String key, int defaultValue) {
        int result;
        try {
            String toVersionValue = FileUtil.readFile(Constant.sharedPreferencesPath + key + ".txt");
            result = Integer.parseInt(toVersionValue);
        } catch (Exception e) {
            result = defaultValue;
            LogUtil.logD(TAG, "getInt failed:" + e);
        }
        LogUtil.logD(TAG, "getIntFromStorage result:" + result);
        return result;
    }

    /**
     * Ordinals 0, 1 and 2 are what the "videochattype" extra carries.
     */
    public enum VideoChatType {
        PERSONAL,
        MEETING,
        CONTACT
    }

    /**
     * Close-system-dialog broadcasts dismiss the sheet, which then turns into the floating ball or
     * stops the service.
     */
    class HomeWatcherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                final String mSystemDialogReason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                LogUtil.logD(TAG, "action:" + action + " reason:" + mSystemDialogReason);
                dismissBottomSheetDialog();
            }
        }

    }

    /**
     * The first reading at or above the limit ends the avatar session, shows the warning and
     * unregisters, so it fires once.
     */
    class TemperatureReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Read as an int extra defaulting to 0, so a broadcast without it never triggers the
            // exit.
            float temperature = intent.getIntExtra("currenttemperature", 0);
            LogUtil.logD(TAG, "currenttemperature : " + temperature);
            if (temperature >= HIGHEST_PHONE_SHELL_TEMPERATURE) {
                // The exit runs only while the receiver is still registered.
                if (mTemperatureReceiver != null) {
                    exitDialogAndFloatBallView();
                    showTemperatureDialog(R.string.temperature_too_high_stop_omoji);
                }
                unregisterTemperatureReceiver();
            }
        }

    }

}
