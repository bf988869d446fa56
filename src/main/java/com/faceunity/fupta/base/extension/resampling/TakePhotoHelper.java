/*
 * Queues photo requests and runs them on the render thread against one re-sampling source. It is a
 * lazily created singleton. execute drains the whole queue in order, fetching the head centre once
 * and passing it to every request. Each request reports its bitmap back to this object, which
 * passes it on to the listener from the latest execute call only when no requests remain queued.
 */
package com.faceunity.fupta.base.extension.resampling;

import android.graphics.Bitmap;

import com.faceunity.fupta.base.FuFaceunity;
import com.faceunity.fupta.base.extension.resampling.inter.IPicReSampling;
import com.faceunity.fupta.utils.LogUtil;
import com.faceunity.pta_helper.pic.PictureEncoder;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @Description 拍照相关动作执行类
 */

public class TakePhotoHelper implements PictureEncoder.OnEncoderPictureListener {
    private static final String TAG = "TakePhotoHelper";
    /**
     * volatile so that the double-checked creation in getHelper never hands out a partly built
     * instance.
     */
    private static volatile TakePhotoHelper helper;
    /**拍照请求队列*/
    private final ConcurrentLinkedQueue<TakePhotoRequest> requestQueue = new ConcurrentLinkedQueue<>();
    private volatile PictureEncoder.OnEncoderPictureListener pictureListener;

    public static TakePhotoHelper getHelper() {
        if (helper == null) {
            synchronized (TakePhotoHelper.class) {
                if (helper == null) {
                    helper = new TakePhotoHelper();
                }
            }
        }
        return helper;
    }

    /**
     * 添加拍照请求
     *
     * @param request 拍照请求
     */
    public void addRequest(TakePhotoRequest request) {
        requestQueue.offer(request);
    }

    public boolean isEmpty() {
        return requestQueue.isEmpty();
    }

    /**
     * 按顺序执行队列中的拍照请求
     *
     * @param tex                     数据纹理
     * @param picSampling             数据重采样对象
     * @param mvpMatrix                变换矩阵
     * @param pictureListener         对接回调
     */
    public void execute(int tex, IPicReSampling picSampling, float[] mvpMatrix
            , PictureEncoder.OnEncoderPictureListener pictureListener) {
        // With no re-sampling source the queue is left as it is, so pending requests run on a
        // later call.
        if (picSampling == null) {
            LogUtil.logE(TAG, "execute picReSampling is null");
            return;
        }
        this.pictureListener = pictureListener;
        if (!requestQueue.isEmpty()) {
            TakePhotoRequest photoRequest = requestQueue.poll();
            // Fetched once, so every request drained in this call uses the same head position.
            float[] headCenterScreenCoordinate = picSampling.getHeadCenterScreenCoordinate(FuFaceunity.getNormalScene());
            while (photoRequest != null) {
                photoRequest.run(tex, picSampling, mvpMatrix,headCenterScreenCoordinate,this);
                photoRequest = requestQueue.poll();
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        requestQueue.clear();
        pictureListener = null;
        LogUtil.logD(TAG, "release");
    }

    @Override
    public void onEncoderPictureListener(Bitmap bitmap) {
        PictureEncoder.OnEncoderPictureListener pictureListener = this.pictureListener;
        // A bitmap that arrives while requests are still queued is not passed on. After release
        // clears the listener, every bitmap is dropped.
        if (pictureListener != null && requestQueue.isEmpty()) {
            pictureListener.onEncoderPictureListener(bitmap);
        }
    }
}
