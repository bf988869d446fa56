/*
 * Drives an android.hardware.Camera and sends preview into a SurfaceTexture built on a GL texture
 * id. setCameraTextureId must give a nonzero id before opening, or preview never starts and isOpen
 * stays false. Preview frames arrive through three reusable callback buffers. Each frame goes back
 * to the camera, then into the CameraDataManager queue with a running frame number, and then the
 * listener is notified. mCameraLock guards the camera, the buffers, the dimensions and the open
 * flag. A failed open releases everything and shows a retry-or-exit dialog.
 */
package com.oplus.omoji.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;

import androidx.appcompat.app.AlertDialog;

import com.faceunity.fupta.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Manages the state of the camera.
 * 相机数据采集类.
 */

public class CameraHelper implements Camera.PreviewCallback {

    private final static String TAG = "CameraHelper";

    /**
     * Each buffer holds width*height*3/2 bytes; at 1280x720 that is 1382400 bytes.
     */
    private static final int PREVIEW_BUFFER_COUNT = 3;

    private final Object mCameraLock = new Object();
    /**
     * The requested preview size; it is overwritten by the size CameraUtils.choosePreviewSize
     * returns.
     */
    private int mCameraWidth = 1280;
    private int mCameraHeight = 720;

    private int mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int mCameraOrientation;
    private SurfaceTexture mSurfaceTexture;
    private Camera mCamera;
    private CameraListener cameraListener;

    private byte[][] previewCallbackBuffer;
    //当前相机是否打开
    private boolean cameraIsOpen = false;
    //预览帧计数
    private AtomicLong atomicLong = new AtomicLong();
    /**
     * Zero means not yet set, and cameraStartPreview then returns false without starting preview.
     */
    private int mCameraTextureId;
    /**
     * A weak reference, so the helper does not keep the Activity reachable.
     */
    private WeakReference<Activity> activityWeakReference;

    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setCameraTextureId(int textureId) {
        this.mCameraTextureId = textureId;
    }

    public interface CameraListener {
        /***
         * 相机实时回调数据
         */
        void onPreviewFrame();

        /**
         * 相机改变
         *
         * @param isCameraFront
         */
        void onCameraChange(boolean isCameraFront,int mCameraOrientation);

    }

    public CameraHelper(Activity activity){
        activityWeakReference=new WeakReference<Activity>(activity);
    }

    //打开前置相机
    public void openCameraFront() {
        mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
        openCamera();
    }

    //打开相机
    public void openCamera() {
        openCamera(mCurrentCameraType);
    }

    public void changeCamera() {
        releaseCamera();
        // Asks for the opposite facing; openCamera falls back to camera 0 if no camera has that
        // facing.
        openCamera(mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * 打开相机
     *
     * @param facing
     */
    public void openCamera(final int facing) {
        try {
            synchronized (mCameraLock) {
                // The data manager is set up before opening, and releaseCamera tears it down.
                CameraDataManager.getInstance().init();
                Camera.CameraInfo info = new Camera.CameraInfo();
                int numCameras = Camera.getNumberOfCameras();
                int defaultId = 0;
                // The first camera with the wanted facing is opened; its index is kept for the
                // orientation calls below.
                for (int i = 0; i < numCameras; i++) {
                    Camera.getCameraInfo(i, info);
                    Camera.getCameraInfo(i, info);
                    if (info.facing == facing) {
                        mCamera = Camera.open(i);
                        mCurrentCameraType = facing;
                        defaultId = i;
                        break;
                    }
                }
                // Fallback: camera 0 is opened and recorded as back-facing, whatever its real
                // facing.
                if (mCamera == null) {
                    Camera.getCameraInfo(defaultId, info);
                    mCamera = Camera.open(defaultId);
                    mCurrentCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
                    defaultId = 0;
                }
                if (mCamera == null) {
                    throw new RuntimeException("No cameras");
                }
                mCameraOrientation = CameraUtils.getCameraOrientation(defaultId);
                CameraUtils.setCameraDisplayOrientation(activityWeakReference.get(), defaultId, mCamera);
                Camera.Parameters parameters = mCamera.getParameters();
                CameraUtils.setFocusModes(parameters);
                // With the 1280x720 default request, the chosen size replaces both fields and
                // later sizes the callback buffers.
                final int[] previewSize = CameraUtils.choosePreviewSize(parameters, mCameraWidth, mCameraHeight);
                mCameraWidth = previewSize[0];
                mCameraHeight = previewSize[1];
                mCamera.setParameters(parameters);
                // The open flag is set only if preview really started.
                if (cameraStartPreview()) {
                    cameraIsOpen = true;
                }
            }
            // The listener is notified even when preview did not start.
            if (cameraListener != null)
                cameraListener.onCameraChange(isCameraFront(),mCameraOrientation);
        } catch (Exception e) {
            LogUtil.logShowE(TAG, e.getMessage());
            // Any failure releases the camera first. The dialog's retry button calls
            // openCamera(facing) again, and its exit button calls onBackPressed on the Activity.
            releaseCamera();
            new AlertDialog.Builder(activityWeakReference.get()).setTitle("警告").setMessage("相机权限被禁用或者相机被别的应用占用！").setNegativeButton("重试",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            openCamera(facing);
                        }
                    }).setNeutralButton("退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activityWeakReference.get().onBackPressed();

                }
            }).show();
        }

    }

    /*
    相机启动预览，设置监听等。
     */
    public boolean cameraStartPreview() {
        try {
            if (mCameraTextureId != 0 && mCamera != null) {
                synchronized (mCameraLock) {
                    // Buffers are reallocated on every start to match the current dimensions.
                    previewCallbackBuffer = new byte[PREVIEW_BUFFER_COUNT][mCameraWidth * mCameraHeight * 3 / 2];
                    mCamera.setPreviewCallbackWithBuffer(this);
                    for (int i = 0; i < PREVIEW_BUFFER_COUNT; i++) {
                        mCamera.addCallbackBuffer(previewCallbackBuffer[i]);
                    }
                    // The previous SurfaceTexture is released before a new one is built on the
                    // texture id.
                    if (mSurfaceTexture != null) {
                        mSurfaceTexture.release();
                    }
                    mSurfaceTexture = new SurfaceTexture(mCameraTextureId);
                    mCamera.setPreviewTexture(mSurfaceTexture);
                    mCamera.startPreview();
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            LogUtil.logShowE(TAG, e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 相机生命周期，启动和关闭的时候调用该方法
     */
    public void releaseCamera() {
        try {
            synchronized (mCameraLock) {
                // The flag is cleared first, under the lock, so isOpen reports false for the whole
                // teardown.
                cameraIsOpen = false;
                CameraDataManager.getInstance().release();
                if (mCamera != null) {
                    // Preview is stopped, the texture and callback are detached, and only then is
                    // the camera released.
                    mCamera.stopPreview();
                    mCamera.setPreviewTexture(null);
                    mCamera.setPreviewCallbackWithBuffer(null);
                    mCamera.release();
                    mCamera = null;
                }
            }
        } catch (Exception e) {
            LogUtil.logShowE(TAG, e.getMessage());
        }
    }

    /**
     * 相机预览回调，把数据存到队列中去
     *
     * @param data
     * @param camera
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The counter keeps running across camera switches and is never reset.
        long frameCount = atomicLong.getAndIncrement();
        synchronized (mCameraLock) {
            // The buffer goes back into the camera's rotation under the same lock releaseCamera
            // holds.
            mCamera.addCallbackBuffer(data);
        }
        //处理队列
        CameraDataManager.getInstance().addDataToQueue(data, frameCount);
        if (cameraListener != null) {
            cameraListener.onPreviewFrame();
        }
    }

    //获取摄像头的数据
    public byte[] getCameraNV21Byte() {
        // Bytes come from the CameraDataManager queue, not from this object's buffers.
        return CameraDataManager.getInstance().getCameraNV21Byte();
    }


    public int getCameraWidth() {
        synchronized (mCameraLock) {
            return mCameraWidth;
        }
    }

    public int getCameraHeight() {
        synchronized (mCameraLock) {
            return mCameraHeight;
        }
    }

    public boolean isCameraFront() {
        return mCurrentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public int getCameraOrientation() {
        return mCameraOrientation;
    }

    public int getCurrentCameraType() {
        return mCurrentCameraType;
    }

    /**
     * SurfaceTexture.updateTexImage has to run on the thread owning the GL context of the texture;
     * it then fills mtx with the frame's transform matrix. mSurfaceTexture stays null until
     * preview has started once.
     */
    public void updateTexImage(float[] mtx) {
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mtx);
    }

    //相机是否打开
    public boolean isOpen() {
        synchronized (mCameraLock) {
            return cameraIsOpen;
        }
    }

    public Surface getmSurface() {
        // Always returns null.
        return null;
    }

    //获取相机输入数据的保存类型。
    public int getInputImageFormat() {
        // Always returns 0.
        return 0;
    }
}
