/*
 * Encodes rendered textures into a GIF through a GPU-side encoder wrapper. initMediaEncoder
 * creates the wrapper, and recordTexture passes each frame's texture with a vertical-flip matrix.
 * The wrapper reports the end of encoding through onRecordEnd, which marks recording over and
 * reports success unless it was cancelled. releaseGlContext frees the wrapper's GL resources on
 * the GL thread and clears the field that isMediaEncodeReady checks. saveFrame and
 * onEncoderPictureListener form a separate path that reads a texture back as a Bitmap and writes
 * numbered PNG files.
 */
package com.faceunity.fupta.record;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.faceunity.fupta.gles.core.GlUtil;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventManager;
import com.faceunity.fupta.scene.item.FuResourceManager;
import com.faceunity.fupta.utils.FileUtil;
import com.faceunity.fupta.utils.LogUtil;
import com.faceunity.pta_helper.gif.GifHardEncoderWrapper;
import com.faceunity.pta_helper.pic.PictureEncoder;

import java.io.File;

/**
 * Description:GIF录制
 */
public class GifRecord extends BaseRecord implements
        GifHardEncoderWrapper.OnRecordListener, PictureEncoder.OnEncoderPictureListener {
    private String TAG = GifRecord.class.getSimpleName();
    private GifHardEncoderWrapper mGifEncoderWrapper;//GPU编码
    private final float[] mvp;

    public GifRecord(String filePath, RecordMatrix recordMatrix) {
        super(filePath, recordMatrix);
        // The check is case-sensitive, so a path such as clip.GIF throws.
        if (!filePath.endsWith(".gif")) {
            throw new IllegalArgumentException("filepath must end with .gif");
        }
        // An identity matrix scaled by -1 on Y, giving a vertical flip that is applied to every
        // encoded frame.
        mvp = new float[16];
        Matrix.setIdentityM(mvp, 0);
        Matrix.scaleM(mvp, 0, 1, -1, 1);
    }

    @Override
    public void initMediaEncoder(File filePath, int recodeWidth, int recodeHeight, int cropX, int cropY, int cropWidth, int cropHeight) {
        // Restarts the numbering of saved PNG frames, so the next one is 1.png.
        frameCount = 0;
        mGifEncoderWrapper = new GifHardEncoderWrapper(filePath.getAbsolutePath(), recodeWidth, recodeHeight, cropX, cropY, cropWidth, cropHeight, 30);
        LogUtil.logI(TAG, "创建Gif编码器：" + mGifEncoderWrapper);
        // The output frame rate is fixed at 25 here, with 5 encoding threads.
        mGifEncoderWrapper.setFps(25);
        mGifEncoderWrapper.setGifThreadCount(5);
        mGifEncoderWrapper.setListener(this);
    }

    @Override
    public boolean isMediaEncodeReady() {
        // False until initMediaEncoder runs, and false again once releaseGlContext clears the
        // wrapper; FuRecordKit's animation loops wait on this.
        return mGifEncoderWrapper != null;
    }

    @Override
    public void stopRecord() {
        super.stopRecord();
        if (mGifEncoderWrapper != null) {
            LogUtil.logI(TAG, "release Gif编码器：" + mGifEncoderWrapper);
            mGifEncoderWrapper.release();
        }
    }

    @Override
    public void cancelRecord() {
        // Only a recording that has started has a partial file to discard; the base cancel runs in
        // every case.
        if (mGifEncoderWrapper != null && isRecordStart()) {
            mGifEncoderWrapper.cancel();
            LogUtil.logI(TAG, "cancelRecord");
            if (recordFile != null && recordFile.exists()) {
                recordFile.delete();
            }
        }
        super.cancelRecord();
    }

    @Override
    public boolean recordTexture(int texture, float[] textRegionFlipMtx) {
        // The first frames, with frameId up to 3, each wait 20 ms, and frame 0 is never encoded.
        if (frameId <= 3) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (frameId > 0 && isRecordStart() && mGifEncoderWrapper != null) {
            mGifEncoderWrapper.encodeFrame(texture, textRegionFlipMtx, mvp);
        }
        // Returns true even when the frame was skipped.
        return true;
    }

    @Override
    public void onRecordEnd(boolean b) {
        // The wrapper calls this when encoding ends; a cancelled recording finishes without
        // reporting success.
        setRecording(false);
        LogUtil.logI(TAG, "gif record complete isCancel=" + isCancel() + " filePath:" + recordFile.getAbsolutePath() + " b:" + b);
        if (!isCancel())
            recordFinish(true);
    }

    @Override
    public void releaseGlContext(final Runnable runnable) {
        // releaseGL is posted as a GL event, and runnable runs after it even when no wrapper
        // exists.
        GLEventManager.getManager().addEvent(new GLEvent(null) {
            @Override
            public void gLRun() {
                if (mGifEncoderWrapper != null) {
                    mGifEncoderWrapper.releaseGL();
                    LogUtil.logI(TAG, "释放Gif编码器GL环境：" + mGifEncoderWrapper);
                    mGifEncoderWrapper = null;
                }
                runnable.run();
            }
        });
    }

    private void saveFrame(int texture, float[] textRegionFlipMtx) {
        PictureEncoder.encoderPicture(texture, textRegionFlipMtx, GlUtil.IDENTITY_MATRIX,
                recordWidth, recordHeight, false, this);
    }

    private int frameCount;

    @Override
    public void onEncoderPictureListener(Bitmap bitmap) {
        frameCount++;
        // For example, the third saved frame goes to the root directory plus gifFrame/3.png; the
        // root is concatenated directly, so it needs a trailing separator.
        String savePath = FuResourceManager.getManager().getRootDir() + "gifFrame/" + frameCount + ".png";
        LogUtil.logI(TAG, "onEncoderPicture " + savePath);
        FileUtil.savePNGFile(bitmap, savePath);
    }
}
