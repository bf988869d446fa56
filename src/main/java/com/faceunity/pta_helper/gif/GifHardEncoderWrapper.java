/*
 * Drives a GifHardEncoder on two threads. The caller's GL thread calls encodeFrame once per frame:
 * the texture is drawn into the encoder framebuffer, and the resulting image handle is queued as
 * message 0. The handler thread started by the constructor then encodes that handle with a fixed
 * or measured delay. release and cancel post to the same handler, hand a continuation to the
 * listener's releaseGlContext, and finish on the handler thread. A listener must be set before
 * either is called, because with no listener the chain stops at its first step.
 */
package com.faceunity.pta_helper.gif;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class GifHardEncoderWrapper {
    /**
     * Set only for the first frame that gets past the drop rules, so prepareDraw creates the
     * framebuffer and does a warm-up render before the first real read.
     */
    private boolean needsPrepareDraw = true;
    private static final String TAG = GifHardEncoderWrapper.class.getSimpleName();
    /**
     * Incremented before any other check in encodeFrame, so the first call sees 2; the drop rules
     * take it modulo. cancel and release reset it to 0.
     */
    private long frameCounter = 1;
    GifHardEncoder encoder;
    /**
     * Values -1 and 0 mean no periodic dropping; setDiscardAFraction only accepts positive values.
     */
    private int discardFraction = -1;
    /**
     * When non-null this takes precedence over discardFraction, and is indexed by frameCounter
     * modulo its length.
     */
    private int[] discardPattern = null;
    HandlerThread handlerThread;
    Handler handler;
    String outputPath;
    /**
     * Millisecond timestamp of the previous frame, kept on the handler thread; 0 means no frame
     * has been seen yet.
     */
    private long lastFrameTime;
    /**
     * Holds ten times the requested rate; the default 0 selects measured inter-frame timing.
     */
    private double fps;
    private static boolean sDebug = false;
    /**
     * Atomic because cancel sets it on the caller's thread while the posted release steps read it
     * on the handler thread.
     */
    AtomicBoolean cancelled;
    OnRecordListener listener;

    final class EncoderHandler extends Handler {
        public EncoderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            if (sDebug) {
                Log.i(TAG, "handleMessage what = " + msg.what);
            }

            // Only message 0, built by encodeFrame with the image handle in its bundle, is
            // handled.
            if (msg.what == 0 && null != GifHardEncoderWrapper.this.encoder) {
                long imgAddr = msg.getData().getLong("data_key_img");
                if (GifHardEncoderWrapper.this.encoder == null) {
                    return;
                }
                // Fixed delay per frame, using integer milliseconds. For example, setFps(2.5)
                // stores 25, which gives 10000 / 25 = 400 ms.
                if (GifHardEncoderWrapper.this.fps > 0) {
                    GifHardEncoderWrapper.this.encoder.encodeFrame(imgAddr, (int) (10000 / GifHardEncoderWrapper.this.fps));
                } else {
                    // nanoTime is monotonic, so wall-clock changes cannot produce negative delays.
                    long now = System.nanoTime() / 1000000;

                    // In timed mode the first frame is never encoded and only seeds the timestamp.
                    // For frames arriving at 1000 and 1080 ms, the second is encoded with an 80 ms
                    // delay.
                    if (GifHardEncoderWrapper.this.lastFrameTime > 0) {
                        GifHardEncoderWrapper.this.encoder.encodeFrame(imgAddr, (int) (now - GifHardEncoderWrapper.this.lastFrameTime));
                    }

                    GifHardEncoderWrapper.this.lastFrameTime = now;
                }
            }

        }
    }

    public static void openDebug(boolean open) {
        sDebug = open;
    }

    /**
     * 取消录制gif， 该方法可在录制和在录制完成后保存过程中调用
     */
    public void cancel() {
        Log.i(TAG, "cancel");
        // Set before anything is posted, so a later release returns at once, and a release step
        // already queued stops at its own check.
        cancelled.set(true);
        discardFraction = -1;
        discardPattern = null;
        frameCounter = 0;
        if (encoder == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "cancel run");
                if (null != listener) {
                    // The encoder is cancelled only after the listener runs this continuation,
                    // which re-posts to the handler thread.
                    listener.releaseGlContext(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "cancel releaseGlContext run");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "cancel releaseGlContext run2");
                                    //释放gif录制底层
                                    encoder.cancel();
                                    encoder = null;
                                    // Drops queued frame messages that were not yet encoded before
                                    // the thread is told to quit.
                                    handler.removeMessages(0);
                                    handlerThread.quitSafely();
                                    //结束gif录制
                                    if (listener != null) {
                                        Log.i(TAG, "cancel gifHardEncoder OnRecordEnd");
                                        // cancelled is true here, so listeners always see a
                                        // cancel.
                                        listener.onRecordEnd(cancelled.get());
                                    }
                                    Log.i(TAG, "gif cancel record onRecordCancel listener=" + listener);
                                    listener = null;
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * 通知引擎 更新GL纹理
     *
     * @param texId    需要更新的纹理id
     * @param mvpMatrix 本次更新纹理的矩阵
     * @param texMatrix 纹理矩阵
     */
    public void encodeFrame(int texId, float[] mvpMatrix, float[] texMatrix) {
        if(sDebug) {
            Log.i(TAG, "encodeFrame: texture =" + texId);
        }

        // Counted even when the encoder is gone or the frame is then dropped, so drop positions
        // follow the caller's frame cadence.
        frameCounter++;
        if (encoder == null) {
            return;
        }

        // 是否丢帧
        if (discardPattern == null) {
            // With discardFraction 3 and the counter starting at 2, counters 2, 5, 8 satisfy n % 3
            // == 2, so the first frame and every third after it are dropped.
            if (discardFraction != -1 && discardFraction != 0 && (frameCounter % discardFraction) == (discardFraction - 1)) {
                return;
            }
        } else {
            // With pattern {1, 0}, counter 2 maps to index 0 and is kept, and counter 3 maps to
            // index 1 and is dropped, so every other frame is encoded.
            if (discardPattern[(int) (frameCounter % discardPattern.length)] == 0) {
                return;
            }
        }


        if (needsPrepareDraw) {
            encoder.prepareDraw(texId, mvpMatrix, texMatrix);
            needsPrepareDraw = false;
        }

        long imgAddr = encoder.updateTexture(texId, mvpMatrix, texMatrix);
        // 0 comes back when the encoder handle is 0 or the native read produced no data; nothing
        // is queued then.
        if (imgAddr == 0) {
            return;
        }

        if (sDebug) {
            Log.i(TAG,"encodeFrame: bytes =" + imgAddr);
        }

        // The key must match the one EncoderHandler reads back.
        Message msg = handler.obtainMessage(0);
        Bundle data = new Bundle();
        data.putLong("data_key_img", imgAddr);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * 通知引擎 录制结束，完成gif编码 与录制{@link #GifHardEncoderWrapper(String, int, int)}构造方法对应。
     */
    public void release() {
        Log.i(TAG, "release");
        // A cancelled recording is never finalised; cancel's own chain reports the end.
        if (cancelled.get()) {
            Log.i(TAG, "release isCancel");
            return;
        }
        discardFraction = -1;
        discardPattern = null;
        frameCounter = 0;
        if (encoder == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "release run listener = " + listener);
                if (listener != null) {
                    listener.releaseGlContext(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "release releaseGlContext run");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.i(TAG, "release releaseGlContext run2; isCancel = " + cancelled.get());
                                    // Re-checked because cancel may have run after this chain was
                                    // posted.
                                    if (cancelled.get()) {
                                        return;
                                    }
                                    long time = System.currentTimeMillis();
                                    // Finishes encoding the GIF and releases the native encoder,
                                    // whose handle becomes 0.
                                    encoder.close();
                                    encoder = null;
                                    Log.i(TAG, "release releaseGlContext mGifHardEncoder.close() time = " + (System.currentTimeMillis() - time));
                                    handler.removeMessages(0);
                                    handlerThread.quitSafely();
                                    Log.i(TAG, "release gif record end");
                                    //回调 停止录像相关任务
                                    if (cancelled.get()) {
                                        File file = new File(outputPath);
                                        if (file.isFile()) {
                                            file.delete();
                                            Log.i(TAG, "release gif file cancel and delete file");
                                        } else {
                                            Log.i(TAG, "release gif file is not file");
                                        }
                                        if (listener != null) {
                                            listener.onRecordEnd(true);
                                        }
                                    } else {
                                        if (listener != null) {
                                            listener.onRecordEnd(cancelled.get());
                                        }
                                        Log.i(TAG, "release gif file OnRecordEnd listener=" + listener);
                                    }
                                    listener = null;
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses a default rate of 10.
     */
    public GifHardEncoderWrapper(String tmpFile, int outputWidth, int outputHeight) {
        this(tmpFile, outputWidth, outputHeight, 10);
    }

    /**
     * @param outputPath  gif路径
     * @param outputWidth 宽
     * @param outputHeight 高
     * @param fps 帧率
     */
    public GifHardEncoderWrapper(String outputPath, int outputWidth, int outputHeight, int fps) {
        this(outputPath, outputWidth, outputHeight, 0, 0, outputWidth, outputHeight, fps);
    }

    /**
     * @param outputPath  gif路径
     * @param outputWidth 宽
     * @param outputHeight 高
     * @param cropX       X偏移
     * @param cropY       Y偏移
     * @param cropWidth   渲染宽
     * @param cropHeight  渲染高
     * @param fps 帧率
     */
    public GifHardEncoderWrapper(String outputPath, int outputWidth, int outputHeight, int cropX, int cropY, int cropWidth, int cropHeight, int fps) {
        // init throws a RuntimeException when native setup returns 0; in that case the handler
        // thread is never started.
        encoder = new GifHardEncoder();
        this.outputPath = outputPath;
        // The fps given here goes to native init. setFps separately sets the delay the handler
        // passes to each encoded frame.
        encoder.init(outputWidth, outputHeight, cropX, cropY, cropWidth, cropHeight, outputPath, EncodingType.ENCODING_TYPE_SIMPLE_FAST, fps);

        lastFrameTime = 0;
        cancelled = new AtomicBoolean(false);
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        handler = new EncoderHandler(handlerThread.getLooper());
    }



    /**
     * Deletes the encoder framebuffer and drawer through GLES calls, so it has to run where that
     * GL context is current.
     */
    public void releaseGL() {
        Log.i(TAG, "releaseGL  mGifHardEncoder  = " + encoder);
        if (encoder == null){
            return;
        }
        encoder.releaseGL();
    }


    /**
     * Values of 0 or below are ignored and leave the previous setting in place.
     */
    public void setDiscardAFraction(int discardFraction) {
        if (discardFraction <= 0) {
            return;
        }
        this.discardFraction = discardFraction;
    }

    public void setFps(double fps) {
        // Scaled so the handler's 10000 / fps gives milliseconds; a value of 0 or below switches
        // to measured timing.
        this.fps = fps * 10;
    }

    public void setGifThreadCount(int threadCount) {
        // Forwarded to the native encoder at once, since init has already produced a handle.
        encoder.setThreadCount(threadCount);
    }

    public void setImageSizeToComputeColorTable(int imageFrameCount, int fps) {
        if (encoder != null) {
            encoder.setImageSizeToComputeColorTable(imageFrameCount, fps);
        }
    }

    public void setListener(OnRecordListener listener) {
        this.listener = listener;
    }

    /**
     * releaseGlContext lets the user free GL state on the right thread; the release or cancel
     * continues only when the given runnable is run.
     */
    public interface OnRecordListener {
        void onRecordEnd(boolean isCancel);

        /**
         * 在释放gif底层前回调，使用者需要执行 runnable 以继续释放流程
         *
         * @param runnable 继续释放流程的任务
         */
        void releaseGlContext(Runnable runnable);
    }

    /**
     * 设置录制gif的丢帧规则，数组中为 0 的位置对应的帧会被丢弃
     *
     * @param discardAFrameCount 只含 0 和 1 的数组，且两者都必须出现
     */
    public void setDiscardAFraction(int[] discardAFrameCount) {
        // null arrays and arrays with one element are ignored, keeping the previous pattern.
        if (discardAFrameCount == null || discardAFrameCount.length <= 1) {
            return;
        }
        boolean hasZero = false;
        boolean hasOne = false;
        // type records the first element. hasZero becomes true once any element differs from it,
        // and hasOne becomes true when an element equals it. Together they require both 0 and 1 to
        // be present; for example, {1, 1} fails.
        int type = -1;
        for (int discard : discardAFrameCount) {
            if (discard != 0 && discard != 1) {
                throw new IllegalArgumentException("The array can only contain 0 and 1");
            }
            if (type == -1) {
                type = discard;
            }
            if (!hasZero && type != discard) {
                hasZero = true;
            }
            if (!hasOne && type == discard) {
                hasOne = true;
            }
        }
        if (!hasZero || !hasOne) {
            throw new IllegalArgumentException("The array contains only one type of element, and the array must contain both 0 and 1 elements");
        }
        // The array is stored by reference, so later writes to the caller's array change which
        // frames are dropped.
        this.discardPattern = discardAFrameCount;
    }
}
