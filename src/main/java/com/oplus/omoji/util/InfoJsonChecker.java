/*
 * Keeps up to five head folders' info.json files in external storage in step with the copies
 * bundled in assets. The singleton builds one check node for each head path in Constant that is
 * non-empty. checkHeadInfoAsync hashes the asset and external file of each node on the shared
 * thread pool. For each mismatch it posts a main-thread job that clears the folder except
 * info.json, copies the asset in, deletes that folder's history rows in the database, and sets
 * mCopied. Once set, mCopied turns later checks into no-ops until reset is called.
 */
package com.oplus.omoji.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.faceunity.fupta.utils.FileUtil;
import com.oplus.omoji.constant.Constant;
import com.oplus.omoji.manager.OmojiDBHelper;
import com.oplus.omoji.util.OkHttp.ThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

public class InfoJsonChecker {
    private static final String TAG = InfoJsonChecker.class.getSimpleName();
    /**
     * Volatile because it is written on the main thread and read on pool threads and by callers.
     */
    private volatile boolean mCopied;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled once in the constructor, so Constant paths are read at the first getInstance call and
     * later changes add no nodes.
     */
    private List<CheckNode> mCheckNodeList = new ArrayList<>();

    private InfoJsonChecker() {
        // The head path is joined directly with "info.json", so it must already end with a path
        // separator.
        if (!TextUtils.isEmpty(Constant.head1Path)) {
            CheckNode nodeHead1 = new CheckNode("head/head_1/info.json",
                    Constant.head1Path + "info.json", new String[]{Constant.head1Path});
            mCheckNodeList.add(nodeHead1);
        }
        if (!TextUtils.isEmpty(Constant.head2Path)) {
            CheckNode nodeHead2 = new CheckNode("head/head_2/info.json",
                    Constant.head2Path + "info.json", new String[]{Constant.head2Path});
            mCheckNodeList.add(nodeHead2);
        }
        if (!TextUtils.isEmpty(Constant.head3Path)) {
            CheckNode nodeHead3 = new CheckNode("head/head_3/info.json",
                    Constant.head3Path + "info.json", new String[]{Constant.head3Path});
            mCheckNodeList.add(nodeHead3);
        }
        if (!TextUtils.isEmpty(Constant.head4Path)) {
            CheckNode nodeHead4 = new CheckNode("head/head_4/info.json",
                    Constant.head4Path + "info.json", new String[]{Constant.head4Path});
            mCheckNodeList.add(nodeHead4);
        }
        if (!TextUtils.isEmpty(Constant.head5Path)) {
            CheckNode nodeHead5 = new CheckNode("head/head_5/info.json",
                    Constant.head5Path + "info.json", new String[]{Constant.head5Path});
            mCheckNodeList.add(nodeHead5);
        }
    }

    public static InfoJsonChecker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void checkHeadInfoAsync(Context context) {
        // Blocks new scans only after a recopy has run; calls made before that can each queue a
        // full scan.
        if (mCopied) {
            return;
        }
        ThreadPool.getInstance().execute(() -> {
            try {
                for (CheckNode node : mCheckNodeList) {
                    checkHeadInfo(context, node.assetsJsonPath, node.externalJsonPath, node.deleteDirList);
                }
            } catch (Exception e) {
                LogUtil.logE(TAG, "checkHeadInfoAsync error:" + e.toString());
            }
        });
    }

    private void checkHeadInfo(Context context, String assetsJsonPath,
                               String externalJsonPath, String[] deleteDirList) {
        boolean needRecopy = isHeadInfoChanged(context, assetsJsonPath, externalJsonPath);
        LogUtil.logD(TAG, "needRecopy:" + needRecopy);
        if (needRecopy) {
            // Hashing happens on the pool thread, while the file changes and database deletes run
            // later on the main looper, in posting order.
            mMainHandler.post(() -> {
                copyHeadInfoJson(context, assetsJsonPath, externalJsonPath);
                for (String deleteDir : deleteDirList) {
                    OmojiDBHelper.getHelper().delete(deleteDir);
                    LogUtil.logD(TAG, "deleteHistoryByDir：" + deleteDir);
                }
                mCopied = true;
            });
        }
    }

    /**
     * Returns null if the asset cannot be opened or read.
     */
    private String getAssetsFileMd5(Context context, String path) {
        String md5 = null;
        try (InputStream is = context.getAssets().open(path)) {
            md5 = DigestUtils.md5Hex(is);
        } catch (IOException e) {
            LogUtil.logE(TAG, "file:" + path + " getAssetsFileMd5 io error:" + e.toString());
        }
        return md5;
    }

    /**
     * Returns null if the file is missing or unreadable.
     */
    private String getExternalFileMd5(Context context, String path) {
        String md5 = null;
        try (FileInputStream fis = new FileInputStream(path)) {
            md5 = DigestUtils.md5Hex(fis);
        } catch (IOException e) {
            LogUtil.logE(TAG, "file:" + path + " getExternalFileMd5 io error:" + e.toString());
        }
        return md5;
    }

    /**
     * Returns false after any recopy in this process, whatever the files now hold.
     */
    public boolean needRecopyHeadInfo(Context context, String path, String externalPath) {
        if (mCopied) {
            return false;
        }
        return isHeadInfoChanged(context, path, externalPath);
    }

    /**
     * A null hash on either side counts as changed, so a missing external file still posts the
     * job. That job deletes history rows and sets mCopied even though copyHeadInfoJson returns
     * early.
     */
    private boolean isHeadInfoChanged(Context context, String path, String externalPath) {
        String md5 = getAssetsFileMd5(context, path);
        LogUtil.logD(TAG, "assetsFileMd5:" + md5);
        String compareMd5 = getExternalFileMd5(context, externalPath);
        if (md5 != null && compareMd5 != null) {
            if (TextUtils.equals(compareMd5, md5)) {
                LogUtil.logD(TAG, "the same file, return");
                return false;
            } else {
                LogUtil.logD(TAG, "compareMd5:" + compareMd5);
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Never creates the file or folder; it acts only when the external info.json and its parent
     * directory already exist.
     */
    private void copyHeadInfoJson(Context context, String assetsJsonPath, String externalJsonPath) {
        File infoJsonHead = new File(externalJsonPath);
        if (!infoJsonHead.exists()) {
            return;
        }
        File resDir = infoJsonHead.getParentFile();
        if (resDir == null) {
            return;
        }
        if (!resDir.exists() || !resDir.isDirectory()) {
            return;
        }
        LogUtil.logD(TAG, "copyHeadInfoJson:" + assetsJsonPath);
        try {
            File infoFileHead = new File(resDir, "info.json");
            File[] fileList = resDir.listFiles();
            // Deletes every entry in the folder except info.json; File.delete fails on non-empty
            // subdirectories, so those remain.
            deleteFileList(fileList, infoFileHead);
            // Copying to a temporary name first leaves the old info.json intact if the copy
            // throws; the old file is replaced only afterwards.
            File infoTempFileHead = new File(resDir, "info_temp.json");
            FileUtil.copyFileTo(context, assetsJsonPath, infoTempFileHead);
            if (infoTempFileHead.exists()) {
                LogUtil.logD(TAG, "copy temp file succeed:" + infoTempFileHead.getAbsolutePath());
            }
            if (infoFileHead.exists()) {
                boolean deleteResult = infoFileHead.delete();
                LogUtil.logD(TAG, "deleteResult:" + deleteResult);
            }
            // If deleting the old file failed, the rename is skipped and info_temp.json stays next
            // to the old info.json.
            if (!infoFileHead.exists()) {
                boolean rename = infoTempFileHead.renameTo(infoFileHead);
                LogUtil.logD(TAG, "renameResult:" + rename);
            }
            LogUtil.logD(TAG, infoFileHead.getAbsolutePath() + " exist:" + infoFileHead.exists());
        } catch (IOException e) {
            LogUtil.logE(TAG, "copyHead1InfoJson error:" + e.toString());
        }
    }

    /**
     * Compares absolute paths to skip the excluded file and ignores null entries; an exception is
     * logged and stops the remaining deletions.
     */
    private void deleteFileList(File[] fileList, File fileExclude) {
        try {
            if (fileList != null && fileList.length > 0) {
                Arrays.stream(fileList).forEach(file -> {
                    if (file == null) {
                        return;
                    }
                    if (fileExclude != null && TextUtils.equals(fileExclude.getAbsolutePath(), file.getAbsolutePath())) {
                        return;
                    }
                    boolean deleteResult = file.delete();
                    LogUtil.logD(TAG, "deleteFile:" + file.getAbsolutePath() + " result:" + deleteResult);
                });
            }
        } catch (Exception e) {
            LogUtil.logE(TAG, "deleteFileList error:" + e.toString());
        }
    }

    /**
     * Lets the next checkHeadInfoAsync or needRecopyHeadInfo call check the files again.
     */
    public void reset() {
        mCopied = false;
    }

    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * makes the creation run once.
     */
    private static class SingletonHolder {
        private static final InfoJsonChecker INSTANCE = new InfoJsonChecker();
    }

    /**
     * Holds an assets-relative path, an absolute external path, and the folders whose history rows
     * are deleted when that file is recopied.
     */
    private static class CheckNode {
        String assetsJsonPath;
        String externalJsonPath;
        String[] deleteDirList;

        CheckNode(String assetsJsonPath, String externalJsonPath, String[] deleteDirList) {
            this.assetsJsonPath = assetsJsonPath;
            this.externalJsonPath = externalJsonPath;
            this.deleteDirList = deleteDirList;
        }
    }
}
