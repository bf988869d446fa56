/*
 * Static helpers for the avatar app. They cover one-time setup of the render kit and its resource
 * manager, device checks from system properties, the global folding-mode setting and screen size
 * in dp, and upkeep of saved avatars against config JSON files. updateFuPTAResDB reloads resources
 * after a material download. It then uses getJsonString and getOmojiStatus to judge each history
 * avatar by its info.json and delete stale thumbnails. The status checks search the raw config
 * JSON text for bundle names. The width checks share a density from DisplayUtils that is set on
 * first use, and calculateWidth and calculateWidthNew choose their column counts from them.
 */
package com.oplus.omoji.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.garberex.appcompat.grid.COUIPercentUtils;
import com.garberex.appcompat.grid.COUIResponsiveUtils;
import com.faceunity.fupta.entity.FuLogLevel;
import com.faceunity.fupta.entity.ItemGroupEntity;
import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.item.FuResourceManager;
import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.authpack.authpack;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.constant.FuConstant;
import com.oplus.omoji.entity.DBData;
import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.manager.DBHelper;
import com.oplus.omoji.util.OkHttp.SystemProperties;
import com.oplus.omoji.util.converter.OmojiAvatarParseProxy2;
import com.oplus.omoji.util.converter.OmojiItemListParse;
import com.oplus.omoji.util.converter.OmojiResourcesProvider;
import com.oplus.omoji.util.converter.OmojiTabParseProxy;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class OmojiUtils {
    private static final String TAG = OmojiUtils.class.getSimpleName();
    private static final String SUPER_POWER_SAVE_FUNC_STATE = "super_powersave_mode_state";
    /**
     * Width bounds in dp: below 600 is small, 600 up to but not including 840 is middle, and 840
     * or more is big.
     */
    public static final int SCREEN_WIDTH_RANGE_BIG = 840;
    public static final int SCREEN_WIDTH_RANGE_SMALL = 600;
    /**
     * Height bounds in dp for middle-width devices: above 900 counts as big height, and above 711
     * counts as needing extra space.
     */
    public static final int SCREEN_HEIGHT_RANGE_BIG_MID = 900;
    public static final int NEED_SPACE_MID = 711;
    /**
     * Cached ro.separate.soft property. Whichever of isSpecialDevice, isDisableDownloadDevice or
     * isSpecialFoldDevice runs first reads it, and the others reuse the cached value.
     */
    private static String sSoftType;
    /**
     * Last folding mode seen. It starts at -99, which differs from the -1 default and from 0 and
     * 1, so the first read is always logged.
     */
    private static int sOldFoldingMode = -99;

    /**
     * @param context       The content Context of an Activity .
     * @param isNeedRelease Whether it needs to be destroyed or not .
     */
    public static void initFuLib(Context context, boolean isNeedRelease) {
        // The package-name comparison becomes a flag that is passed to register.
        boolean isOmoji = context.getPackageName().equals("com.oplus.omoji");
        // Loading and registration run only while the kit reports itself unregistered, so a later
        // call, including its isNeedRelease value, has no effect.
        if (!FuRenderKit.getInstance().isRegistered()) {
            /*
             * @param resourcesProvider A path management class that loads data DB, avatar, tab content, and item list.
             * @param itemListParse     Parse the class of the item list.
             * @param tabParseProxy     Parse the tab hierarchy class.
             *  */
            FuResourceManager.getManager().loadResources(
                    context,
                    new OmojiResourcesProvider(),
                    new OmojiItemListParse(),
                    new OmojiTabParseProxy(),
                    new OmojiAvatarParseProxy2()
            );
            // Registration runs after the resources are loaded and passes the auth data, the
            // package flag, the release flag and a warning log level.
            FuRenderKit.getInstance().register(context,
                    authpack.A(),
                    isOmoji,
                    isNeedRelease,
                    FuLogLevel.FU_LOG_LEVEL_WARN,
                    true);
        }
    }

    public static String getProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        // Returns null when the system gives no process list, or when no entry matches this pid
        // with a non-empty name.
        if (processInfos == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.pid == android.os.Process.myPid()) {
                if (!TextUtils.isEmpty(processInfo.processName)) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    public static boolean isDebugMode() {
        // Only the exact stored string "true" enables debug mode; a missing key falls back to
        // "false".
        return TextUtils.equals(FuSpUtil.getString("debug", "false"), "true");
    }

    public static boolean isChineseLanguage() {
        // The check uses the region property, which must be exactly "CN", not the device locale.
        if (TextUtils.equals(SystemProperties.get("persist.sys.oplus.region"), "CN")) {
            return true;
        }
        return false;
    }

    public static int getFoldingMode(Context context) {
        // Reads the global folding-mode setting with -1 as the default for an unset value. The
        // helpers below read 1 as open and 0 as closed.
        int result = Settings.Global.getInt(context.getContentResolver(), "oplus_system_folding_mode", -1);
        if (sOldFoldingMode != result) {
            sOldFoldingMode = result;
            LogUtil.logD(TAG, "getFoldingMode:" + sOldFoldingMode);
        }
        return result;
    }

    public static boolean isFoldingModeOpen(Context context) {
        // An open fold on a device whose soft type is in the SpecialDevice list is not reported as
        // open.
        return ((getFoldingMode(context) == 1) && !isSpecialDevice(context));
    }

    public static boolean isFoldingModeClose(Context context) {
        return (getFoldingMode(context) == 0);
    }

    public static boolean isNormalDevice(Context context) {
        // A model name containing "OPD" is never normal, even when the folding setting is unset.
        if (Build.MODEL.contains("OPD")) {
            return false;
        }
        // Otherwise the device is normal when there is no folding setting (-1) or when its soft
        // type is listed as special, so a special device counts as normal rather than as an open
        // fold.
        return ((getFoldingMode(context) == -1) || isSpecialDevice(context));
    }

    private static boolean isSpecialDevice(Context context) {
        if (sSoftType == null) {
            sSoftType = SystemProperties.get("ro.separate.soft");
        }
        // Returns false when the property or the resource array is empty; otherwise the soft type
        // must match an entry exactly.
        String[] sSpecialDevices = context.getResources().getStringArray(R.array.SpecialDevice);
        if (TextUtils.isEmpty(sSoftType) || ArrayUtils.isEmpty(sSpecialDevices)) {
            return false;
        }
        return Arrays.asList(sSpecialDevices).contains(sSoftType);
    }

    public static boolean isNeedShowStatement() {
        // Shown only while the stored agreement flag is unset or false and the region is CN.
        boolean isAgree = FuSpUtil.getBoolean("state_dialog", false);
        return !isAgree && isChineseLanguage();
    }

    /*
     * Determine whether the device can be downloaded or not
     * */
    public static boolean isDisableDownloadDevice(Context context) {
        if (sSoftType == null) {
            sSoftType = SystemProperties.get("ro.separate.soft");
        }
        // Same lookup as isSpecialDevice but against the DisableDownloadDevice array.
        // getOmojiStatus uses it to report 2 instead of 1 for a missing bundle.
        String[] sDisableDownload = context.getResources().getStringArray(R.array.DisableDownloadDevice);
        if (TextUtils.isEmpty(sSoftType) || ArrayUtils.isEmpty(sDisableDownload)) {
            return false;
        }
        return Arrays.asList(sDisableDownload).contains(sSoftType);
    }

    /**
     * Reloads the resources after a material download, then deletes the old thumbnails of history avatars whose status is normal
     */
    public static boolean updateFuPTAResDB(Context context) {
        // Either the info file in the download directory or the stored flag marks a finished
        // download. Both are cleared before the reload, so each download triggers one reload.
        String infoFilePath = FUApplication.DOWNLOAD_DIR + "omojiDownloadInfo.txt";
        File file = new File(infoFilePath);
        boolean downloadMaterialFinish = FuSpUtil.getBoolean("download_material_finish", false);
        boolean updateFuPTAResDB = false;
        if (file.exists() || downloadMaterialFinish) {
            boolean exit = true;
            if (downloadMaterialFinish) {
                LogUtil.logD(TAG, "updateFuPTAResDB from downloadMaterialFinish");
                FuSpUtil.putBoolean("download_material_finish", false);
            }
            if (file.exists()) {
                exit = file.delete();
                LogUtil.logD(TAG, "updateFuPTAResDB from OMOJI_DOWNLOAD_INFO exit " + exit);
            }
            updateFuPTAResDB = true;
            LogUtil.logD(TAG, "updateFuPTAResDB");
            FuResourceManager.getManager().loadResources(
                    context,
                    new OmojiResourcesProvider(),
                    new OmojiItemListParse(),
                    new OmojiTabParseProxy(),
                    new OmojiAvatarParseProxy2());
        }
        // The database is closed right after reading, before any file work.
        DBHelper dbHelper = new DBHelper(context);
        List<DBData> dbDataList = dbHelper.getAllHistoryItems();
        dbHelper.close();
        // Both config texts are read once and shared by every avatar's check.
        String[] configJsons = getJsonString();
        for (int i = 0; i < dbDataList.size(); i++) {
            String dir = dbDataList.get(i).getDir();
            File thumbnailFile = new File(dir + "originPhoto_server.png");
            String infoJsonPath = dir + "info.json";
            File infoFile = new File(infoJsonPath);
            String resultFromJson = null;
            if (infoFile.exists()) {
                resultFromJson = FileUtil.readFile(infoJsonPath);
            }
            // An avatar with no info.json, or an empty one, is treated as normal.
            int updateUI = OmojiAvatar.OmojiStatus.NORMAL.ordinal();
            if (!TextUtils.isEmpty(resultFromJson)) {
                updateUI = getOmojiStatus(resultFromJson, configJsons, false);
            }
            // The server thumbnail and originPhoto.png are removed only when the status comes back
            // normal; avatars with status 1, 2 or 3 keep them.
            if (thumbnailFile.exists() && updateUI == OmojiAvatar.OmojiStatus.NORMAL.ordinal()) {
                LogUtil.logD(TAG, dir + " missbundle omoji need delete old thumbnail");
                thumbnailFile.delete();
                File originPhotoFile = new File(dir + "originPhoto.png");
                if (originPhotoFile.exists()) {
                    originPhotoFile.delete();
                }
            }
        }
        // True only when a reload happened; the thumbnail pass runs in either case.
        return updateFuPTAResDB;
    }

    /**
     * Crop bitmap, storing contact avatars with a size of 492x492
     */
    public static void saveContactIcon(Bitmap bitmap, String dir) {
        // Crops a fixed region to a 492x492 square. Nothing is saved when the crop gives null or a
        // recycled bitmap, and the cropped copy is recycled after saving.
        Bitmap contactBitmap = BitmapUtil.centerCropBitmap(bitmap, 159, 794, 492, 492);
        if (contactBitmap != null && !contactBitmap.isRecycled()) {
            FileUtil.savePNGFile(contactBitmap, dir + "contact_originPhoto.png");
            contactBitmap.recycle();
        }
    }

    /**
     * Get the previous and the latest config JSON string, return the previous one at position 0, the latest one at position 1
     */
    public static String[] getJsonString() {
        String[] configJson = new String[2];
        // Previous config: config_last.json in the download path, or the local config.json if that
        // file is absent.
        String configJsonLastPath = Constant.mDownloadBundlePath + "config_last.json";
        String configJsonPath = Constant.mDownloadBundlePath + "config.json";
        // Latest config: the temp config file if it exists, else the downloaded config.json, else
        // the local one. With nothing downloaded, both slots read the local config.json and hold
        // the same text.
        File tempConfigJsonFile = ConfigJsonChecker.getInstance().getTempConfigFile();
        if (tempConfigJsonFile.exists()) {
            configJsonPath = tempConfigJsonFile.getAbsolutePath();
        }
        String configJsonLocalPath = Constant.localBundlePath + "config.json";
        File configJsonLastFile = new File(configJsonLastPath);
        if (!configJsonLastFile.exists()) {
            configJsonLastPath = configJsonLocalPath;
        }
        configJson[0] = FileUtil.readFile(configJsonLastPath);
        File configJsonFile = new File(configJsonPath);
        if (!configJsonFile.exists()) {
            configJsonPath = configJsonLocalPath;
        }
        configJson[1] = FileUtil.readFile(configJsonPath);
        return configJson;
    }

    /**
     * Judging the current Omoji situation
     * 0 is the normal status, 1 is a missing bundle, 2 is a bundle removed from the latest config json
     * (or missing on a device that cannot download), 3 is a damaged info json
     */
    public static int getOmojiStatus(String resultFromJson, String[] configJsons, boolean needCheckInfo) {
        // The result stays 0 when no group is flagged or the info json is empty. A malformed info
        // json, or a group value that is not a JSON object, returns 3.
        int status = 0;
        try {
            // Slot 0 holds the previous config text and slot 1 the latest, as returned by
            // getJsonString.
            String oldConfigJson = configJsons[0];
            String configJsonString = configJsons[1];
            JSONObject jsonObject = new JSONObject(resultFromJson);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                // Get the keys of each group in turn
                String key = it.next();
                JSONObject object = jsonObject.optJSONObject(key);
                if (object == null) {
                    LogUtil.logD(TAG, "object is null!");
                    return 3;
                }
                if (object.has("bundle")) {
                    String oldBundle = object.getString("bundle");
                    if (!TextUtils.isEmpty(oldBundle)) {
                        File bundleFileLocal = new File(Constant.localBundlePath, oldBundle);
                        File bundleFileDownLoad = new File(Constant.mDownloadBundlePath, oldBundle);
                        // Status 1 applies when the bundle is not in the previous config text and
                        // either exists in neither directory, or (with needCheckInfo) exists in
                        // the download directory while omojiDownloadInfo.txt still exists, which
                        // is before updateFuPTAResDB deletes that file.
                        if (!oldConfigJson.contains(oldBundle) && ((!bundleFileLocal.exists() && !bundleFileDownLoad.exists())
                                || (needCheckInfo && bundleFileDownLoad.exists() && new File(FUApplication.DOWNLOAD_DIR + "omojiDownloadInfo.txt").exists()))) {
                            LogUtil.logD(TAG, key + " " + oldBundle + " local is not exit");
                            // Only logs; the status is not affected.
                            if (FUApplication.sIsNewestMaterial) {
                                LogUtil.logD(TAG, "sIsNewestMaterial!");
                            }
                            status = 1;
                            if (isDisableDownloadDevice(FUApplication.getInstance())) {
                                // The missing bundle cannot be downloaded on this device
                                status = 2;
                            }
                            // The first flagged group decides the result, and later groups are not
                            // examined.
                            break;
                        }
                        // The bundle is in the previous config but not the latest, so it was
                        // dropped from the config.
                        if (!configJsonString.contains(oldBundle) && oldConfigJson.contains(oldBundle)) {
                            LogUtil.logD(TAG, key + " " + oldBundle + " new configJson delete and old configJson has");
                            // A migrated bundle is kept; any other removed bundle is deleted
                            boolean isEliminateBundle = ConfigJsonChecker.getInstance().isMigratedBundle(oldBundle);
                            if (isEliminateBundle) {
                                status = 1;
                                LogUtil.logD(TAG, "migrate bundle:" + oldBundle);
                            } else {
                                // A dropped bundle that is not migrated has its downloaded file
                                // deleted, so calling this method can remove files.
                                bundleFileDownLoad.delete();
                                status = 2;
                            }
                            break;
                        } else if (configJsonString.contains(oldBundle) && oldConfigJson.contains(oldBundle)) {
                            if (!bundleFileLocal.exists() && !bundleFileDownLoad.exists()) {
                                status = 1;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtil.logE(TAG, e.getMessage());
            // An empty input gives 0 and any other parse failure gives 3.
            status = TextUtils.isEmpty(resultFromJson) ? 0 : 3;
        }
        return status;
    }


    /**
     * Reset the material version number and delete the download directory
     */
    private static void resetOmojiMaterialVersion() {
        // Resets the stored version to "1.0.0" and removes the whole download directory.
        FUApplication.mOmojiVersion = "1.0.0";
        File file = new File(FUApplication.DOWNLOAD_DIR);
        FileUtil.deleteDirAndFile(file);
    }


    /**
     * Get the withdrawn omoji. Compare the bundles in the given json with the fu items currently loaded.
     *
     * @param downloadJsonString the avatar json to check
     * @return return filtered Set
     */
    public static Set<String> getWithDrawOmojiTypes(String downloadJsonString) {
        LogUtil.logD(TAG, "getWithDrawOmojiFuItems ");
        // Collects the group keys whose stored bundle is no longer among the loaded bundles.
        Set<String> alAllOmojiType = new HashSet<>();
        try {
            JSONObject jsonObject = new JSONObject(downloadJsonString);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                // Get the keys of each group in turn
                String key = it.next();
                JSONObject object = jsonObject.optJSONObject(key);
                if (object == null) {
                    // A group value that is not an object returns null instead of a set; a
                    // JSONException returns the keys collected so far.
                    return null;
                }
                LogUtil.logD(TAG, "key\uff1a" + key);
                // Groups the resource manager does not know are skipped.
                ItemGroupEntity.ItemEntity group = FuResourceManager.getManager().getItemEntity(key);
                if (group != null) {
                    // Gathers each bundle's path together with its attached bundles, and compares
                    // them by exact string.
                    Set<String> alServerFu = new HashSet<>();
                    List<ItemBundle> allBundles = group.getBundles();
                    for (ItemBundle bundle : allBundles) {
                        alServerFu.add(bundle.getPath());
                        String[] acb = bundle.getAttachedBundles();
                        if (!ArrayUtils.isEmpty(acb)) {
                            for (int i = 0; i < acb.length; i++) {
                                alServerFu.add(acb[i]);
                            }
                        }
                    }
                    if (object.has("bundle")) {
                        String oldBundle = object.getString("bundle");
                        if (!TextUtils.isEmpty(oldBundle)) {
                            // The "head" and "liplash" groups are never reported, even when their
                            // bundle is missing.
                            if (!alServerFu.contains(object.getString("bundle")) && !TextUtils.equals("head", key) && !TextUtils.equals("liplash", key)) {
                                LogUtil.logD(TAG, key + " " + oldBundle + " server is not exit");
                                alAllOmojiType.add(key);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return alAllOmojiType;
    }

    /**
     * Get the omoji of the default color mode for the item
     */
    public static String getDefualtFuItem(String item) {
        String defualtFuItem = "";
        // An unknown item returns an empty string.
        switch (item) {
            case "eye":
                defualtFuItem = "eye/Y_003.bundle";
                break;
            case "brow":
                defualtFuItem = "brow/M_002.bundle";
                break;
            case "nose":
                defualtFuItem = "nose/B_002.bundle";
                break;
            case "mouth":
                defualtFuItem = "mouth/Z_002.bundle";
                break;
            case "face":
                defualtFuItem = "face/L_002.bundle";
                break;
            case "ear":
                defualtFuItem = "ear/E_002.bundle";
                break;
            case "eyelash":
                defualtFuItem = "eyelash/J_001.bundle";
                break;
            case "age":
                defualtFuItem = "age/middle.bundle";
                break;
            default:
                break;
        }
        return defualtFuItem;
    }

    /*
     * Returns the current config json at position 0 and the ColorOS 12 config json at position 1
     * */
    public static String[] getBundleJson() {
        String[] configJson = new String[2];
        // Slot 0 is the temp config if present, else the downloaded config.json, else the local
        // one.
        String configJsonPath = Constant.mDownloadBundlePath + "config.json";
        File tempConfigJsonFile = ConfigJsonChecker.getInstance().getTempConfigFile();
        if (tempConfigJsonFile.exists()) {
            configJsonPath = tempConfigJsonFile.getAbsolutePath();
        }
        String configJsonLocalPath = Constant.localBundlePath + "config.json";
        String configJsonColorOS12Path = Constant.mDownloadBundlePath + "config_coloros12.json";
        File configJsonFile = new File(configJsonPath);
        if (!configJsonFile.exists()) {
            configJsonPath = configJsonLocalPath;
        }
        configJson[0] = FileUtil.readFile(configJsonPath);
        // Slot 1 is config_coloros12.json from the download path, read without an existence check.
        configJson[1] = FileUtil.readFile(configJsonColorOS12Path);
        return configJson;
    }

    public static int getBundleStatus(String dir, String bundleName, String[] configJsons) {
        int isExist = 0;
        String newConfigJson = configJsons[0];
        String colorOS12configJson = configJsons[1];
        String bundlePath = dir + File.separator + bundleName;
        LogUtil.logD(TAG, "getBundleStatus " + bundlePath);
        if (!TextUtils.isEmpty(bundlePath)) {
            // Searches both config texts for the bundle name, not the full path.
            boolean isExistOld13 = newConfigJson.contains(bundleName);
            boolean isExistOld12 = colorOS12configJson.contains(bundleName);
            if (isExistOld13 || isExistOld12) {
                isExist = 1;
            }
            LogUtil.logD(TAG, "srcbundle isOldBundle: " + (isExist != 0) + " 13configjson contains:" + isExistOld13 + " 12configjson contains:" + isExistOld12);
            // XOR with 1 flips the flag: a name found in either config gives 0, and a name found
            // in neither gives 1. For example, a name found only in slot 1 sets isExist to 1, so
            // the method returns 0.
            return isExist ^ 1;
        } else {
            return 0;
        }
    }

    public static String createNewAvatarDir() {
        // The directory name is the local time as 14 digits under Constant.filePath, with a
        // trailing separator. Two calls in the same second give the same path, and Locale.US keeps
        // the digits ASCII.
        DateTimeFormatter formatter = DateTimeFormatter
                .ofPattern("yyyyMMddHHmmss")
                .withLocale(Locale.US);
        String localTime = formatter.format(LocalDateTime.now());
        return Constant.filePath + localTime + File.separator;
    }

    /*
     * Returns 1 for glass or hair colors that are not supported, else 0
     */
    public static int getColorTypePosition(String fuType, boolean isSupportGlass, boolean isSupportHair) {
        int position = 0;
        // Only an unsupported glass or hair type gives 1; every other type gives 0.
        if ((TextUtils.equals(fuType, "glass") && !isSupportGlass)
                || (TextUtils.equals(fuType, "hair") && !isSupportHair)) {
            position = 1;
        }
        return position;
    }

    public static boolean isJson(String json) {
        if (TextUtils.isEmpty(json)) {
            LogUtil.logE(TAG, "json is empty so return false");
            return false;
        }
        try {
            // Only JSON object text passes; a JSON array string throws here and returns false.
            new JSONObject(json);
        } catch (Exception e) {
            LogUtil.logE(TAG, "json is not perfect so return false");
            return false;
        }
        return true;
    }

    /**
     * Returns true and logs which value is empty when the domain or the user ssoid is empty
     */
    public static boolean isDomainOrUserSsoidEmpty() {
        // Each empty value is logged separately before true is returned.
        if (TextUtils.isEmpty(FuConstant.mDomain) || TextUtils.isEmpty(FuConstant.mUserSsoid)) {
            if (TextUtils.isEmpty(FuConstant.mDomain)) {
                LogUtil.logE(TAG, "FuConstant.mDomain is empty.");
            }
            if (TextUtils.isEmpty(FuConstant.mUserSsoid)) {
                LogUtil.logE(TAG, "FuConstant.mUserSsoid is empty.");
            }
            return true;
        }
        return false;
    }

    public static boolean isSmallWidthDevice() {

        // A density of 0 counts as unset, so it is set from the application before dividing.
        if (DisplayUtils.getTargetDensity() == 0) {
            DisplayUtils.setDensity(FUApplication.getInstance());
        }
        // Pixels divided by density give dp. For example, 1080 px at density 3 is 360 dp, which is
        // below 600, so the device is small.
        boolean isSmallWidthDevice = (ScreenUtil.getScreenWidth() / DisplayUtils.getTargetDensity() < SCREEN_WIDTH_RANGE_SMALL);
        LogUtil.logD(TAG, "isSmallWidthDevice:" + isSmallWidthDevice);
        return isSmallWidthDevice;
    }

    public static boolean isMiddleWidthDevice() {
        if (DisplayUtils.getTargetDensity() == 0) {
            DisplayUtils.setDensity(FUApplication.getInstance());
        }
        float widthDP = ScreenUtil.getScreenWidth() / DisplayUtils.getTargetDensity();
        // For example, 1800 px at density 2 is 900 dp, which falls in the middle range.
        boolean isMidDevice = (widthDP < SCREEN_WIDTH_RANGE_BIG) && (widthDP >= SCREEN_WIDTH_RANGE_SMALL);
        LogUtil.logD(TAG, "isMiddleWidthDevice: " + isMidDevice);
        return isMidDevice;
    }

    public static boolean isMiddleWidthWithBigHeightDevice() {
        if (DisplayUtils.getTargetDensity() == 0) {
            DisplayUtils.setDensity(FUApplication.getInstance());
        }
        float heightDP = ScreenUtil.getScreenHeight() / DisplayUtils.getTargetDensity();
        // Calling isMiddleWidthDevice again repeats its log line.
        return isMiddleWidthDevice() && heightDP > SCREEN_HEIGHT_RANGE_BIG_MID;
    }

    public static boolean isMiddleWidthWithSmallHeightDevice() {
        if (DisplayUtils.getTargetDensity() == 0) {
            DisplayUtils.setDensity(FUApplication.getInstance());
        }
        float heightDP = ScreenUtil.getScreenHeight() / DisplayUtils.getTargetDensity();
        // Together with the method above, this puts every middle-width device into exactly one of
        // the two height classes around 900 dp.
        return isMiddleWidthDevice() && heightDP <= SCREEN_HEIGHT_RANGE_BIG_MID;
    }

    public static boolean isMiddleWidthNeedSpaceDevice() {
        if (DisplayUtils.getTargetDensity() == 0) {
            DisplayUtils.setDensity(FUApplication.getInstance());
        }
        float heightDP = ScreenUtil.getScreenHeight() / DisplayUtils.getTargetDensity();
        // The 711 dp bound is lower than 900, so every big-height middle device also needs extra
        // space.
        return isMiddleWidthDevice() && heightDP > NEED_SPACE_MID;
    }

    public static boolean isBigWidthDevice() {
        if (DisplayUtils.getTargetDensity() == 0) {
            DisplayUtils.setDensity(FUApplication.getInstance());
        }
        // With the same width and density, the small, middle and big checks cover every width
        // without overlap.
        boolean isBigWidthDevice = (ScreenUtil.getScreenWidth() / DisplayUtils.getTargetDensity() >= SCREEN_WIDTH_RANGE_BIG);
        LogUtil.logD(TAG, "isBigWidthDevice:" + isBigWidthDevice);
        return isBigWidthDevice;
    }

    /*
     * The columnar layout uses 4, 6 or 8 columns for small, middle and big width devices
     * */
    public static int calculateWidth(Context context) {
        // Uses 4 columns for small width, 6 for middle and 8 otherwise, then computes the width
        // from the screen width and the grid size.
        int columns = isSmallWidthDevice() ? 4 : (isMiddleWidthDevice() ? 6 : 8);
        int viewWidth = (int) com.garberex.appcompat.grid.COUIPercentUtils.calculateWidth(
                ScreenUtil.getScreenWidth(),
                columns,
                com.garberex.appcompat.grid.COUIPercentUtils.getTotalGridSize(context), 0, context);
        return viewWidth;
    }

    public static int calculateWidthNew(Context context) {
        int columns = isSmallWidthDevice() ? 4 : (isMiddleWidthDevice() ? 6 : 8);
        // Passes 0 as the third argument, and as the fourth a flag that is 1 only for small-width
        // devices.
        int viewWidth = (int) COUIResponsiveUtils.calculateWidth(
                ScreenUtil.getScreenWidth(),
                columns, 0, isSmallWidthDevice() ? 1 : 0, context);
        return viewWidth;
    }

    public static boolean isSmallHeightDevice() {
        DisplayMetrics displayMetrics = FUApplication.getInstance().getResources().getDisplayMetrics();
        // Uses the display metrics density rather than DisplayUtils. The device counts as small
        // height only below 754 dp with the fold closed (mode 0), so a device with no folding
        // setting (-1) never qualifies.
        float heightDp = ScreenUtil.getScreenHeight() / displayMetrics.density;
        LogUtil.logD(TAG, "changeLayoutParam: height = " + heightDp + ",density = " + displayMetrics.density);
        return (heightDp < 754 && isFoldingModeClose(FUApplication.getInstance().getApplicationContext()));
    }

    /**
     * Determine whether the given dir lies under the omoji root path
     */
    public static boolean isLegalAvatarDir(String dir) {
        // True only for a non-empty string that starts with Constant.filePath.
        return !TextUtils.isEmpty(dir) && dir.startsWith(Constant.filePath);
    }

    public static boolean isSpecialFoldDevice(int deviceWidth, int deviceHeight) {
        if (sSoftType == null) {
            sSoftType = SystemProperties.get("ro.separate.soft");
        }
        // Requires one of the two soft types and a size of exactly 601 by 647.
        return (("22001".equals(sSoftType) || "22201".equals(sSoftType))
                && (deviceWidth == 601 && deviceHeight == 647));
    }

    /**
     * To determine whether the background blur effect can be used, anim_level is required to be no more than 2
     *
     * @return true or false
     */
    public static boolean isBackGroundBlurAvailable() {
        // An unset level (-1) or any value up to 2 allows blur; anything above 2 disables it.
        int level = com.oplus.wrapper.os.SystemProperties.getInt("persist.sys.oplus.anim_level", -1);
        if (level > 2) {
            LogUtil.logE(TAG, "setBlurBackgroundDrawable() is only available for anim_level 1 or 2, but current anim_level is " + level);
            return false;
        }
        return true;
    }

    /**
     * Super power saving mode is not checked, so this always returns false
     */
    public static boolean isSuperPowerSaveMode(Context context) {
        return false;
    }

}
