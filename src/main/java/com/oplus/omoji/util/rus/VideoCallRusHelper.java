/*
 * Keeps a video-call package whitelist in step with a config row served by a RUS content provider,
 * and gives callers the result as a WhiteListInfo. A broadcast or a caller queues
 * updateWhiteListFromRus on one worker thread. That method reads the row's version and JSON text,
 * compares the version with a persistent system property, validates the JSON and writes it through
 * a temp file and a rename. It then stores the JSON's switch and version in system properties.
 * createWhiteListInfo reads the written file, then a preinstalled file, then a resource array, and
 * the result is cached in mWhiteListInfo.
 */
package com.oplus.omoji.util.rus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.OplusPropertyList;
import android.os.OplusSystemProperties;
import android.text.TextUtils;

import com.oplus.omoji.FUApplication;
import com.oplus.omoji.R;
import com.oplus.omoji.util.CollectionUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OkHttp.SystemProperties;
import com.oplus.pm.sessionwrite.SessionWriteManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through getInstance. Its state is split between files under
 * FUApplication.DOWNLOAD_DIR and two persistent system properties, which both the update path and
 * the read path consult.
 */
public class VideoCallRusHelper {
    public static final String TAG = "VideoCallRusHelper";

    /**
     * Key of the string-list extra in the update broadcast; RusBroadcastReceiver acts only when
     * FILTER_NAME is one of its entries.
     */
    public static final String ROM_UPDATE_CONFIG_LIST = "ROM_UPDATE_CONFIG_LIST";
    /**
     * Matched exactly against the provider's filterName column to pick this config's row, and
     * looked for in the broadcast list.
     */
    public static final String FILTER_NAME = "app_omoji_video_white_config";
    // 广播的action
    public static final String ACTION_ROM_UPDATE_CONFIG_SUCCESS = "oplus.intent.action.ROM_UPDATE_CONFIG_SUCCESS";
    private static final String UPDATE_WHITELIST_FILE_DIR = FUApplication.DOWNLOAD_DIR;
    /**
     * Final whitelist file read by createWhiteListInfo; writeJsonToFile only reaches it by
     * renaming the fully written temp file onto it.
     */
    private static final String UPDATE_WHITELIST_FILE_PATH = UPDATE_WHITELIST_FILE_DIR + "app_omoji_videocall_config.json";
    private static final String TEMP_WHITELIST_FILE_PATH = UPDATE_WHITELIST_FILE_DIR + "temp_videocall_config.json";
    private static final String VERSION_FILE_PATH = UPDATE_WHITELIST_FILE_DIR + "videocall_config_version.txt";
    private static final String COLUMN_NAME_XML = "xml";
    private static final String COLUMN_NAME_VERSION = "version";

    /**
     * Persistent property holding the main switch from the last accepted JSON;
     * SP_DEFAULT_UNSET_VALUE is the default when it was never set.
     */
    private final String KEY_SP_ALL_SWITCH = "persist.sys.oplus.omoji.voip.switch";
    /**
     * Persistent property holding the version of the last accepted config. It lives outside the
     * app's files, so it can name a version whose file is gone, which is why isWhiteListFileExist
     * is checked as well.
     */
    private final String KEY_SP_WHITE_LIST_VERSION = "persist.sys.oplus.omoji.voip.version";

    private final String SP_DEFAULT_UNSET_VALUE = "-1";
    private final String SP_VALUE_ENABLE_ON = "1";
    private final String SP_VALUE_ENABLE_OFF = "0";
    /**
     * Main switch value that makes checkJson record the switch and version, delete the whitelist
     * file and refuse the write, so readers fall back to other sources.
     */
    private final String SP_VALUE_DISABLE_WRITE_FILE = "9";

    private final String REGION_CN = "CN";

    /**
     * Used when the version property is missing or not an integer, and when parseSwitchAndVersion
     * can't parse the JSON.
     */
    private final int DEFAULT_VERSION = 0;

    private final Uri RUS_CONTENT_URI = Uri.parse("content://com.oplus.romupdate.provider.db/update_list");

    /**
     * One worker thread with a queue of 20 tasks; further tasks are dropped without error by
     * DiscardPolicy.
     */
    private final ThreadPoolExecutor mThreadPool;

    /**
     * Read once at construction; only requestUpdateRusAsync looks at it, so the read path works in
     * every region.
     */
    private final boolean mIsRegionCn;

    /**
     * Volatile so a value set on the worker thread is seen by getWhiteListInfo on other threads.
     */
    private volatile WhiteListInfo mWhiteListInfo;
    /**
     * Tri-state cache for isSupportRom: null means the probe has not run yet.
     */
    private volatile Boolean mIsSupportVersion;
    /**
     * Set only once the preinstalled file has been found; while it stays null, each call checks
     * the disk again.
     */
    private String mPreWhiteListFilePath;

    /**
     * Holder idiom: INSTANCE is built on the first call, under the JVM's class-initialisation
     * lock.
     */
    public static VideoCallRusHelper getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    private VideoCallRusHelper() {
        ThreadFactory threadFactory = r -> {
            Thread thread = new Thread(r);
            thread.setName("omoji-rus-thread");
            return thread;
        };

        // Core and max size are both 1, so queued tasks run one at a time in order; allowing core
        // timeout lets the idle thread exit and be recreated by the factory later.
        mThreadPool = new ThreadPoolExecutor(1, 1,
                60L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(20), threadFactory,
                new ThreadPoolExecutor.DiscardPolicy());
        mThreadPool.allowCoreThreadTimeOut(true);

        // An unset region property is not "CN", so updates are skipped for it.
        String regionCode = SystemProperties.get("persist.sys.oplus.region");
        mIsRegionCn = REGION_CN.equals(regionCode);
    }

    /**
     * Outside the CN region this returns without queuing anything. The application context is
     * captured so the queued task holds no shorter-lived context.
     */
    public void requestUpdateRusAsync(Context context) {
        if (!mIsRegionCn) {
            LogUtil.logD(TAG, "region not cn");
            return;
        }
        LogUtil.logD(TAG, "requestUpdateRusAsync");
        Context appContext = context.getApplicationContext();
        mThreadPool.execute(() -> updateWhiteListFromRus(appContext, FILTER_NAME));
    }

    /**
     * Rebuilds and replaces the cache on the worker thread; sharing the single-thread queue means
     * a rebuild queued after an update runs once that update has finished, unless the queue was
     * full.
     */
    public void requestCreateWhiteListInfoAsync(Context context) {
        LogUtil.logD(TAG, "requestCreateWhiteListInfoAsync");
        Context appContext = context.getApplicationContext();
        mThreadPool.execute(() -> {
            mWhiteListInfo = createWhiteListInfo(appContext);
            // createWhiteListInfo always returns an object, so only its package list is
            // null-checked before logging.
            if (mWhiteListInfo.getPackageNamesList() != null) {
                LogUtil.logD(TAG, "mWhiteListInfo:" + mWhiteListInfo.getPackageNamesList());
            }
        });
    }

    /**
     * Three outcomes per run: a newer provider version is written, an equal or older one is
     * rewritten only when the file is missing, otherwise nothing changes. Example: row version 5
     * and property 4 writes; row 4, property 4, file present skips; row 4, property 4, file gone
     * rewrites.
     */
    private synchronized void updateWhiteListFromRus(final Context context, final String filterName) {
        if (!isSupportRom()) {
            LogUtil.logD(TAG, "return for not support rom");
            return;
        }

        final String[] projection = new String[]{COLUMN_NAME_VERSION, COLUMN_NAME_XML};
        // The filter name is placed inside double quotes in a raw selection string rather than
        // passed as a selection argument.
        String selection = "filterName=\"" + filterName + "\"";
        // Read only for the log line; the switch that counts is taken from the JSON later.
        String allSwitch = getProperties(KEY_SP_ALL_SWITCH, SP_DEFAULT_UNSET_VALUE);
        LogUtil.logD(TAG, "updateWhiteListFromRus current all switch value:" + allSwitch);
        try (Cursor cursor = context.getContentResolver().query(RUS_CONTENT_URI, projection, selection, null, null)) {
            // Only the first matching row is used.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                LogUtil.logD(TAG, "updateWhiteListFromRus query rus db succeed");
                int versionIndex = cursor.getColumnIndex(COLUMN_NAME_VERSION);
                int xmlIndex = cursor.getColumnIndex(COLUMN_NAME_XML);
                String xml = cursor.getString(xmlIndex);
                // A null xml column ends the run with no write and no property change.
                if (xml != null) {
                    LogUtil.logD(TAG, "updateWhiteListFromRus get data from rus db succeed");
                    int version = cursor.getInt(versionIndex);
                    boolean isWhiteListFileExist = isWhiteListFileExist();
                    if (isNeedUpdateFromRus(version)) {
                        boolean writeResult = writeToFileAndUpdateVersion(context, xml, version, isWhiteListFileExist);
                        if (!writeResult) {
                            LogUtil.logD(TAG, "upgrade white list file failed.");
                        }
                    } else if (!isWhiteListFileExist()) {
                        LogUtil.logD(TAG, "white list file has been removed, recreate it");
                        // Passes the existence flag taken before the check, normally false here,
                        // so checkJson skips its same-version rejection and the file can be
                        // recreated.
                        boolean ret = writeToFileAndUpdateVersion(context, xml, version, isWhiteListFileExist);
                        LogUtil.logD(TAG, "recreate file result:" + ret);
                    } else {
                        LogUtil.logD(TAG, "white list file is latest, skip update");
                    }
                }
            } else {
                LogUtil.logE(TAG, "query rus return null");
            }
        } catch (Exception ex) {
            LogUtil.logE(TAG, "Can't access rus for the exception:" + ex.getMessage());
        }
        LogUtil.logD(TAG, "updateWhiteListFromRus end");
    }

    /**
     * Support is decided by whether OplusPropertyList declares PROPERTY_OMOJI_VOIP_VERSION.
     * getDeclaredField throws when the field is absent rather than returning null, so that case
     * lands in the catch. The answer is cached for later calls.
     */
    private boolean isSupportRom() {
        if (mIsSupportVersion == null) {
            try {
                Field field = OplusPropertyList.class.getDeclaredField("PROPERTY_OMOJI_VOIP_VERSION");
                if (field != null) {
                    mIsSupportVersion = true;
                    LogUtil.logD(TAG, "isSupportVersion true");
                } else {
                    LogUtil.logD(TAG, "isSupportVersion false: field is null");
                    mIsSupportVersion = false;
                }
            } catch (Exception ex) {
                LogUtil.logD(TAG, "isSupportVersion false: getDeclaredField failed");
                mIsSupportVersion = false;
            }
        }
        return mIsSupportVersion;
    }

    /**
     * Strictly greater: an equal or older provider version never triggers an update through this
     * check.
     */
    private boolean isNeedUpdateFromRus(long configVersionFromRus) {
        int oldVersion = getCurrentConfigVersion();
        LogUtil.logD(TAG, "isNeedUpdateFromRus configVersionFromRus = " + configVersionFromRus + " oldVersion:" + oldVersion);
        return configVersionFromRus > oldVersion;
    }

    /**
     * Any exception from the existence check, such as a SecurityException, is treated as the file
     * being absent.
     */
    private boolean isWhiteListFileExist() {
        boolean isExisted = false;
        try {
            isExisted = new File(UPDATE_WHITELIST_FILE_PATH).exists();
        } catch (Exception ex) {
            LogUtil.logE(TAG, "isWhiteListFileExist error:" + ex.toString());
        }
        LogUtil.logD(TAG, "isWhiteListFileExist:" + isExisted);
        return isExisted;
    }

    /**
     * The version property is taken from the JSON's own version, not from the provider column, and
     * is left unchanged when that is 0 or less. A mismatch with the column is only logged.
     * Example: column 7 and JSON "7" leave the property at 7.
     */
    private boolean writeToFileAndUpdateVersion(Context context,
                                                String json,
                                                int configVersion,
                                                boolean isWhiteListFileExist) {
        // checkJson can change state before returning false: on the disable-write switch it sets
        // both properties and deletes the file.
        if (!checkJson(json, isWhiteListFileExist)) {
            LogUtil.logE(TAG, "json is illegal or not updated.");
            return false;
        }
        boolean writeResult = writeJsonToFile(context, json, TEMP_WHITELIST_FILE_PATH, UPDATE_WHITELIST_FILE_PATH);
        if (writeResult) {
            int versionFromJson = parseSwitchAndVersion(json);
            if (versionFromJson > 0) {
                updateConfigVersion(versionFromJson);
            }
            LogUtil.logD(TAG, "configVersion:" + configVersion + " versionFromJson:" + versionFromJson);
            if (configVersion != versionFromJson) {
                LogUtil.logE(TAG, "writeToFileAndUpdateVersion configVersion != versionFromJson");
            }
        }
        return writeResult;
    }

    /**
     * Returns true only when the text parses, is not the same version as an existing file, has a
     * main switch other than the disable-write value, and has keys in both the "packages" and
     * "activitys" objects. Only key names are used; their values are ignored.
     */
    private boolean checkJson(String json, boolean isWhiteListFileExist) {
        LogUtil.logD(TAG, "checkJson");
        boolean result = true;
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                // Expects {"version":{"str":"<int>"}}; a non-numeric string throws
                // NumberFormatException, which the JSONException catch below does not handle.
                int version = Integer.parseInt(jsonObject.getJSONObject("version").getString("str"));
                LogUtil.logD(TAG, "checkJson version:" + version);

                int versionFromProperty = getCurrentConfigVersion();
                LogUtil.logD(TAG, "versionFromProperty:" + versionFromProperty);
                // Example: file present, JSON version 6 and property 6 give false; with the file
                // missing, the same input goes on to the switch check.
                if (isWhiteListFileExist && version == versionFromProperty) {
                    LogUtil.logD(TAG, "the same version, skip update");
                    return false;
                }

                // judge switch
                String allSwitch = jsonObject.getJSONObject("allSwitch").getString("str");
                // Recording the version here makes isNeedUpdateFromRus treat it as current, so the
                // provider's same disabled config is not taken as new on the next run.
                if (SP_VALUE_DISABLE_WRITE_FILE.equals(allSwitch)) {
                    setProperties(KEY_SP_ALL_SWITCH, allSwitch);
                    setProperties(KEY_SP_WHITE_LIST_VERSION, version + "");
                    LogUtil.logD(TAG, "return for update file switch is disabled");
                    deleteWhiteListFile();
                    return false;
                }
                JSONObject packagesJson = jsonObject.getJSONObject("packages");
                List<String> packageNamesList = null;
                if (packagesJson != null) {
                    packageNamesList = getListFromIterator(packagesJson.keys());
                }
                JSONObject activitiesJson = jsonObject.getJSONObject("activitys");
                List<String> activityNamesList = null;
                if (activitiesJson != null) {
                    activityNamesList = getListFromIterator(activitiesJson.keys());
                }
                // Fails unless both lists pass CollectionUtil.notEmpty.
                if (!CollectionUtil.notEmpty(packageNamesList) || !CollectionUtil.notEmpty(activityNamesList)) {
                    result = false;
                }
            } catch (JSONException e) {
                LogUtil.logE(TAG, "checkJson failed:" + e.getMessage());
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Removes only the final file; the temp file is left as it is.
     */
    private void deleteWhiteListFile()  {
        File whiteListFile = new File(UPDATE_WHITELIST_FILE_PATH);
        if (whiteListFile.exists()) {
            boolean deleteResult = whiteListFile.delete();
            LogUtil.logD(TAG, "deleteWhiteListFile result:" + deleteResult);
        }
    }

    /**
     * Falls back to DEFAULT_VERSION when the property is empty or not an integer; for example
     * "abc" yields 0.
     */
    private int getCurrentConfigVersion() {
        int oldVersion = DEFAULT_VERSION;
        String oldVersionString = getProperties(KEY_SP_WHITE_LIST_VERSION, "0");
        LogUtil.logD(TAG, "getCurrentConfigVersion oldVersionString:" + oldVersionString);
        if (!TextUtils.isEmpty(oldVersionString)) {
            try {
                oldVersion = Integer.parseInt(oldVersionString);
            } catch (NumberFormatException e) {
                LogUtil.logE(TAG, "getCurrentConfigVersion parse oldVersionString failed:" + oldVersionString);
            }
        }
        return oldVersion;
    }

    private void updateConfigVersion(int version) {
        boolean result = setProperties(KEY_SP_WHITE_LIST_VERSION, version + "");
        LogUtil.logD(TAG, "updateConfigVersion version:" + version + " result:" + result);
    }

    /**
     * Writes allSwitch to its property only when it is non-empty and differs from the stored
     * value. Returns the parsed version, or DEFAULT_VERSION on a JSONException; a non-numeric
     * version throws NumberFormatException to the caller.
     */
    private int parseSwitchAndVersion(String json) {
        int version;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String versionStr = jsonObject.getJSONObject("version").getString("str");
            LogUtil.logD(TAG, "parse json version:" + versionStr);
            String allSwitch = jsonObject.getJSONObject("allSwitch").getString("str");
            if (!TextUtils.isEmpty(allSwitch) && !allSwitch.equals(getMainSwitchValue())) {
                boolean result = setProperties(KEY_SP_ALL_SWITCH, allSwitch);
                if (!result) {
                    LogUtil.logE(TAG, "failed to set switch value to properties:" + allSwitch);
                } else {
                    LogUtil.logD(TAG, "update properties with switch value:" + allSwitch);
                }
            }

            version = Integer.parseInt(versionStr);
        } catch (JSONException e) {
            LogUtil.logE(TAG, "parseDataToList failed:" + e.getMessage());
            version = DEFAULT_VERSION;
        }
        return version;
    }

    private String getMainSwitchValue() {
        return getProperties(KEY_SP_ALL_SWITCH, SP_DEFAULT_UNSET_VALUE);
    }

    /**
     * Steps run in order: create the parent directory, remove a stale temp file, create and fill
     * it as UTF-8, delete the target, rename temp to target. Any failed step returns false.
     * writeResult marks a completed temp write and gates both the cleanup in catch and the chmod
     * in finally.
     */
    private static boolean writeJsonToFile(Context context, String jsonStr, String tempFilePath, String targetFilePath) {
        FileOutputStream fos = null;
        Writer outputWriter = null;
        boolean writeResult = false;
        File tempFile = new File(tempFilePath);
        File targetFile = new File(targetFilePath);
        try {
            // mkdir creates only the last directory level, so this fails if the grandparent is
            // missing too.
            if (!tempFile.getParentFile().exists()) {
                if (!tempFile.getParentFile().mkdir()) {
                    LogUtil.logE(TAG, "createJsonFile mkdir failed.");
                    return false;
                }
            }

            if (tempFile.exists()) {
                if (!tempFile.delete()) {
                    LogUtil.logE(TAG, "delete temp file failed");
                    return false;
                }
            }
            if (!tempFile.createNewFile()) {
                LogUtil.logE(TAG, "create temp file failed");
                return false;
            }

            fos = new FileOutputStream(tempFile);
            outputWriter = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            outputWriter.write(jsonStr);
            outputWriter.flush();
            // Closed before the rename so all content is written out first; the closes in finally
            // then act on streams that are already closed.
            outputWriter.close();

            // The target is removed first because File.renameTo onto an existing file is not
            // guaranteed to succeed.
            if (targetFile.exists()) {
                if (!targetFile.delete()) {
                    LogUtil.logE(TAG, "delete target file failed");
                    return false;
                }
            }
            // Set before the rename so an exception during it makes the catch delete both files.
            // If renameTo only returns false, the old target is already deleted and no file is
            // left at the target path.
            writeResult = true;
            if (!tempFile.renameTo(targetFile)) {
                LogUtil.logE(TAG, "renameTo failed");
                return false;
            }
            return true;
        } catch (Exception ex) {
            if (writeResult) {
                if (targetFile.exists()) {
                    boolean result = targetFile.delete();
                    LogUtil.logD(TAG, "delete target file when rename exception happens, delete result:" + result);
                }
                if (tempFile.exists()) {
                    boolean result = tempFile.delete();
                    LogUtil.logD(TAG, "delete temp file when rename exception happens, delete result:" + result);
                }
            }
            LogUtil.logE(TAG, "write file failed:" + ex.toString());
            return false;
        } finally {
            try {
                if (outputWriter != null) {
                    outputWriter.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                LogUtil.logE(TAG, "writeJsonToFile close fail:" + e.toString());
            }
            // Runs on every exit from the try, early returns included, but chmod via
            // SessionWriteManager happens only after a completed temp write and only when the
            // target exists; its failures are just logged.
            if (targetFile.exists() && writeResult) {
                try {
                    SessionWriteManager.getInstance(context).chmodFile(targetFile);
                } catch (Exception e) {
                    LogUtil.logE(TAG, "writeJsonToFile chmod fail:" + e.toString());
                }
            }
        }
    }

    /**
     * Copies the remaining elements in iteration order; a null iterator yields an empty list.
     */
    private <T> List<T> getListFromIterator(Iterator<T> iterator) {
        List<T> list = new ArrayList<>();
        while (iterator != null && iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    /**
     * When nothing is cached yet, the list is built on the calling thread, with its file reads.
     */
    public WhiteListInfo getWhiteListInfo(Context context) {
        if (mWhiteListInfo == null) {
            mWhiteListInfo = createWhiteListInfo(context.getApplicationContext());
        }
        return mWhiteListInfo;
    }

    /**
     * The preinstalled file is read only when the downloaded file is missing or empty. If the
     * downloaded file exists but fails parsing or has an empty list, the resource defaults are
     * used instead of the preinstalled file.
     */
    private WhiteListInfo createWhiteListInfo(Context context) {
        LogUtil.logD(TAG, "createWhiteListInfo getPreWhiteListFilePath:" + getPreWhiteListFilePath());
        String jsonStr = getJsonFromLocalFile(UPDATE_WHITELIST_FILE_PATH);
        if (jsonStr == null) {
            String preJsonPath = getPreWhiteListFilePath();
            String preJsonStr = preJsonPath != null ? getJsonFromLocalFile(preJsonPath) : null;
            jsonStr = preJsonStr; // may be null if not exist
        }
        List<String> packageNamesList = null;
        List<String> activityNamesList = null;
        List<String> finalList;
        WhiteListInfo whiteListInfo;
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // A non-numeric version string throws NumberFormatException, which the
                // JSONException catch here does not handle.
                int version = Integer.parseInt(jsonObject.getJSONObject("version").getString("str"));
                LogUtil.logD(TAG, "parse json version:" + version);
                int configVersion = getCurrentConfigVersion();
                // A mismatch is only logged; the returned object carries the property's version,
                // not the JSON's.
                if (version != configVersion) {
                    LogUtil.logE(TAG, "jsonVersion != configVersion");
                }
                JSONObject packagesJson = jsonObject.getJSONObject("packages");
                if (packagesJson != null) {
                    packageNamesList = getListFromIterator(packagesJson.keys());
                }
                JSONObject activitiesJson = jsonObject.getJSONObject("activitys");
                if (activitiesJson != null) {
                    activityNamesList = getListFromIterator(activitiesJson.keys());
                }
                if (CollectionUtil.notEmpty(packageNamesList) && CollectionUtil.notEmpty(activityNamesList)) {
                    whiteListInfo = new WhiteListInfo(packageNamesList, activityNamesList, configVersion);
                    return whiteListInfo;
                }
            } catch (JSONException e) {
                LogUtil.logE(TAG, "parseDataToList failed:" + e.getMessage());
            }
        }

        // get default list
        finalList = Arrays.asList(context.getResources().getStringArray(R.array.AppSwitchConfigPackage));
        whiteListInfo = new WhiteListInfo(finalList, new ArrayList<>(), 0);
        return whiteListInfo;
    }

    /**
     * Holds the lists passed in and exposes them directly through its getters.
     */
    public static class WhiteListInfo {
        private final List<String> packageNamesList;
        private final List<String> activityNamesList;
        private final int version;

        public WhiteListInfo(List<String> packageNamesList, List<String> activityNamesList, int version) {
            this.packageNamesList = packageNamesList;
            this.activityNamesList = activityNamesList;
            this.version = version;
        }

        public List<String> getPackageNamesList() {
            return packageNamesList;
        }

        public List<String> getActivityNamesList() {
            return activityNamesList;
        }

        public int getVersion() {
            return version;
        }

        /**
         * Exact string match by List.contains; every call logs the whole list.
         */
        public boolean isPackageOnWhiteList(String packageName) {
            boolean result = packageNamesList.contains(packageName);
            LogUtil.logD(TAG, "packageNamesList:" + packageNamesList.toString());
            LogUtil.logD(TAG, "isPackageOnWhiteList packageName:" + packageName + " result:" + result);
            return result;
        }
    }

    /**
     * Reads the whole file as UTF-8 and returns null when the file is missing, can't be opened or
     * read, or is empty. An empty path is only logged and then behaves as a missing file.
     */
    private static String getJsonFromLocalFile(String path) {
        LogUtil.logD(TAG, "getJsonFromLocalFile:" + path);
        if (TextUtils.isEmpty(path)) {
            LogUtil.logShowE(TAG, "getJsonFromLocalFile path is empty.");
        }
        InputStream is = null;
        File file = new File(path);
        if (file.exists()) {
            try {
                is = new BufferedInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                LogUtil.logShowE(TAG, "getJsonFromLocalFile init InputStream failed:" + e.getMessage());
            }
        }

        String jsonStr = null;
        if (is != null) {
            ByteArrayOutputStream os = null;
            try {
                os = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // Reads 1 KB chunks into the byte buffer until read returns -1 at end of file.
                for (int len; (len = is.read(buffer)) != -1; ) {
                    os.write(buffer, 0, len);
                }
                byte[] data = os.toByteArray();
                jsonStr = new String(data, StandardCharsets.UTF_8);
            } catch (IOException e) {
                LogUtil.logShowE(TAG, "getJsonFromLocalFile read json failed:" + e.getMessage());
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Empty text becomes null so callers treat an empty file like a missing one.
        if (TextUtils.isEmpty(jsonStr)) {
            LogUtil.logD(TAG, "getJsonFromLocalFile: jsonStr is null");
            jsonStr = null;
        }
        return jsonStr;
    }

    /**
     * Checks for the preinstalled file on first use and caches the path once it exists.
     */
    private String getPreWhiteListFilePath() {
        if (mPreWhiteListFilePath == null) {
            String path = "/my_bigball/Omoji/app_omoji_videocall_config.json";
            File file = new File(path);
            if (file.exists()) {
                mPreWhiteListFilePath = path;
            }
        }
        return mPreWhiteListFilePath;
    }

    /**
     * Acts only when the update broadcast's list extra names FILTER_NAME, then queues an update on
     * the singleton.
     */
    public static class RusBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final List<String> list = intent.getStringArrayListExtra(ROM_UPDATE_CONFIG_LIST);
                if (list != null && list.contains(FILTER_NAME)) {
                    LogUtil.logD(TAG, "RusBroadcastReceiver: receive app_omoji_videocall_config update from rus");
                    VideoCallRusHelper.getInstance().requestUpdateRusAsync(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * Any exception from the property API yields defValue.
     */
    private String getProperties(String key, String defValue) {
        try {
            return OplusSystemProperties.get(key, defValue);
        } catch (Exception e) {
            LogUtil.logE(TAG, "getProperties failed with key:" + key);
        }
        return defValue;
    }

    /**
     * Writes defValue as the property's new value; returns false only when the set call throws.
     */
    private boolean setProperties(String key, String defValue) {
        try {
            OplusSystemProperties.set(key, defValue);
            return true;
        } catch (Exception e) {
            LogUtil.logE(TAG, "setProperties failed with key:" + key);
        }
        return false;
    }

    /**
     * Initialised when getInstance first touches this class, which runs the constructor and its
     * region read then.
     */
    private static class SingleTonHolder {
        private static final VideoCallRusHelper INSTANCE = new VideoCallRusHelper();
    }
}
