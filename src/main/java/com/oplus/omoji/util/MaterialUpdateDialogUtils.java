/*
 * Decides whether to show the material update dialog from three values stored through FuSpUtil:
 * last cancel or show time, cancel count, and the version the record belongs to. isNeededDialog
 * says yes when any stored value is missing, and resets the record when the version differs. For
 * the same version it says no after more than three cancels or before the interval has passed.
 * updatePreCancelInfo, for a cancel, stamps the time, stores the version and increments the count.
 */
package com.oplus.omoji.util;

import android.text.TextUtils;

public class MaterialUpdateDialogUtils {
    private static final String TAG = MaterialUpdateDialogUtils.class.getSimpleName();
    /**
     * Set together with MIN_INTERVAL_TIME by initTime: whole hours normally, whole minutes in
     * debug mode.
     */
    private static int intervalTime;
    private static final int MAX_CANCEL_TOTAL_TIMES = 3;

    private static int MIN_INTERVAL_TIME = 24;

    public static boolean isNeededDialog(String omojiVersion) {
        long currentTime = System.currentTimeMillis();
        long preCancelTime = FuSpUtil.getLong(
                FuSpUtil.MATERIAL_UPDATE_DIALOG_PRE_CANCEL_TIME, 0);
        int cancelTotalTimes = FuSpUtil.getInt(
                FuSpUtil.MATERIAL_UPDATE_DIALOG_CANCEL_TOTAL_TIMES, -1);
        String currentOmojiVersion = FuSpUtil.getString(
                FuSpUtil.MATERIAL_UPDATE_DIALOG_OMOJI_VERSION, "");
        LogUtil.logD(TAG, "isNeededMaterialUpdateDialog preCancelTime: " + preCancelTime
                + " cancelTotalTimes: " + cancelTotalTimes
                + " omojiVersion: " + currentOmojiVersion);
        // Any default value means there is no record; this returns true without writing anything,
        // so the record first appears through updatePreCancelInfo.
        if (preCancelTime == 0
                || cancelTotalTimes == -1
                || TextUtils.isEmpty(currentOmojiVersion)) {
            LogUtil.logD(TAG, "It is the default value");
            return true;
        }
        if (currentOmojiVersion.equals(omojiVersion)) {
            // Strictly greater than 3: with a count of 3 the dialog can still show, and a fourth
            // cancel stops it for this version.
            if (cancelTotalTimes > MAX_CANCEL_TOTAL_TIMES) {
                LogUtil.logD(TAG, "CancelTotalTimes is over the max total times!");
                return false;
            }
            initTime(currentTime, preCancelTime);
            // Integer division truncates: a cancel 30 hours ago gives 30 and shows, but 24 hours
            // 59 minutes gives 24 and does not.
            if (intervalTime <= MIN_INTERVAL_TIME) {
                LogUtil.logD(TAG, "Interval time is less than the min interval time!");
                return false;
            }
            FuSpUtil.putLong(
                    FuSpUtil.MATERIAL_UPDATE_DIALOG_PRE_CANCEL_TIME, currentTime);
            LogUtil.logD(TAG, "Interval time is over the min interval time!");
            return true;
        } else {
            FuSpUtil.putString(
                    FuSpUtil.MATERIAL_UPDATE_DIALOG_OMOJI_VERSION, omojiVersion);
            FuSpUtil.putLong(
                    FuSpUtil.MATERIAL_UPDATE_DIALOG_PRE_CANCEL_TIME, currentTime);
            FuSpUtil.putInt(
                    FuSpUtil.MATERIAL_UPDATE_DIALOG_CANCEL_TOTAL_TIMES, 0);
            LogUtil.logD(TAG, "omojiVersion is not equal the currentOmojiVersion!");
            return true;
        }
    }

    public static void updatePreCancelInfo(String omojiVersion) {
        long currentTime = System.currentTimeMillis();
        // Defaults to 0 here, unlike -1 in isNeededDialog, so the first cancel stores 1.
        int cancelTotalTimes = FuSpUtil.getInt(
                FuSpUtil.MATERIAL_UPDATE_DIALOG_CANCEL_TOTAL_TIMES, 0);
        FuSpUtil.putString(
                FuSpUtil.MATERIAL_UPDATE_DIALOG_OMOJI_VERSION, omojiVersion);
        FuSpUtil.putLong(
                FuSpUtil.MATERIAL_UPDATE_DIALOG_PRE_CANCEL_TIME, currentTime);
        FuSpUtil.putInt(
                FuSpUtil.MATERIAL_UPDATE_DIALOG_CANCEL_TOTAL_TIMES, cancelTotalTimes + 1);
    }

    private static void initTime(long currentTime, long preCancelTime) {
        boolean isDebugMode = OmojiUtils.isDebugMode();
        LogUtil.logD(TAG, "isDebugMode: " + isDebugMode);
        if (isDebugMode) {
            // In debug mode the unit is minutes with a threshold of 1, so the dialog can return
            // after 2 minutes.
            intervalTime = (int) ((currentTime - preCancelTime) / 1000 / 60);
            MIN_INTERVAL_TIME = 1;
        } else {
            intervalTime = (int) ((currentTime - preCancelTime) / 1000 / 60 / 60);
            MIN_INTERVAL_TIME = 24;
        }
    }
}
