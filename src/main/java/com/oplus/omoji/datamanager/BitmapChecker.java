/*
 * Finds avatars whose local originPhoto.png exists but cannot be decoded into a drawable, and
 * clears their thumbnail-updated flag and cached bitmap in place on the shared avatar objects.
 */
package com.oplus.omoji.datamanager;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.oplus.omoji.entity.OmojiAvatar;
import com.oplus.omoji.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BitmapChecker {
    private static final String LOG_TAG = "BitmapChecker";

    /**
     * check image data
     *
     * @param context
     * @param list
     */
    public static void checkBadLocalBitmap(Context context, List<OmojiAvatar> list) {
        // A null context returns without checking anything; a null list would instead throw when
        // it is copied below.
        if (context == null) {
            return;
        }
        // The copy fixes the loop length, but its elements are the caller's avatar objects, so the
        // setters below change them directly.
        List<OmojiAvatar> curList = new ArrayList<>(list);
        for (int i = 0; i < curList.size(); i++) {
            OmojiAvatar mAvatar = curList.get(i);
            // A throwaway ImageView acts as the decoder: after setImageURI it holds no drawable
            // when the file cannot be decoded.
            ImageView imageView = new ImageView(context);
            // The bundle directory is joined by plain concatenation, so it must already end with a
            // path separator.
            File file = new File(mAvatar.getBundleDir() + "originPhoto.png");
            // Avatars with no photo file are left unchanged; only a file that exists but fails to
            // decode is reset.
            if (file.exists()) {
                imageView.setImageURI(Uri.fromFile(file));
                if (imageView.getDrawable() != null) {
                    continue;
                }
                mAvatar.setHasUpdateThumbNail(false);
                mAvatar.setBitmap(null);
                LogUtil.logD(LOG_TAG, "bad file path is "
                                + mAvatar.getBundleDir() + "originPhoto.png");
            }
        }
    }
}
