/*
 * Holds static paths, server URL strings and asset-relative bundle names for the whole app.
 * setFilePath derives the local storage tree from a root and creates its shader and sp
 * directories. setBundlesDownloadPath derives and creates the download directories for bundles and
 * shaders, while setBundlesLocalPath only records a path. The derived path fields are null until
 * their setter runs, so those setters must be called before any reader uses the fields.
 */
package com.faceunity.fupta.config;

import com.faceunity.fupta.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Declared abstract, so it cannot be instantiated directly; all members are static.
 */
public abstract class Constant {
    private final static String TAG = "Constant";
    public final static String APP_NAME = "FUNewPTA";

    public static final int MAX_OMOJI_NUMBER = 20;
    public static String netType = "QStyle";

    public static String pta_client_version_new = "";
    public static String web_url_check = "";
    public static String web_url_create_download = "";
    public static String web_url_create_upload_image = "";
    public static String web_url_get_token = "";

    public static String filePath;
    /**
     * Relative name, not placed under filePath.
     */
    public static String ServerJsonPah = "others/server.json";
    public static String head1Path;
    public static String head2Path;
    public static String head3Path;
    public static String head4Path;
    public static String head5Path;
    public static String shaderPath;
    public static String sharedPreferencesPath;
    public static String versionPath;

    public static String localBundlePath;
    public static String mDownloadBundlePath;
    public static String mDownloadShaderPath;

    public static double[] iconBackgroundColor = new double[]{128.0f, 128.0f, 128.0f, 128.0f, 0.0f};

    /**
     * Matches the five head directories built in setFilePath.
     */
    public static int DefaultHeadCount = 5;
    /**
     * Empty until setFilePath replaces it with an unmodifiable list of the five head paths.
     */
    public static List<String> mDefaultHeadsPath = new ArrayList<>();


    public static final String ICON_NAME = "originPhoto.png";
    public static final String ICON_SERVER_NAME = "originPhoto_server.png";
    public static final String ICON_SERVER_TEMP_NAME = "originPhoto_tmp.png";

    public static void setBundlesLocalPath(String path) {
        localBundlePath = path;
        LogUtil.logD("FUApplication", "localBundlePath:" + localBundlePath);
    }

    /**
     * The argument is concatenated without adding a separator, so it must already end with one:
     * "/data/x/" yields "/data/x/assets/" and "/data/x/shader/". The root is created first and its
     * subfolders after.
     */
    public static void setBundlesDownloadPath(String path) {
        mDownloadBundlePath = path + "assets" + File.separator;
        File file = new File(path);
        if (!file.exists()) {
            LogUtil.logD(TAG, "mkdir " + file);
            boolean mkdir = file.mkdirs();
            LogUtil.logD(TAG, "mkdir " + file + " result " + mkdir);
        }

        File bundleFile = new File(mDownloadBundlePath);
        if (!bundleFile.exists()) {
            LogUtil.logD(TAG, "mkdir " + bundleFile);
            boolean mkdir = bundleFile.mkdirs();
            LogUtil.logD(TAG, "mkdir " + bundleFile + " result " + mkdir);
        }

        mDownloadShaderPath = path + "shader" + File.separator;
        File shaderFile = new File(mDownloadShaderPath);
        // Unlike the two directories above, the creation of this one is not logged.
        if (!shaderFile.exists()) {
            shaderFile.mkdirs();
        }
    }

    /**
     * Example with "/" as the separator: a root of "/sdcard" gives filePath
     * "/sdcard/FaceUnity/FUNewPTA/", shaderPath ".../shader/", sharedPreferencesPath ".../sp/",
     * versionPath ".../versionPath.json" and head1Path ".../head/head_1/".
     */
    public static void setFilePath(String path) {
        filePath = path + "/FaceUnity" + File.separator + APP_NAME + File.separator;
        shaderPath = filePath + "shader" + File.separator;
        sharedPreferencesPath = filePath + "sp" + File.separator;
        versionPath = filePath + "versionPath.json";
        head1Path = filePath + "head" + File.separator + "head_1" + File.separator;
        head2Path = filePath + "head" + File.separator + "head_2" + File.separator;
        head3Path = filePath + "head" + File.separator + "head_3" + File.separator;
        head4Path = filePath + "head" + File.separator + "head_4" + File.separator;
        head5Path = filePath + "head" + File.separator + "head_5" + File.separator;

        List<String> list = new ArrayList<>();
        list.add(head1Path);
        list.add(head2Path);
        list.add(head3Path);
        list.add(head4Path);
        list.add(head5Path);
        // Each call replaces the previous list, and the wrapper makes add and remove throw for
        // callers.
        mDefaultHeadsPath = Collections.unmodifiableList(list);
        // Only the shader and sp directories are created here; the head folders and the version
        // file are not.
        File file = new File(shaderPath);
        if (!file.exists()) {
            LogUtil.logD(TAG, "mkdir " + shaderPath);
            boolean mkdir = file.mkdirs();
            LogUtil.logD(TAG, "mkdir " + shaderPath + " result " + mkdir);
        }

        File spFile = new File(sharedPreferencesPath);
        if (!spFile.exists()) {
            LogUtil.logD(TAG, "mkdir " + sharedPreferencesPath);
            boolean mkdir = spFile.mkdirs();
            LogUtil.logD(TAG, "mkdir " + sharedPreferencesPath + " result " + mkdir);
        }
    }

    /**
     * These names are relative to the bundle root, not to filePath.
     */
    public static final String BgSegmentPath = "others/bg_segment.bundle";
    public static final String faceCapturePath = "sdk_assets/ai_face_processor_e47_s1.bundle";
    public static final String bodyMalePath = "body/male/midbody_male.bundle";
    public static final String bodyFemalePath = "body/female/midbody_female.bundle";
    public static final String hairMaskPath = "others/ARmask.bundle";
    public static final String controllerPath = "sdk_assets/controller_cpp.bundle";
    public static final String controllerConfigPath = "others/controller_config.bundle";
    public static final String controllerConfigIconPath = "others/controller_config_for_icon_scene.bundle";
    public static final String tonguePath = "tongue.bundle";

    /**
     * One info.json for each of the head_1 to head_5 folders, in the same order as head1Path to
     * head5Path.
     */
    public static final String ASSETS_HEAD1_INFO_PATH = "head/head_1/info.json";
    public static final String ASSETS_HEAD2_INFO_PATH = "head/head_2/info.json";
    public static final String ASSETS_HEAD3_INFO_PATH = "head/head_3/info.json";
    public static final String ASSETS_HEAD4_INFO_PATH = "head/head_4/info.json";
    public static final String ASSETS_HEAD5_INFO_PATH = "head/head_5/info.json";
}
