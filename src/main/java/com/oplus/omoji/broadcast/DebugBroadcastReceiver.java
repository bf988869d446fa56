/*
 * Reads the "order" extra and compares it with six fixed code strings, each of which changes a
 * setting. Formal and test codes set both the "material_url" index and the "debug" preference. The
 * two pre codes set only the index, and the debug code lowers the log level and persists debug.
 * The last code deletes the download directory. Anything else, including a missing extra, does
 * nothing.
 */
package com.oplus.omoji.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.util.FuSpUtil;
import com.oplus.omoji.util.LogUtil;

import java.io.File;

public class DebugBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = DebugBroadcastReceiver.class.getSimpleName();

    private static final String FORMAL_CODE = "*#131452000#";
    private static final String TEST_CODE = "*#131452001#";
    private static final String PRE_CODE = "*#131452002#";
    private static final String PRE_EXPORT_CODE = "*#131452003#";
    private static final String DEBUG_MODE = "*#131452004#";
    private static final String CLEAR_DOWNLOAD_DIR = "*#131452005#";

    public static final String MATERIAL_PRE_URL = "";
    public static final String MATERIAL_PRE_EXPORT_URL = "";
    public static final String MATERIAL_TEST_URL = "";


    @Override
    public void onReceive(Context context, Intent intent) {
        // This is null when the extra is absent; TextUtils.equals accepts null, so no branch
        // matches and nothing changes.
        String order = intent.getStringExtra("order");
        LogUtil.logD(TAG, "order:" + order);
        if (TextUtils.equals(order, FORMAL_CODE)) {
            // The URL choice is stored as a string index "0" to "3", not as a URL.
            FuSpUtil.putString("material_url", "0");
            FuSpUtil.putString("debug", "false");
        } else if (TextUtils.equals(order, TEST_CODE)) {
            FuSpUtil.putString("material_url", "1");
            FuSpUtil.putString("debug", "true");
        } else if (TextUtils.equals(order, PRE_CODE)) {
            FuSpUtil.putString("material_url", "2");
        } else if (TextUtils.equals(order, PRE_EXPORT_CODE)) {
            FuSpUtil.putString("material_url", "3");
        } else if (TextUtils.equals(order, DEBUG_MODE)) {
            // Also writes debug=true, so the flag persists beyond the in-memory log level change.
            LogUtil.setMinLogLevel(0);
            FuSpUtil.putString("debug", "true");
        } else if (TextUtils.equals(order, CLEAR_DOWNLOAD_DIR)) {
            LogUtil.logD(TAG, "deleteDownloadFile");
            FileUtil.deleteDirAndFile(new File(FUApplication.DOWNLOAD_DIR));
        }
    }

}
