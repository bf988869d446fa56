/*
 * Loads an image into an ImageView with Glide, from a URL, a resource id or a Bitmap, with caller
 * options or a crop-and-round transform. Every method acts only when called on the main thread;
 * from any other thread it returns without loading. Glide.with(imageView) binds each request to
 * that view's lifecycle.
 */
package com.oplus.omoji.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.util.Util;

public class ImageLoadUtils {

    public static void loadImageWithTransForm(String url, ImageView imageView, RequestOptions requestOptions) {
        if (Util.isOnMainThread()) {
            Glide.with(imageView).load(url).apply(requestOptions).into(imageView);
        }
    }

    public static void loadImageWithTransForm(int id, ImageView imageView, RequestOptions requestOptions) {
        if (Util.isOnMainThread()) {
            Glide.with(imageView).load(id).apply(requestOptions).into(imageView);
        }
    }

    public static void loadImageRoundedTransForm(int resId, ImageView imageView, int radius) {
        if (Util.isOnMainThread()) {
            // Order matters in MultiTransformation: cropping first means the rounded corners are
            // cut on the final visible bounds, with radius in pixels.
            Glide.with(imageView).load(resId).apply(new RequestOptions().transform(new MultiTransformation<>(
                    new CenterCrop(), new RoundedCorners(radius)))).into(imageView);
        }
    }

    public static void loadImageRoundedTransForm(Bitmap bitmap, ImageView imageView, int radius) {
        if (Util.isOnMainThread()) {
            Glide.with(imageView).load(bitmap).apply(new RequestOptions().transform(new MultiTransformation<>(
                    new CenterCrop(), new RoundedCorners(radius)))).into(imageView);
        }
    }
}
