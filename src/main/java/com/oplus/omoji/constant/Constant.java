/*
 * Holds asset paths for bundles and heads, together with static storage paths that setup code
 * fills in at runtime. setFilePath derives the app's storage root, its shader and sp directories,
 * a version file and five default head directories. It gathers the head directories into an
 * unmodifiable mDefaultHeadsPath and creates the shader and sp directories. setBundlesDownloadPath
 * derives and creates assets and shader directories under a download root. Until these run, the
 * derived fields are null and mDefaultHeadsPath is an empty list, so code that reads them depends
 * on this setup order.
 */
package com.oplus.omoji.constant;

import com.oplus.omoji.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Abstract with only static members, so it is never instantiated directly.
 */
public abstract class Constant {
    private static final String TAG = Constant.class.getSimpleName();
    public static final int MAX_OMOJI_NUMBER = 20;
    public static final String bodyFemalePath = "body/female/midbody_female.bundle";
    public static final String bodyMalePath = "body/male/midbody_male.bundle";
    public static final String controllerPath = "sdk_assets/controller_cpp.bundle";
    public static final String controllerConfigPath = "others/controller_config.bundle";
    public static final String controllerConfigIconPath = "others/controller_config_for_icon_scene.bundle";
    public static final String faceCapturePath = "sdk_assets/ai_face_processor_e51.bundle";
    public static final String hairMaskPath = "others/ARmask.bundle";
    public static final String BgSegmentPath = "others/bg_segment.bundle";
    public static final String tonguePath = "tongue.bundle";
    public static final String ACTION_SAFE_CENTER_PERMISSION = "oplus.intent.action.PERMISSION_APP_DETAIL";
    public static final String ICON_NAME = "originPhoto.png";
    public static final String ICON_SERVER_NAME = "originPhoto_server.png";
    public static final String ICON_SERVER_TEMP_NAME = "originPhoto_tmp.png";
    public static String sharedPreferencesPath;
    public static String shaderPath;
    public static String localBundlePath;
    public static String mDownloadBundlePath;
    public static String mDownloadShaderPath;
    public static String netType = "QStyle";
    public static String versionPath;
    public static String pta_client_version_new = "";
    public static String web_url_check = "";
    public static String web_url_create_download = "";
    public static String web_url_create_upload_image = "";
    public static String web_url_get_token = "";
    public static double[] iconBackgroundColor = new double[]{128d, 128d, 128d, 128d, 0d};
    public static String filePath;
    /**
     * Matches the five head paths that setFilePath builds, but nothing here reads it, and it is
     * mutable.
     */
    public static int DefaultHeadCount = 5;
    /**
     * Starts as an empty mutable list; every setFilePath call replaces it with a new unmodifiable
     * one, and references taken earlier keep the old list.
     */
    public static List<String> mDefaultHeadsPath = new ArrayList<>();
    public static final String APP_NAME = "FUNewPTA";
    public static    String head1Path;
    public static    String head2Path;
    public static    String head3Path;
    public static    String head4Path;
    public static    String head5Path;
    public static final String ASSETS_HEAD1_INFO_PATH = "head/head_1/info.json";
    public static final String ASSETS_HEAD2_INFO_PATH = "head/head_2/info.json";
    public static final String ASSETS_HEAD3_INFO_PATH = "head/head_3/info.json";
    public static final String ASSETS_HEAD4_INFO_PATH = "head/head_4/info.json";
    public static final String ASSETS_HEAD5_INFO_PATH = "head/head_5/info.json";
    public static String ServerJsonPah = "others/server.json";

    /**
     * Stored exactly as given, with no separator added; the log uses the tag "FUApplication"
     * instead of TAG.
     */
    public static void setBundlesLocalPath(String bundlesPath) {
        Constant.localBundlePath = bundlesPath;
        LogUtil.logD("FUApplication", "localBundlePath:" + Constant.localBundlePath);
    }

    public static void setBundlesDownloadPath(String downloadPath) {
        // The download root is concatenated as-is, so it must end with a separator: "/data/x/"
        // gives "/data/x/assets/", but "/data/x" gives "/data/xassets/".
        Constant.mDownloadBundlePath = downloadPath + "assets" + File.separator;
        // A mkdirs failure is only logged and never raised, so callers can go on with a directory
        // that does not exist.
        File downloadDir = new File(downloadPath);
        if (!downloadDir.exists()) {
            LogUtil.logD(TAG, "mkdir " + downloadDir);
            boolean isOK = downloadDir.mkdirs();
            LogUtil.logD(TAG, "mkdir " + downloadDir + " result " + isOK);
        }
        File bundleDir = new File(mDownloadBundlePath);
        if (!bundleDir.exists()) {
            LogUtil.logD(TAG, "mkdir " + bundleDir);
            boolean isOK = bundleDir.mkdirs();
            LogUtil.logD(TAG, "mkdir " + bundleDir + " result " + isOK);
        }
        // Unlike the two directories above, this directory is created without any logging, and the
        // mkdirs result is ignored.
        Constant.mDownloadShaderPath = downloadPath + "shader" + File.separator;
        File shaderDir = new File(mDownloadShaderPath);
        if (!shaderDir.exists()) {
            shaderDir.mkdirs();
        }

    }

    public static void setFilePath(String path) {
        // For example, "/sdcard" becomes "/sdcard/FaceUnity/FUNewPTA/" when the separator is "/";
        // every derived path below starts from this root.
        Constant.filePath = path + "/FaceUnity" + File.separator + APP_NAME + File.separator;
        Constant.shaderPath = filePath + "shader" + File.separator;
        Constant.sharedPreferencesPath = filePath + "sp" + File.separator;
        Constant.versionPath = filePath + "versionPath.json";
        // Each head path ends with a separator, such as ".../head/head_1/", and stored avatar dirs
        // must use this exact form to be treated as defaults.
        Constant.head1Path = filePath  + "head" + File.separator + "head_1" + File.separator;
        Constant.head2Path = filePath + "head" + File.separator + "head_2" + File.separator;
        Constant.head3Path = filePath + "head" + File.separator + "head_3" + File.separator;
        Constant.head4Path = filePath + "head" + File.separator + "head_4" + File.separator;
        Constant.head5Path = filePath + "head" + File.separator + "head_5" + File.separator;
        List<String> paths = new ArrayList<>();
        paths.add(head1Path);
        paths.add(head2Path);
        paths.add(head3Path);
        paths.add(head4Path);
        paths.add(head5Path);
        mDefaultHeadsPath = Collections.unmodifiableList(paths);
        // Only the shader and sp directories are created here; the root comes into being only as
        // their parent. The head directories are not created, and versionPath names a file, not a
        // directory.
        File shaderDir = new File(shaderPath);
        if (!shaderDir.exists()) {
            LogUtil.logD(TAG, "mkdir " + shaderPath);
            boolean isOK = shaderDir.mkdirs();
            LogUtil.logD(TAG, "mkdir " + shaderPath + " result " + isOK);
        }
        File sharedPreferencesFile = new File(sharedPreferencesPath);
        if (!sharedPreferencesFile.exists()) {
            LogUtil.logD(TAG, "mkdir " + sharedPreferencesPath);
            boolean isOK = sharedPreferencesFile.mkdirs();
            LogUtil.logD(TAG, "mkdir " + sharedPreferencesPath + " result " + isOK);
        }
    }
}
