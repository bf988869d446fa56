/*
 * Hosts the avatar screens: it reads the entry point from the launching intent, builds the GL
 * texture view, renderer and camera helper, loads the main scene, then shows a fragment chosen by
 * that entry point. Avatar render callbacks pick the next fragment on first entry and pass face
 * screen coordinates to the current fragment and the face-check manager. Those coordinates are
 * measured by the render kit, or read from an in-memory map and shared preferences keyed by
 * surface size and camera bundle. Lifecycle methods open and release the camera around the camera
 * permission, while an event-bus subscriber and a connectivity receiver drive the material
 * download banner.
 */
package com.oplus.omoji.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.EGLConfig;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.faceunity.fupta.entity.FuLogLevel;
import com.faceunity.fupta.fuai.FuAiRenderKit;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.glevent.IBoxScreenCoordinateGLEventCallBack;
import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.render.GLTextureView;
import com.faceunity.fupta.render.IRenderListener;
import com.faceunity.fupta.render.InputRenderInfo;
import com.faceunity.fupta.render.OutputRenderInfo;
import com.faceunity.fupta.render.RenderMode;
import com.faceunity.fupta.scene.FuSceneCacheManager;
import com.faceunity.fupta.scene.OnExecuteListener;
import com.faceunity.fupta.scene.Scene;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.avatar.AvatarStatusListener;
import com.faceunity.fupta.scene.bundle.SceneCameraBundle;
import com.faceunity.fupta.scene.bundle.SceneColorBundle;
import com.faceunity.fupta.scene.bundle.SceneLightBundle;
import com.faceunity.fupta.scene.icon.BitmapRenderKit;
import com.faceunity.fupta.utils.FileUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.entity.DBData;
import com.oplus.omoji.entity.OmojiContactBean;
import com.oplus.omoji.entity.OmojiUpdateBean;
import com.oplus.omoji.manager.CheckFaceManager;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.renderer.CameraRender;
import com.oplus.omoji.service.UpdateService;
import com.oplus.omoji.ui.fragment.AODFragment;
import com.oplus.omoji.ui.fragment.AvatarListFragment;
import com.oplus.omoji.ui.fragment.BaseFragment;
import com.oplus.omoji.ui.fragment.EditFragment;
import com.oplus.omoji.ui.fragment.EmptyFragment;
import com.oplus.omoji.ui.fragment.HomeFragment;
import com.oplus.omoji.ui.fragment.PanelMoreFragment;
import com.oplus.omoji.ui.fragment.ShotAvatarSelectFragment;
import com.oplus.omoji.ui.fragment.ShotFragment;
import com.oplus.omoji.ui.fragment.WatchColorFragment;
import com.oplus.omoji.util.AnimationUtil;
import com.oplus.omoji.util.ContextUtil;
import com.oplus.omoji.util.DisplayUtils;
import com.oplus.omoji.util.FuSpUtil;
import com.oplus.omoji.util.InfoJsonChecker;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OkHttp.OkHttpUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScreenUtil;
import com.oplus.omoji.util.camera2.Camera2Helper;
import com.oplus.omoji.util.eventbus.FuEventBus;
import com.oplus.omoji.util.eventbus.Subscribe;
import com.oplus.omoji.util.eventbus.ThreadMode;
import com.oplus.omoji.util.tracker.TrackerUtil;
import com.oplus.omoji.view.DownloadTipsView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Registered with the avatar render kit in initScene as its status listener, so
 * onAvatarRenderFirstFrame fires after each avatar is bound. onClick has an empty body, so the
 * click-listener side does nothing here.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, AvatarStatusListener {

    private static final String TAG = "MainActivity";

    /**
     * Window in milliseconds, measured with elapsedRealtime in dispatchTouchEvent, inside which
     * repeated ACTION_DOWN events are dropped while the current fragment cannot scroll.
     */
    public static final int CAN_NOT_SCROLL_TIME = 1000;
    //防抖动次数控制，大于3次取最后一次点击
    public static final int CAN_NOT_SCROLL_COUNT = 3;

    /**
     * Values of the "actionType" intent extra read in initIntent; a missing extra gives
     * FROM_ACCOUNT. processAod and processWatch also compare their own sub-action extras against
     * FROM_AOD, FROM_WATCH and FROM_ACCOUNT.
     */
    public static final int FROM_ACCOUNT = 0x0;//账号入口
    public static final int FROM_HEAD_ICON = 0x1;//头像入口
    public static final int FROM_AOD = 0x2;//aod入口
    public static final int FROM_WATCH = 0x3;//watch入口
    public static final int FROM_CONTACT = 0x4;//contact入口
    public static final int FROM_DEMOSTRATION = 0x5;//演示入口

    private Context mContext;

    private ViewGroup mContentRootView;
    private FrameLayout mBglayout;
    public COUIToolbar mToolbar;

    private ConnectivityReceiver mConnectivityReceiver;
    private DownloadTipsView mUpdateLayout;
    private CameraRender mRenderer;
    private AlertDialog mSettingAlertDialog;

    /**
     * Camera bundle path last set through setCamera. Together with the surface size it forms the
     * face coordinate cache key, and the one-argument setCamera skips reloading when the path is
     * unchanged.
     */
    private String mCameraPath;
    /**
     * Directory of the avatar shown on first entry; the first-frame handlers pass it on in the
     * "avatarDir" bundle entry.
     */
    private String mAvatarDir;

    /**
     * Fragment currently shown, replaced only in prepareFragmentShow. Back, touch, focus and
     * lifecycle handling is delegated to it, and its ismNeedCheckFace decides whether the camera
     * should be open.
     */
    private BaseFragment mBaseFragment;

    /**
     * Last fragment added to the bottom container (Home, ShotAvatarSelect, AOD or PanelMore). It
     * still receives first-frame callbacks and recycler layout updates while another fragment is
     * current.
     */
    private BaseFragment mFirstFragment;
    private AppBarLayout mAppBar;
    private View mAppBarBg;

    /**
     * Sub-action codes read from the intent for the contact, AOD and watch entries. -1 means that
     * entry path was not taken, which the isContactAction, isAodAction and isWatchAction helpers
     * and onStop rely on.
     */
    private int mContactActionType = -1;
    private int mAodActionType = -1;
    private int mWatchActionType = -1;
    /**
     * Entry point code, one of the FROM_ constants, fixed by initIntent.
     */
    private int mActionType;

    private boolean mIsFromSearch = false;
    private boolean mIsFromDemoStration = false;
    /**
     * Number of camera permission denials, persisted under "refuse_time" and reloaded in init.
     * Reaching 2 shows the settings dialog, and onResume resets it to 0 once the permission is
     * held.
     */
    private int mRefuseCount = 0;

    /**
     * Set in onStop only when the activity is leaving; from then on showFragment, showTips and
     * hideTipsWithCheckFace return at once.
     */
    private boolean mOnStop = false;

    /**
     * True until the first-entry fragment has been chosen after the first rendered frame, or until
     * the demonstration path finds 25 or more avatars. It gates the first-entry branches in
     * onAvatarRenderFirstFrame, onStart and the permission result.
     */
    private boolean mFirstEnter = true;

    private GLTextureView mGLTextureView;
    /**
     * Set in the renderer's onSurfaceCreated callback and exposed through isSurfaceCreated.
     */
    private boolean mSurfaceCreated = false;

    /**
     * Set by update progress -6 and cleared by -3. onDestroy stops a running UpdateService only
     * while it is set.
     */
    private boolean mShowingMobileNetDialog = false;

    /**
     * updateOmojiList pushes 100 to the AvatarListFragment once: only after a finished download
     * (progress -4) and only while mHasUpdate is still false.
     */
    private boolean mHasUpdate;
    private boolean mHasDownLoadFinish;
    /**
     * Last progress from an update event; refreshUpdateLayout shows the done icon when it is 100.
     */
    private int mOmojiUpdateProgress;
    private CheckFaceManager mCheckFaceManager;

    private Camera2Helper mCameraHelper;

    /**
     * Debounce state for dispatchTouchEvent: the time of the last recorded touch event and the
     * number of ACTION_DOWN events dropped since then.
     */
    private long dispatchTouchTime = 0;
    private int mCount;

    /**
     * True until the first avatar frame. The one-time face processor tuning runs then, and until
     * it turns false setCamera and updateNewCameraFaceScreenScreenCoordinates skip all coordinate
     * work.
     */
    private boolean mFirstUpdateRecyclerViewLayout = true;

    /**
     * Camera texture id handed over in onSurfaceCreated and onSurfaceChanged. 0 means no surface
     * yet, and every camera-opening path checks it before calling openCamera.
     */
    private int mTexId;

    /**
     * Delay in milliseconds that setCamera passes to updateNewCameraFaceScreenScreenCoordinates
     * before measuring when no coordinates are cached.
     */
    private final int GET_FACE_SCREEN_COORD_DELAY = 500;

    /**
     * Starts true and is raised again by onSurfaceChanged while an avatar is bound.
     * updateFaceLayout lays out the AvatarListFragment recycler only while it is true, then clears
     * it, so the recycler is laid out once per surface change.
     */
    private boolean mConfigChange = true;
    /**
     * Records whether the GL view was visible when updateLayout forced it visible;
     * onSurfaceChanged hides the view again when this is false.
     */
    private boolean mIsGLViewVisible = true;

    /**
     * Size from the last onSurfaceChanged. It is part of the coordinate cache key, and its height
     * is compared with the screen height in getFaceScreenCoordinate.
     */
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;

    /**
     * Current cache key of the form width x height - camera path, e.g.
     * "1080x2400-camera/a.bundle". It is set by getCurrentCameraFaceScreenCoordinate, and the
     * async measurement stores its result under it.
     */
    private String mCurrentCameraFaceScreenCoordinates = null;
    /**
     * Map from cache key to a four-value screen box. It can also hold invalid results from the
     * render kit, which getCurrentCameraFaceScreenCoordinate rejects on read.
     */
    private HashMap<String, float[]> mFaceScreenCoordinatesCache = new HashMap<>();
    /**
     * Network state from initNetWorkStatus. The receiver starts a download only on the change from
     * unavailable to available.
     */
    private boolean mNetworkAvaliable = false;
    /**
     * Lets getFaceScreenCoordinate retry once after an invalid measurement; once true, an invalid
     * box is applied as it is.
     */
    private boolean mRetryGetFaceScreenCoordinate = false;
    /**
     * True between onResume and onPause; connectivity changes start downloads only while it is
     * true.
     */
    private boolean mResumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 不恢复之前保存的状态
        super.onCreate(null);
        LogUtil.logD(TAG, "onCreate:" + this);
        // The helper must exist before init, because intGLAndRender hands it to the renderer as
        // its data provider.
        initCamera2Helper();
        // Resets the stored "enter_editFragment" flag on every creation.
        FuSpUtil.putBoolean("enter_editFragment", false);
        mContext = this;
        setContentView(R.layout.activity_main);
        // Registers the two @Subscribe onUriBack methods; onDestroy unregisters them.
        FuEventBus.getDefault().register(this);
        FUApplication.getInstance().addActivity(this);
        // init runs after setContentView because it looks up views from activity_main.
        init();
    }

    /**
     * 权限返回：相机权限授予后打开相机，多次拒绝后提示跳转至设置页面
     *
     * @param requestCode  权限请求code
     * @param permissions  请求的权限
     * @param grantResults 授权返回值
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.logD(TAG, " mrefuseCount:" + mRefuseCount);
        // The tracker event records which entry point saw the permission result: 1 for account, 3
        // for AOD, 5 for watch. Other entry points send no distribution value.
        if (mActionType == FROM_ACCOUNT) {
            TrackerUtil.obtain("007", "20348007002").add("omoji_distribution", 1).commit();
        } else if (mActionType == FROM_AOD) {
            TrackerUtil.obtain("007", "20348007002").add("omoji_distribution", 3).commit();
        } else if (mActionType == FROM_WATCH) {
            TrackerUtil.obtain("007", "20348007002").add("omoji_distribution", 5).commit();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 is handled, the code onStart uses.
        switch (requestCode) {
            case 0:
                // A single GRANTED result opens the camera and a single DENIED result counts a
                // refusal; results of any other length are ignored.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //相机权限
                    if (mBaseFragment != null && (mBaseFragment instanceof AvatarListFragment)) {
                        ((AvatarListFragment) mBaseFragment).cameraPermissionGranted();
                    }

                    // The camera opens on a first demonstration or contact entry, or when the
                    // fragment needs face checking. It opens only if a texture id already exists;
                    // otherwise onSurfaceCreated or onResume opens it later.
                    if (((mIsFromDemoStration || isContactAction()) && mFirstEnter) || (mBaseFragment!= null && mBaseFragment.ismNeedCheckFace() )) {
                        if (!mCameraHelper.isOpen() && mTexId != 0) {
                            mCameraHelper.setCameraTextureId(mTexId);
                            mCameraHelper.openCamera();
                        }
                    }

                    TrackerUtil.obtain("007", "20348007002").add("allow_click", 1).commit();
                    TrackerUtil.obtain("007", "20348007002").add("onlyallow_click", 1).commit();
                } else if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    //相机权限被拒绝
                    mRefuseCount++;
                    LogUtil.logD(TAG, " mrefuseCount:" + mRefuseCount);
                    // Stored so the count survives a restart; init reads it back.
                    FuSpUtil.putLong("refuse_time", mRefuseCount);
                    // From the second refusal on, the settings dialog is shown. A first refusal
                    // leaves the screen only when there is no fragment or the fragment needs face
                    // checking.
                    if (mRefuseCount >= 2) {
                        if (mActionType == FROM_ACCOUNT) {
                            TrackerUtil.obtain("007", "20348007003").add("omoji_distribution", 1).commit();
                        } else if (mActionType == FROM_AOD) {
                            TrackerUtil.obtain("007", "20348007003").add("omoji_distribution", 3).commit();
                        } else if (mActionType == FROM_WATCH) {
                            TrackerUtil.obtain("007", "20348007003").add("omoji_distribution", 5).commit();
                        }
                        showSettingAlertDialog();
                    } else {
                        if (mBaseFragment == null || mBaseFragment.ismNeedCheckFace()) {
                            // onBackPressed forwards to the fragment when there is one, then the
                            // whole application exits.
                            onBackPressed();
                            FUApplication.getInstance().exit();
                        }
                    }
                    TrackerUtil.obtain("007", "20348007002").add("refuse_click", 1).commit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a non-cancelable dialog and keeps it in mSettingAlertDialog, so changeTheme can
     * rebuild it and onResume can dismiss it once the permission is granted. The negative button
     * leaves the screen under the same rule as a first refusal.
     */
    private void showSettingAlertDialog() {
        mSettingAlertDialog = new COUIAlertDialogBuilder(this)
                .setTitle(R.string.refuse_dialog_title)
                .setMessage(R.string.refuse_alert_dialog_multi_message)
                .setBlurBackgroundDrawable(OmojiUtils.isBackGroundBlurAvailable())
                .setPositiveButton(R.string.refuse_alert_dialog_pos_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On OS_VERSION 31 or above, a permission-detail action carrying the
                        // package name and a CAMERA list is tried first. If starting it throws,
                        // the standard app details page is opened instead.
                        if (Integer.parseInt(FUApplication.OS_VERSION) >= 31) {
                            // 获取详细授权界面,如应用相机权限的详情页。
                            Intent detailsIntent = new Intent("oplus.intent.action.PERMISSION_APP_DETAIL");
                            Bundle bundle = new Bundle();
                            ArrayList<String> permissionList = new ArrayList<>();
                            permissionList.add(Manifest.permission.CAMERA);
                            bundle.putStringArrayList("permissionList", permissionList);
                            String packageName = getPackageName();
                            LogUtil.logD(TAG, "onFinish: packageName " + packageName);
                            bundle.putString("packageName", packageName);
                            detailsIntent.putExtras(bundle);
                            try {
                                startActivity(detailsIntent);
                            } catch (Exception e1) {
                                LogUtil.logE(TAG, "onFinish:oplus.intent.action.PERMISSION_APP_DETAIL Exception e1 = " + e1);
                                JumpToAndroidDetailsSettings();
                            }
                        } else {
                            JumpToAndroidDetailsSettings();
                        }
                        TrackerUtil.obtain("007", "20348007003").add("set_click", 1).commit();
                    }
                })
                .setNegativeButton(R.string.refuse_alert_dialog_neg_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrackerUtil.obtain("007", "20348007003").add("cancel_click", 1).commit();
                        if (mBaseFragment == null || mBaseFragment.ismNeedCheckFace()) {
                            onBackPressed();
                            FUApplication.getInstance().exit();
                        }
                    }
                })
                .setCancelable(false).show();
        mSettingAlertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Opens the system app details screen for the package in the URI, limited to the settings
     * package, in a new task.
     */
    private void JumpToAndroidDetailsSettings() {
        Intent detailsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:com.oplus.omoji");
        detailsIntent.setData(uri);
        detailsIntent.setPackage("com.android.settings");
        detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(detailsIntent);
    }

    /**
     * 初始化FU SDK并设置日志级别
     */
    private void initFUSDK() {
        OmojiUtils.initFuLib(this, true);
        com.faceunity.fupta.utils.LogUtil.setLogLevel(FuLogLevel.FU_LOG_LEVEL_INFO);
    }

    /**
     * 更新材质数据
     */
    private void updateOmojiList() {
        LogUtil.logD(TAG, "mHasUpDate:" + mHasUpdate);
        // Runs at most once per activity: after the download has finished and while an
        // AvatarListFragment is current. If another fragment is current, prepareFragmentShow calls
        // this again when an existing fragment is reshown.
        if (!mHasUpdate && mHasDownLoadFinish) {
            if (mBaseFragment != null && (mBaseFragment instanceof AvatarListFragment)) {
                ((AvatarListFragment) mBaseFragment).processDownLoadMaterial(100);
                mHasUpdate = true;
            }
        }
    }

    /**
     * 网络状态监听
     */
    private void registerConnectivityReceiver() {
        // The receiver is registered only when the fragment chosen at init is an
        // AvatarListFragment; otherwise mConnectivityReceiver stays null and
        // unRegisterConnectivityReceiver skips it.
        if (mBaseFragment != null && (mBaseFragment instanceof AvatarListFragment)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mConnectivityReceiver = new ConnectivityReceiver();
            ContextUtil.registerExportedReceiver(this, mConnectivityReceiver, filter);
        }
    }

    private void unRegisterConnectivityReceiver() {
        if (mConnectivityReceiver != null) {
            unregisterReceiver(mConnectivityReceiver);
        }
    }

    private void showLoadingView() {
        EffectiveAnimationView loadingAnimationView = findViewById(R.id.loadingView);
        TextView loadingTextView = findViewById(R.id.loadingTextView);
        // Only starts the animation and picks the text colour for night or day; hidLoadingView
        // hides both views after the first avatar frame or a contact event.
        loadingAnimationView.playAnimation();
        if (mIsNightMode) {
            loadingTextView.setTextColor(this.getResources().getColor(com.support.appcompat.R.color.coui_color_secondary_neutral_dark));
        } else {
            loadingTextView.setTextColor(this.getResources().getColor(R.color.support_des_text_color));
        }
    }

    private void hidLoadingView() {

        EffectiveAnimationView loadingAnimationView = findViewById(R.id.loadingView);
        TextView loadingTextView = findViewById(R.id.loadingTextView);
        // Checking visibility first means repeated calls after the first hide change nothing.
        if (loadingAnimationView.getVisibility() == View.VISIBLE) {
            loadingAnimationView.setVisibility(View.GONE);
            loadingTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化视图
     */
    private void initBarView() {
        mAppBar = findViewById(R.id.appbar_layout);
        mAppBarBg = findViewById(R.id.v_bar_bg);
        mToolbar = findViewById(R.id.toolbar);
        mUpdateLayout = findViewById(R.id.top_single);
        // The banner button starts UpdateService with status "download" unless it is already
        // running.
        mUpdateLayout.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadMaterials("download");
            }
        });
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setUpdateLayout();
    }

    private void intGLAndRender() {
        mGLTextureView = findViewById(R.id.gltv_main_gl_surface);
        // Requests an OpenGL ES 3 context for the renderer.
        mGLTextureView.setEGLContextClientVersion(3);
        mRenderer = new CameraRender(mContext, mGLTextureView);
        mRenderer.setClearColor(new int[]{255, 255, 255, 255});
        // Camera frames reach the renderer through the camera helper.
        mRenderer.setRenderDataProvider(mCameraHelper);
        mRenderer.setRenderListener(new IRenderListener() {
            @Override
            public void onSurfaceCreated(EGLConfig config, int texId) {
                mTexId = texId;
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    if(mBaseFragment!= null && mBaseFragment.ismNeedCheckFace()) {
                        if (!mCameraHelper.isOpen() && mTexId != 0) {
                            mCameraHelper.setCameraTextureId(mTexId);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCameraHelper.openCamera();
                                }
                            });
                        }
                    }
                }
                mSurfaceCreated = true;
                if (mBaseFragment instanceof AvatarListFragment) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mGLTextureView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onSurfaceChanged(int width, int height, int texId) {
                mTexId = texId;
                LogUtil.logD(TAG, "onSurfaceChanged width\uff1a" + width + " height:" + height);
                mSurfaceWidth = width;
                mSurfaceHeight = height;
                if (FuRenderKit.getInstance().isAvatarBind()) {
                    runOnUiThread(() -> {
                        if (!mIsGLViewVisible) {
                            mGLTextureView.setVisibility(View.GONE);
                        }
                        if (mFirstFragment != null && mFirstFragment instanceof AvatarListFragment) {
                            ((AvatarListFragment) mFirstFragment).setRecyclerViewInvisible();
                        }
                        updateCamera(true);
                    });
                    mConfigChange = true;
                }
            }

            @Override
            public void onSurfaceDestroy() {
                LogUtil.logD(TAG, "onSurfaceDestroy");
            }

            @Override
            public void onGLContextDestroy() {
                LogUtil.logD(TAG, "onGLContextDestroy");
            }

            @Override
            public void onFrameRender(int texId) {
                int faceNum = FuAiRenderKit.getInstance().detectFace();
                mCheckFaceManager.setFaceNum(faceNum);
            }

            @Override
            public void onRenderAfter(final InputRenderInfo inputRenderInfo, final OutputRenderInfo outputRenderInfo) {

            }
        });
        mGLTextureView.setRenderer(mRenderer);
        mGLTextureView.setOpaque(false);
        // Frames stay intercepted until updateFaceLayout first receives face coordinates and turns
        // interception off.
        mRenderer.setInterceptRenderFrame(true);

        // The main scene loads asynchronously. mCheckFaceManager is created afterwards, and the
        // changeTheme and showFragment calls later in init depend on it.
        initScene();
        mCheckFaceManager = new CheckFaceManager(MainActivity.this, mContentRootView);
    }

    public void initScene() {
        // Loads the main scene with a colour bundle of RGBA all 0, the _100 camera bundle and a
        // light bundle. Completion is only logged.
        AvatarRenderKit.getInstance().setAvatarStatusListener(this);
        SceneCameraBundle sceneCameraBundle = new SceneCameraBundle("camera/oppo_face_cam_100.bundle");
        SceneLightBundle sceneLightBundle = new SceneLightBundle("light/oppo_light_04.bundle");
        SceneColorBundle sceneColorBundle = new SceneColorBundle();
        sceneColorBundle.setRGBA(0, 0, 0, 0);
        FuRenderKit.getInstance().loadMainScene(MainActivity.this, sceneColorBundle, sceneCameraBundle, sceneLightBundle, null, new OnExecuteListener<Scene>() {
            @Override
            public void onCompleted(Scene responseData) {
                LogUtil.logD(TAG, "initScene onCompleted");
            }
        });
    }

    private void initCamera2Helper() {
        mCameraHelper = new Camera2Helper(this);
    }

    public boolean isAodOrWatchType() {
        // The AOD and watch entry points share dark theming: changeTheme forces dark colours for
        // them, and isNeedChangeTheme returns false.
        boolean isAodOrWathType = (mActionType == FROM_AOD || mActionType == FROM_WATCH) ? true : false;
        LogUtil.logD(TAG, "isAodOrWatchType:" + isAodOrWathType);
        return isAodOrWathType;
    }


    /**
     * 根据不同的入口id 来展示fragment
     */
    private void showFragment() {
        // The background is applied before any fragment. AOD and watch use the dark card
        // background in night mode; otherwise they switch this activity's delegate to night mode
        // and reapply the density.
        if (isAodOrWatchType()) {
            LogUtil.logD(TAG, "isAodOrWatchType isNightMode:" + mIsNightMode);
            if (mIsNightMode) {
                changeActivityBgColor(com.support.appcompat.R.color.coui_color_background_with_card_dark);
            } else {
                getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                DisplayUtils.setDensity(this);
            }
        } else {
            changeActivityBgColor(com.support.appcompat.R.color.coui_color_background_with_card);
        }
        if (mActionType == FROM_ACCOUNT) {
            showFragment(HomeFragment.TAG, RenderMode.Avatar, null);
        } else if (mActionType == FROM_DEMOSTRATION) {
            // A demonstration entry with 25 or more stored avatars falls back to the home screen
            // and clears mFirstEnter, so the first frame does not open the new-build flow.
            if (OmojiDBHelper.getHelper().getAllAvatars().size() >= 25) {
                mFirstEnter = false;
                showFragment(HomeFragment.TAG, RenderMode.Avatar, null);
                return;
            }
            // Otherwise the default head is shown with the big camera. The fragment is chosen
            // later, in onAvatarRenderFirstFrame, once the avatar has rendered.
            mAvatarDir = Constant.head1Path;
            mAppBar.setVisibility(View.GONE);
            setCamera("camera/oppo_face_cam_big.bundle");
            AvatarRenderKit.getInstance().showAvatar(mAvatarDir, null, null);
            OmojiDBHelper.getHelper().onShowAvatar(mAvatarDir);
        } else if (mActionType == FROM_HEAD_ICON) {
            showFragment(ShotAvatarSelectFragment.TAG, RenderMode.Avatar, null);
        } else if (mActionType == FROM_AOD) {
            processAod();
        } else if (mActionType == FROM_WATCH) {
            processWatch();
        } else if (mActionType == FROM_CONTACT) {
            processContact();
        }
    }

    /**
     * Reads "aod_action_type" (default FROM_AOD) and "selected_avatar_index". FROM_WATCH shows the
     * panel, FROM_AOD shows AODFragment with the index, 0 shows the stored avatar at index + 1,
     * and any other value shows the default head. The last two hide the app bar and defer the
     * fragment to the first frame.
     */
    private void processAod() {
        Intent intent = getIntent();
        this.mAodActionType = intent.getIntExtra("aod_action_type", FROM_AOD);
        int aodIndex = intent.getIntExtra("selected_avatar_index", -1);
        LogUtil.logD(TAG, "processAod mAodActionType: " + mAodActionType + " aodIndex: " + aodIndex);
        if (mAodActionType == FROM_WATCH) {
            showPanelMoreFragment();
        } else if (mAodActionType == FROM_AOD) {
            Bundle bundle = new Bundle();
            bundle.putInt("aod_action_type", mAodActionType);
            bundle.putInt("aod_index", aodIndex);
            showFragment(AODFragment.TAG, RenderMode.Ani, bundle);
        } else if (mAodActionType == 0) {
            List<DBData> mAvatars = OmojiDBHelper.getHelper().getAllAvatars();
            // The list is read one past the given index, e.g. aodIndex 2 reads entry 3.
            mAvatarDir = mAvatars.get(aodIndex + 1).getDir();
            mAppBar.setVisibility(View.GONE);
            setCamera("camera/oppo_face_cam_big.bundle");
            LogUtil.logD(TAG, "processAod mAvatarDir: " + mAvatarDir);
            AvatarRenderKit.getInstance().showAvatar(mAvatarDir, null, null);
            OmojiDBHelper.getHelper().onShowAvatar(mAvatarDir);
        } else {
            mAppBar.setVisibility(View.GONE);
            setCamera("camera/oppo_face_cam_big.bundle");
            mAvatarDir = Constant.head1Path;
            AvatarRenderKit.getInstance().showAvatar(mAvatarDir, null, null);
            OmojiDBHelper.getHelper().onShowAvatar(mAvatarDir);
        }
    }

    /**
     * Same structure as processAod, for "watch_action_type" (default FROM_AOD). FROM_WATCH shows
     * the panel, FROM_AOD or FROM_ACCOUNT shows a stored avatar, and anything else shows the
     * default head.
     */
    private void processWatch() {
        Intent intent = getIntent();
        this.mWatchActionType = intent.getIntExtra("watch_action_type", FROM_AOD);
        int watchIndex = intent.getIntExtra("selected_avatar_index", -1);
        LogUtil.logD(TAG, "processWatch mWatchActionType: " + mWatchActionType + " watchIndex: " + watchIndex);
        if (mWatchActionType == FROM_WATCH) {
            showPanelMoreFragment();
        } else if (mWatchActionType == FROM_AOD || mWatchActionType == FROM_ACCOUNT) {
            List<DBData> mAvatars = OmojiDBHelper.getHelper().getAllAvatars();
            // Offset by one as in processAod. E.g. watchIndex 4 on a list of 3 throws and entry 1
            // is used instead, while the default -1 reads entry 0.
            try {
                mAvatarDir = mAvatars.get(watchIndex + 1).getDir();
            } catch (IndexOutOfBoundsException e) {
                LogUtil.logD(TAG, e.toString());
                mAvatarDir = mAvatars.get(1).getDir();
            }

            mAppBar.setVisibility(View.GONE);
            setCamera("camera/oppo_face_cam_big.bundle");
            AvatarRenderKit.getInstance().showAvatar(mAvatarDir, null, null);
            OmojiDBHelper.getHelper().onShowAvatar(mAvatarDir);
            LogUtil.logD(TAG, "processWatch mAvatarDir: " + mAvatarDir);
        } else {
            mAppBar.setVisibility(View.GONE);
            setCamera("camera/oppo_face_cam_big.bundle");
            mAvatarDir = Constant.head1Path;
            AvatarRenderKit.getInstance().showAvatar(mAvatarDir, null, null);
            OmojiDBHelper.getHelper().onShowAvatar(mAvatarDir);
        }
    }

    /*
     * 处理通讯录入口
     */
    private void processContact() {
        // Any exception in this flow is caught and only logged.
        try {
            Intent intent = getIntent();
            // contactAction defaults to 2. 3 shows the panel and 1 shows the default head; other
            // values look for the stored avatar whose info.json text equals the "currentHead"
            // extra.
            mContactActionType = intent.getIntExtra("contactAction", 2);
            LogUtil.logD(TAG, "mContactActionType:" + mContactActionType);
            if (mContactActionType == 3) {
                showPanelMoreFragment();
            } else {
                if (mContactActionType == 1) {
                    mAppBar.setVisibility(View.GONE);
                    setCamera("camera/oppo_face_cam_big.bundle");
                    mAvatarDir = Constant.head1Path;
                    AvatarRenderKit.getInstance().showAvatar(mAvatarDir, null, null);
                    OmojiDBHelper.getHelper().onShowAvatar(mAvatarDir);
                } else {
                    String currentHead = getIntent().getStringExtra("currentHead");
                    LogUtil.logD(TAG, "currentHead:" + currentHead);
                    List<DBData> mAvatars = OmojiDBHelper.getHelper().getAllAvatars();
                    // Avatars are scanned in list order, and the first whose info.json content
                    // matches exactly wins; TextUtils.equals also treats two nulls as equal.
                    for (int i = 0; i < mAvatars.size(); i++) {
                        mAvatarDir = mAvatars.get(i).getDir();
                        String tmpPath = mAvatarDir + "info.json";
                        if (new File(tmpPath).exists()) {
                            String tempHeads = FileUtil.readFile(mAvatarDir + "info.json");
                            if (TextUtils.equals(tempHeads, currentHead)) {
                                LogUtil.logD(TAG, "find currentHead mAvatarDir : " + mAvatarDir);
                                mAppBar.setVisibility(View.GONE);
                                setCamera("camera/oppo_face_cam_big.bundle");
                                AvatarRenderKit.getInstance().showAvatar(mAvatarDir, null, null);
                                OmojiDBHelper.getHelper().onShowAvatar(mAvatarDir);
                                return;
                            }
                        }
                    }
                    // With no match, the incoming head text is written to a contactTmp directory
                    // and the avatar is shown from there.
                    mAvatarDir = Constant.filePath + "contactTmp/";
                    FileUtil.writeFile(mAvatarDir + "info.json", currentHead);
                    LogUtil.logD(TAG, "temp mAvatarDir : " + mAvatarDir);
                    mAppBar.setVisibility(View.GONE);
                    setCamera("camera/oppo_face_cam_big.bundle");
                    AvatarRenderKit.getInstance().showAvatar(mAvatarDir, null, null);
                    OmojiDBHelper.getHelper().onShowAvatar(mAvatarDir);
                }
            }
        } catch (Exception e) {
            LogUtil.logE(TAG, "processContact error:" + e);
        }
    }

    private void showPanelMoreFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("actionType", mActionType);
        showFragment(PanelMoreFragment.TAG, RenderMode.Avatar, bundle);
    }

    /**
     * The order matters. Intent and network state come first, then the bar views, the SDK, and the
     * GL view and renderer, which also create mCheckFaceManager. Theme and fragment come last,
     * because changeTheme and showFragment use the camera helper, mCheckFaceManager and
     * mGLTextureView.
     */
    private void init() {
        initIntent();
        initNetWorkStatus();
        showLoadingView();

        initBarView();
        initFUSDK();
        // Restores the refusal count saved by onRequestPermissionsResult.
        mRefuseCount = (int) FuSpUtil.getLong("refuse_time", 0);
        mContentRootView = findViewById(R.id.main_layout);
        mBglayout = findViewById(R.id.space_layout);
        InfoJsonChecker.getInstance().checkHeadInfoAsync(this);
        intGLAndRender();
        changeTheme(mIsNightMode);
        COUIThemeOverlay.getInstance().applyThemeOverlays(this);
        showFragment();
        // Called after showFragment, because the receiver is added only when the chosen fragment
        // is an AvatarListFragment.
        registerConnectivityReceiver();
        // Face checking is paused for every entry except contact.
        if (mActionType != FROM_CONTACT) {
            showTips(false);
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A null intent leaves mActionType at its default 0, which is FROM_ACCOUNT.
            mActionType = intent.getIntExtra("actionType", FROM_ACCOUNT);
            mIsFromSearch = intent.getBooleanExtra("isfromSearch", false);
            mIsFromDemoStration = mActionType == FROM_DEMOSTRATION ? true : false;
            LogUtil.logD(TAG, "onCreate, actionType:" + mActionType);
        }
    }

    private void initNetWorkStatus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        // This is only the starting state; later changes arrive through ConnectivityReceiver.
        if (network != null && network.isAvailable()) {
            mNetworkAvaliable = true;
        } else {
            mNetworkAvaliable = false;
        }
        LogUtil.logD(TAG, "mNetworkAvaliable:" + mNetworkAvaliable);
    }

    @Override
    public boolean isNeedChangeTheme() {
        return !isAodOrWatchType();
    }

    @Override
    public void changeTheme(boolean isNightMode) {
        LogUtil.logD(TAG, "changeTheme isNightMode:" + isNightMode);
        // AOD and watch always get the dark background, and below they are treated as night mode
        // for the toolbar and banner colours.
        if (isAodOrWatchType() || isNightMode) {
            changeActivityBgColor(com.support.appcompat.R.color.coui_color_background_with_card_dark);
        } else {
            changeActivityBgColor(com.support.appcompat.R.color.coui_color_background_with_card);
        }
        isNightMode = isAodOrWatchType() ? true : isNightMode;
        // A settings dialog that is showing is dismissed and replaced by a newly built one.
        if (mSettingAlertDialog != null && mSettingAlertDialog.isShowing()) {
            mSettingAlertDialog.dismiss();
            showSettingAlertDialog();
        }
        mUpdateLayout.setCardBackground();
        mCheckFaceManager.changeTipsUITheme();
        mToolbar.refresh();
        Resources res = getResources();
        mToolbar.setTitleTextColor(res.getColor(
                isNightMode ? com.support.appcompat.R.color.coui_color_primary_neutral_dark : com.support.appcompat.R.color.coui_color_primary_neutral));
        refreshUpdateLayout(res, isNightMode);
    }

    public void changeActivityBgColor(int colorRes) {
        mContentRootView.setBackgroundColor(getResources().getColor(colorRes, null));
    }

    @Override
    public void updateLayout() {
        LogUtil.logD(TAG, "updateLayout: ");
        // Makes the GL view visible and records in mIsGLViewVisible whether it had been hidden, so
        // onSurfaceChanged can hide it again. Then the banner and GL view are resized.
        if (mGLTextureView.getVisibility() == View.GONE) {
            mIsGLViewVisible = false;
            mGLTextureView.setVisibility(View.VISIBLE);
        } else {
            mIsGLViewVisible = true;
        }
        setUpdateLayout();
        setGLTextureView();
    }

    public void resetOverflowPopupMenu() {
        // Any exception from the toolbar is logged and swallowed.
        try {
            mToolbar.dismissPopupMenus();
            mToolbar.refresh();
        } catch (Exception exception) {
            LogUtil.logD(TAG, "resetPopupMenu error:" + exception.toString());
        }
    }

    /*******************************AVATAR KIT BIND RENDER CALLBACK**************************************/
    @Override
    public void onAvatarRenderFirstFrame(boolean success, Avatar avatar) {
        // The render kit calls this after an avatar renders its first frame, and view work is
        // posted to the UI thread. On a first entry from demonstration, contact, AOD or watch it
        // opens the follow-up fragment once; otherwise the fragments are told after a short delay.
        LogUtil.logD(TAG, "avatarBindAndRenderEnd fuAvatarTag:" + avatar.getAvatarId()
                + " mActionType: " + mActionType);
        runOnUiThread(this::hidLoadingView);
        // isAodAction counts only AOD sub-actions 0 and 1, and isWatchAction any watch sub-action
        // except 3, so AODFragment and panel entries skip this branch.
        if (mFirstEnter && (mIsFromDemoStration || isContactAction() || isAodAction() || isWatchAction())) {
            runOnUiThread(() -> {
                Bundle bundle = new Bundle();
                bundle.putString("avatarDir", mAvatarDir);
                if (mIsFromDemoStration) {
                    demoBindAndRenderEndAction(bundle);
                } else if (mActionType == FROM_CONTACT) {
                    contactBindAndRenderEndAction(bundle);
                } else if (mActionType == FROM_AOD) {
                    aodBindAndRenderEndAction(bundle);
                } else if (mActionType == FROM_WATCH) {
                    watchBindAndRenderEndAction(bundle);
                }
                // Cleared on the UI thread once the fragment is chosen, so later frames take the
                // glBindAndRenderEndAction path.
                mFirstEnter = false;
            });
        } else {
            glBindAndRenderEndAction(avatar.getAvatarId());
        }
        if (mFirstUpdateRecyclerViewLayout) {
            // Runs only on the first rendered avatar of this activity. Until then setCamera and
            // updateNewCameraFaceScreenScreenCoordinates skip coordinate work, so this is where
            // the first face box is applied or measured.
            mFirstUpdateRecyclerViewLayout = false;
            FuAiRenderKit.getInstance().setInstanceFaceProcessorTranslationSensitivity(0.2f,
                    -12.6f, 0.7f, 2.0f);
            AvatarRenderKit.getInstance().setHeadRotDeltaX(15.0f);
            AvatarRenderKit.getInstance().setEyeRotDeltaX(3.6f);
            AvatarRenderKit.getInstance().setShadowSampleOffset(1.5);
            int outputPercent = 2000;
            FuAiRenderKit.getInstance().setNoTrackTransitionTime(outputPercent);
            // A valid cached box for the current surface and camera is applied directly; otherwise
            // getFaceScreenCoordinate measures it.
            float[] currentCameraFaceScreenCoordinateArr = getCurrentCameraFaceScreenCoordinate();
            if (currentCameraFaceScreenCoordinateArr != null) {
                LogUtil.logD(TAG, "onAvatarRenderFirstFrame updateFaceLayout currentCameraFaceScreenCoordinate:" + Arrays.toString(currentCameraFaceScreenCoordinateArr));
                updateFaceLayout(currentCameraFaceScreenCoordinateArr);
            } else {
                getFaceScreenCoordinate();
            }
        }
    }

    /**
     * Builds the key from the surface size and camera path, e.g. 1080x2400-camera/a.bundle, and
     * stores it for the async callback. It reads the map, then shared preferences, where the box
     * is kept as comma-separated floats. A valid result is cached in the map; anything else
     * returns null.
     */
    private float[] getCurrentCameraFaceScreenCoordinate() {
        String faceScreenCoordinateStr = mSurfaceWidth + "x" + mSurfaceHeight + "-" + mCameraPath;
        this.mCurrentCameraFaceScreenCoordinates = faceScreenCoordinateStr;
        float[] screenCoordinateeArr;
        if (mFaceScreenCoordinatesCache.get(faceScreenCoordinateStr) != null) {
            screenCoordinateeArr = mFaceScreenCoordinatesCache.get(mCurrentCameraFaceScreenCoordinates);
            LogUtil.logD(TAG, "getCurrentCameraFaceScreenCoordinate from cache:" + Arrays.toString(screenCoordinateeArr));
        } else {
            String mCameraScreenCoordinateArr = FuSpUtil.getString(mCurrentCameraFaceScreenCoordinates, null);
            if (!TextUtils.isEmpty(mCameraScreenCoordinateArr)) {
                // Parses the stored text, e.g. "10.0, 900.0, 700.0, 300.0" becomes four floats;
                // Float.parseFloat trims the spaces left by Arrays.toString.
                String[] screenCoordinateStr = mCameraScreenCoordinateArr.split(",");
                screenCoordinateeArr = new float[screenCoordinateStr.length];
                for (int i = 0; i < screenCoordinateStr.length; i++) {
                    screenCoordinateeArr[i] = Float.parseFloat(screenCoordinateStr[i]);
                }
            } else {
                screenCoordinateeArr = null;
            }
            LogUtil.logE(TAG, "faceScreenCoordinateStr "
                    + mCurrentCameraFaceScreenCoordinates + " from sp:" + mCameraScreenCoordinateArr);
        }
        if (!isScreenCoordinateValid(screenCoordinateeArr)) {
            LogUtil.logE(TAG, "getCurrentCameraFaceScreenCoordinate not valid screenCoordinateeArr");
            return null;
        }
        mFaceScreenCoordinatesCache.put(mCurrentCameraFaceScreenCoordinates, screenCoordinateeArr);
        LogUtil.logE(TAG, "getBoundingBoxScreenCoordinate cache:" + mCurrentCameraFaceScreenCoordinates + " result:" + Arrays.toString(screenCoordinateeArr));
        return screenCoordinateeArr;
    }

    /**
     * Measures only when the surface height equals the screen height or the window is in
     * multi-window mode, and only when no valid box is cached. After 200 ms it takes the
     * renderer's MVP matrix and asks the render kit for the box. A valid box is saved and applied;
     * an invalid one is retried once, then applied anyway.
     */
    public void getFaceScreenCoordinate() {
        LogUtil.logD(TAG, "getFaceScreenCoordinate isInMultiWindowMode " + ScreenUtil.isInMultiWindowMode());
        // Outside multi-window mode, a different surface height skips measuring. A later
        // onSurfaceChanged with a bound avatar calls updateCamera, which leads back here through
        // setCamera.
        if (mSurfaceHeight != ScreenUtil.getScreenHeight() && !ScreenUtil.isInMultiWindowMode()) {
            LogUtil.logE(TAG, "mSurfaceHeight " + mSurfaceHeight + " not equal getScreenHeight" + ScreenUtil.getScreenHeight() + " so return!");
            return;
        }
        float[] currentCameraFaceScreenCoordinateArr = getCurrentCameraFaceScreenCoordinate();
        if (currentCameraFaceScreenCoordinateArr != null) {
            LogUtil.logE(TAG, mCurrentCameraFaceScreenCoordinates + " has cache so return");
            return;
        }
        mGLTextureView.postDelayed(new Runnable() {
            @Override
            public void run() {
                float[] mvpMatrix = mRenderer.getRendererMvpMatrix(null);
                // A null matrix ends the attempt with nothing applied.
                if (mvpMatrix != null) {
                    FuRenderKit.getInstance().getBoundingBoxScreenCoordinate(mvpMatrix,
                            true, true, new IBoxScreenCoordinateGLEventCallBack() {
                                @Override
                                public void onEventFinish(float[] screenCoordinatesArr, boolean closeTrackFace) {
                                    String result = Arrays.toString(screenCoordinatesArr);
                                    LogUtil.logE(TAG, "getBoundingBoxScreenCoordinate :"
                                            + result + " closeTrackFace:" + closeTrackFace);
                                    LogUtil.logD(TAG, "onEventFinish mCurrentCameraFaceScreenCoordinates:" + mCurrentCameraFaceScreenCoordinates);
                                    // The raw result goes into the map under the key current when
                                    // the callback runs, even if it is invalid;
                                    // getCurrentCameraFaceScreenCoordinate validates it again on
                                    // read.
                                    mFaceScreenCoordinatesCache.put(mCurrentCameraFaceScreenCoordinates, screenCoordinatesArr);
                                    if (isScreenCoordinateValid(screenCoordinatesArr)) {
                                        LogUtil.logD(TAG, "onEventFinish put" + mCurrentCameraFaceScreenCoordinates + " sp:" + result);
                                        // Arrays.toString gives "[a, b, c, d]"; stripping the
                                        // brackets leaves the comma list that
                                        // getCurrentCameraFaceScreenCoordinate parses back.
                                        FuSpUtil.putString(mCurrentCameraFaceScreenCoordinates,
                                                result.substring(1, result.length() - 1));
                                        updateFaceLayout(screenCoordinatesArr);
                                    } else if (!mRetryGetFaceScreenCoordinate) {
                                        LogUtil.logD(TAG, "retry getFaceScreenCoordinate");
                                        mRetryGetFaceScreenCoordinate = true;
                                        getFaceScreenCoordinate();
                                    } else {
                                        updateFaceLayout(screenCoordinatesArr);
                                    }
                                }
                            });
                }
            }
        }, 200);
    }

    /**
     * A box is valid when it has exactly four values and value 1 exceeds value 3. E.g. {100, 900,
     * 600, 300} gives 600 and passes; {100, 300, 600, 900} or a null array fails.
     */
    private boolean isScreenCoordinateValid(float[] screenCoordinatesArr) {
        boolean isScreenCoordinateValid = false;
        if (screenCoordinatesArr != null && screenCoordinatesArr.length == 4) {
            float faceH = screenCoordinatesArr[1] - screenCoordinatesArr[3];
            LogUtil.logD(TAG, "isScreenCoordinateValid faceH:" + faceH);
            if (faceH > 0) {
                isScreenCoordinateValid = true;
            }
        }
        return isScreenCoordinateValid;
    }

    private void updateFaceLayout(float[] screenCoordinateeArr) {
        // Turns off the frame interception set in intGLAndRender. Then, on the UI thread, it
        // resumes face tips and passes the box to an EditFragment, lays out a visible
        // AvatarListFragment recycler once per configuration change, and moves the face-check
        // focus area.
        mRenderer.setInterceptRenderFrame(false);
        runOnUiThread(() -> {
            if (mBaseFragment != null && (mBaseFragment instanceof EditFragment)) {
                showTips(true);
                mCheckFaceManager.setmIsLoadingEdit(false);
                ((EditFragment) mBaseFragment).isSafeUpdateScrollLayout(screenCoordinateeArr);
            }
            if (mConfigChange && mFirstFragment != null
                    && (mFirstFragment instanceof AvatarListFragment) && !mFirstFragment.isHidden()) {
                ((AvatarListFragment) mFirstFragment).updateRecyclerView(screenCoordinateeArr);
                mConfigChange = false;
            }
            if (mCheckFaceManager != null) {
                mCheckFaceManager.updateFocusLayout(screenCoordinateeArr);
            }
        });
    }

    /**********************************************************************************************/

    private boolean isContactAction() {
        // True for contact sub-actions other than 3, which is the panel; -1 means this was not a
        // contact entry.
        return mContactActionType >= 0 && mContactActionType != 3;
    }

    /**
     * Only sub-actions 0 and 1 count, so 2 (AODFragment) and 3 (panel) do not wait for a first
     * frame to choose a fragment.
     */
    private boolean isAodAction() {
        return mAodActionType == 1
                || mAodActionType == 0;
    }

    private boolean isWatchAction() {
        return mWatchActionType >= 0 && mWatchActionType != 3;
    }

    /**
     * Watch sub-actions 0 and 1 make onStart request the camera permission on first entry;
     * sub-action 2, which opens WatchColorFragment, does not.
     */
    private boolean isWatchNeedCameraPermission() {
        return mWatchActionType == 1
                || mWatchActionType == 0;
    }

    /**
     * Any AOD or watch sub-action other than -1 makes onStop remove only this activity instead of
     * exiting the application.
     */
    private boolean isAodActionNotExitApp() {
        return mAodActionType >= 0;
    }

    private boolean isWatchActionNotExitApp() {
        return mWatchActionType >= 0;
    }

    private void demoBindAndRenderEndAction(Bundle bundle) {
        // Opens EmptyFragment as a new build with type 0; prepareFragmentShow adds the entry codes
        // to the bundle.
        bundle.putString("editType", "new_Build");
        bundle.putInt("type", 0);
        showFragment(EmptyFragment.TAG, RenderMode.Avatar, bundle);
    }

    private void contactBindAndRenderEndAction(Bundle bundle) {
        // Contact sub-action 2 opens ShotFragment with shotFrom 3. Sub-actions 1 and 0 open
        // EmptyFragment with type 6, as a new build and an edit build. Other values open nothing.
        if (mContactActionType == 2) {
            bundle.putInt("shotFrom", 3);
            bundle.putString("avatarDir", mAvatarDir);
            showFragment(ShotFragment.TAG, RenderMode.Avatar, bundle);
        } else if (mContactActionType == 1) {
            bundle.putString("editType", "new_Build");
            bundle.putInt("type", 6);
            showFragment(EmptyFragment.TAG, RenderMode.Avatar, bundle);
        } else if (mContactActionType == 0) {
            bundle.putString("editType", "edit_Build");
            bundle.putInt("type", 6);
            showFragment(EmptyFragment.TAG, RenderMode.Avatar, bundle);
        }
    }

    private void aodBindAndRenderEndAction(Bundle bundle) {
        // Sub-action 2 opens nothing here. 1 opens a new build and other values an edit build,
        // both with type 2.
        if (mAodActionType != 2) {
            bundle.putString("editType", mAodActionType == 1 ?
                    "new_Build" : "edit_Build");
            bundle.putInt("aod_action_type", mAodActionType);
            bundle.putInt("type", 2);
            showFragment(EmptyFragment.TAG, RenderMode.Avatar, bundle);
        }
    }

    private void watchBindAndRenderEndAction(Bundle bundle) {
        // Watch sub-action 2 opens WatchColorFragment in Ani render mode. Any other value opens
        // EmptyFragment with type 4, as a new build for 1 and an edit build otherwise.
        if (mWatchActionType == 2) {
            bundle.putInt("watch_action_type", mWatchActionType);
            bundle.putString("avatarDir", mAvatarDir);
            showFragment(WatchColorFragment.TAG, RenderMode.Ani, bundle);
        } else {
            bundle.putString("editType", mWatchActionType == 1 ?
                    "new_Build" : "edit_Build");
            bundle.putInt("watch_action_type", mWatchActionType);
            bundle.putInt("type", 4);
            showFragment(EmptyFragment.TAG, RenderMode.Avatar, bundle);
        }
    }

    private void glBindAndRenderEndAction(String avatarId) {
        // Posted to the GL view with a 30 ms delay for AOD and watch and 20 ms otherwise.
        // mFirstFragment is notified only when it differs from the current fragment, so no
        // fragment is told twice.
        mGLTextureView.postDelayed(() -> {
            if (mBaseFragment != null) {
                mBaseFragment.onAvatarRenderFirstFrame(avatarId);
            }
            if (mFirstFragment != null && mFirstFragment != mBaseFragment) {
                mFirstFragment.onAvatarRenderFirstFrame(avatarId);
            }
        }, isAodOrWatchType() ? 30 : 20);
    }

    /**
     * Does nothing once onStop has begun leaving. After the transaction is prepared, the new
     * fragment's ismNeedCheckFace decides whether the camera opens (when permission and a texture
     * allow) or is released. Render mode and camera bundle are set before the transaction is
     * committed, allowing state loss.
     */
    public void showFragment(String tag, RenderMode renderMode, Bundle bundle) {
        if (mOnStop) {
            return;
        }
        FragmentTransaction transaction = prepareFragmentShow(tag, bundle);
        LogUtil.logD(TAG, "camera permission:" + ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA));
        if (mBaseFragment.ismNeedCheckFace()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (!mCameraHelper.isOpen() && mTexId != 0) {
                    mCameraHelper.setCameraTextureId(mTexId);
                    mCameraHelper.openCamera();
                }
            }
        } else {
            if (mCameraHelper.isOpen()) {
                mCameraHelper.releaseCamera();
            }
        }
        if (renderMode != null) {
            FuRenderKit.getInstance().setRenderMode(renderMode, false);
        }
        mAppBarBg.setVisibility(View.GONE);
        // updateCamera runs after prepareFragmentShow has replaced mBaseFragment, so the camera
        // bundle matches the incoming fragment.
        updateCamera(false);
        transaction.commitAllowingStateLoss();
        if (mBaseFragment instanceof AvatarListFragment) {
            ((AvatarListFragment) mBaseFragment).processArguments();
        }
    }

    /**
     * Builds, without committing, the transaction from mBaseFragment to the fragment for tag. It
     * updates mBaseFragment, and mFirstFragment for bottom fragments.
     */
    private FragmentTransaction prepareFragmentShow(String tag, Bundle bundle) {
        if (mBaseFragment != null) {
            LogUtil.logD(TAG, "prepareFragmentShow tag:" + tag + " current tag:" + mBaseFragment.getClass().getSimpleName());
        }
        // Switching to a different fragment without arguments hides the GL view first; the
        // EmptyFragment branch makes it visible again.
        if (mBaseFragment != null && !TextUtils.equals(mBaseFragment.getClass().getSimpleName(), tag) && bundle == null) {
            mGLTextureView.setVisibility(View.GONE);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        // Leaving an AvatarListFragment only hides it, with a 0.5 camera transition and the banner
        // animated out, so it can be reshown. Any other fragment is removed and mBaseFragment
        // cleared; it is also reset with a zero transition when no arguments come with the switch.
        // A missing main scene passes scene id -1.
        if (mBaseFragment != null && !TextUtils.equals(mBaseFragment.getClass().getSimpleName(), tag)) {
            Scene mainScene = FuSceneCacheManager.getManager().getMainScene();
            if (mBaseFragment instanceof AvatarListFragment) {
                AvatarRenderKit.getInstance().setCameraAnimationTransitionTime(mainScene != null ? mainScene.getSceneId() : -1, 0.5f, false);
                transaction.hide(mBaseFragment);
                AnimationUtil.getInstance().hide(mUpdateLayout.getUpdateLayout(), 1, 0, true, false, 0);

            } else {
                if (bundle == null) {
                    AvatarRenderKit.getInstance().setCameraAnimationTransitionTime(mainScene != null ? mainScene.getSceneId() : -1, 0, false);
                    mBaseFragment.reset();
                }
                transaction.remove(mBaseFragment);
                mBaseFragment = null;
            }
        }
        setGLTextureView();
        LogUtil.logD(TAG, "prepareFragmentShow tag:" + fragment);
        // A fragment not yet in the manager is created. Home, ShotAvatarSelect, AOD and PanelMore
        // go to the bottom container and become mFirstFragment. Empty, Edit and Shot go to the top
        // container with a slide animation, and WatchColor goes there without one.
        if (fragment == null) {
            if (HomeFragment.TAG.equals(tag)) {
                mBaseFragment = new HomeFragment();
                mFirstFragment = mBaseFragment;
                transaction.remove(mBaseFragment);
                transaction.add(R.id.fl_bottom_fragment_layout, mBaseFragment, tag);
            } else if (EmptyFragment.TAG.equals(tag)) {
                mBaseFragment = new EmptyFragment();
                mGLTextureView.setVisibility(View.VISIBLE);
                if (bundle != null) {
                    // EmptyFragment gets every entry and sub-action code alongside its own
                    // arguments.
                    bundle.putInt("contactAction", mContactActionType);
                    bundle.putInt("watch_action_type", mWatchActionType);
                    bundle.putInt("aod_action_type", mAodActionType);
                    bundle.putInt("actionType", mActionType);
                }
                transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                transaction.remove(mBaseFragment);
                transaction.add(R.id.fl_top_fragment_layout, mBaseFragment, tag);
            } else if (EditFragment.TAG.equals(tag)) {
                mBaseFragment = new EditFragment();
                transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                transaction.remove(mBaseFragment);
                transaction.add(R.id.fl_top_fragment_layout, mBaseFragment, tag);
            } else if (ShotAvatarSelectFragment.TAG.equals(tag)) {
                mBaseFragment = new ShotAvatarSelectFragment();
                mFirstFragment = mBaseFragment;
                transaction.remove(mBaseFragment);
                transaction.add(R.id.fl_bottom_fragment_layout, mBaseFragment, tag);
            } else if (ShotFragment.TAG.equals(tag)) {
                mBaseFragment = new ShotFragment();
                transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                transaction.remove(mBaseFragment);
                transaction.add(R.id.fl_top_fragment_layout, mBaseFragment, tag);
            } else if (AODFragment.TAG.equals(tag)) {
                mBaseFragment = new AODFragment();
                mFirstFragment = mBaseFragment;
                transaction.remove(mBaseFragment);
                transaction.add(R.id.fl_bottom_fragment_layout, mBaseFragment, tag);
            } else if (WatchColorFragment.TAG.equals(tag)) {
                mBaseFragment = new WatchColorFragment();
                transaction.remove(mBaseFragment);
                transaction.add(R.id.fl_top_fragment_layout, mBaseFragment, tag);
            } else if (PanelMoreFragment.TAG.equals(tag)) {
                mBaseFragment = new PanelMoreFragment();
                mFirstFragment = mBaseFragment;
                transaction.remove(mBaseFragment);
                transaction.add(R.id.fl_bottom_fragment_layout, mBaseFragment, tag);
            }
            if (mBaseFragment != null) {
                // Arguments are set on the new instance before the transaction runs; a null bundle
                // sets null arguments.
                mBaseFragment.setArguments(bundle);
            }
        } else {
            // An existing fragment, such as a hidden list, is reused: its arguments are replaced
            // and it is shown. The banner reappears while a download is running, and a finished
            // download is pushed to it.
            mBaseFragment = (BaseFragment) fragment;
            mBaseFragment.setArguments(bundle);
            transaction.show(mBaseFragment);
            if (mBaseFragment instanceof AvatarListFragment) {
                if (OkHttpUtil.isServiceRunning(MainActivity.this, "com.oplus.omoji.service.UpdateService")) {
                    if (UpdateService.isDowloading()) {
                        AnimationUtil.getInstance().show(mUpdateLayout.getUpdateLayout(), 0, 1, false, 0);
                    }
                }
            }
            updateOmojiList();
        }
        return transaction;
    }

    private void setGLTextureView() {
        Resources res = getResources();

        // GLTextureView 布局
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                mGLTextureView.getLayoutParams();
        // Width is the full screen on small-width devices, otherwise a small or big dimension, and
        // the height is always the screen height. The solid background starts below the toolbar
        // background height, with extra space on middle-width tall devices.
        layoutParams.width = OmojiUtils.isSmallWidthDevice() ? ScreenUtil.getScreenWidth() :
                res.getDimensionPixelOffset(OmojiUtils.isMiddleWidthWithSmallHeightDevice()
                        ? R.dimen.gl_surface_width_small : R.dimen.gl_surface_width_big);
        layoutParams.height = ScreenUtil.getScreenHeight();
        mGLTextureView.setLayoutParams(layoutParams);

        // 纯色背景布局
        ViewGroup.MarginLayoutParams bgLayoutParams = (ViewGroup.MarginLayoutParams)
                mBglayout.getLayoutParams();
        bgLayoutParams.topMargin = res.getDimensionPixelOffset(R.dimen.activity_toolbar_bg_height)
                + (OmojiUtils.isMiddleWidthWithBigHeightDevice()
                ? res.getDimensionPixelOffset(R.dimen.middle_big_height_device_top_space) : 0);
    }

    private void setUpdateLayout() {
        ViewGroup.LayoutParams layoutParams = mUpdateLayout.getUpdateLayoutParams();
        layoutParams.width = OmojiUtils.calculateWidth(this);
        mUpdateLayout.getUpdateLayout().setLayoutParams(layoutParams);
    }

    /**
     * Picks the camera bundle for the current fragment. EmptyFragment gets the big camera;
     * EditFragment gets it only when not called from a surface change, which also marks edit
     * loading. WatchColorFragment gets _100. ShotFragment and others get _60 when folding mode is
     * open on devices not needing middle-width space, else _100. With no fragment nothing happens.
     */
    private void updateCamera(boolean isFromSurfaceChange) {
        boolean isFoldingState = OmojiUtils.isFoldingModeOpen(mContext);
        LogUtil.logD(TAG, "isFoldingModeOpen: " + isFoldingState + " fromSurfaceChange:" + isFromSurfaceChange);
        String camera = mCameraPath;
        if (mBaseFragment != null) {
            if (mBaseFragment instanceof EmptyFragment) {
                camera = "camera/oppo_face_cam_big.bundle";
            } else if (mBaseFragment instanceof EditFragment) {
                if (!isFromSurfaceChange) {
                    mCheckFaceManager.setmIsLoadingEdit(true);
                    camera = "camera/oppo_face_cam_big.bundle";
                }
            } else if (mBaseFragment instanceof ShotFragment) {
                // ShotFragment also shows the app bar background that showFragment hides.
                mAppBarBg.setVisibility(View.VISIBLE);
                camera = isFoldingState && !OmojiUtils.isMiddleWidthNeedSpaceDevice()
                        ? "camera/oppo_face_cam_60.bundle" : "camera/oppo_face_cam_100.bundle";
            } else if (mBaseFragment instanceof WatchColorFragment) {
                camera = "camera/oppo_face_cam_100.bundle";
            } else {
                camera = isFoldingState && !OmojiUtils.isMiddleWidthNeedSpaceDevice()
                        ? "camera/oppo_face_cam_60.bundle" : "camera/oppo_face_cam_100.bundle";
            }
            setCamera(camera);
        }
    }

    /**
     * Always informs the face-check manager. An unchanged path only refreshes the face
     * coordinates, once the first frame has passed. A new path is loaded through the render kit,
     * and coordinates are refreshed when the kit reports the bundle applied.
     */
    public void setCamera(final String cameraBundlePath) {
        LogUtil.logD(TAG, "setCamera :" + cameraBundlePath + " currentcamera:" + mCameraPath);
        mCheckFaceManager.changeCamera(cameraBundlePath);
        if (TextUtils.equals(cameraBundlePath, mCameraPath)) {
            if (!mFirstUpdateRecyclerViewLayout) {
                updateNewCameraFaceScreenScreenCoordinates(GET_FACE_SCREEN_COORD_DELAY);
            }
            return;
        }
        mCameraPath = cameraBundlePath;
        SceneCameraBundle sceneCameraBundle = new SceneCameraBundle(cameraBundlePath);
        FuRenderKit.getInstance().setCameraBundle(sceneCameraBundle, new GLEventCallBack() {
            @Override
            public void onEventFinish(GLEvent glEvent) {
                LogUtil.logD(TAG, "setCamera :" + cameraBundlePath + " finish");
                updateNewCameraFaceScreenScreenCoordinates(GET_FACE_SCREEN_COORD_DELAY);
            }
        });
    }

    /**
     * Does nothing before the first avatar frame. A valid cached box is applied at once; otherwise
     * getFaceScreenCoordinate runs after delay and adds its own 200 ms, e.g. 500 + 200 ms after a
     * plain camera change.
     */
    public void updateNewCameraFaceScreenScreenCoordinates(long delay) {
        if (!mFirstUpdateRecyclerViewLayout) {
            float[] currentCameraFaceScreenCoordinateArr = getCurrentCameraFaceScreenCoordinate();
            if (currentCameraFaceScreenCoordinateArr != null) {
                updateFaceLayout(currentCameraFaceScreenCoordinateArr);
            } else {
                mGLTextureView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getFaceScreenCoordinate();
                    }
                }, delay);
            }
        }
    }

    /**
     * Unlike the one-argument form, this reloads the bundle even when the path is unchanged and
     * passes the transition flag to the bundle. It refreshes coordinates immediately on completion
     * only when no transition progress is used.
     */
    public void setCamera(final String cameraBundlePath, final boolean useTransitionProgress) {
        LogUtil.logD(TAG, "setCamera :" + cameraBundlePath + " useTransitionProgress:" + useTransitionProgress);
        mCameraPath = cameraBundlePath;
        mCheckFaceManager.changeCamera(cameraBundlePath);
        SceneCameraBundle sceneCameraBundle = new SceneCameraBundle(cameraBundlePath, useTransitionProgress, 0);
        FuRenderKit.getInstance().setCameraBundle(sceneCameraBundle, new GLEventCallBack() {
            @Override
            public void onEventFinish(GLEvent glEvent) {
                if (!useTransitionProgress) {
                    LogUtil.logD(TAG, "setCamera :" + cameraBundlePath + " useTransitionProgress finish");
                    updateNewCameraFaceScreenScreenCoordinates(0);
                }
            }
        });
    }

    /**
     * true resumes face checking and false pauses it; ignored once onStop has begun leaving.
     */
    public void showTips(boolean value) {
        if (mOnStop) {
            return;
        }
        if (value) {
            mCheckFaceManager.resumeCheck();
        } else {
            mCheckFaceManager.pauseCheck();
        }
    }

    public void hideTipsWithCheckFace() {
        if (mOnStop) {
            return;
        }
        mCheckFaceManager.hideTips();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.logD(TAG, "onStart");
        // onStop skips its exit handling while this shared flag is true; every start resets it.
        GuideActivity.mJumpToAbout = false;
        // Applies on a first entry that needs the camera (demonstration, contact, AOD 0 or 1,
        // watch 0 or 1), or when the fragment needs face checking. There a missing permission is
        // requested after 400 ms with request code 0; in every other case face checking resumes if
        // the fragment wants it.
        if (((mIsFromDemoStration || isContactAction()) || isAodAction() || isWatchNeedCameraPermission()) && mFirstEnter || (mBaseFragment!= null && mBaseFragment.ismNeedCheckFace())) {
            // 没有相机权限则请求相机权限，有则恢复人脸检测
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                new CountDownTimer(400, 400) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        LogUtil.logD(TAG, "requestPermissions: ");
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
                    }
                }.start();
            } else {
                resumeCheckFace();
            }
        } else {
            resumeCheckFace();
        }
    }

    private void resumeCheckFace() {
        if(mBaseFragment!= null && mBaseFragment.ismNeedCheckFace()) {
            mCheckFaceManager.resumeCheck();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // AOD and watch close with the exit animation instead of the default transition.
        if (isAodOrWatchType()) {
            overridePendingTransition(0, R.anim.anim_exit_update);
        }
    }

    @Override
    public void setTitle(final int title) {
        // Also sets the title on the support action bar, which is the toolbar set in initBarView.
        super.setTitle(title);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        LogUtil.logD(TAG, "onResume");
        if (mRenderer != null) {
            mRenderer.onResume();
        }
        // Paired with the true set in onDestroy.
        FUApplication.getInstance().setStartUpdateServiceCountTime(false);
        // Holding the permission clears the refusal count, its stored value and the settings
        // dialog. For a face-checking fragment with a texture, the camera reopens, with one more
        // attempt after 200 ms if openCamera fails.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mRefuseCount = 0;
            FuSpUtil.putLong("refuse_time", 0);
            dismissSettingDialog();
            if(mBaseFragment!= null && mBaseFragment.ismNeedCheckFace()) {
                if (!mCameraHelper.isOpen() && mTexId != 0) {
                    mCameraHelper.setCameraTextureId(mTexId);
                    if (!mCameraHelper.openCamera()) {
                        LogUtil.logD(TAG, "onResume open camera failed");
                        new CountDownTimer(200, 200) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                if(mBaseFragment!= null && mBaseFragment.ismNeedCheckFace()) {
                                    boolean isOpen = mCameraHelper.openCamera();
                                    LogUtil.logD(TAG, "reopen camera " + isOpen);
                                }
                            }
                        }.start();
                    }
                }
                mBaseFragment.resetNeedExit();
            }
        }
    }

    private void dismissSettingDialog() {
        if (mSettingAlertDialog != null && mSettingAlertDialog.isShowing()) {
            this.mSettingAlertDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        LogUtil.logD(TAG, "onPause");
        // The camera is released here, before onResume can run; onResume reopens it when needed.
        if (mCameraHelper.isOpen()) {
            mCameraHelper.releaseCamera();
        }
        if (mRenderer != null) {
            mRenderer.onPause();
        }
    }

    @Override
    protected void onStop() {
        LogUtil.logD(TAG, "before onStop:" + this);
        super.onStop();
        mCheckFaceManager.setmIsLoadingEdit(false);
        mCheckFaceManager.pauseCheck();
        // Leaves when there is no fragment or the fragment reports needExit, unless a jump to
        // about is in progress. mOnStop then blocks further fragment and tip changes. AOD and
        // watch entries only remove this activity, while other entries exit the application.
        if ((mBaseFragment == null || mBaseFragment.needExit()) && !GuideActivity.mJumpToAbout) {
            mOnStop = true;
            if (isAodActionNotExitApp()) {
                LogUtil.logD(TAG, "onStop mAodActionType: " + mAodActionType);
                FUApplication.getInstance().removeActivity(this);
            } else if (isWatchActionNotExitApp()) {
                LogUtil.logD(TAG, "onStop mWatchActionType: " + mWatchActionType);
                FUApplication.getInstance().removeActivity(this);
            } else {
                FUApplication.getInstance().exit();
                LogUtil.logD(TAG, "after onStop");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The update service is stopped only while mShowingMobileNetDialog is set; otherwise a
        // running service is left as it is.
        if (OkHttpUtil.isServiceRunning(MainActivity.this, "com.oplus.omoji.service.UpdateService")
                && mShowingMobileNetDialog) {
            stopService(new Intent(this, UpdateService.class));
        }
        FuEventBus.getDefault().unRegister(MainActivity.this);
        unRegisterConnectivityReceiver();

        FUApplication.getInstance().setStartUpdateServiceCountTime(true);
        mCameraHelper.onDestroy();
        // Releases the render kit registration, cancels bitmap rendering and clears the shown
        // avatar in the database helper.
        FuRenderKit.getInstance().unregister();
        BitmapRenderKit.getInstance().cancel();
        OmojiDBHelper.getHelper().onShowAvatar(null);

        InfoJsonChecker.getInstance().reset();
        LogUtil.logD(TAG, "onDestroy");
        super.onDestroy();
        //关闭动画
        AnimationUtil.getInstance().removeListerner();
        AnimationUtil.getInstance().clear();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //防抖动处理
        long currenttime = SystemClock.elapsedRealtime();

        // Only ACTION_DOWN is debounced, and only while the fragment cannot scroll. E.g. with the
        // last recorded event at 0 and downs at 300, 500, 700 and 900 ms, the first three are
        // dropped and the fourth is accepted, which resets the window. While copying, an accepted
        // down is still swallowed.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mBaseFragment != null && !mBaseFragment.canScroll()) {
                LogUtil.logD(TAG, "count  =" + mCount);
                if (!(currenttime - dispatchTouchTime < CAN_NOT_SCROLL_TIME && mCount < CAN_NOT_SCROLL_COUNT)) {
                    dispatchTouchTime = currenttime;
                    mCount = 0;
                    LogUtil.logD(TAG, "CAN_NOT_SCROLL_TIME OVER");
                    if (mBaseFragment.isCopying()) {
                        return false;
                    }
                    return super.dispatchTouchEvent(ev);
                } else {
                    mCount++;
                    LogUtil.logD(TAG, "CAN_NOT_SCROLL_TIME < 1000");
                    return false;
                }
            }
        }
        // Every other event, and downs while scrolling is allowed, refreshes the debounce time, so
        // the window counts from the latest such event.
        dispatchTouchTime = currenttime;
        return super.dispatchTouchEvent(ev);
    }

    public boolean needManualJump() {
        return mIsFromSearch;
    }

    public boolean isFromDemoStration() {
        return mIsFromDemoStration;
    }

    public boolean isSurfaceCreated() {
        return mSurfaceCreated;
    }

    public int getActionType() {
        return mActionType;
    }

    @Override
    public void onBackPressed() {
        // Back is handed entirely to the current fragment; the default behaviour runs only when
        // there is none.
        if (mBaseFragment != null) {
            mBaseFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public GLTextureView getmGLTextureView() {
        return mGLTextureView;
    }

    public CameraRender getmRenderer() {
        return mRenderer;
    }

    public CheckFaceManager getmCheckFaceManager() {
        return mCheckFaceManager;
    }

    public boolean ismConfigChange(){
        return mConfigChange;
    }

    public void setBgColor(Bitmap result) {
        // null hides the background layer; a bitmap is shown in the layer positioned by
        // setGLTextureView.
        if (result == null) {
            mBglayout.setBackground(null);
            mBglayout.setVisibility(View.GONE);
        } else {
            mBglayout.setBackground(new BitmapDrawable(result));
            mBglayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {

    }

    public void downloadMaterials(String downloadstatus) {
        // Starts UpdateService as a foreground service with the status string and entry point. It
        // does nothing if the service is already running or the activity is finishing.
        if (!OkHttpUtil.isServiceRunning(this, "com.oplus.omoji.service.UpdateService")) {
            if (isFinishing()) {
                LogUtil.logD(TAG, "activity finished, skip downloadMaterials");
                return;
            }

            Intent intent = new Intent(this, UpdateService.class);
            intent.putExtra("downloadstatus", downloadstatus);
            intent.putExtra("download_from_panel", false);
            intent.putExtra("actionType", mActionType);
            startForegroundService(intent);
        }
    }

    /**
     * Passes the connectivity broadcast on to handleConnectivityAction.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                handleConnectivityAction();
            }
        }
    }

    /**
     * Acts only on the change from no network to a network while resumed. Wi-Fi starts a download
     * with an empty status, a stored mobile-network consent sends "continueDownload", and
     * otherwise an empty status is sent when the banner exists. Losing the network hides a visible
     * banner.
     */
    private void handleConnectivityAction() {
        LogUtil.logD(TAG, "网络状态已经改变");
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {// 网络已连接时，执行我们的逻辑代码

            // A connection seen while paused leaves mNetworkAvaliable false, so the next change
            // after resuming can still start the download.
            if (!mNetworkAvaliable && mResumed) {
                mNetworkAvaliable = true;
                String name = info.getTypeName();
                LogUtil.logD(TAG, "当前网络名称：" + name);
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {// 当网络是wifi连接状态时
                    downloadMaterials("");
                } else if (FuSpUtil.getBoolean("agree_use_mobile_network", false)) {// 用户同意过移动网络下载
                    // 更新
                    downloadMaterials("continueDownload");
                } else { // 用户没有同意过移动数据
                    if (mUpdateLayout.getUpdateLayout() != null) {
                        downloadMaterials("");
                    }
                }
            }
        } else {
            mNetworkAvaliable = false;
            LogUtil.logD(TAG, "没有可用网络");
            if (mUpdateLayout.getUpdateLayout() != null && mUpdateLayout.getUpdateLayout().getVisibility() == View.VISIBLE) {
                mUpdateLayout.getUpdateLayout().setVisibility(View.GONE);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUriBack(OmojiContactBean omojiContactBean) {
        LogUtil.logD(TAG, "onUriBack OmojiContactBean:" + omojiContactBean);
        if (omojiContactBean != null) {
            mAvatarDir = omojiContactBean.getDir();
            AvatarRenderKit.getInstance().showAvatar(mAvatarDir, null, null);
        }
        runOnUiThread(this::hidLoadingView);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUriBack(final OmojiUpdateBean omojiUpdateBean) {

        Resources res = getResources();
        // Progress values double as status codes. -6 sets mShowingMobileNetDialog, and -3 clears
        // it and restores the banner. -1 shows the banner with its button, and -2 only resets the
        // tips text. -4 records the finished download, refreshes the resource database and hides
        // the banner. -5 retries after 100 ms on Wi-Fi or hides the banner. 100 shows the
        // completion text; other values show a percentage.
        LogUtil.logD(TAG, "onUriBack progress:" + omojiUpdateBean.getProgress());
        mOmojiUpdateProgress = omojiUpdateBean.getProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (omojiUpdateBean.getProgress() == -6) {
                    mShowingMobileNetDialog = true;
                } else if (omojiUpdateBean.getProgress() == -1) {
                    // The banner is visible only while an AvatarListFragment is current; the same
                    // rule applies for -3 and for plain percentages.
                    mUpdateLayout.getUpdateLayout().setVisibility(mBaseFragment != null && (mBaseFragment instanceof AvatarListFragment) ? View.VISIBLE : View.GONE);
                    mUpdateLayout.setButtonVisibility(View.VISIBLE);
                    mUpdateLayout.setProgressVisibility(View.GONE);
                    mUpdateLayout.setTipsText(FUApplication.getInstance().getString(R.string.update_find_tips));
                    refreshUpdateLayout(res, mIsNightMode);
                } else if (omojiUpdateBean.getProgress() == -2) {
                    mUpdateLayout.setTipsText(FUApplication.getInstance().getString(R.string.update_find_tips));
                } else if (omojiUpdateBean.getProgress() == -3) {
                    // 取消更新
                    mShowingMobileNetDialog = false;
                    int visible = mBaseFragment != null && (mBaseFragment instanceof AvatarListFragment) ? View.VISIBLE : View.GONE;
                    mUpdateLayout.getUpdateLayout().setVisibility(visible);
                    refreshUpdateLayout(res, mIsNightMode);
                } else if (omojiUpdateBean.getProgress() == -4) {
                    // 数字人更新完成
                    mHasDownLoadFinish = true;
                    OmojiUtils.updateFuPTAResDB(MainActivity.this);
                    updateOmojiList();

                    mUpdateLayout.getUpdateLayout().setVisibility(View.GONE);
                } else if (omojiUpdateBean.getProgress() == 100) {
                    mUpdateLayout.setTipsText(FUApplication.getInstance().getString(R.string.dowload_complete_tips));
                    mUpdateLayout.setProgressText(omojiUpdateBean.getProgress() + "%");
                    refreshUpdateLayout(res, mIsNightMode);
                } else if (omojiUpdateBean.getProgress() == -5) {
                    if (OkHttpUtil.isWifi(mContext)) {
                        new CountDownTimer(100, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                downloadMaterials("");
                            }
                        }.start();
                    } else {
                        // 取消更新
                        mUpdateLayout.getUpdateLayout().setVisibility(View.GONE);
                        if (mBaseFragment instanceof AvatarListFragment) {
                            ((AvatarListFragment) mBaseFragment).updateOmojiTips(((AvatarListFragment) mBaseFragment).getCurrentPosition(), false);
                        }
                    }
                } else {
                    // On the first percentage the button gives way to the progress view and the
                    // list tips are updated; later values only change the text, e.g. 42 shows
                    // "42%".
                    if (mUpdateLayout.getButtonVisibility() == View.VISIBLE) {
                        mUpdateLayout.setButtonVisibility(View.GONE);
                    }
                    if (mUpdateLayout.getProgressVisibility() == View.GONE) {
                        if (mBaseFragment instanceof AvatarListFragment) {
                            ((AvatarListFragment) mBaseFragment).updateOmojiTips(((AvatarListFragment) mBaseFragment).getCurrentPosition(), true);
                        }
                        mUpdateLayout.setProgressVisibility(View.VISIBLE);
                        mUpdateLayout.setTipsText(FUApplication.getInstance().getString(R.string.update_tips));
                        refreshUpdateLayout(res, mIsNightMode);
                    }
                    mUpdateLayout.setProgressText(omojiUpdateBean.getProgress() + "%");

                    if (mUpdateLayout.getUpdateLayout().getVisibility() == View.GONE) {
                        int visible = mBaseFragment != null && (mBaseFragment instanceof AvatarListFragment) ? View.VISIBLE : View.GONE;
                        mUpdateLayout.getUpdateLayout().setVisibility(visible);
                    }
                }
            }
        });

    }

    private void refreshUpdateLayout(Resources res, boolean isNightMode) {

        // With progress showing, the icon is the done icon at 100 and the refresh icon otherwise;
        // without progress it is the discovery icon. Each has a dark variant for night mode.
        if (isNightMode) {
            if (mUpdateLayout.getProgressVisibility() == View.VISIBLE) {
                if (mOmojiUpdateProgress == 100) {
                    mUpdateLayout.setIconBackground(res.getDrawable(R.drawable.icon_done_down_dark));
                } else {
                    mUpdateLayout.setIconBackground(res.getDrawable(R.drawable.icon_refresh_dark));
                }
            } else {
                mUpdateLayout.setIconBackground(res.getDrawable(R.drawable.icon_discovery_dark));
            }
        } else {
            if (mUpdateLayout.getProgressVisibility() == View.VISIBLE) {
                if (mOmojiUpdateProgress == 100) {
                    mUpdateLayout.setIconBackground(res.getDrawable(R.drawable.icon_done_down));
                } else {
                    mUpdateLayout.setIconBackground(res.getDrawable(R.drawable.icon_refresh));
                }
            } else {
                mUpdateLayout.setIconBackground(res.getDrawable(R.drawable.icon_discovery));
            }
        }
        mUpdateLayout.setProgressTextColor(res.getColor(isNightMode ? com.support.appcompat.R.color.coui_color_secondary_neutral_dark : R.color.support_des_text_color));
        mUpdateLayout.setTipsTextColor(res.getColor(isNightMode ? com.support.appcompat.R.color.coui_color_secondary_neutral_dark : R.color.support_des_text_color));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mBaseFragment != null) {
            mBaseFragment.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Menu key events, both down and up, are consumed here and never passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            LogUtil.logD(TAG, "Ignore KEYCODE_MENU, action = " + event.getAction());
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    public View getActionBarHomeView() {
        // Takes the toolbar's child at index 1 as the home view; getChildAt returns null when the
        // toolbar has fewer children.
        return mToolbar != null ? mToolbar.getChildAt(1) : null;
    }
}
