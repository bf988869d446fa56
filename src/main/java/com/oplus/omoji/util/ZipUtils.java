/*
 * Extracts a zip archive into a folder and packs a file or folder tree into a zip archive.
 * UnZipFolder reads entries in order, creating folders and writing files under the target, and
 * stops at the first entry whose resolved path leaves it. ZipFolder opens the output and hands the
 * source to zipFiles, which walks folders recursively and adds each regular file as one entry,
 * letting exceptions reach the caller.
 */
package com.oplus.omoji.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static final String  TAG   = "ZipUtils";

    /**
     * @param srcFileString
     *            要解压缩的文件所在路径
     * @param outPathString
     *            解压打到的路径
     * @Title: UnZipFolder
     * @Description: 解压一个压缩文档 到 指定位置
     */
    public static void UnZipFolder(String srcFileString, String outPathString) {
        try (ZipInputStream inZip = new ZipInputStream(new FileInputStream(srcFileString))) {
            ZipEntry zipEntry;
            String szName;
            // The trailing separator keeps a sibling such as /data/out2 from passing a prefix
            // check against /data/out.
            String outPathPrefix = new File(outPathString).getCanonicalPath() + File.separator;
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // strip the trailing separator of the folder entry
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outPathString + File.separator + szName);
                    // A resolved path outside outPathString stops the whole extraction, and
                    // entries already written stay.
                    if (!folder.getCanonicalPath().startsWith(outPathPrefix)) {
                        return;
                    }
                    folder.mkdirs();
                } else {
                    LogUtil.logD(TAG,outPathString + File.separator + szName);
                    File file = new File(outPathString + File.separator + szName);
                    if (!file.getCanonicalPath().startsWith(outPathPrefix)) {
                        return;
                    }
                    // An existing file is not recreated; FileOutputStream truncates it and it is
                    // overwritten.
                    if (!file.exists()){
                        LogUtil.logD(TAG,"Create the file:" + outPathString + File.separator + szName);
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }

                    try (FileOutputStream out = new FileOutputStream(file)) {
                        int len;
                        byte[] buffer = new byte[1024];
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // each loop copies exactly one entry's bytes.
                        while ((len = inZip.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Failures, including a missing source file, are only printed, so the caller cannot
            // tell a partial extraction from a full one.
            e.printStackTrace();
        }
    }

    public static void ZipFolder(String srcFileString, String zipFileString) throws Exception {

        try (ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(zipFileString))) {

            File file = new File(srcFileString);

            // Passing the parent folder and the name separately makes the top entry name the bare
            // name of the source, not its absolute path.
            zipFiles(file.getParent() + File.separator, file.getName(), outZip);

            // finish writes the archive's central directory before try-with-resources closes the
            // file.
            outZip.finish();
        }
    }

    private static void zipFiles(String folderString, String fileString, ZipOutputStream zipOutputSteam)
            throws Exception {
        if (zipOutputSteam == null)
            return;
        File file = new File(folderString + fileString);

        if (file.isFile()) {

            // Recursion passes only each child's own name, so entry names hold the bare file name
            // without subfolder paths.
            ZipEntry zipEntry = new ZipEntry(fileString);

            FileInputStream inputStream = null;

            try {
                inputStream = new FileInputStream(file);
                zipOutputSteam.putNextEntry(zipEntry);

                int len;
                byte[] buffer = new byte[4096];

                while ((len = inputStream.read(buffer)) != -1) {
                    zipOutputSteam.write(buffer, 0, len);
                }
            } finally {
                if (inputStream != null){
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        Log.e("RAG", "[zipFiles] inputStream --> " + e.getMessage());
                    }
                }
                try {
                    zipOutputSteam.closeEntry();
                }catch (Exception e) {
                    Log.e("RAG", "[zipFiles] zipOutputSteam --> " + e.getMessage());
                }
            }
        } else {
            // null means the path is not a readable folder, so nothing is added; an empty folder
            // adds no entry, and order follows listFiles, which is unspecified.
            File[] fileList = file.listFiles();
            if (fileList == null)
                return;

            for (File temp : fileList) {
                // 递归
                zipFiles(temp.getParent() + File.separator, temp.getName(), zipOutputSteam);
            }
        }
    }
}
