/*
 * Drives the GL render loop of an avatar view. GlView calls the surface and draw callbacks on its
 * GL thread, and subclasses supply the abstract hooks. Each frame either takes the short
 * drawToScreen path while the camera or mode is changing, or runs onDraw, serves pending photo
 * requests through TakePhotoHelper and hands queued icon buffers from the status listener to a
 * thread pool that delivers them to the icon callback. Other threads sync with drawing through
 * isDrawIng and the latch used by waitIfDraw. onDestroy queues teardown onto the GL thread and
 * waits up to one second for it.
 */
package com.faceunity.fupta.renderer;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGLConfig;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.faceunity.fupta.base.BaseFuController;
import com.faceunity.fupta.base.FuController;
import com.faceunity.fupta.base.FuItem;
import com.faceunity.fupta.base.SDKController;
import com.faceunity.fupta.base.entity.IconDataInfo;
import com.faceunity.fupta.base.extension.resampling.TakePhotoHelper;
import com.faceunity.fupta.base.extension.resampling.TakePhotoObserver;
import com.faceunity.fupta.base.extension.resampling.TakePhotoRequest;
import com.faceunity.fupta.base.extension.resampling.TakePhotoType;
import com.faceunity.fupta.base.extension.resampling.inter.IPicReSampling;
import com.faceunity.fupta.base.extension.transform.ITakePictureTransform;
import com.faceunity.fupta.config.AvatarBindAndRenderManager;
import com.faceunity.fupta.config.VgCameraType;
import com.faceunity.fupta.gles.ProgramTexture2dWithAlpha;
import com.faceunity.fupta.gles.core.GlUtil;
import com.faceunity.fupta.gles.core.Program;
import com.faceunity.fupta.utils.FPSUtil;
import com.faceunity.fupta.utils.LogUtil;
import com.faceunity.fupta.weight.GlRender;
import com.faceunity.fupta.weight.GlView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 渲染管理类
 * <p>
 */

public abstract class BaseRenderer implements GlRender {
    public final static String TAG = "BaseRenderer";
    protected int NVFormat = 2;
    private SurfaceTexture mSurfaceTexture;
    protected int rotateMode;
    protected int mTexId;


    /**
     * Set to identity in onSurfaceCreated and passed as the matrix for picture requests in
     * checkPic; nothing in this class changes it after that.
     */
    protected float[] mtx = new float[16];
    /**
     * mFuTextureId is the texture handed to photo requests each frame; mFuTexIconId is refreshed
     * from the status listener after every drawn frame.
     */
    protected int mFuTextureId, mFuTexIconId;

    //Track is there need to stopDrawing
    protected boolean isNeedStopDrawFrame = false;
    //Identity camera changes
    protected boolean isChangeCamera = false;
    /**
     * Volatile because the GL thread writes it while waitIfDraw reads it from other threads.
     */
    protected volatile boolean isDrawIng = false;

    /**
     * While this or isChangeCamera is true, onDrawFrame only calls drawToScreen and returns. That
     * skips onDraw, photo and icon handling, the latch countdown, requestRender and FPS limiting.
     */
    protected boolean isModeChange = false;
    /**
     * Set by onSurfaceDestroy; after that onDestroy returns at once and onDrawFrame no longer
     * calls onDraw.
     */
    private boolean isDestroy = false;

    /**
     * Installed by waitIfDraw and counted down by onDrawFrame at the end of a frame; volatile so
     * the GL thread sees the newly stored latch.
     */
    protected volatile CountDownLatch countDownLatch;

    protected Program programTexture2d;
    protected float[] mvp = new float[16];

    //Obtain Data Module
    protected OnRendererStatusListener mOnRendererStatusListener;
    //Picture tool class
    private ITakePictureTransform mTakePictureTransform;
    private IPicReSampling mPicReSampling;
    private ICropAndScaleBitmap cropAndScaleBitmap;
    // Processes icon buffers off the GL thread
    private final ExecutorService executorService;
    private TakePhotoCallBack mTakePhotoCallBack;   //Call back of taking pictures
    protected GlView mGLTextureView;
    protected FPSUtil mFPSUtil;
    private long frameId = 0;

    public BaseRenderer(GlView mGLTextureView) {
        this.mGLTextureView = mGLTextureView;
        executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }

    /**
     * Teardown is queued onto the GL thread so the texture and program deletes run there. The wait
     * is capped at one second, and onPause runs even if that wait times out or is interrupted.
     */
    public void onDestroy() {
        LogUtil.logI(TAG, "onDestroy " + isDestroy);
        if (isDestroy) {
            return;
        }
        final CountDownLatch count = new CountDownLatch(1);
        mGLTextureView.queueEvent(new Runnable() {
            @Override
            public void run() {
                onSurfaceDestroy();
                count.countDown();
            }
        });
        try {
            count.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mGLTextureView.onPause();
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        LogUtil.logI(TAG, "onSurfaceCreated");
        RenderHelper.getHelper().onSurfaceCreated();
        // External OES texture, as used for camera frames; onSurfaceDestroy deletes it and resets
        // the id to 0.
        mTexId = GlUtil.createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);

        programTexture2d = new ProgramTexture2dWithAlpha();

        Matrix.setIdentityM(mtx, 0);
        surfaceCreated();
        if (mOnRendererStatusListener != null) {
            mOnRendererStatusListener.onSurfaceCreated(config);
        }

        // Created last, yet onSurfaceChanged and onDrawFrame both call it, so they depend on
        // onSurfaceCreated having run first.
        mFPSUtil = new FPSUtil();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        LogUtil.logI(TAG, "onSurfaceChanged");
        RenderHelper.getHelper().onSurfaceChanged(width, height);
        GLES20.glViewport(0, 0, width, height);
        surfaceChanged(width, height);
        // The SDK output size comes from RenderHelper after it has taken in the new surface size,
        // rather than from width and height directly.
        setOutputResolution(RenderHelper.getHelper().getRenderWidth(), RenderHelper.getHelper().getRenderHeight());
        mFPSUtil.resetLimit();
    }

    @Override
    public void onSurfaceReleasing() {
        LogUtil.logI(TAG, "onSurfaceReleasing by GLTextureView");
        RenderHelper.getHelper().onSurfaceReleasing();
    }

    @Override
    public void onDrawFrame() {
        // The check comes before the increment, so frames 0, 100, 200 and so on are logged.
        if (frameId % 100 == 0) {
            LogUtil.logI(TAG, "onDrawFrame: frameId=" + frameId);
        }
        frameId++;
        if (isChangeCamera || isModeChange) {
            drawToScreen();
            return;
        }
        // The busy window runs from here until after the icon step; waitIfDraw blocks for exactly
        // this span.
        isDrawIng = true;
        if (!isDestroy) {
            onDraw();
            AvatarBindAndRenderManager.getInstance().frameRenderEnd(true);
            // Photo requests read the texture just drawn by onDraw, before the icon texture is
            // fetched.
            checkPic(mFuTextureId, mtx, RenderHelper.getHelper().getRenderWidth(), RenderHelper.getHelper().getRenderHeight());
            // 绘制icon
            if (mOnRendererStatusListener != null) {
                mFuTexIconId = mOnRendererStatusListener.getFuIconTexId();
            }
            checkPicIcon();
        }
        isDrawIng = false;
        // Copied to a local so waitIfDraw setting the field to null between the check and
        // countDown cannot cause a NullPointerException.
        CountDownLatch latch = countDownLatch;
        if (latch != null) {
            latch.countDown();
        }

        // Each frame requests the next one, so clearing isNeedStopDrawFrame keeps rendering
        // continuous and setting it lets the loop stop.
        if (!isNeedStopDrawFrame) {
            mGLTextureView.requestRender();
        }
        onDrawEnd();
        mFPSUtil.limit();
    }

    /**
     * The instanceof test is false for a null program, so the call is ignored before surface
     * creation or after teardown.
     */
    public void setZeroAlpha(boolean temp) {
        if (programTexture2d instanceof ProgramTexture2dWithAlpha) {
            ((ProgramTexture2dWithAlpha) programTexture2d).setmZeroAplha(temp);
        }
    }

    /**
     * Blocks the caller until the frame in progress reaches its latch countdown. It must not be
     * called from inside onDraw on the GL thread, because the countdown that would release it runs
     * later on that same thread.
     */
    public void waitIfDraw() {
        if (isDrawIng) {
            CountDownLatch latch = countDownLatch = new CountDownLatch(1);
            try {
                // Checked again after storing, so a frame that ended in between is not waited for.
                if (isDrawIng) {
                    latch.await();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            countDownLatch = null;
        }
    }

    /**
     * isDestroy is set first so any later frame skips drawing. The listener is then notified and
     * cleared, which makes a running icon task stop at its null check.
     */
    protected void onSurfaceDestroy() {
        isDestroy = true;
        TakePhotoHelper.getHelper().release();
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        // An id of 0 means no texture exists, so a second call deletes nothing.
        if (mTexId != 0) {
            int textures[] = new int[1];
            textures[0] = mTexId;
            GLES20.glDeleteTextures(1, textures, 0);
            mTexId = 0;
        }
        if (programTexture2d != null) {
            programTexture2d.release();
            programTexture2d = null;
        }
        surfaceDestroy();
        // shutdown lets already queued icon tasks finish but accepts no new ones.
        if (!executorService.isShutdown()) {
            executorService.shutdown();
        }
        if (mOnRendererStatusListener != null) {
            mOnRendererStatusListener.onSurfaceDestroy();
            mOnRendererStatusListener = null;
        }
        mTakePhotoCallBack = null;
    }

    public boolean isNeedStopDrawFrame() {
        return isNeedStopDrawFrame;
    }

    public int getRenderW() {
        return RenderHelper.getHelper().getRenderWidth();
    }

    public int getRenderH() {
        return RenderHelper.getHelper().getRenderHeight();
    }

    /**
     * Clearing the flag requests a render at once, because a stopped loop has no pending frame to
     * resume from.
     */
    public void setNeedStopDrawFrame(boolean isNeedStopDrawFrame) {
        this.isNeedStopDrawFrame = isNeedStopDrawFrame;
        if (!this.isNeedStopDrawFrame) {
            mGLTextureView.requestRender();
        }
    }

    /**
     * Setting the same value returns without waiting; otherwise the frame in progress finishes
     * first, so the flag only changes between frames.
     */
    public void setModeChange(boolean isModeChange) {
        if ((this.isModeChange == isModeChange)) {
            return;
        }
        waitIfDraw();
        this.isModeChange = isModeChange;
    }

    /**
     * Clears the flag without waiting for a frame in progress.
     */
    public void setModeChangeEnd() {
        this.isModeChange = false;
    }

    public void rotateCameraImage(boolean isFrontCamera) {
        RenderHelper.getHelper().setInputTextureMatrix(isFrontCamera);
    }

    public abstract void drawToScreen();

    public abstract void onDraw();

    protected abstract void onDrawEnd();

    public abstract void surfaceChanged(int width, int height);

    public abstract void surfaceCreated();

    public abstract void surfaceDestroy();


    public void setOutputResolution(int width, int height) {
        SDKController.setOutputResolution(width, height);
    }


    public void setOnRendererStatusListener(OnRendererStatusListener statusListener) {
        this.mOnRendererStatusListener = statusListener;
    }

    //Runs pending picture requests on the rendered texture
    private void checkPic(int mTextureId, float[] mMVPMatrix, final int mSurfaceWidth, final int mSurfaceHeight) {
        if (TakePhotoHelper.getHelper().isEmpty()) {
            return;
        }
        // Stop Drawing Screen
        setNeedStopDrawFrame(true);
        TakePhotoHelper.getHelper().execute(
                mTextureId, mPicReSampling, mMVPMatrix,
                bitmap -> setNeedStopDrawFrame(false));
    }

    //Obtain a photo
    public void setTakePicListener(TakePhotoCallBack takePhotoCallBack) {
        // Ignored while requests are pending, so an in-flight capture keeps its callback.
        // setNeedTakePic copies the callback into its observer, so this must be called first.
        if (!TakePhotoHelper.getHelper().isEmpty()) {
            return;
        }
        this.mTakePhotoCallBack = takePhotoCallBack;
    }

    //Obtain a photo
    public void setTakePicListener(ITakePictureTransform pictureTransform, IPicReSampling picReSamplingConfig, TakePhotoCallBack takePhotoCallBack) {
        // mPicReSampling is what checkPic passes to TakePhotoHelper; all three values stay
        // unchanged while requests are pending.
        if (!TakePhotoHelper.getHelper().isEmpty()) {
            return;
        }
        this.mTakePhotoCallBack = takePhotoCallBack;
        this.mTakePictureTransform = pictureTransform;
        this.mPicReSampling = picReSamplingConfig;
    }

    public interface TakePhotoCallBack {
        void takePhotoCallBack(Bitmap bitmap, boolean isOpaque, String cameraPath);
    }

    public interface ICropAndScaleBitmap {
        Bitmap cropAndScaleBitmap(Bitmap origin, int waterMarkLayoutWidth, int waterMarkLayoutHeight);
    }

    /**
     * Set by setTakePicIcon or setNeedTakeIconPic and cleared by the icon worker once a buffer is
     * taken; while true, setTakePicIcon ignores new callbacks.
     */
    private boolean mTakePicIconIng = false;  // Is there a request to obtain pictures
    private TakeIconCallBack mTakeIconCallBack;

    public void setTakePicIcon(TakeIconCallBack takePicCallBack) {
        LogUtil.logD(TAG, "setTakePicIcon " + mTakePicIconIng);
        if (mTakePicIconIng) {
            return;
        }
        this.mTakeIconCallBack = takePicCallBack;
        this.mTakePicIconIng = true;
    }

    /**
     * Forcibly sets the icon-taking state
     */
    public void mandatoryModificationOfIconState(boolean stateIfNeedTakePicIcon) {
        this.mTakePicIconIng = stateIfNeedTakePicIcon;
    }


    /**
     * Runs on the GL thread after each drawn frame. If the listener's queue is not empty, it
     * submits one task that takes up to numberOfICONsCorrespondingToEachFrame buffers. For
     * example, with a value of 3 and a null second buffer, only the first icon is delivered by
     * that task.
     */
    private void checkPicIcon() {
        if (mOnRendererStatusListener == null || mOnRendererStatusListener.queueIsEmpty()) {
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < FuController.numberOfICONsCorrespondingToEachFrame; i++) {
                    // Re-read on each pass because onSurfaceDestroy may null the field while the
                    // task runs.
                    OnRendererStatusListener listener = mOnRendererStatusListener;
                    if (listener == null) {
                        return;
                    }
                    IconDataInfo info = listener.takeBuffer();
                    if (info == null) {
                        LogUtil.logE(TAG, "icon info is empty");
                        return;
                    }
                    byte[] temp = info.getIconData();
                    if (temp == null) {
                        LogUtil.logE(TAG, "icon buffer is empty");
                        return;
                    }
                    // The callback gets its own copy, so it is independent of the array held by
                    // the IconDataInfo.
                    byte[] img_input = new byte[temp.length];
                    System.arraycopy(temp, 0, img_input, 0, temp.length);
                    FuItem fuItem = info.getFuItem();
                    int iconType = info.getIconTypeConstant();
                    String bundle = info.getIconTag();
                    // Cleared before the callback runs, so the callback can start another icon
                    // request.
                    mTakePicIconIng = false;
                    try {
                        if (mTakeIconCallBack != null) {
                            boolean isJsonParseError = info.isAvatarJsonParseError();
                            LogUtil.logShowI(TAG, "current icon type :" + iconType + "; fuitem bundle:" + (fuItem == null ? " is null" : fuItem.getBundle()) + "; icon tag:" + bundle + "; iconW:" + BaseFuController.ICON_SIZE_W + "; iconH:" + BaseFuController.ICON_SIZE_H + "; bundle code :"
                                    + info.getBundleStateCode() + "; json error:" + isJsonParseError);
                            // On a JSON parse error the icon bytes are replaced by null, while
                            // type, state code, item and tag are still passed.
                            mTakeIconCallBack.takeIconCallBack(iconType, info.getBundleStateCode(), fuItem, bundle, isJsonParseError ? null : img_input);
                        }
                    } catch (Exception e) {
                        // A throwing callback is logged and the loop moves on to the next buffer.
                        LogUtil.logShowI(TAG, "checkPicIcon Exception :" + e.getMessage());
                    }
                }
            }
        });
    }

    public interface TakeIconCallBack {
        void takeIconCallBack(int iconType, int state, FuItem fuItem, String bundle, byte[] icon);
    }


    public void setNeedTakeIconPic() {
        this.mTakePicIconIng = true;
    }

    /**
     * Same as the full overload with isOpaque set to false.
     */
    public void setNeedTakePic(TakePhotoType takePhotoType, int picW, int picH, VgCameraType vgCameraType, String cameraPath) {
        setNeedTakePic(takePhotoType, false, picW, picH, vgCameraType, cameraPath);
    }

    /**
     * Set up and take pictures
     * takePhotoType  Take a photo type   Have background or without background or two sets
     * isOpaque  Whether the picture is opaque
     * picWidth  photograph width
     * picHeight photograph height
     * vgCameraType Corresponding camera type
     * filePath picture path
     */
    public void setNeedTakePic(TakePhotoType takePhotoType, boolean isOpaque, int picWidth, int picHeight, VgCameraType vgCameraType, String filePath) {
        LogUtil.logD(TAG, "setNeedTakePic takePhotoType=" + takePhotoType.name() + " isOqaque=" + isOpaque + " width=" + picWidth + " height=" + picHeight + " cameraType=" + vgCameraType.name() + " cameraPath:" + filePath);
        // One observer holding the current photo callback is shared by every request made in this
        // call.
        TakePhotoObserver observer = new TakePhotoObserver(mTakePhotoCallBack, takePhotoType);
        // BOTH queues the with-background request (true) before the one without; any other value
        // queues nothing.
        switch (takePhotoType) {
            case BOTH:
                TakePhotoRequest request1 = new TakePhotoRequest(vgCameraType, true, filePath, isOpaque, picWidth, picHeight, observer);
                TakePhotoRequest request2 = new TakePhotoRequest(vgCameraType, false, filePath, isOpaque, picWidth, picHeight, observer);
                TakePhotoHelper.getHelper().addRequest(request1);
                TakePhotoHelper.getHelper().addRequest(request2);
                break;
            case NONE_BACKGROUND:
                TakePhotoRequest requestNoBg = new TakePhotoRequest(vgCameraType, false, filePath, isOpaque, picWidth, picHeight, observer);
                TakePhotoHelper.getHelper().addRequest(requestNoBg);
                break;
            case WITH_BACKGROUND:
                TakePhotoRequest requestHasBg = new TakePhotoRequest(vgCameraType, true, filePath, isOpaque, picWidth, picHeight, observer);
                TakePhotoHelper.getHelper().addRequest(requestHasBg);
                break;
            default:
                break;
        }
    }

    public void setCropAndScaleBitmap(ICropAndScaleBitmap cropAndScaleBitmap) {
        this.cropAndScaleBitmap = cropAndScaleBitmap;
    }

    public interface OnCameraStatusListerner {
        // Whether the front camera is in use
        boolean isCameraFront();

        // Fills the given array with the camera matrix
        void getCameraMatrix(float[] mMatrix);

        int getCameraWidth();

        int getCameraHeight();

        Surface getRecordSurface();

        byte[] getCameraImage();

        int getCameraImageFormat();
    }


    /**
     * Of these methods, this class itself calls getFuIconTexId, queueIsEmpty, takeBuffer,
     * onSurfaceCreated and onSurfaceDestroy.
     */
    public interface OnRendererStatusListener {
        int onDrawFrame(byte[] img, int w, int h, int format, int frameId);

        IconDataInfo takeBuffer();

        void onSurfaceCreated(EGLConfig config);

        void onSurfaceChanged(int width, int height);

        void onSurfaceDestroy();

        boolean queueIsEmpty();

        int getFuIconTexId();
    }
}
