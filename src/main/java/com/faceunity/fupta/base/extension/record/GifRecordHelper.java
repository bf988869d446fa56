/*
 * Records rendered textures into a GIF file, with one GifHardEncoderWrapper made for each
 * recording. startRecording first stops any encoder still running, then builds a new one and adds
 * it to both encoderMap and encoderQueue. recordTexture passes each frame to the current encoder.
 * cancel marks that encoder as canceled in the map and deletes the output file. Encoders finish
 * asynchronously, and MyRecordListener matches each end callback to the oldest queued encoder.
 * Only callbacks for encoders that were not canceled reach recordComplete.
 */
package com.faceunity.fupta.base.extension.record;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.faceunity.fupta.utils.LogUtil;
import com.faceunity.pta_helper.gif.GifHardEncoderWrapper;
import com.faceunity.pta_helper.pic.PictureEncoder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 生成gif
 */

public class GifRecordHelper extends BaseRecordHelper implements PictureEncoder.OnEncoderPictureListener {
    /**
     * The encoder for the active recording. It is cleared by recordComplete and release, but it
     * stays listed in encoderMap and encoderQueue until its end callback arrives.
     */
    private GifHardEncoderWrapper mGifEncoderWrapper;

    /**
     * Both values must be non-zero before the next startRecording passes them to the encoder.
     */
    private int colorTableWidth;
    private int colorTableHeight;
    /**
     * One listener instance is shared by every encoder this helper creates.
     */
    private MyRecordListener myRecordListener = new MyRecordListener(this);
    /**
     * 记录每一个GifHardEncoderWrapper的状态 true : 已取消 false : 未取消
     */
    private Map<GifHardEncoderWrapper, Boolean> encoderMap = new ConcurrentHashMap<>();
    /**
     * 记录了创建GifHardEncoderWrapper的先后顺序
     */
    private Queue<GifHardEncoderWrapper> encoderQueue = new LinkedBlockingQueue<>();

    /**
     * This counter is reset on each start, but nothing in this class reads it.
     */
    private int frameCount = 0;

    /**
     * 默认的纵向翻转矩阵
     */
    private final float[] mvp = new float[16];

    /**
     * The mvp matrix becomes identity scaled by -1 on Y, which flips frames vertically when no
     * texture matrix is supplied.
     */
    public GifRecordHelper(String mOutPath) {
        super(mOutPath);
        Matrix.setIdentityM(mvp, 0);
        Matrix.scaleM(mvp, 0, 1.0F, -1.0F, 1.0F);
    }

    /**
     * The cancel flag must be cleared before stopRecording, or that call would return early and
     * leave the previous encoder running. The new encoder must be registered in the queue after
     * the old one is released, because end callbacks are matched in creation order.
     */
    @Override
    public void startRecording(int resultWidth, int resultHeight, int corpX, int corpY, int textureWidth, int textureHeight) {
        isCancel.set(false);
        stopRecording();
        frameCount = 0;

        if (recordCompletedListener != null) {
            recordCompletedListener.recordStart();
        }
        mOutFile = new File(filePath);
        if (!mOutFile.getParentFile().exists()) {
            mOutFile.getParentFile().mkdirs();
        }
        mGifEncoderWrapper = new GifHardEncoderWrapper(filePath, resultWidth, resultHeight, corpX, corpY, textureWidth, textureHeight, 30);
        LogUtil.logI(TAG, "创建Gif编码器：" + mGifEncoderWrapper);
        mGifEncoderWrapper.setFps(25.0);
        mGifEncoderWrapper.setGifThreadCount(5);
        mGifEncoderWrapper.setListener(myRecordListener);
        // The color-table size is applied only when both dimensions were set through
        // setImageSizeToComputeColorTable.
        if (colorTableHeight != 0 && colorTableWidth != 0) {
            mGifEncoderWrapper.setImageSizeToComputeColorTable(colorTableHeight, colorTableWidth);
        }
        // false means not canceled. onRecordEnd calls recordComplete only for entries that are
        // still false.
        encoderMap.put(mGifEncoderWrapper, false);
        encoderQueue.add(mGifEncoderWrapper);
    }

    /**
     * Detaches the listener from the current encoder so it sends no further callbacks to this
     * helper.
     */
    @Override
    public void release() {
        super.release();
        if (mGifEncoderWrapper != null) {
            mGifEncoderWrapper.setListener(null);
            mGifEncoderWrapper = null;
        }
    }


    /**
     * Does nothing after cancel. Otherwise it releases the current encoder, whose end callback
     * later completes the recording.
     */
    @Override
    public void stopRecording() {
        if (isCancel.get()) {
            return;
        }
        isNeedRecord = false;
        if (mGifEncoderWrapper != null) {
            LogUtil.logI(TAG, "release Gif编码器：" + mGifEncoderWrapper);
            mGifEncoderWrapper.release();
        }
    }


    /**
     * Clears the encoder reference. onRecordEnd restores it when a newer encoder started in the
     * meantime.
     */
    @Override
    public void recordComplete() {
        super.recordComplete();
        mGifEncoderWrapper = null;
    }

    /**
     * Returns true without encoding while frameId is below 1. Returns false once canceled. After
     * that, each frame encoded increments frameId.
     */
    @Override
    protected boolean recordTexture(int texId, float[] texMatrix, float[] textureMatrix) {
        if (frameId < 1) {
            return true;
        }
        if (isCancel.get())
            return false;
        if (mGifEncoderWrapper != null) {
            // A null texture matrix is replaced by the vertical flip set up in the constructor.
            mGifEncoderWrapper.encodeFrame(texId, texMatrix, textureMatrix == null ? mvp : textureMatrix);
        }
        frameId++;
        return true;
    }


    @Override
    public void setImageSizeToComputeColorTable(int width, int height) {
        this.colorTableWidth = width;
        this.colorTableHeight = height;

    }

    /**
     * Sets the map entry to true so that this encoder's end callback skips recordComplete. It then
     * deletes any partial output file.
     */
    @Override
    public void cancel() {
        isCancel.set(true);
        if (mGifEncoderWrapper != null && encoderMap.containsKey(mGifEncoderWrapper)) {
            encoderMap.put(mGifEncoderWrapper, true);
        } else {
            LogUtil.logE(TAG, "cancel() encoderMap.containsKey(mGifEncoderWrapper) is false");
        }
        isNeedRecord = false;
        if (mGifEncoderWrapper != null) {
            mGifEncoderWrapper.cancel();
        }
        if (mOutFile != null && mOutFile.exists()) {
            mOutFile.delete();
        }
    }

    private void saveFrame(int fuTex, float[] mtx) {
    }

    @Override
    public void onEncoderPictureListener(Bitmap bitmap) {
    }

    /**
     * Holds the helper weakly, so an encoder's callback does not keep a released helper alive. If
     * the helper has been collected, callbacks are ignored.
     */
    static class MyRecordListener implements GifHardEncoderWrapper.OnRecordListener {
        private final WeakReference<GifRecordHelper> helperWeakReference;

        public MyRecordListener(GifRecordHelper recordHelper) {
            this.helperWeakReference = new WeakReference<>(recordHelper);
        }

        @Override
        public void onRecordEnd(boolean isCancel) {
            LogUtil.logShowI(TAG, "gif record complete");
            GifRecordHelper gifRecordHelper = helperWeakReference.get();
            if (gifRecordHelper != null) {
                Map<GifHardEncoderWrapper, Boolean> encoderMap = gifRecordHelper.encoderMap;
                Queue<GifHardEncoderWrapper> encoderQueue = gifRecordHelper.encoderQueue;
                if (encoderQueue != null && encoderQueue.size() > 0) {
                    GifHardEncoderWrapper encoderWrapper = encoderQueue.poll();
                    if (encoderWrapper != null && encoderMap != null) {
                        if (encoderMap.containsKey(encoderWrapper)) {
                            Boolean isEncoderCanceled = encoderMap.get(encoderWrapper);
                            LogUtil.logI(TAG, "onRecordEnd() encoderMap.get(encoderWrapper) is " + isEncoderCanceled);
                            if (Boolean.FALSE.equals(isEncoderCanceled)) {
                                GifHardEncoderWrapper current = gifRecordHelper.mGifEncoderWrapper;
                                gifRecordHelper.recordComplete();
                                if (current != encoderWrapper) {
                                    gifRecordHelper.mGifEncoderWrapper = current;
                                }
                            }
                            encoderMap.remove(encoderWrapper);
                        } else {
                            LogUtil.logE(TAG, "onRecordEnd() encoderMap.containsKey(encoderWrapper) is false");
                        }
                    }
                } else {
                    LogUtil.logE(TAG, "encoderQueue is null or size is 0");
                }

            }
        }

        @Override
        public void releaseGlContext(Runnable finishRunnable) {
            final GifRecordHelper gifRecordHelper = helperWeakReference.get();
            if (gifRecordHelper != null) {
                gifRecordHelper.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.logI(TAG, "releaseGlContext");

                        Queue<GifHardEncoderWrapper> encoderQueue = gifRecordHelper.encoderQueue;
                        if (encoderQueue != null && !encoderQueue.isEmpty()) {
                            // 释放最早创建的编码器的GL环境
                            GifHardEncoderWrapper encoderWrapper = encoderQueue.peek();
                            if (encoderWrapper != null) {
                                encoderWrapper.releaseGL();
                                LogUtil.logI(TAG, "释放Gif编码器GL环境：" + encoderWrapper);
                            }
                            finishRunnable.run();
                        } else {
                            LogUtil.logI(TAG, "encoderQueue is empty");
                        }
                    }
                });
            }
        }
    }
}
