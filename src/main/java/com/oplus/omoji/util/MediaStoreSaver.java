/*
 * Writes a shot into the shared media collections through a ContentResolver. Each insert creates a
 * row marked IS_PENDING, streams the bytes into the row's Uri, and then publish clears the flag.
 * insertImage compresses a Bitmap as JPEG, and insertVideo copies an existing file byte for byte.
 * Both return the row's Uri, and callers may pass that Uri to MediaStorageScan afterwards.
 */
package com.oplus.omoji.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves shots into the shared gallery. Rows stay pending until their bytes are written; a failed
 * write removes the row and gives null.
 */
public class MediaStoreSaver {
    private static final String TAG = "MediaStoreSaver";

    /**
     * The kind of shot given to MediaStorageScan; it only appears in that method's log line.
     */
    public enum SHOT_TYPE {
        PIC, VIDEO
    }

    /**
     * Stores bitmap as Pictures/&lt;displayName&gt;.jpg.
     */
    public static Uri insertImage(ContentResolver resolver, Bitmap bitmap, String displayName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // A pending row is hidden from other apps until publish sets the flag back to 0.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        // insert returns null when the provider refuses the row; in that case no row was created,
        // so there is nothing to delete.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            LogUtil.logE(TAG, "insertImage insert failed");
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // A null stream and a false return from compress both take the IOException path, so
            // the half-written row is deleted. Quality 100 is the highest JPEG quality.
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            LogUtil.logE(TAG, "insertImage error:" + e);
            resolver.delete(uri, null, null);
            return null;
        }
        return publish(resolver, uri);
    }

    /**
     * Copies file into Movies/&lt;displayName&gt;.mp4 with the given duration (ms) and size.
     */
    public static Uri insertVideo(ContentResolver resolver, File file, String displayName, long duration,
                                  int width, int height) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName + ".mp4");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.IS_PENDING, 1);
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            LogUtil.logE(TAG, "insertVideo insert failed");
            return null;
        }
        // try-with-resources closes both streams even when the copy fails. A missing source file
        // throws FileNotFoundException, which is an IOException, so the new row is deleted in that
        // case too.
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("no output stream");
            }
            // Copies in 8 KB chunks. read returns -1 at end of file, and only len bytes are
            // written because the last chunk may be short.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtil.logE(TAG, "insertVideo error:" + e);
            resolver.delete(uri, null, null);
            return null;
        }
        return publish(resolver, uri);
    }

    /**
     * Asks the media scanner to pick up the saved shot.
     */
    public static void MediaStorageScan(Context context, Uri uri, SHOT_TYPE type) {
        LogUtil.logD(TAG, "MediaStorageScan " + type + " " + uri);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * Clears IS_PENDING so the row becomes visible, and returns uri whatever row count the update
     * reports.
     */
    private static Uri publish(ContentResolver resolver, Uri uri) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        return uri;
    }
}
