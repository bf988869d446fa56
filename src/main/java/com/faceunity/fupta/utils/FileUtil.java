/*
 * Reads and writes files, assets and bitmaps, with text in UTF-8. Readers go through readStream
 * and log an IOException instead of throwing it, and writers first create missing parent
 * directories. The two copyFileTo methods instead pass IOException to the caller. Deletion works
 * depth-first, so each directory is empty before it is removed.
 */
package com.faceunity.fupta.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File and asset helpers. Byte readers return null when the file cannot be read; readFile gives
 * "" then, as its callers read a missing file as empty text.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    public static String readFile(String path) {
        // A missing path, a directory or a read error all give null here, hence the empty-string
        // fallback.
        byte[] data = fileToBytes(path);
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Creates missing parent directories and replaces the file's content.
     */
    public static void writeFile(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so old content longer than the new text
        // does not survive.
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.logE(TAG, "writeFile " + path + " error:" + e);
        }
    }

    public static byte[] fileToBytes(String path) {
        File file = new File(path);
        // Directories and missing paths are rejected before opening, so no exception is logged for
        // them.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream is = new FileInputStream(file)) {
            return readStream(is);
        } catch (IOException e) {
            LogUtil.logE(TAG, "fileToBytes " + path + " error:" + e);
        }
        return null;
    }

    public static byte[] readAssetsBuffer(Context context, String path) {
        try (InputStream is = context.getAssets().open(path)) {
            return readStream(is);
        } catch (IOException e) {
            LogUtil.logE(TAG, "readAssetsBuffer " + path + " error:" + e);
        }
        return null;
    }

    public static byte[] assetsFileToBytes(Context context, String path) {
        // Delegates unchanged, so it also gives null on any asset read error.
        return readAssetsBuffer(context, path);
    }

    public static String readAssetsString(Context context, String path) {
        byte[] data = readAssetsBuffer(context, path);
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Creates the directory (with its parents) if it does not exist.
     */
    public static void createFile(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        // Only plain files are removed; a directory path is ignored here, and deleteDirAndFile
        // handles those.
        if (file.isFile()) {
            file.delete();
        }
    }

    public static void deleteDirAndFile(String path) {
        deleteDirAndFile(new File(path));
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteDirAndFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, so the recursion stops there; children go first
        // because delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirAndFile(child);
            }
        }
        file.delete();
    }

    public static boolean copyFileTo(File from, File to) throws IOException {
        try (InputStream is = new FileInputStream(from)) {
            // writeStream closes only its output stream; this try closes the input, and any
            // IOException reaches the caller.
            return writeStream(is, to);
        }
    }

    public static boolean copyFileTo(Context context, String assetPath, File to) throws IOException {
        try (InputStream is = context.getAssets().open(assetPath)) {
            return writeStream(is, to);
        }
    }

    /**
     * The name after the last '/', e.g. "hair/hair_01.bundle" gives "hair_01.bundle".
     */
    public static String getLastName(String path) {
        // With no '/', lastIndexOf gives -1 and the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static void savePNGFile(Bitmap bitmap, String path) {
        saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG);
    }

    public static void saveJPEGFile(Bitmap bitmap, String path) {
        saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    private static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        // A recycled bitmap cannot be compressed, so it is logged and skipped just like null.
        if (bitmap == null || bitmap.isRecycled()) {
            LogUtil.logE(TAG, "saveBitmap but bitmap is null or recycled " + path);
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            // Quality 100 matters only for JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 100, os);
        } catch (IOException e) {
            LogUtil.logE(TAG, "saveBitmap " + path + " error:" + e);
        }
    }

    private static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Reads in 8 KiB chunks until read returns -1; the output grows as needed, so the size
        // need not be known in advance.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        return os.toByteArray();
    }

    private static boolean writeStream(InputStream is, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream os = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        }
        // Returns true whenever it returns at all; failures come out as IOException instead.
        return true;
    }
}
