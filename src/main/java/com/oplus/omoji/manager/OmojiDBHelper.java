/*
 * Process-wide entry point for avatar storage. It forwards calls to one DBHelper and remembers the
 * directory last passed to onShowAvatar. initDb must run before anything else: until it does,
 * reads return empty lists, writes do nothing and isDefaultAvatar answers false. Calling initDb
 * again replaces the DBHelper, so the list of defaults is rebuilt from scratch. Argument checks
 * live here, such as skipping empty dirs and never storing a default head as history, while
 * DBHelper runs the SQL under its own lock.
 */
package com.oplus.omoji.manager;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.entity.DBData;
import com.oplus.omoji.entity.OmojiInfoVO;
import com.oplus.omoji.util.InfoJsonChecker;
import com.oplus.omoji.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OmojiDBHelper implements IAvatarDBProxy {
    /**
     * volatile lets the double-checked locking in getHelper publish a fully built instance to
     * other threads.
     */
    private volatile static OmojiDBHelper helper;
    private DBHelper dbHelper;
    private String TAG = OmojiDBHelper.class.getSimpleName();
    /**
     * Set only by onShowAvatar and held in memory, not in the database; null until the first call.
     */
    private String currentAvatarDir;

    private OmojiDBHelper() {
    }


    public static OmojiDBHelper getHelper() {
        if (helper == null) {
            synchronized (OmojiDBHelper.class) {
                if (helper == null) {
                    helper = new OmojiDBHelper();
                }
            }
        }

        return helper;
    }

    public void initDb(Context context) {
        dbHelper = new DBHelper(context);
        // The || chain stops at the first head whose info.json needs recopying, so one such head
        // is enough to recopy every head folder.
        boolean needCopy = InfoJsonChecker.getInstance().needRecopyHeadInfo(context, "head/head_1/info.json", Constant.head1Path + "info.json")
                || InfoJsonChecker.getInstance().needRecopyHeadInfo(context, "head/head_2/info.json", Constant.head2Path + "info.json")
                || InfoJsonChecker.getInstance().needRecopyHeadInfo(context, "head/head_3/info.json", Constant.head3Path + "info.json")
                || InfoJsonChecker.getInstance().needRecopyHeadInfo(context, "head/head_4/info.json", Constant.head4Path + "info.json")
                || InfoJsonChecker.getInstance().needRecopyHeadInfo(context, "head/head_5/info.json", Constant.head5Path + "info.json");
        LogUtil.logD(TAG, "initDb needCopy：" + needCopy);
        // With needCopy true, the head folders are copied before their paths are recorded; with
        // false, the paths are only recorded.
        dbHelper.fillDefaultAvatarList(context, needCopy);
    }

    public List<DBData> getAllAvatars() {
        if (dbHelper != null) {
            return dbHelper.getAllAvatarPTAs();
        }
        LogUtil.logW(TAG, "getAllAvatars error dbHelper is null");
        return new ArrayList<>();
    }

    public List<DBData> getAllHistoryItems() {
        if (dbHelper != null) {
            return dbHelper.getAllHistoryItems();
        }
        LogUtil.logW(TAG, "getAllAvatars error dbHelper is null");
        return new ArrayList<>();
    }

    public void insert(String dir, String picUrl, String localPicUrl) {
        // Default heads are never written to history, because getAllAvatarPTAs adds them itself.
        if (TextUtils.isEmpty(dir) || isDefaultAvatar(dir)) {
            return;
        }

        if (dbHelper != null) {
            dbHelper.insertHistory(dir, picUrl, localPicUrl);
        }
    }

    public void insertBatch(ArrayList<OmojiInfoVO> mergedList, HashMap<String, String> updateHashMap) {
        // An empty list returns early, so insertBatch never clears the table; deleteAll does that.
        if (mergedList.size() > 0) {
            if (dbHelper != null) {
                dbHelper.insetBatchHistoryDirs(mergedList, updateHashMap);
            }
        }
    }

    public void update(String oldDir, String newDir, String localPicUrl) {
        if (TextUtils.isEmpty(oldDir)) {
            return;
        }

        if (dbHelper != null) {
            dbHelper.updateHistory(oldDir, newDir, localPicUrl);
        }
    }

    public void delete(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }

        if (dbHelper != null) {
            dbHelper.deleteHistoryByDir(dir);
        }
    }

    public void deleteAll() {
        if (dbHelper != null) {
            dbHelper.deleteAllHistory();
        }
    }

    /**
     * Closes DBHelper's open connection; a later call reopens it on demand.
     */
    public void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * Uses an exact string match, so a dir without the trailing separator stored in
     * defaultAvatarList does not count as a default.
     */
    public boolean isDefaultAvatar(String dir) {
        if (dbHelper != null) {
            return dbHelper.defaultAvatarList.contains(dir);
        }
        return false;
    }

    public String getCurrentAvatarDir() {
        LogUtil.logD(TAG, "currentAvatarDir:" + currentAvatarDir);
        return currentAvatarDir;
    }

    @Override
    public void onShowAvatar(String dir) {
        LogUtil.logD(TAG, "onShowAvatar:" + dir);
        currentAvatarDir = dir;
    }
}
