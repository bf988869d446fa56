/*
 * Restores a folder tree and its history list from a backup, as a plugin driven by the backup
 * host. The host calls onCreate, then onPrepare, which reports one task, then onRestore; onPause,
 * onContinue and onCancel can arrive from another thread, and onDestroy reports the result.
 * onRestore runs restoreItem. That first calls mergeData, which merges the numbers in the backup
 * list with those in the local database and keeps at most 20 in sortedOmojiDB. It then copies the
 * listed files, deletes dropped local folders when the cap was hit, and rewrites the database from
 * sortedOmojiDB.
 */
package com.oplus.omoji.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;
import com.oplus.backup.sdk.component.plugin.RestorePlugin;
import com.oplus.backup.sdk.host.listener.ProgressHelper;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.entity.DBData;
import com.oplus.omoji.manager.OmojiDBHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;

public class DataRestorePlugin extends RestorePlugin {

    private static final String TAG = "DataRestorePlugin";
    private static final String RESTORE_FOLDER = "OmojiDataRemoving";

    /**
     * Descriptor of the backup list file, obtained in restoreItem just before the copy loop reads
     * it.
     */
    private FileDescriptor fileList_fd;
    private BRPluginHandler mBRPluginHandler;//用于插件和备份框架之间的通信
    private BREngineConfig mRestoreConfig;//存放关于备份框架的一些信息，比如说根路径
    /**
     * Tasks finished so far; the restore loop stops once it reaches mMaxCount, and the value goes
     * to the host in each progress update and in onDestroy.
     */
    private int mCompleteCount;
    private int mMaxCount = 1;//主机进度条设立的最大的任务数，这里设置为1
    /**
     * Set once a task counts as done; onDestroy maps it to result 1.
     */
    private boolean mRestoreSuccess;
    private boolean mIsCancel;//是否已经取消
    private boolean mIsPause;//是否已经暂停

    //Omoji文件列表
    private static final String mList_File = "fileList.txt";
    /**
     * Set when info.json cannot be opened; onRestore then still counts the task as done, although
     * restoreItem returned false.
     */
    private boolean mRestoreFileNull = false;
    /**
     * Monitor the restore loop waits on while paused; onContinue and onCancel notify it.
     */
    private Object mPauseLock = new Object();

    // 文件保存路径
    private String mList_File_Path = null;
    // 读取,写入流
    private InputStreamReader inputStream = null;
    private BufferedReader reader = null;

    // new, sorted omojiDB
    private Vector<Long>    newOmojiDB = null;
    /**
     * Ascending list of at most 20 numbers to keep; isEqual checks against it and writeOmojiDB
     * stores it.
     */
    private Vector<Long>    sortedOmojiDB = null;

    /**
     * True when the merged set held more than 20 numbers; the copy loop then filters entries and
     * the cleanup step runs.
     */
    private boolean         isMoreLimited = false;

    @Override
    public void onCreate(Context context, BRPluginHandler brPluginHandler, BREngineConfig breEngineConfig) {
        super.onCreate(context, brPluginHandler, breEngineConfig);
        mBRPluginHandler = brPluginHandler;
        mRestoreConfig = breEngineConfig;
        LogUtil.logD(TAG, "onCreate:" + mRestoreConfig);
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        Bundle mBundle = new Bundle();
        mBundle.putInt("max_count", mMaxCount);
        LogUtil.logD(TAG, "onPrepare:" + mBundle);
        return mBundle;
    }

    @Override
    public void onRestore(Bundle bundle) {
        // The backup list lives at <restore root>/OmojiDataRemoving/fileList.txt.
        String list_path = mRestoreConfig.getRestoreRootPath() + File.separator + RESTORE_FOLDER
                + File.separator + mList_File;
        // Constant.filePath must contain "FUNewPTA"; target_path is everything before it, so
        // "FUNewPTA" is appended back when building paths.
        String target_path = Constant.filePath.substring(0, Constant.filePath.indexOf("FUNewPTA"));
        if (mMaxCount > 0) {
            // With mMaxCount at 1 this makes at most one successful pass; a failed restoreItem
            // breaks out without counting.
            while (!mIsCancel && mCompleteCount < mMaxCount) {
                // 保证进程有序暂停
                synchronized (mPauseLock) {
                    // The condition is re-checked after every wake, so a spurious wakeup or a
                    // swallowed interrupt goes back to waiting while mIsPause is still set.
                    while (mIsPause) {
                        try {
                            LogUtil.logD(TAG, "on pause wait lock here");
                            mPauseLock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
                // The || makes a missing info.json count as completion: progress advances and
                // mRestoreSuccess becomes true even though nothing was copied.
                if(restoreItem(list_path, target_path) || mRestoreFileNull) {
                    mCompleteCount++;
                    Bundle progressBundle = new Bundle();
                    ProgressHelper.putMaxCount(progressBundle, mMaxCount);
                    ProgressHelper.putCompletedCount(progressBundle, mCompleteCount);
                    //交给Host来更新进度条
                    mBRPluginHandler.updateProgress(progressBundle);
                    mRestoreSuccess = true;
                } else {
                    break;
                }
            }
        }
        LogUtil.logD(TAG, "onRestore");
    }

    /**
     * Returns true after merge, copy, cleanup and database rewrite; returns false if info.json is
     * missing or any exception reaches the outer catch.
     */
    private boolean restoreItem(String list_path, String target_path) {
        String json_path = target_path + "FUNewPTA" + "/head/head_1/info.json";
        FileDescriptor jsonFd = getFileDescriptor(json_path);
        // 判断 info.json 是否存在
        if (jsonFd == null) {
            mRestoreFileNull = true;
            LogUtil.logD(TAG, "onRestore_length_is_zero");
            return false;
        }
        try {
            String Ori_path = mRestoreConfig.getRestoreRootPath() + File.separator + RESTORE_FOLDER
                    + File.separator + mList_File;
            String des_path = Constant.filePath + "fu_oppo.db";
            // Must run before the copy loop, because it sets newOmojiDB, sortedOmojiDB and
            // isMoreLimited, which the code below reads.
            mergeData(Ori_path, des_path);
            int writeCount = 0;
            fileList_fd = getFileDescriptor(list_path);
            if (fileList_fd != null) {
                try {
                    inputStream = new InputStreamReader(new FileInputStream(fileList_fd), "UTF-8");
                    reader = new BufferedReader(inputStream);
                    String temp = null;
                    // get all directories from mListFile
                    while ((temp = reader.readLine()) != null) {
                        // The relative path starts at "FUNewPTA"; a line without it makes indexOf
                        // return -1, and the resulting substring exception is caught below, so the
                        // method returns false.
                        String file_Relative_path = temp.substring(temp.indexOf("FUNewPTA"));
                        // Canonical paths resolve ".." and links, so an entry whose destination
                        // would leave the FUNewPTA folder is skipped.
                        if (!isUnderFolder(target_path + "FUNewPTA", target_path + File.separator + file_Relative_path)) {
                            Log.w(TAG, "skip entry outside target folder");
                            continue;
                        }
                        // The source check runs only when the line names the restore folder.
                        int resourceIndex = temp.indexOf(RESTORE_FOLDER);
                        if (resourceIndex != -1 && !isUnderFolder(
                                mRestoreConfig.getRestoreRootPath() + File.separator + RESTORE_FOLDER,
                                mRestoreConfig.getRestoreRootPath() + File.separator + temp.substring(resourceIndex))) {
                            Log.w(TAG, "skip entry outside restore folder");
                            continue;
                        }
                        // When capped, lines without "PTA/202" are copied unconditionally, while
                        // lines with it are copied only if their number is among the kept 20.
                        if (isMoreLimited) {
                            int start = temp.indexOf("PTA/202");
                            if (-1 == start) {
                                FileDescriptor fileDescriptor = getFileDescriptor(target_path + File.separator + file_Relative_path);
                                FileDescriptor resource_fd = getFileDescriptor(
                                        mRestoreConfig.getRestoreRootPath() + File.separator + temp.substring(temp.indexOf(RESTORE_FOLDER)));
                                if (fileDescriptor != null && resource_fd != null) {
                                    // Copies in 1024-byte chunks; try-with-resources closes both
                                    // streams after each file, including when a read or write
                                    // throws.
                                    try (FileOutputStream outputStream = new FileOutputStream(fileDescriptor);
                                            FileInputStream resource_fis = new FileInputStream(resource_fd)) {
                                        byte buff[] = new byte[1024];
                                        int hasRead = 0;
                                        while ((hasRead = resource_fis.read(buff)) != -1) {
                                            //往新创建的文件中写入数据
                                            outputStream.write(buff, 0, hasRead);
                                        }
                                    }
                                } else {
                                    Log.w(TAG, "fileDescriptor is null");
                                }
                            } else {
                                // start + 4 skips "PTA/", so the 14 characters begin at "202"; for
                                // example "x/PTA/20212345678901/y" yields 20212345678901.
                                String timeDir = temp.substring(start + 4, start + 4 + 14);

                                if (isEqual(Long.parseLong(timeDir))) {
                                    FileDescriptor fileDescriptor = getFileDescriptor(target_path + File.separator + file_Relative_path);
                                    FileDescriptor resource_fd = getFileDescriptor(
                                            mRestoreConfig.getRestoreRootPath()+ File.separator + temp.substring(temp.indexOf(RESTORE_FOLDER)));
                                    if (fileDescriptor != null && resource_fd != null) {
                                        try (FileOutputStream outputStream = new FileOutputStream(fileDescriptor);
                                                FileInputStream resource_fis = new FileInputStream(resource_fd)) {
                                            byte buff[] = new byte[1024];
                                            int hasRead = 0;
                                            while ((hasRead = resource_fis.read(buff)) != -1) {
                                                //往新创建的文件中写入数据
                                                outputStream.write(buff, 0, hasRead);
                                            }
                                            // Counts only files copied in this filtered branch,
                                            // and is used just for logging.
                                            writeCount++;
                                            LogUtil.logD(TAG, "writeCount:" + writeCount);
                                        }
                                    } else {
                                        Log.w(TAG, "fileDescriptor is null");
                                    }
                                }
                            }
                        } else {
                            // Uncapped restore: every entry that passed both folder checks is
                            // copied.
                            FileDescriptor fileDescriptor = getFileDescriptor(target_path + File.separator + file_Relative_path);
                            FileDescriptor resource_fd = getFileDescriptor(
                                    mRestoreConfig.getRestoreRootPath() + File.separator + temp.substring(temp.indexOf(RESTORE_FOLDER)));
                            if (fileDescriptor != null && resource_fd != null) {
                                try (FileOutputStream outputStream = new FileOutputStream(fileDescriptor);
                                        FileInputStream resource_fis = new FileInputStream(resource_fd)) {
                                    byte buff[] = new byte[1024];
                                    int hasRead = 0;
                                    while ((hasRead = resource_fis.read(buff)) != -1) {
                                        //往新创建的文件中写入数据
                                        outputStream.write(buff, 0, hasRead);
                                    }
                                }
                            } else {
                                Log.w(TAG, "fileDescriptor is null");
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } finally {
                    // Closing the BufferedReader also closes the wrapped InputStreamReader; the
                    // else branch covers the case where only the inner reader was created.
                    try {
                        if (reader != null) {
                            reader.close();
                        } else if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // remove non-restore items
            if (isMoreLimited) {
                int deleteCount = 0;
                for (int i = 0; i < newOmojiDB.size(); i++) {
                    if (!isEqual(newOmojiDB.get(i))) {
                        deleteCount++;
                        LogUtil.logD(TAG, "deleteCount:" + deleteCount);
                        String target_name = String.valueOf(newOmojiDB.get(i));
                        String delete_Dir = Constant.filePath + target_name;
                        LogUtil.logD(TAG, "deleteDir:" + delete_Dir);
                        deleteFoder(new File(delete_Dir));
                    }
                }
            }
            // The database is replaced by the kept list whether or not the cap applied.
            writeOmojiDB(sortedOmojiDB);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Returning false makes onRestore break out without counting the task.
            return false;
        }
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        return null;
    }

    @Override
    public void onPause(Bundle bundle) {
        // The flag is checked only at the top of each loop pass, so a restoreItem already running
        // completes first.
        mIsPause = true;
    }

    @Override
    public void onContinue(Bundle bundle) {
        // Clears the flag before notifying, so the woken loop's re-check finds it false and leaves
        // the wait.
        mIsPause = false;
        //唤醒暂停中的恢复循环
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
            LogUtil.logD(TAG, "onContinue mPauseLock.notifyAll()");
        }
    }

    @Override
    public void onCancel(Bundle bundle) {
        // Clearing pause as well makes sure a loop blocked in wait wakes up and leaves its inner
        // wait loop.
        mIsCancel = true;
        mIsPause = false;
        //唤醒暂停中的恢复循环
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
            LogUtil.logD(TAG, "onCancel mLock.notifyAll()");
        }
    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        Bundle resultBundle = new Bundle();
        // Success wins over cancellation: 1 if any task finished, else 3 if cancelled, else 2.
        ProgressHelper.putBRResult(resultBundle,
                //成功返回1，否则如果已取消返回3，否则返回2
                mRestoreSuccess ? 1 : (mIsCancel ? 3 : 2));
        ProgressHelper.putMaxCount(resultBundle, mMaxCount);
        ProgressHelper.putCompletedCount(resultBundle, mCompleteCount);
        LogUtil.logD(TAG, "onDestroy:" + resultBundle);
        return resultBundle;
    }

    private boolean doSomethingOnDestroy() {
        return true;
    }

    // 合并元表和其他实例恢复的数据 和 deduplication, limited to 20
    private void mergeData(String list_path, String des_path) throws IOException {

        List<DBData> newOmojiDBlist = OmojiDBHelper.getHelper().getAllHistoryItems();
        LogUtil.logD(TAG, " newOmojiDBllist:" + newOmojiDBlist.size());
        newOmojiDB = new Vector<>(newOmojiDBlist.size());

        // Without local history the backup list is sorted and its last 20 (highest) values are
        // kept. This branch does not remove duplicates; it sets isMoreLimited beyond 20.
        if (newOmojiDBlist.size() == 0) {
            // Without local history the backup numbers alone are sorted, and duplicates are not
            // removed in this branch.
            Vector<Long> originalOmojiDB = readOmojiDB(list_path);
            Vector<Long> mergedOmojiDB_sort = mergeSort(originalOmojiDB, 0, originalOmojiDB.size() -1);

            // For example, 25 sorted entries give maxsize 20, and indices 5 to 24 are copied into
            // positions 0 to 19.
            int maxsize = mergedOmojiDB_sort.size() > 20 ? 20 : mergedOmojiDB_sort.size();
            isMoreLimited = mergedOmojiDB_sort.size() > 20;
            sortedOmojiDB = new Vector<>(maxsize);
            for (int i = 0; i < maxsize; i++) {
                sortedOmojiDB.add(i, mergedOmojiDB_sort.get(mergedOmojiDB_sort.size() - maxsize + i));
            }
        } else {
            for (int i = 0; i < newOmojiDBlist.size(); i++) {
                String parentDir = newOmojiDBlist.get(i).getDir();
                // Each local directory path must contain "PTA/202"; the 14 characters after "PTA/"
                // are parsed as its number.
                String timedir = parentDir.substring(parentDir.indexOf("PTA/202") + 4,
                        parentDir.indexOf("PTA/202") + 4 + 14);
                newOmojiDB.add(i, Long.parseLong(timedir));
            }
            Vector<Long> originalOmojiDB = readOmojiDB(list_path);
            for (int i = 0; i < newOmojiDB.size(); i++) {
                originalOmojiDB.add(newOmojiDB.get(i));
            }
            Vector<Long> mergedOmojiDB_sort = mergeSort(originalOmojiDB, 0, originalOmojiDB.size() - 1);
            Vector<Long> mergedOmojiDB_dup = removeDuplicateValue(mergedOmojiDB_sort);

            if (mergedOmojiDB_dup.size() <= 20) {
                sortedOmojiDB = new Vector<>(mergedOmojiDB_dup.size());
                for (int i = 0; i < mergedOmojiDB_dup.size(); i++) {
                    sortedOmojiDB.add(i, mergedOmojiDB_dup.get(i));
                }
            } else {
                isMoreLimited = true;
                sortedOmojiDB = new Vector<>(20);
                for (int i = mergedOmojiDB_dup.size() - 20; i < mergedOmojiDB_dup.size(); i++) {
                    // Maps source index i onto 0..19, so the 20 largest values keep their
                    // ascending order.
                    int start = i - mergedOmojiDB_dup.size() + 20;
                    sortedOmojiDB.add(start, mergedOmojiDB_dup.get(i));
                }
            }
            LogUtil.logD(TAG, "sortedOmojiDB_size:" + sortedOmojiDB.size());
        }
    }

    /*
    * 读取元表的目录
    * */
    private Vector<Long> readOmojiDB(String listPath) {
        InputStreamReader streamReader = null;
        Vector<Long> cloudVectorList = new Vector<>();
        FileDescriptor listFile_fd = getFileDescriptor(listPath);
        try {
            streamReader = new InputStreamReader(new FileInputStream(listFile_fd), "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(streamReader);
            String temp = null;
            //读取元表表格中保存的文件目录
            while ((temp = bufferedReader.readLine()) != null) {
                int start = temp.indexOf("PTA/202");
                int startInfo = temp.indexOf("info");
                if (-1 != start && -1 != startInfo) {
                    cloudVectorList.add(Long.parseLong(temp.substring(temp.indexOf("PTA/202") + 4,
                            temp.indexOf("PTA/202") + 4 + 14)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cloudVectorList;
    }

    /**
     * Clears the table first, then inserts one row per number in list order, with each path being
     * Constant.filePath + number + separator.
     */
    private void writeOmojiDB(Vector<Long> list) throws IOException {
        OmojiDBHelper.getHelper().deleteAll();
        StringBuilder path = null;
        for (int i = 0; i < list.size(); i++) {
            path = new StringBuilder();
            path.append(Constant.filePath).append(String.valueOf(list.get(i))).append(File.separator);
            OmojiDBHelper.getHelper().insert(path.toString(), null, null);
        }
    }

    /**
     * Sorts v in place, ascending, over the inclusive range [s, e] and returns the same vector; an
     * empty vector gives e = -1, so s < e fails and nothing changes.
     */
    private Vector<Long> mergeSort(Vector<Long> v, int s, int e) {
        int middle = (s + e) / 2;
        if (s < e) {
            mergeSort(v, s, middle);
            mergeSort(v, middle + 1, e);
            merge(v, s, middle, e);
        }
        return v;
    }

    /**
     * Ties take the left element first, so the merge is stable; the temporary buffer is then
     * written back into v starting at index s.
     */
    private void merge(Vector<Long> v, int s, int m, int e) {
        // 新建数组用于排序
        Vector<Long> str = new Vector<Long>(e - s + 1);
        int i = s;
        int j = m + 1;
        int k = 0;
        while (i <= m && j <= e) {
            if (v.get(i) > v.get(j)) {
                str.add(k, v.get(j));
                ++k;
                ++j;
            } else {
                str.add(k, v.get(i));
                ++k;
                ++i;
            }
        }
        while (i <= m) {
            str.add(k, v.get(i));
            ++k;
            ++i;
        }
        while (j <= e) {
            str.add(k, v.get(j));
            ++k;
            ++j;
        }
        for (i = 0; i < str.size(); i++) {
            v.set(i + s, str.get(i));
        }
    }

    // Remove the duplicate value from one vector
    private static Vector<Long> removeDuplicateValue(Vector<Long> list) {
        Vector<Long> tempList = new Vector<>();
        int len = list.size();
        for (int i = 0; i < len; i++) {
            Long val = list.get(i);
            if (! tempList.contains(val))
                tempList.add(val);
        }
        return tempList;
    }


    // 是否在 sortedOmojiDB 中
    private boolean isEqual(Long parseLong) {
        boolean isEqual = false;
        for (int i = 0; i < sortedOmojiDB.size(); i++) {
            if (sortedOmojiDB.get(i).longValue() == parseLong.longValue()) {
                isEqual = true;
                break;
            }
        }
        return isEqual;
    }

    /**
     * The separator is appended so that "/a/b" does not count "/a/bc" as inside it, and the base
     * itself never counts as under itself; an IOException is reported as false.
     */
    private static boolean isUnderFolder(String basePath, String path) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Recurses into children before deleting the directory itself, since a directory must be empty
     * before it can be removed.
     */
    private static boolean deleteFoder(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                if (files != null) {
                    for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
                        deleteFoder(files[i]); // 把每个文件用这个方法进行迭代
                    }
                }
            }
            if (!file.delete()) {
                return false;
            }
        }
        return true;
    }
}
