/*
 * Reads whole streams, assets and raw resources into memory. The stream overload does the reading
 * and the asset and resource helpers open a stream and pass it on. An I/O failure while reading
 * gives an empty array instead of an exception.
 */
package com.faceunity.fupta.gles.core;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 常用扩展工具
 */

public abstract class Extensions {
    /**
     * Copies in 1024-byte chunks until read returns -1. The finally block closes the stream even
     * after the successful return, so a caller must not reuse it.
     */
    public static byte[] getBytes(InputStream inputStream) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new byte[0];
    }

    public static byte[] getBytes(AssetManager assetManager, String assetName) {
        InputStream inputStream;
        byte[] bytes = new byte[0];
        try {
            // If the asset cannot be opened, the empty array set above is returned.
            inputStream = assetManager.open(assetName);
            bytes = getBytes(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static String readTextFileFromResource(Context context, int resourceId) {
        return new String(getBytes(context.getResources().openRawResource(resourceId)), StandardCharsets.UTF_8);
    }
}
