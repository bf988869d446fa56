/*
 * Persists small settings under the key names declared here. Strings, longs and ints go to one
 * SharedPreferences file, opened when the class loads, and every write is committed synchronously.
 * Booleans bypass the preferences: true is stored as a file named after the key under
 * Constant.sharedPreferencesPath, and false is stored by deleting that file. Readers of a key must
 * therefore use the accessor of the same type as the writer.
 */
package com.oplus.omoji.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.constant.Constant;

public class FuSpUtil {
    private static final String TAG = FuSpUtil.class.getSimpleName();
    private static final String FILE_NAME = "fuAvatar";

    public static final String KEY_DOWNLOAD_FINISH = "download_material_finish";
    public static final String MATERIAL_DOWNLOAD_URL = "material_url";
    public static final String MOBILE_NETWORK_UPDATE = "agree_use_mobile_network";
    public static final String REFUSETIME = "refuse_time";
    public static final String STATEMENT = "state_dialog";
    public static final String HAS_SHOW_INDICATOR = "has_show_indicator";
    public static final String HAS_SHOW_OS13_INDICATOR = "has_show_os13_indicator";
    public static final String HAS_CANCEL_CREATE_TIPS = "create_tips";
    public static final String KEY_HAS_SHOW_GUIDE_ANIM = "show_guide_anim";
    public static final String ENTER_EDIT_FRAGMENT = "enter_editFragment";
    public static final String USER_SSOID = "user_ssoid";
    public static final String DEBUG_MODE = "debug";
    public static final String SHOW_ZOOM_TIPS = "show_zoom_tips";
    public static final String SHOW_DICE_TIPS = "show_dice_tips";

    public static final String MATERIAL_UPDATE_DIALOG_PRE_CANCEL_TIME = "material_update_dialog_pre_cancel_time";
    public static final String MATERIAL_UPDATE_DIALOG_CANCEL_TOTAL_TIMES = "material_update_dialog_cancel_total_times";
    public static final String MATERIAL_UPDATE_DIALOG_OMOJI_VERSION = "material_update_dialog_omoji_version";

    /**
     * Opened during class initialization, so FUApplication.getInstance() must already return the
     * application before this class is first touched.
     */
    private static SharedPreferences spf = FUApplication.getInstance()
            .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

    public static void putString(String key, String value) {
        SharedPreferences.Editor spe = spf.edit();
        spe.putString(key, value);
        // commit blocks the calling thread until the write finishes, unlike apply.
        spe.commit();
    }

    public static String getString(String key, String defaultValue) {
        String value = spf.getString(key, defaultValue);
        // A stored empty string is treated like a missing key and gives defaultValue.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    //用文件是否存在储存boolean的状态
    public static void putBoolean(String key, boolean value) {
        // The file content "true" matters only as being non-empty; getBoolean checks nothing more.
        if (value) {
            FileUtil.writeFile(Constant.sharedPreferencesPath + key + ".txt", "true");
        } else {
            FileUtil.deleteFile(Constant.sharedPreferencesPath + key + ".txt");
        }
    }

    /**
     * A file with any non-empty content reads as true; a missing or empty file gives false,
     * whatever defaultValue is passed.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        String content = FileUtil.readFile(Constant.sharedPreferencesPath + key + ".txt");
        LogUtil.logD(TAG, key + " content:" + content + " path:" + Constant.sharedPreferencesPath + key + ".txt");
        if (!TextUtils.isEmpty(content)) {
            return true;
        }
        return false;
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor spe = spf.edit();
        spe.putLong(key, value);
        spe.commit();
    }

    public static long getLong(String key, long defaultValue) {
        // The default is returned only when the key is absent.
        return spf.getLong(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor spe = spf.edit();
        spe.putInt(key, value);
        spe.commit();
    }

    public static int getInt(String key, int defaultValue) {
        return spf.getInt(key, defaultValue);
    }
}
