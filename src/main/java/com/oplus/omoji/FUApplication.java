/*
 * Sets up process-wide state when the app process starts. attachBaseContext stores the singleton
 * and resolves the local asset path and the download path into Constant. onCreate then opens the
 * database, reads the OS and package versions, validates or wipes downloaded material, and
 * initialises the account, statistics and player libraries. The resulting values sit in public
 * static fields, so they depend on this startup order. It also keeps a stack of activities that
 * callers push and pop to find, deduplicate or finish screens. getInstance falls back to
 * reflection on ActivityThread when attachBaseContext has not yet stored the instance.
 */
package com.oplus.omoji;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.faceunity.fupta.utils.FileUtil;
import com.heytap.OPAccountAgentWrapper;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;
import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.heytap.usercenter.accountsdk.UCIStatisticsDispatcher;
import com.oplus.omoji.broadcast.BootCompleteBroadcastReceiver;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.constant.FuConstant;
import com.oplus.omoji.manager.ApplicationStateHelper;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.util.ConfigJsonChecker;
import com.oplus.omoji.util.FuSpUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OkHttp.SystemProperties;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.pm.sessionwrite.SessionWriteManager;
import com.oplus.statistics.gen.app.TrackApi_20348;
import com.oplus.tblplayer.TBLPlayerManager;
import com.oplus.tblplayer.config.GlobalsConfig;
import com.platform.usercenter.basic.provider.UCSystemInfoXor8Provider;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Stack;

/**
 * 主要用来保存一些系统信息, 共享的数据
 */
public class FUApplication extends Application {
    /**
     * Activities in the order they were added, with the most recent on top; used by addActivity,
     * removeActivity, hasActivity, hasActivityAndIsSurvived and exit.
     */
    private Stack<Activity> mList = new Stack<>();
    /**
     * File names under DOWNLOAD_DIR; the version file is read by initOmojiVersion to decide
     * whether downloaded material is kept.
     */
    public static final String OMOJI_VERSION = "omojiVersion.txt";
    public static final String OMOJI_DOWNLOAD_INFO = "omojiDownloadInfo.txt";
    public static final String OMOJI_DOWNLOAD_HAS_NEWMATERIAL = "omojiHasNewMaterial.txt";
    /**
     * Volatile so the double-checked locking in getInstance sees a fully published instance.
     */
    private static volatile FUApplication mFuApplication;
    /**
     * Defaults to true and is only changed through setStartUpdateServiceCountTime.
     */
    private boolean mStartUpdateServiceCountTime = true;

    private static final String TAG = FUApplication.class.getSimpleName();

    /**
     * Defaults stay in place if initVersionCodeAndName cannot find the package info.
     */
    public static String VERSION_CODE = "1";
    public static String VERSION_NAME = "1.0.0";
    /**
     * Replaced by the contents of omojiVersion.txt only when initOmojiVersion accepts that
     * version.
     */
    public static String mOmojiVersion = "1.0.0";
    /**
     * Root for downloaded material; the debug branch of initFilePath rewrites it under the app's
     * private files directory.
     */
    public static String DOWNLOAD_DIR = "/data/oplus/common/omoji/";
    /**
     * Numeric OS version kept as a string; "0" when the reflective lookup fails, so
     * Integer.parseInt in initAccountAndTrack still succeeds.
     */
    public static String OS_VERSION = "0";
    public static String OS_VERSION_NAME = "";
    /**
     * When true, initFilePath uses a private download directory and /data/local/tmp assets instead
     * of probing the system partitions.
     */
    public static boolean mDebugMode = false;
    /**
     * Computed in initAccountAndTrack and used to pick the account SDK environment.
     */
    public static boolean sIsOnePlusExport = false;

    /**
     * 当前云端下载素材是否是最新的
     */
    public static boolean sIsNewestMaterial = false;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logD(TAG, "onCreate");

        initCoverageService();

        // When this flag is set, it is cleared and the rest of the setup is skipped for this
        // start, including notifyCreateDone.
        if (BootCompleteBroadcastReceiver.mBootComplete) {
            LogUtil.logD(TAG, "from bootcomplete so not need init");
            BootCompleteBroadcastReceiver.mBootComplete = false;
            return;
        }

        // Without external storage initFilePath set no paths, so database, version and account
        // setup are all skipped.
        if (getExternalFilesDir("") == null) {
            LogUtil.logE(TAG, "can't access storage, so return");
            return;
        }

        OmojiDBHelper.getHelper().initDb(this.getApplicationContext());

        initOsVersion();

        initDomainUrl();

        initVersionCodeAndName();

        long currentTime = System.currentTimeMillis();

        // Restores the stored SSO id, or null when none was saved.
        FuConstant.mUserSsoid = FuSpUtil.getString("user_ssoid", null);
        // Relies on initFilePath having already set Constant.mDownloadBundlePath in
        // attachBaseContext, since it reads and may delete files there.
        initOmojiVersion();
        // Parses OS_VERSION, so initOsVersion must run before this.
        initAccountAndTrack();
        LogUtil.logI(TAG, "controller init : " + (System.currentTimeMillis() - currentTime));
        LogUtil.logI(TAG, "total time : " + (System.currentTimeMillis() - currentTime));
        registerUCDispatcherManager();

        TBLPlayerManager.initGlobals(
                this,
                new GlobalsConfig.Builder(this)
                        .setDebug(false)
                        .setBinauralCaptureVideoEnable(false)
                        .build());
        // Reached only when none of the early returns above fired.
        ApplicationStateHelper.getInstance().notifyCreateDone();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Stored before anything else so getInstance needs no reflection during the rest of
        // startup.
        initApplicationInstance(this);
        super.attachBaseContext(base);
        LogUtil.logD(TAG, "attachBaseContext");
        // Runs after super.attachBaseContext because getExternalFilesDir goes through the attached
        // base context.
        initFilePath();
    }

    private void initOsVersion() {
        OS_VERSION = getOSVersionCode();
        OS_VERSION_NAME = getOSVersionName();
    }

    private void initFilePath() {
        // Returns early when storage is unavailable, leaving every Constant path unchanged.
        if (getExternalFilesDir("") == null) {
            LogUtil.logE(TAG, "initFilePath can't access storage, so return");
            return;
        }

        String rootFilePath = getExternalFilesDir("").getPath();
        LogUtil.logD(TAG, "rootFilePath:" + rootFilePath);
        Constant.setFilePath(rootFilePath);
        if (!mDebugMode) {
            String assetsDir = null;
            // The directory from ro.config.omoji_path wins if it exists; otherwise the fixed
            // partition locations are tried in order and the first existing one is used. If none
            // exists, the local bundle path is not set.
            String configAssetDir = getConfigAssetDir();
            if (configAssetDir != null && new File(configAssetDir).exists()) {
                assetsDir = configAssetDir + File.separator;
            } else if (new File("/my_stock/etc/Omoji/assets").exists()) {
                assetsDir = "/my_stock/etc/Omoji/assets/";
            } else if (new File("/my_bigball/Omoji/assets").exists()) {
                assetsDir = "/my_bigball/Omoji/assets/";
            } else if (new File("/my_bigball/etc/Omoji/assets").exists()) {
                assetsDir = "/my_bigball/etc/Omoji/assets/";
            } else if (new File("/odm/etc/camera/omoji/assets").exists()) {
                assetsDir = "/odm/etc/camera/omoji/assets/";
            } else if (new File("/my_carrier/Omoji/assets").exists()) {
                assetsDir = "/my_carrier/Omoji/assets/";
            } else if (new File("/my_region/Omoji/assets").exists()) {
                assetsDir = "/my_region/Omoji/assets/";
            }
            if (assetsDir != null) {
                Constant.setBundlesLocalPath(assetsDir);
            }
            LogUtil.logD(TAG, "initFilePath assetsDir:" + assetsDir);
            // The download path is set whether or not an asset directory was found.
            Constant.setBundlesDownloadPath(DOWNLOAD_DIR);
            LogUtil.logD(TAG, "initFilePath tryChmodFile");
            tryChmodFile();
        } else {
            // Debug mode keeps downloads in the app-private files directory and loads assets from
            // a fixed temp location.
            DOWNLOAD_DIR = getFilesDir().getPath() + "/omoji/";
            Constant.setBundlesLocalPath("/data/local/tmp/omoji/assets/");
            Constant.setBundlesDownloadPath(DOWNLOAD_DIR);
        }
    }

    private void initVersionCodeAndName() {
        //获取当前版本号
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            // The int versionCode is turned into a string, e.g. 16000008 becomes "16000008".
            VERSION_CODE = packageInfo.versionCode + "";
            VERSION_NAME = packageInfo.versionName;
            LogUtil.logD(TAG, "versioncode:" + VERSION_CODE + " versionname:" + VERSION_NAME);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initOmojiVersion() {
        // If the read gives null or empty text, nothing below runs and mOmojiVersion keeps its
        // default.
        String downloadOmojiVersion = FileUtil.readFile(DOWNLOAD_DIR + OMOJI_VERSION);
        LogUtil.logD(TAG, "downloadOmojiVersion:" + downloadOmojiVersion);
        if (!TextUtils.isEmpty(downloadOmojiVersion)) {
            // A downloaded version is accepted only if it contains a dot, does not start with
            // "1.0" and the device is not excluded from downloads. For example, "2.1.3" passes,
            // while "1.0.5" and "7" do not.
            if (downloadOmojiVersion.contains(".") && !downloadOmojiVersion.startsWith("1.0")
                    && !OmojiUtils.isDisableDownloadDevice(this)) {
                mOmojiVersion = downloadOmojiVersion;
                LogUtil.logD(TAG, "mOmojiVersion:" + mOmojiVersion);
                // The downloaded config.json is checked against the local bundle on a background
                // thread, so onCreate does not wait for it.
                new Thread(() -> {
                    LogUtil.logD(TAG, "check config thread start");
                    String downLoadConfigPath = Constant.mDownloadBundlePath + "config.json";
                    File downLoadConfigFile = new File(downLoadConfigPath);
                    if (downLoadConfigFile.exists()) {
                        ConfigJsonChecker.getInstance().checkConfigJson(downLoadConfigPath,
                                Constant.localBundlePath, Constant.mDownloadBundlePath);
                    } else {
                        LogUtil.logE(TAG, "config file not exist");
                    }
                }).start();
            } else {
                // For a rejected version the whole download directory is discarded, but the old
                // config.json content is read first so it can be written back under another name.
                // It stays empty if no config existed.
                String oldConfigContent = "";
                File oldDownloadConfigFile = new File(Constant.mDownloadBundlePath + "config.json");
                if (oldDownloadConfigFile.exists()) {
                    oldConfigContent = FileUtil.readFile(Constant.mDownloadBundlePath + "config.json");
                }
                LogUtil.logD(TAG, "oldConfigContent:" + oldConfigContent);

                // Deleting the directory invalidates the paths, so initFilePath runs again
                // (re-running the chmod too) before the saved content is written.
                FileUtil.deleteDirAndFile(new File(DOWNLOAD_DIR));
                //因为把文件夹删除了，所以需要初始化文件夹路径
                initFilePath();
                //保存当前的配置文件
                FileUtil.writeFile(Constant.mDownloadBundlePath + "config_coloros12.json",
                        oldConfigContent);
            }
        }
    }

    private void initDomainUrl() {
    }

    private void initCoverageService() {
    }

    private void initAccountAndTrack() {
        // True only when the OS version is at least 26, the brand matches the fixed string and the
        // region property is not "CN". For example, version 27 with region "EU" on that brand
        // gives true, and version 25 gives false.
        sIsOnePlusExport = (Integer.parseInt(OS_VERSION) >= 26) && TextUtils.equals(Build.BRAND, "OnePlus")
                && !TextUtils.equals(SystemProperties.get("persist.sys.oplus.region"), "CN");
        LogUtil.logD(TAG, "IsOnePlusExport:" + sIsOnePlusExport);
        // The account SDK environment follows the export flag, and the extra account wrapper is
        // registered only on export devices.
        AccountAgentClient.get().init(new AccountSDKConfig.Builder()
                .context(this)
                .env(sIsOnePlusExport ? AccountSDKConfig.ENV.ENV_OP_RELEASE : AccountSDKConfig.ENV.ENV_RELEASE)
                .create());
        if (sIsOnePlusExport) {
            AccountAgent.register(this, new OPAccountAgentWrapper(false));
        }

        TrackApi_20348.init(this);
    }

    private void registerUCDispatcherManager() {
        // The registered dispatcher's onStatistics ignores every event it receives.
        UCDispatcherManager.getInstance().register(null, new UCIStatisticsDispatcher() {
            @Override
            public void onStatistics(String source, String id, String sm, Map<String, String> values) {
            }
        });
    }

    private String getOSVersionCode() {
        int osVersion = 0;
        try {
            // The class and method names come from UCSystemInfoXor8Provider, and the static
            // method's int result is cast directly. Any exception is printed and leaves osVersion
            // at 0.
            Class<?> clazz = Class.forName(UCSystemInfoXor8Provider.clazzColorSysBuild());
            if (clazz == null) {
                return "0";
            }
            Method write = clazz.getDeclaredMethod(UCSystemInfoXor8Provider.methodColorSysVersion());
            osVersion = (int) write.invoke(clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.logD(TAG, "getOSVersionCode:" + osVersion);
        return osVersion + "";
    }

    private String getOSVersionName() {
        // Tries three system properties in order and keeps the first non-empty value; if none is
        // non-empty, it returns what the last lookup gave.
        String osVersionName = "";
        if (TextUtils.isEmpty(osVersionName)) {
            osVersionName = SystemProperties.get("ro.build.version.oplusrom.confidential");
        }

        if (TextUtils.isEmpty(osVersionName)) {
            osVersionName = SystemProperties.get("ro.build.version.oplusrom");
        }

        if (TextUtils.isEmpty(osVersionName)) {
            osVersionName = SystemProperties.get("ro.build.version.opporom");
        }
        LogUtil.logD(TAG, "getOSVersionName:" + osVersionName);
        return osVersionName;
    }

    /**
     * Usually already set by attachBaseContext; otherwise it asks ActivityThread for the current
     * application, which gives null if that reflection fails.
     */
    public static FUApplication getInstance() {
        if (mFuApplication == null) {
            synchronized (FUApplication.class) {
                if (mFuApplication == null) {
                    mFuApplication = getApplicationInner();
                }
            }
        }
        return mFuApplication;
    }

    /**
     * Re-reads the OS version by reflection instead of using OS_VERSION; true for version 24 and
     * above.
     */
    public boolean isSupportWatch() {
        return (Integer.parseInt(getOSVersionCode()) >= 24);
    }

    /**
     * If the top entry has the same simple class name, it is popped without being finished, so
     * repeated launches of one screen keep a single entry. The new activity is then pushed unless
     * it is already in the stack.
     */
    public void addActivity(Activity activity) {
        if (!mList.isEmpty() && mList.peek().getClass().getSimpleName()
                .equals(activity.getClass().getSimpleName())) {
            LogUtil.logD(TAG, "addActivity has one so remove first");
            mList.pop();
        }

        if (!mList.contains(activity)) {
            LogUtil.logD(TAG, "addActivity activity name:" + activity.getClass().getSimpleName());
            mList.push(activity);
        }
    }

    /**
     * Removes the activity from any position and finishes it; an activity not in the stack is
     * neither removed nor finished.
     */
    public void removeActivity(Activity activity) {
        if (!mList.empty() && mList.contains(activity)) {
            LogUtil.logD(TAG, "removeActivity activity name:" + activity.getClass().getSimpleName());
            mList.remove(activity);
            activity.finish();
        }
    }

    /**
     * Matches by simple class name only, so classes with the same simple name in different
     * packages count as a match.
     */
    public boolean hasActivity(String activityName) {
        for (Activity activity : mList) {
            if (TextUtils.equals(activity.getClass().getSimpleName(), activityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like hasActivity, but a destroyed activity with a matching name does not count.
     */
    public boolean hasActivityAndIsSurvived(String activityName) {
        for (Activity activity : mList) {
            //如果有了直接返回
            if (TextUtils.equals(activity.getClass().getSimpleName(), activityName) && !activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes activities from the top down, most recent first, and leaves the stack empty.
     */
    public void exit() {
        while (!mList.empty()) {
            Activity activity = mList.pop();
            LogUtil.logD(TAG, "exit activity name:" + activity);
            activity.finish();
        }
    }

    private static void initApplicationInstance(FUApplication instance) {
        mFuApplication = instance;
    }

    /**
     * Calls ActivityThread.currentApplication through reflection. A failed cast or any reflection
     * error is caught and gives null.
     */
    private static FUApplication getApplicationInner() {
        try {
            LogUtil.logD(TAG, "getApplicationInner");
            Class<?> atClazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = atClazz.getDeclaredMethod("currentActivityThread");
            Object activityThread = currentActivityThread.invoke(null);
            Method getApplication = atClazz.getDeclaredMethod("currentApplication");
            return (FUApplication) getApplication.invoke(activityThread);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setStartUpdateServiceCountTime(boolean isStartCountTime) {
        mStartUpdateServiceCountTime = isStartCountTime;
    }

    public boolean getStartUpdateServiceCountTime() {
        return mStartUpdateServiceCountTime;
    }

    /**
     * Applies chmod to the download directory and its assets and shader subdirectories separately;
     * a failure on one is logged and does not stop the others.
     */
    public void tryChmodFile() {
        File omojiDir = new File(DOWNLOAD_DIR);
        LogUtil.logD(TAG, "tryChmodFile omojiDir.exist:" + omojiDir.exists());
        try {
            SessionWriteManager.getInstance(this).chmodFile(omojiDir);
            LogUtil.logD(TAG, "omoji dir chmod");
        } catch (Exception e) {
            LogUtil.logD(TAG, "omoji dir chmod fail:" + e.toString());
        }

        File assetDir = new File(DOWNLOAD_DIR + "assets");
        LogUtil.logD(TAG, "tryChmodFile assetDir.exist:" + assetDir.exists());
        try {
            SessionWriteManager.getInstance(this).chmodFile(assetDir);
            LogUtil.logD(TAG, "assets dir chmod");
        } catch (Exception e) {
            LogUtil.logD(TAG, "assets dir chmod fail:" + e.toString());
        }

        File shader = new File(DOWNLOAD_DIR + "shader");
        LogUtil.logD(TAG, "tryChmodFile shader.exist:" + shader.exists());
        try {
            SessionWriteManager.getInstance(this).chmodFile(shader);
            LogUtil.logD(TAG, "shader dir chmod");
        } catch (Exception e) {
            LogUtil.logD(TAG, "shader dir chmod fail:" + e.toString());
        }
    }

    /**
     * Returns the property value plus "/assets" when ro.config.omoji_path is set, e.g. "/x/y"
     * gives "/x/y/assets"; otherwise it returns null, including when the lookup throws.
     */
    private String getConfigAssetDir() {
        String omojiDir;
        try {
            omojiDir = SystemProperties.get("ro.config.omoji_path");
            LogUtil.logD(TAG, "getAssetDir omojiDir:" + omojiDir);
            if (!TextUtils.isEmpty(omojiDir)) {
                return omojiDir + File.separator + "assets";
            }
        } catch (Exception e) {
            LogUtil.logE(TAG, "getAssetDir failed:" + e);
        }
        return null;
    }
}
