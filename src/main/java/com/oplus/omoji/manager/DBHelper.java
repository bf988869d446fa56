/*
 * Stores avatar history rows in one SQLite table and builds the avatar list from those rows plus
 * the default heads found under the assets folder "head". OmojiDBHelper creates one instance and
 * drives it. fillDefaultAvatarList must run first so that defaultAvatarList is filled before
 * getAllAvatarPTAs reads its first entry. Each read or write method locks this instance, opens the
 * database, does its work and closes it again, so these calls run one at a time.
 * getAllHistoryItems also rewrites stored dirs that lack the Constant.filePath prefix and deletes
 * rows past a limit of 20, so a read can change the table.
 */
package com.oplus.omoji.manager;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.FUApplication;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.entity.DBData;
import com.oplus.omoji.entity.OmojiInfoVO;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OkHttp.Encryption;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * The constructor prefixes this name with Constant.filePath, the same prefix that stored dir
     * values are checked against.
     */
    static final String DATABASE_NAME = "fu_oppo.db";
    // table history v1
    static final String HISTORY_TABLE_NAME = "avatar_history";
    static final String HISTORY_DIR = "dir";
    /**
     * Every insert writes 1 here and getAllHistoryItems selects only rows with value 1, so a row
     * with any other value stays in the table but is never listed.
     */
    static final String HISTORY_STYLE = "style";
    /**
     * onUpgrade adds this column to tables that lack it, while onCreate includes it directly.
     */
    static final String HISTORY_PIC_URL = "picurl";

    // history扩展字段 v2
    static final String HISTORY_LOCAL_PIC_URL = "localpicurl";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade the next time the database is opened, and
     * lowering it makes it call onDowngrade.
     */
    public static final int DATABASE_VERSION = 3;

    public static final String TAG = DBHelper.class.getSimpleName();

    /**
     * Directories of the default heads, each ending with a separator. fillDefaultAvatarList fills
     * it, OmojiDBHelper.isDefaultAvatar matches against it by exact string, and its first entry
     * leads the list from getAllAvatarPTAs.
     */
    public List<String> defaultAvatarList = new ArrayList<>();
    /**
     * Cap on listed history rows; getAllHistoryItems deletes the rows it reads after this many
     * have been collected.
     */
    private final int MAX_OMOJI_NUMBER = 20;

    public DBHelper(Context context) {
        super(context, Constant.filePath + DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.logD(TAG, "onCreate");
        // A new database gets all four data columns at once, so onUpgrade's column additions only
        // matter for tables created at an older version.
        db.execSQL("create table " + HISTORY_TABLE_NAME + "(" +
                "id integer primary key, " +
                HISTORY_DIR + " text, " +
                HISTORY_STYLE + " integer, " +
                HISTORY_PIC_URL + " text, " +
                HISTORY_LOCAL_PIC_URL + " text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.logD(TAG, "onUpgrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
        // Both ALTER statements run on every upgrade, whatever oldVersion is. SQLite rejects
        // adding a column that already exists, and each failure is only logged, so the second
        // column is still attempted.
        try {
            LogUtil.logD(TAG, "insert " + HISTORY_PIC_URL);
            db.execSQL("Alter table " + HISTORY_TABLE_NAME + " add column " + HISTORY_PIC_URL + " TEXT ");
        } catch (Exception e) {
            LogUtil.logE(TAG, "insert " + HISTORY_PIC_URL + " fail:" + e.getMessage());
        }
        try {
            LogUtil.logD(TAG, "insert " + HISTORY_LOCAL_PIC_URL);
            db.execSQL("Alter table " + HISTORY_TABLE_NAME + " add column " + HISTORY_LOCAL_PIC_URL + " TEXT ");
        } catch (Exception e) {
            LogUtil.logE(TAG, "insert " + HISTORY_LOCAL_PIC_URL + " fail:" + e.getMessage());
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Makes no schema change. Overriding replaces SQLiteOpenHelper's default, which throws
        // when a lower version opens the file.
        LogUtil.logD(TAG, "onDowngrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
    }

    /**
     * Appends one style-1 row without checking for duplicates, so repeating a dir adds a second
     * row, and updateHistory and deleteHistoryByDir then act on all such rows. Returns false only
     * when an exception is caught.
     */
    public boolean insertHistory(String dir, String picUrl, String localPicUrl) {
        synchronized (this) {
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(HISTORY_STYLE, 1);
                LogUtil.logD(TAG, "insertHistory dir:" + dir);
                cv.put(HISTORY_DIR, dir);
                cv.put(HISTORY_PIC_URL, picUrl);
                cv.put(HISTORY_LOCAL_PIC_URL, localPicUrl);
                if (db.isOpen()) {
                    db.insert(HISTORY_TABLE_NAME, null, cv);
                }
                // The database is closed after each call, so the next method reopens it through
                // getWritableDatabase.
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * An empty newDir or localPicUrl leaves that column unchanged. Every row whose dir equals
     * oldDir is updated. Returns false when the update throws.
     */
    public boolean updateHistory(String oldDir, String newDir, String localPicUrl) {
        synchronized (this) {
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues cv = new ContentValues();
                // If both values are empty, cv stays empty; SQLiteDatabase.update rejects empty
                // ContentValues with an exception, so the catch then returns false.
                if (!TextUtils.isEmpty(newDir)) {
                    cv.put(HISTORY_DIR, newDir);
                }
                if (!TextUtils.isEmpty(localPicUrl)) {
                    cv.put(HISTORY_LOCAL_PIC_URL, localPicUrl);
                }
                if (db.isOpen()) {
                    db.update(HISTORY_TABLE_NAME, cv, "dir=?", new String[]{oldDir});
                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Removes every row whose dir matches exactly, duplicates included. The result is true in
     * every case, and exceptions are only printed.
     */
    public boolean deleteHistoryByDir(String dir) {
        synchronized (this) {
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                if (db.isOpen()) {
                    db.delete(HISTORY_TABLE_NAME, "dir=?", new String[]{dir});
                    LogUtil.logD(TAG, "deleteHistoryByDir");
                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Replaces the whole table with mergedList inside one transaction. If an insert throws, the
     * transaction ends without success, the old rows remain and false is returned.
     */
    public synchronized boolean insetBatchHistoryDirs(ArrayList<OmojiInfoVO> mergedList, HashMap<String, String> updateHashMap) {
        LogUtil.logD(TAG, "insetBatchHistoryDirs");
        // Opened outside the try, so a failure to open reaches the caller as an exception rather
        // than a false result.
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            if (db.isOpen()) {
                // 必须单个线程操作数据库
                db.execSQL("delete from " + HISTORY_TABLE_NAME);
                for (OmojiInfoVO omojiInfoVO : mergedList) {
                    // Each dir is rebuilt as Constant.filePath + omojiCode + separator; for
                    // example, code abc gives filePath + "abc/". updateHashMap must be keyed by
                    // that exact string, and a missing key stores null in localpicurl.
                    String dir = Constant.filePath + omojiInfoVO.getOmojiCode() + File.separator;
                    ContentValues cv = new ContentValues();
                    cv.put(HISTORY_STYLE, 1);
                    LogUtil.logD(TAG, "insertHistory dir:" + dir);
                    cv.put(HISTORY_DIR, dir);
                    cv.put(HISTORY_PIC_URL, omojiInfoVO.getOmojiPicUrl());
                    cv.put(HISTORY_LOCAL_PIC_URL, updateHashMap.get(dir));
                    db.insert(HISTORY_TABLE_NAME, null, cv);
                }
            }
            // Reached unless something above throws. db.insert reports ordinary failures by
            // returning -1 rather than throwing, so such a row is just missing while the rest
            // still commit.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
        return true;
    }

    /**
     * Empties the table but keeps its schema. Like deleteHistoryByDir, it returns true even when
     * the statement fails.
     */
    public boolean deleteAllHistory() {
        synchronized (this) {
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                if (db.isOpen()) {
                    db.execSQL("delete from " + HISTORY_TABLE_NAME);
                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Returns at most MAX_OMOJI_NUMBER style-1 rows in reverse cursor order. Decrypting a stored
     * dir and removing rows past the limit use the same open database as the cursor.
     */
    public synchronized List<DBData> getAllHistoryItems() {
        LogUtil.logD(TAG, "getAllHistoryItems");
        List<DBData> allHistoryItemList = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (db.isOpen()) {
                // With no ORDER BY, rows come back in whatever order SQLite returns them; the
                // reverse at the end flips that order.
                @SuppressLint("Recycle") Cursor cursor = db.rawQuery("select * from " + HISTORY_TABLE_NAME + " where " + HISTORY_STYLE + "=1", null);
                // On an empty result, moveToFirst leaves the cursor after the last row, so the
                // loop never runs and an empty list is returned.
                cursor.moveToFirst();
                int dirIndex = cursor.getColumnIndex(HISTORY_DIR);
                int picIndex = cursor.getColumnIndex(HISTORY_PIC_URL);
                int localPicIndex = cursor.getColumnIndex(HISTORY_LOCAL_PIC_URL);
                while (!cursor.isAfterLast()) {
                    String dir = null;
                    String picUrl = null;
                    String localPicUrl = null;
                    try {
                        // Rows with a null dir are skipped and do not count toward the limit.
                        if (cursor.getString(dirIndex) == null) {
                            cursor.moveToNext();
                            continue;
                        }
                        dir = cursor.getString(dirIndex);
                        // 加密保存的目录需要解密
                        if (!dir.startsWith(Constant.filePath)) {
                            LogUtil.logD(TAG, "encrypt dir modify decrypt");
                            String plainDir = Encryption.decrypt(dir);
                            if (!TextUtils.isEmpty(plainDir)) {
                                ContentValues cv = new ContentValues();
                                cv.put(HISTORY_DIR, plainDir);
                                db.update(HISTORY_TABLE_NAME, cv, "dir=?", new String[]{dir});
                            }
                            dir = plainDir;
                        }
                        picUrl = cursor.getString(picIndex);
                        localPicUrl = cursor.getString(localPicIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.logD(TAG, "getAllHistoryItems dir:" + dir + " picUrl:" + picUrl + " localPicUrl:" + localPicUrl);
                    // Example with 23 readable rows: the first 20 are collected, and each of the
                    // other 3 triggers a delete of the rows holding its dir.
                    if (allHistoryItemList.size() == MAX_OMOJI_NUMBER) {
                        LogUtil.logD(TAG, "allHistoryItemList.size() = " + MAX_OMOJI_NUMBER + " --delete by out-of-rang");
                        // If reading the row threw before dir was set, dir is null and nothing is
                        // deleted.
                        if (dir != null) {
                            db.delete(HISTORY_TABLE_NAME, "dir=?", new String[]{dir});
                        }
                    } else {
                        allHistoryItemList.add(new DBData(dir, picUrl, localPicUrl));
                    }
                    cursor.moveToNext();
                }
                // Reversed so that the last row the cursor yielded comes first.
                Collections.reverse(allHistoryItemList);
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allHistoryItemList;
    }

    /**
     * Builds the list as the first default head, then the history rows not contained in
     * Constant.mDefaultHeadsPath, then the remaining defaults. For example, defaults d1..d5 and
     * history h1,h2 give d1,h1,h2,d2,d3,d4,d5. defaultAvatarList must be non-empty after the fill,
     * or get(0) throws IndexOutOfBoundsException.
     */
    public synchronized List<DBData> getAllAvatarPTAs() {
        List<DBData> allPTAs = new ArrayList<>();
        FUApplication context = FUApplication.getInstance();
        fillDefaultAvatarList(context, false);
        allPTAs.add(new DBData(defaultAvatarList.get(0), null, null));
        List<DBData> allHistoryPTAs = getAllHistoryItems();
        //跳过历史列表中的默认头像
        if (allHistoryPTAs != null) {
            for (int i = 0; i < allHistoryPTAs.size(); i++) {
                String dir = allHistoryPTAs.get(i).getDir();
                String picUrl = allHistoryPTAs.get(i).getPicUrl();
                String localPicUrl = allHistoryPTAs.get(i).getLocalPicUrl();

                if (!Constant.mDefaultHeadsPath.contains(dir)) {
                    allPTAs.add(new DBData(dir, picUrl, localPicUrl));
                }
            }
        }
        for (int i = 1; i < defaultAvatarList.size(); i++) {
            allPTAs.add(new DBData(defaultAvatarList.get(i), null, null));
        }
        return allPTAs;
    }

    /**
     * Records one directory, Constant.filePath + "head/<name>/", for each subfolder of the assets
     * folder "head" that has at least one entry. With needRecopy, the files are copied first and
     * the dir is added only if copyAssets reports success; without it, the dir is added directly.
     * A list of exactly 5 is left as it is, and any other size is cleared and rebuilt.
     */
    public void fillDefaultAvatarList(Context context, boolean needRecopy) {
        if (defaultAvatarList.size() == 5) {
            LogUtil.logD(TAG,"fillDefaultAvatarList size is not 0 so return");
            return;
        }
        defaultAvatarList.clear();
        AssetManager assetManager = context.getAssets();

        try {
            for (String entry : assetManager.list("head")) {
                String subPath = "head" + File.separator + entry;
                String[] fileNames = assetManager.list(subPath);

                if (fileNames != null && fileNames.length >= 1) {
                    String dir = Constant.filePath + subPath + File.separator;
                    if (needRecopy) {
                        copyAssets(context, subPath, dir);
                    } else {
                        defaultAvatarList.add(dir);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each asset file under fromPath into targetPath, which must end with a separator
     * because file names are appended directly. bundleCopyFinish holds only the result of the last
     * copyFileTo call, so that last file alone decides whether targetPath is added to
     * defaultAvatarList. An empty folder adds nothing.
     */
    public void copyAssets(Context context, String fromPath, String targetPath) {
        boolean bundleCopyFinish = false;
        try {
            String[] filelist = context.getAssets().list(fromPath);
            for (int index = 0; index < filelist.length; index++) {
                File file = new File(targetPath + filelist[index]);
                try {
                    bundleCopyFinish = FileUtil.copyFileTo(context, fromPath + File.separator + filelist[index], file);
                } catch (IOException e) {
                    LogUtil.logShowE(TAG, e.getMessage());
                }
            }
        } catch (IOException e) {
            LogUtil.logShowE(TAG, e.getMessage());
        } finally {
            // This check runs even when listing fails; bundleCopyFinish is then still false, so
            // nothing is added.
            if (bundleCopyFinish) {
                defaultAvatarList.add(targetPath);
            }
        }
    }
}
