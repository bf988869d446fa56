/*
 * Copies a folder tree from a fixed source path into a folder under the backup root that the host
 * backup engine supplies, and reports progress through the plugin handler. The engine calls the
 * lifecycle methods: onCreate stores the config and the item count, onPreview and onPrepare report
 * that count, and onBackup opens the list writer and loops over backupItem. backupItem copies
 * files recursively and appends each destination path to fileList.txt. onPause, onContinue and
 * onCancel steer that loop through shared flags and mPauseLock, and onDestroy reports the outcome.
 */
package com.oplus.omoji.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;
import com.oplus.backup.sdk.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.host.listener.ProgressHelper;
import com.oplus.omoji.constant.Constant;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class DataBackupPlugin extends BackupPlugin {
    private static final String TAG = "DataBackupPlugin";
    /**
     * Besides naming the destination folder, this string is the anchor backupItem uses to trim
     * each destination path, so every fileList.txt entry starts at this folder name.
     */
    private static final String BACKUP_FOLDER = "OmojiDataRemoving";
    private static final String mList_File = "fileList.txt";

    /**
     * Number of items the backup loop must finish; getMaxCount fixes it at 1.
     */
    private int mMaxCount;
    private boolean mIsPause;
    private boolean mIsCancel;
    private int mCompleteCount;
    private boolean mBackupSuccess;
    /**
     * Set when the source folder cannot be listed, and onBackup then counts the item as finished
     * anyway.
     */
    private boolean mBackupFileNull = false;
    /**
     * onBackup waits on this monitor while mIsPause is true, and onContinue and onCancel call
     * notifyAll on it.
     */
    private Object mPauseLock = new Object();
    private BREngineConfig mBackupConfig;
    private Context mContext;

    private String mList_File_Path = null;
    /**
     * The list-file handles are opened in onBackup and shared by every backupItem call; writer
     * stays null if the descriptor is null or the encoding throws, and then no list lines are
     * written.
     */
    private FileDescriptor fileList_fd;
    private OutputStreamWriter outStream = null;
    private BufferedWriter writer = null;

    @Override
    public void onCreate(Context context, BRPluginHandler listener, BREngineConfig config) {
        super.onCreate(context, listener, config);
        mMaxCount = getMaxCount();
        mBackupConfig = config;
        mContext = context;

        LogUtil.logD(TAG, "onCreate:Omoji");
    }

    @Override
    public Bundle onPreview(Bundle extra) {
        Bundle result = new Bundle();
        // Fixed preview size of 10 * 1024 * 1024 = 10,485,760 bytes, reported whatever the real
        // data size is.
        long size = 10 * 1024 * 1024;

        ProgressHelper.putMaxCount(result, mMaxCount);
        ProgressHelper.putPreviewDataSize(result, size);

        LogUtil.logD(TAG, "onPreview:" + result);

        return result;
    }

    @Override
    public Bundle onPrepare(Bundle extra) {
        Bundle result = new Bundle();
        // Reports the same count as onPreview, under the raw "max_count" key.
        result.putInt("max_count", mMaxCount);

        LogUtil.logD(TAG, "onPrepare_Omoji:" + result);
        return result;
    }

    @Override
    public void onBackup(Bundle extra) {
        LogUtil.logD(TAG, "onBackup_Omoji");
        String backupPath = mBackupConfig.getBackupRootPath() + File.separator + BACKUP_FOLDER;
        // The source root is Constant.filePath cut just before "FUNewPTA", so "/a/b/FUNewPTA/x"
        // gives "/a/b/"; if the segment is absent, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        String files = Constant.filePath.substring(0,Constant.filePath.indexOf("FUNewPTA"));
        mList_File_Path = mBackupConfig.getBackupRootPath() + File.separator + BACKUP_FOLDER +
                File.separator + mList_File;
        // Descriptor for the list file comes from the base plugin's getFileDescriptor, so the
        // engine decides where it is actually written.
        fileList_fd = getFileDescriptor(mList_File_Path);
        if (fileList_fd != null) {
            try {
                outStream = new OutputStreamWriter(new FileOutputStream(fileList_fd), "UTF-8");
                writer = new BufferedWriter(outStream);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        LogUtil.logD(TAG, "backupPath:"+backupPath);
        if (mMaxCount > 0) {
            // With mMaxCount at 1, the loop makes one backupItem call over the whole tree, raises
            // mCompleteCount to 1 and ends.
            while (!mIsCancel && mCompleteCount < mMaxCount) {
                // Pause is checked only between items, so a pause during the copy takes effect
                // only before the next item.
                synchronized (mPauseLock) {
                    // The loop re-tests the flag after each wakeup; onCancel clears mIsPause so a
                    // paused loop wakes and then sees mIsCancel.
                    while (mIsPause) {
                        try {
                            LogUtil.logD(TAG, "on pause wait lock here");
                            mPauseLock.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }

                boolean success = backupItem(files,backupPath);
                // An unlistable source sets mBackupFileNull, so it counts as complete even though
                // backupItem returned false.
                if (success || mBackupFileNull) {
                    mCompleteCount++;

                    Bundle result = new Bundle();
                    ProgressHelper.putMaxCount(result, mMaxCount);
                    ProgressHelper.putCompletedCount(result, mCompleteCount);
                    getPluginHandler().updateProgress(result);
                    // Once any item completes this stays true, and onDestroy checks it before the
                    // cancel flag.
                    mBackupSuccess = true;
                } else {
                    // Otherwise the item is left uncounted and the backup stops here.
                    break;
                }
            }

            // Flushing before close pushes the buffered list lines to the descriptor; without it
            // the last entries could be lost.
            try {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        LogUtil.logD(TAG,"onBackup");
    }

    // 修改新建的备份文件对应的srcFile路径信息fileList.txt
    private boolean backupItem(String srcFile, String desFile) {
        File file = new File(srcFile);
        File localTemp;

        boolean flag1 = false;
        boolean flag2 = false;
        String[] files;

        files = file.list();
        if (files == null) {
            LogUtil.logD(TAG,"backupFiles_length_is_zero:");
            flag2 = true;
            mBackupFileNull = flag2;
            // Returns false; onBackup still advances because mBackupFileNull is now true.
            return ! flag2;
        } else {
            int len = files.length;
            for (int i = 0; i < len; i++) { // 所有子文件
                if (srcFile.endsWith(File.separator)) {
                    localTemp = new File(srcFile + files[i]);
                } else {
                    localTemp = new File(srcFile + File.separator + files[i]);
                }

                if (localTemp.getName().contains("shader")) {
                    continue;
                }
                if (localTemp.isDirectory()) { // 子文件夹则递归
                    // The destination mirrors the source, so the relative layout under
                    // BACKUP_FOLDER matches the source tree.
                    backupItem(srcFile + "/" + files[i], desFile + "/" + files[i]);
                } else { // 不是文件夹
                    FileInputStream input = null;
                    FileOutputStream output = null;

                    // 要被复制的文件
                    File oldFile = localTemp;

                    if (oldFile.exists() == false) {//文件不存在时
                        LogUtil.logE("--Method--", "copyFolder:  oldFile not exist.");
                        return flag1;
                    } else if (!oldFile.isFile()) {//不为文件时
                        LogUtil.logE("--Method--", "copyFolder:  oldFile not file.");
                        return flag1;
                    } else if (!oldFile.canRead()) {//判断文件是否可读
                        LogUtil.logE("--Method--", "copyFolder:  oldFile cannot read.");
                        return flag1;
                    } else {//正常状态，开始拷贝文件
                        try {
                            input = new FileInputStream(oldFile);

                            FileDescriptor fileDescriptor = getFileDescriptor(desFile + "/" + oldFile.getName());

                            // 生成fileList.txt文件
                            String subStrPath = desFile + "/" + oldFile.getName();
                            // For example, desFile "/root/OmojiDataRemoving/sub" and the file
                            // "a.png" give "OmojiDataRemoving/sub/a.png".
                            String str = subStrPath.substring(subStrPath.indexOf(BACKUP_FOLDER));
                            if (writer != null) {
                                writer.write(str +"\n");
                            }

                            if (fileDescriptor != null) {
                                output = new FileOutputStream(fileDescriptor);
                                // The copy runs in 1024-byte chunks, and write uses only the bytes
                                // actually read in each pass.
                                byte[] byt = new byte[1024];
                                int length;

                                while ((length = input.read(byt)) != -1) {  //判断文件是否读到流的尽头
                                    output.write(byt, 0, length);
                                }
                            } else {
                                Log.w(TAG,"fileDescriptor is null");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return flag1;
                        } finally {
                            if (input != null) {
                                try {
                                    input.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(output != null) {
                                try {
                                    output.flush();
                                    output.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            // flag2 is still false on this path, so a listed folder reports true.
            return !flag2;
        }
    }

    @Override
    public void onPause(Bundle extras) {
            // Only sets the flag; the backup thread blocks at its next pause check.
            mIsPause = true;
    }

    @Override
    public void onContinue(Bundle extras) {
            mIsPause = false;
            synchronized (mPauseLock) {
                // Clearing mIsPause before notifying means the woken loop leaves its wait instead
                // of waiting again.
                mPauseLock.notifyAll();
                LogUtil.logD(TAG, "onContinue mPauseLock.notifyAll()");
            }
    }

    @Override
    public void onCancel(Bundle extras) {
            mIsCancel = true;
            // Clearing pause as well lets a paused loop wake, leave its wait and then stop on
            // mIsCancel.
            mIsPause = false;
            synchronized (mPauseLock) {
                mPauseLock.notifyAll();
                LogUtil.logD(TAG, "onCancel mLock.notifyAll()");
            }
    }

    @Override
    public Bundle onDestroy(Bundle extra) {
        Bundle result = new Bundle();
        int brResult;
        // Success takes precedence over cancel, which takes precedence over every other case; the
        // chosen code goes to ProgressHelper.putBRResult.
        if (mBackupSuccess) {
            brResult = 1;
        } else if (mIsCancel) {
            brResult = 3;
        } else {
            brResult = 2;
        }

        ProgressHelper.putBRResult(result, brResult);
        ProgressHelper.putMaxCount(result, mMaxCount);
        ProgressHelper.putCompletedCount(result, mCompleteCount);

        LogUtil.logD(TAG, "onDestroy:" + result);
        LogUtil.logD(TAG, "onDestroy_brResult:" + brResult);
        LogUtil.logD(TAG, "onDestroy_mMaxCount:" + mMaxCount);
        LogUtil.logD(TAG, "onDestroy_mCompleteCount"+mCompleteCount);
        return result;
    }

    private int getMaxCount() {
        // Fixed at 1, so the whole source tree counts as a single progress item.
        int result = 1;

        return result;
    }
}
