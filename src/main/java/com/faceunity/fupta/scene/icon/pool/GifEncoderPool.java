/*
 * Supplies GifHardEncoder instances set up for a given width and height, and releases them. With
 * usePool, which nothing here changes, it keeps one encoder per size in a map and initializes each
 * one only once. Otherwise a single cached encoder is reinitialized whenever the requested size
 * changes. releaseAllEncoder closes every encoder it holds and resets the cached size key.
 */
package com.faceunity.fupta.scene.icon.pool;

import android.text.TextUtils;

import com.faceunity.fupta.utils.LogUtil;
import com.faceunity.pta_helper.gif.EncodingType;
import com.faceunity.pta_helper.gif.GifHardEncoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GifEncoderPool {
    private Map<String, GifHardEncoder> encoderMap = new ConcurrentHashMap<>();
    private boolean usePool = true;
    private GifHardEncoder cacheEncoder;
    private String cachekey;

    public GifHardEncoder getGifHardEncoder(int w, int h) {
        // Same key format as the byte pool: 320x240 becomes width_320_height_240.
        String key = "width_" + w + "_height_" + h;
        if (usePool) {
            GifHardEncoder gifHardEncoder = encoderMap.get(key);
            if (gifHardEncoder == null) {
                gifHardEncoder = new GifHardEncoder();
                gifHardEncoder.init(w, h, "", EncodingType.ENCODING_TYPE_SIMPLE_FAST, 30);
                LogUtil.logI("GifEncoderPool", "init gifHardEncoder=" + gifHardEncoder + " width=" + w + " height=" + h);
                encoderMap.put(key, gifHardEncoder);
            }
            return gifHardEncoder;
        } else {
            if (cacheEncoder == null) {
                cacheEncoder = new GifHardEncoder();
            }
            // init runs again only when the size changes; repeated calls with the same size return
            // the encoder as it is.
            if (!TextUtils.equals(cachekey, key)) {
                cacheEncoder.init(w, h, "", EncodingType.ENCODING_TYPE_SIMPLE_FAST, 30);
                cachekey = key;
            }
            return cacheEncoder;
        }
    }

    public void releaseEncoder(GifHardEncoder gifHardEncoder) {
        if (gifHardEncoder != null) {
            // GL resources are released before the encoder is closed.
            gifHardEncoder.releaseGL();
            gifHardEncoder.close();
            LogUtil.logI("GifEncoderPool", "release gifHardEncoder=" + gifHardEncoder);
        }
    }

    public void releaseAllEncoder() {
        if (usePool) {
            for (Map.Entry<String, GifHardEncoder> entry : encoderMap.entrySet()) {
                GifHardEncoder gifHardEncoder = entry.getValue();
                if (gifHardEncoder != null) {
                    releaseEncoder(gifHardEncoder);

                }
            }
            encoderMap.clear();
        } else {
            if (cacheEncoder != null) {
                releaseEncoder(cacheEncoder);
            }
        }
        // Forces the next non-pooled request to call init again, because cacheEncoder still
        // references the released encoder.
        cachekey = "";
    }
}
