/*
 * Supplies a background bitmap to BackgroundUtil, which asks this factory for one. The bitmap is
 * set from outside through setmBgBitmap, and createBitmap returns it whatever path is requested.
 * Local drawable lookup always gives null.
 */
package com.oplus.omoji.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.faceunity.fupta.utils.BackgroundUtil;
import com.faceunity.fupta.utils.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 用来改变背景图
 */
public class MyBitmapFactory implements BackgroundUtil.BackgroundBitmapFactory {

    public static final String TAG = MyBitmapFactory.class.getSimpleName();

    /**
     * Held weakly so the factory does not keep the context alive.
     */
    private final WeakReference<Context> contextWeakReference;
    private Bitmap mBgBitmap;

    public MyBitmapFactory(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    public void setmBgBitmap(Bitmap mBgBitmap) {
        this.mBgBitmap = mBgBitmap;
    }


    @Override
    public Bitmap createBitmap(String imgPath) {
        LogUtil.logD(TAG, "createBitmap:" + mBgBitmap.toString());
        return mBgBitmap;
    }

    @Override
    public Bitmap loadLocalResDrawable(String iconName) {
        return null;
    }
}
