/*
 * Opens a Camera2 device and sends its preview to two outputs: a SurfaceTexture built on a GL
 * texture, and a YUV ImageReader. Each ImageReader frame is repacked into one byte array and
 * queued in CameraDataManager with a running sequence number. To open, openCamera(int,int) starts
 * a background HandlerThread, takes the one-permit semaphore and asks CameraManager to open the
 * device; onOpened releases the permit and builds the capture session, and onConfigured starts a
 * repeating preview request. The semaphore serializes open, session creation, close and frame
 * copying, while a ReentrantLock guards the SurfaceTexture against the render thread's
 * updateTexImage.
 */
package com.oplus.omoji.util.camera2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import com.oplus.omoji.renderer.CameraRender;
import com.oplus.omoji.util.CameraDataManager;
import com.oplus.omoji.util.LogUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serves as the ImageReader listener that copies frames, and as the render-side data provider that
 * reports size, orientation and format and latches the texture.
 */
public class Camera2Helper implements ImageReader.OnImageAvailableListener, CameraRender.IRenderDataProvider {

    private static final String TAG = "Camera2Helper";
    private Context mContext;
    /**
     * Camera id passed to CameraManager as a string; 1 is reported as front by isCameraFront, and
     * changeCamera toggles between 1 and 0.
     */
    private int mCameraId = 1;
    private CameraDevice mCameraDevice;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;

    /**
     * Capture size used for the SurfaceTexture buffer and the ImageReader that
     * createCaptureSession creates, and by the getters; openCamera(int,int) instead sizes its
     * ImageReader from its own arguments.
     */
    private int mCameraWidth = 1280;
    private int mCameraHeight = 720;
    /**
     * GL texture name the SurfaceTexture is built on; while it is still 0, openCamera(int,int)
     * refuses to open.
     */
    private int mCameraTextureId;
    /**
     * One permit, taken in openCamera and held until the device callback or abortOpen gives it
     * back; createCaptureSession, closeCamera and every onImageAvailable also take it for the
     * length of their work.
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(1);

    private CameraCaptureSession mCaptureSession;

    //顺时针旋转角度 取值[0,90,180,270]
    private int mCameraOrientation;

    /**
     * 接收预览帧数据的 {@link ImageReader}
     */
    private ImageReader mImageReader;

    /**
     * Reused output buffer, reallocated only when smaller than width*height*3/2; for 1280x720 that
     * is 921600 luma plus 460800 chroma, 1382400 bytes.
     */
    private volatile byte[] mCameraNV21Byte;

    /**
     * Format tags reported through getImageFormat; inputImageFormat holds the layout of the most
     * recently queued frame.
     */
    public static final int NV21 = 0;
    public static final int I420 = 16;
    private volatile int inputImageFormat = NV21;

    /**
     * Frame counter starting at 0; each copied frame takes the next value as its sequence number
     * in the queue.
     */
    private AtomicLong atomicLong = new AtomicLong();

    private final ReentrantLock mSurfaceTextureLock = new ReentrantLock();

    private volatile SurfaceTexture mSurfaceTexture;
    private Surface mSurface;

    private CameraManager mCameraManager;
    private CameraManager.AvailabilityCallback mCameraCallback;
    private HandlerThread mCameraCallbackThread;

    /**
     * Written on the callback thread from availability events for ids "1" and "0"; openCamera()
     * needs both to be true.
     */
    private volatile boolean mCameraFrontAvailable = false;
    private volatile boolean mCameraRearAvailable = false;

    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            LogUtil.logD(TAG, "camera onOpened");
            // This method is called when the camera is opened.  We start camera preview here.
            mCameraOpenCloseLock.release();
            mCameraDevice = cameraDevice;
            createCaptureSession();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            LogUtil.logD(TAG, "camera onDisconnected");
            // If onOpened never stored this device, the permit from openCamera is still held and
            // is given back here; if onOpened did store it, the permit was already released there.
            if (mCameraDevice != cameraDevice) {
                mCameraOpenCloseLock.release();
            }
            cameraDevice.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int error) {
            LogUtil.logD(TAG, "camera onError " + error);
            if (mCameraDevice != cameraDevice) {
                mCameraOpenCloseLock.release();
            }
            cameraDevice.close();
            mCameraDevice = null;
        }
    };

    /**
     * The application context outlives the activity. Availability registration starts here, and
     * openCamera() returns false until both ids have been reported available.
     */
    public Camera2Helper(Activity baseActivity) {
        mContext = baseActivity.getApplicationContext();
        registerCameraCallback();
    }

    private void registerCameraCallback() {
        // Registration happens once; a second call leaves the existing callback and thread in
        // place.
        if (mCameraCallback != null) {
            LogUtil.logD(TAG, "mCameraManager has register so return");
            return;
        }
        mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        mCameraCallback = new CameraManager.AvailabilityCallback() {
            @Override
            public void onCameraAvailable(@NonNull String cameraId) {
                super.onCameraAvailable(cameraId);
                LogUtil.logD(TAG, "onCameraAvailable: " + cameraId);
                // Only ids "1" and "0" change the flags; events for other ids are only logged.
                if (String.valueOf(1).equals(cameraId)) {
                    mCameraFrontAvailable = true;
                } else if (String.valueOf(0).equals(cameraId)) {
                    mCameraRearAvailable = true;
                }
            }

            @Override
            public void onCameraUnavailable(@NonNull String cameraId) {
                super.onCameraUnavailable(cameraId);
                LogUtil.logD(TAG, "onCameraUnavailable: " + cameraId);
                if (String.valueOf(1).equals(cameraId)) {
                    mCameraFrontAvailable = false;
                } else if (String.valueOf(0).equals(cameraId)) {
                    mCameraRearAvailable = false;
                }
            }
        };
        mCameraCallbackThread = new HandlerThread("CameraCallbackHandler");
        mCameraCallbackThread.start();
        Handler handler = new Handler(mCameraCallbackThread.getLooper());
        // The registration is posted onto the callback thread, and that same handler delivers the
        // availability events, so the flags are written only on that thread.
        handler.post(()-> mCameraManager.registerAvailabilityCallback(mCameraCallback, handler));
    }

    /**
     * Both ids must have reported available, not just the one in mCameraId.
     */
    private boolean cameraAvailable() {
        return mCameraRearAvailable && mCameraFrontAvailable;
    }

    /**
     * Unregisters first, then quits the callback thread, so no event is delivered to a stopped
     * looper; clearing mCameraCallback lets registerCameraCallback run again.
     */
    private void unregisterCameraCallback() {
        if (mCameraManager != null && mCameraCallback != null) {
            mCameraManager.unregisterAvailabilityCallback(mCameraCallback);
        }
        if (mCameraCallbackThread != null) {
            mCameraCallbackThread.quit();
            mCameraCallbackThread = null;
        }
        mCameraCallback = null;
    }

    /**
     * 设置相机纹理Id
     */
    public void setCameraTextureId(int textureId) {
        mCameraTextureId = textureId;
    }

    /**
     * The result of openCamera() is dropped, so the caller cannot tell whether the open was
     * refused.
     */
    public void openCameraFront() {
        mCameraId = 1;
        openCamera();
    }

    public boolean openCamera() {
        if (!cameraAvailable()) {
            return false;
        }
        return openCamera(mCameraWidth, mCameraHeight);
    }

    /**
     * Fully releases the queue, the device and the background thread, flips the id between 1 and
     * 0, and reopens through openCamera(int,int), which does not check the availability flags.
     */
    public void changeCamera() {
        releaseCamera();
        mCameraId = mCameraId == 1 ? 0 : 1;
        openCamera(mCameraWidth, mCameraHeight);
    }

    /**
     * isOpen reports true as long as this thread exists. The ImageReader listener and every camera
     * callback run on its handler.
     */
    public void startBackgroundThread() {
        // 创建用于在后台运行任务的线程
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        if (mBackgroundThread.getLooper() != null) {
            mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        }
    }

    /**
     * quitSafely lets messages already due finish. The join waits at most 2 seconds, and the
     * fields are cleared when it returns even after a timeout; only an interrupt leaves them set.
     */
    public void stopBackgroundThread() {
        HandlerThread thread = mBackgroundThread;
        if (thread == null){
            return;
        }
        thread.quitSafely();
        try {
            thread.join(2000);
            mBackgroundThread = null;
            mBackgroundHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @RequiresPermission(Manifest.permission.CAMERA)
    public boolean openCamera(int width, int height) {
        // createCaptureSession builds its SurfaceTexture from this id, so there is nothing to
        // render into without it.
        if (mCameraTextureId == 0) {
            return false;
        }

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        // Because isOpen tracks the background thread, a second call while the thread exists is
        // refused rather than opening twice.
        if (isOpen()) {
            return false;
        }

        CameraDataManager.getInstance().init();

        // 启动后台线程
        startBackgroundThread();

        LogUtil.logI(TAG, "openCamera: mCameraWidth=" + width + " mCameraHeight=" + height);

        // An ImageReader left from an earlier open is kept. It holds at most two images, and its
        // listener runs on the background handler.
        if (mImageReader == null) {
            mImageReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2);
            mImageReader.setOnImageAvailableListener(this, mBackgroundHandler);
        }

        CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Waits up to 2.5 seconds for the permit; once taken, it stays held until a
            // StateCallback method or abortOpen releases it.
            if (!mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            CameraCharacteristics characteristics = manager.getCameraCharacteristics("" + mCameraId);
            // The device is opened only when the sensor reports an orientation; the value is the
            // clockwise rotation, one of 0, 90, 180 or 270.
            if (characteristics != null && characteristics.
                    get(CameraCharacteristics.SENSOR_ORIENTATION) != null) {
                mCameraOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                LogUtil.logI(TAG, "mCameraOrientation:" + mCameraOrientation);
                // 打开摄像头，然后到达CameraDevice.StateCallback
                manager.openCamera("" + mCameraId, mStateCallback, mBackgroundHandler);
            }
            return true;
        } catch (CameraAccessException e) {
            LogUtil.logShowE(TAG, "Cannot access the camera." + e.toString());
            abortOpen();
        } catch (IllegalArgumentException e) {
            LogUtil.logShowE(TAG, "IllegalArgumentException." + e.toString());
            abortOpen();
            return false;
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
        }
        return false;
    }

    /**
     * Undoes the partial work of openCamera: returns the permit, stops the background thread and
     * closes the ImageReader.
     */
    private void abortOpen() {
        mCameraOpenCloseLock.release();
        stopBackgroundThread();
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }

    /**
     * Runs on the background thread from onOpened. It recreates the SurfaceTexture on each call,
     * sizes it to the camera, and offers both the texture surface and the reader surface as
     * session outputs; sessionStateCallback continues once the session is configured.
     */
    private void createCaptureSession() {
        try {
            // Blocks until the permit is free, so a closeCamera or onImageAvailable that holds it
            // finishes first.
            mCameraOpenCloseLock.acquire();
            if (mImageReader == null) {
                mImageReader = ImageReader.newInstance(mCameraWidth, mCameraHeight, ImageFormat.YUV_420_888, 2);
                mImageReader.setOnImageAvailableListener(this, mBackgroundHandler);
            }

            if (mCameraDevice == null || mImageReader == null) {
                return;
            }
            List<Surface> outputSurfaces = new ArrayList<>();

            mSurfaceTextureLock.lock();
            try {
                // The previous texture and surface are released before new ones take their place,
                // so repeated sessions do not pile up surfaces.
                if (mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                    mSurface.release();
                }
                mSurfaceTexture = new SurfaceTexture(mCameraTextureId);
                mSurfaceTexture.setDefaultBufferSize(mCameraWidth, mCameraHeight);

                mSurface = new Surface(mSurfaceTexture);
            } catch (Exception e) {
                LogUtil.logE(TAG, "createCaptureSession error:" + e.toString());
            } finally {
                mSurfaceTextureLock.unlock();
            }
            outputSurfaces.add(mSurface);
            outputSurfaces.add(mImageReader.getSurface());

            mCameraDevice.createCaptureSession(outputSurfaces, sessionStateCallback, mBackgroundHandler);

        } catch (CameraAccessException | InterruptedException e) {
            LogUtil.logShowE(TAG, "createCaptureSession " + e.toString());
        } finally {
            mCameraOpenCloseLock.release();
        }
    }

    /**
     * Turns a configured session into a repeating preview request. When the session closes on the
     * background thread, that thread is shut down.
     */
    private CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {

        @Override
        public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
            LogUtil.logD(TAG, "CameraCaptureSession onConfigured");
            // 摄像头已经关闭时
            if (null == mCameraDevice) {
                return;
            }

            // 保存会话并发起重复的预览请求
            mCaptureSession = cameraCaptureSession;
            try {
                CaptureRequest captureRequest = createCaptureRequest();
                if (captureRequest != null) {
                    mCaptureSession.setRepeatingRequest(captureRequest, new CameraCaptureSession.CaptureCallback() {
                        @Override
                        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                                       @NonNull CaptureRequest request,
                                                       @NonNull TotalCaptureResult result) {
                            super.onCaptureCompleted(session, request, result);
                            result.getKeys();
                        }
                    }, mBackgroundHandler);
                } else {
                    LogUtil.logE(TAG, "captureRequest is null");
                }
            } catch (CameraAccessException e) {
                LogUtil.logShowE(TAG, "onConfigured " + e.toString());

            } catch (IllegalStateException e) {
                LogUtil.logShowE(TAG, "Session was closed or camera device has been closed. " + e.toString());
                // Clearing the device makes later createCaptureRequest calls return null instead
                // of using a closed device.
                mCameraDevice = null;
            }

        }

        @Override
        public void onConfigureFailed(
                @NonNull CameraCaptureSession cameraCaptureSession) {
            LogUtil.logD(TAG, "CameraCaptureSession onConfigureFailed");
        }

        @Override
        public void onClosed(@NonNull CameraCaptureSession session) {
            LogUtil.logD(TAG, "CameraCaptureSession onClosed");
            super.onClosed(session);
            // The thread quits itself only when this callback runs on the background thread; from
            // any other thread stopBackgroundThread is left to do it.
            HandlerThread thread = mBackgroundThread;
            if (thread == Thread.currentThread()) {
                thread.quitSafely();
                mBackgroundThread = null;
                mBackgroundHandler = null;
            }
        }
    };

    /**
     * 创建预览请求的 CaptureRequest
     */
    private CaptureRequest createCaptureRequest() {
        // Targets the same two surfaces the session was created with; a request may only target
        // surfaces the session was configured with.
        if (mCameraDevice == null) {
            return null;
        }
        try {
            CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // 将输出表面添加到构建器中
            builder.addTarget(mSurface);
            builder.addTarget(mImageReader.getSurface());
            // 构造一个 CaptureRequest
            return builder.build();
        } catch (CameraAccessException e) {
            LogUtil.logShowE(TAG, "CameraAccessException:" + e.getMessage());
        }
        return null;
    }

    /**
     * Closes in dependency order: session, then device, then reader, then texture surfaces. If the
     * permit is not free within 3 seconds, nothing is closed, though "closeCamera" is still
     * logged.
     */
    public void closeCamera() {
        boolean acquired = false;
        try {
            acquired = mCameraOpenCloseLock.tryAcquire(3, TimeUnit.SECONDS);
            if (acquired) {
                if (mCaptureSession != null) {
                    mCaptureSession.close();
                    mCaptureSession = null;
                }
                if (mCameraDevice != null) {
                    mCameraDevice.close();
                    mCameraDevice = null;
                }
                if (mImageReader != null) {
                    mImageReader.close();
                    mImageReader = null;
                }

                mSurfaceTextureLock.lock();
                try {
                    // mSurface and mSurfaceTexture are created and cleared together, so checking
                    // one covers both.
                    if (mSurface != null) {
                        mSurfaceTexture.release();
                        mSurface.release();
                        mSurfaceTexture = null;
                        mSurface = null;
                    }
                } catch (Exception e) {
                    LogUtil.logE(TAG, "closeCamera release surface error:" + e.toString());
                } finally {
                    mSurfaceTextureLock.unlock();
                }
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            if (acquired) {
                mCameraOpenCloseLock.release();
            }
        }

        LogUtil.logI(TAG, "closeCamera");
    }

    /**
     * 获取Nv21格式相机数据
     */
    public byte[] getCameraNV21Byte() {
        // Returns data from CameraDataManager's queue, not the mCameraNV21Byte buffer filled here.
        return CameraDataManager.getInstance().getCameraNV21Byte();
    }

    /**
     * Open means the background thread exists; that thread is started by openCamera(int,int) and
     * cleared by stopBackgroundThread or a session onClosed.
     */
    public boolean isOpen() {
        return mBackgroundThread != null;
    }

    /**
     * Camera相机宽度
     */
    public int getCameraWidth() {
        return mCameraWidth;
    }

    /**
     * Camera相机高度
     */
    public int getCameraHeight() {
        return mCameraHeight;
    }

    @Override
    public boolean isCameraFront() {
        return mCameraId == 1;
    }

    /**
     * 获取图片数据
     */
    @Override
    public byte[] getNv21Image() {
        return getCameraNV21Byte();
    }

    /**
     * 宽度
     */
    @Override
    public int getDataWidth() {
        return getCameraWidth();
    }

    /**
     * 高度
     */
    @Override
    public int getDataHeight() {
        return getCameraHeight();
    }

    /**
     * 变化矩阵
     */
    @Override
    public void getMatrix(float[] mMatrixTransform) {
        updateTexImage(mMatrixTransform);
    }

    /**
     * 图像格式
     */
    @Override
    public int getImageFormat() {
        return getInputImageFormat();
    }

    @Override
    public int getCameraOrientation() {
        return mCameraOrientation;
    }

    @Override
    public Surface getRecordSurface() {
        // This provider has no recording surface.
        return null;
    }

    /**
     * SurfaceTexture.updateTexImage binds to the GL context current on the calling thread, so this
     * belongs on the render thread. The lock keeps createCaptureSession and closeCamera from
     * releasing the texture mid-update.
     */
    public void updateTexImage(float[] mMatrixTransform) {
        mSurfaceTextureLock.lock();
        try {
            if (mSurfaceTexture == null) {
                return;
            }

            if (!mSurfaceTexture.isReleased()) {
                mSurfaceTexture.updateTexImage();
                mSurfaceTexture.getTransformMatrix(mMatrixTransform);
            }
        } catch (Exception e) {
            LogUtil.logE(TAG, "updateTexImage error:" + e.toString());
        } finally {
            mSurfaceTextureLock.unlock();
        }
    }

    public int getInputImageFormat() {
        return inputImageFormat;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        try {
            mCameraOpenCloseLock.acquire();

            // acquireLatestImage drops older pending frames, so a slow copy skips frames instead
            // of queueing them.
            Image image = reader.acquireLatestImage();
            if (image == null) {
                // No frame is ready; the outer finally still returns the permit.
                return;
            }

            try {

                Image.Plane[] planes = image.getPlanes();

                int width = image.getWidth();
                int height = image.getHeight();

                int Y_row_stride = planes[0].getRowStride();
                int U_row_stride = planes[1].getRowStride();
                int V_row_stride = planes[2].getRowStride();

                int Y_pixel_stride = planes[0].getPixelStride();
                int U_pixel_stride = planes[1].getPixelStride();
                int V_pixel_stride = planes[2].getPixelStride();

                ByteBuffer Y_byte_buffer = planes[0].getBuffer();
                int Y_buffer_lenght = Y_byte_buffer.capacity();
                int Y_buffer_offset = Y_byte_buffer.position();

                ByteBuffer U_byte_buffer = planes[1].getBuffer();
                int U_buffer_lenght = U_byte_buffer.capacity() - U_byte_buffer.position();

                ByteBuffer V_byte_buffer = planes[2].getBuffer();
                int V_buffer_lenght = V_byte_buffer.capacity() - V_byte_buffer.position();

                //判断数据内存是否充足
                if (mCameraNV21Byte == null || mCameraNV21Byte.length < (width * height * 3 / 2)) {
                    mCameraNV21Byte = new byte[width * height * 3 / 2];
                }

                //NV21
                int offset = 0;
                long andIncrement = atomicLong.getAndIncrement();

                // Rows are packed when the stride equals the width, so the whole plane copies at
                // once. Otherwise each row is read from its stride offset: with width 1280 and
                // stride 1344, row 1 is read from byte 1344 into byte 1280.
                if (Y_row_stride == width) {
                    Y_byte_buffer.get(mCameraNV21Byte, 0, width * height);
                } else {
                    for (int i = 0; i < width * height; i += width) {
                        Y_byte_buffer.position(offset);
                        Y_byte_buffer.get(mCameraNV21Byte, i, width);
                        offset += Y_row_stride;
                    }
                }

                int imageFormat;
                // Pixel stride 1 means separate U and V planes, copied whole: for 1280x720, U
                // starts at 921600 and V at 921600+230400=1152000.
                if (U_pixel_stride == 1 && V_pixel_stride == 1) {
                    // I420
                    imageFormat = I420;
                    U_byte_buffer.get(mCameraNV21Byte, width * height, U_buffer_lenght);
                    V_byte_buffer.get(mCameraNV21Byte, width * height + (width * height) / 4, V_buffer_lenght);
                } else {
                    //nv21
                    imageFormat = NV21;
                    // Pixel stride 2 means interleaved chroma; only the V plane's buffer is read,
                    // and its interleaved bytes are placed right after the luma.
                    if (U_pixel_stride == 2 && V_pixel_stride == 2) {
                        // Padded chroma rows: height/2 rows of width bytes are taken at multiples
                        // of V_row_stride. The last row takes only the bytes left in the buffer,
                        // because that row can end before a full stride.
                        if (U_row_stride != width) {
                            offset = -V_row_stride;
                            int k=0;
                            for (int j = 0; j < height / 2; j++) {
                                offset += V_row_stride;
                                V_byte_buffer.position(offset);
                                if (j != height/2 - 1){
                                    V_byte_buffer.get(mCameraNV21Byte, width * height + k, width);
                                }else{
                                    V_byte_buffer.get(mCameraNV21Byte, width * height + k, V_buffer_lenght - offset);
                                }
                                k +=width;
                            }
                        } else {
                            // Chroma rows are packed, so the remaining bytes are copied in one
                            // call; U_buffer_lenght serves as the count.
                            V_byte_buffer.get(mCameraNV21Byte, width * height, U_buffer_lenght);
                        }
                    }
                }

                //添加数据到CameraDataManager中
                // Set before queueing, so it already describes the frame once it can be read.
                inputImageFormat = imageFormat;
                // Each frame is queued with the next counter value, so frames carry their capture
                // order.
                CameraDataManager.getInstance().addDataToQueue(mCameraNV21Byte, andIncrement);
            } catch (Exception ex) {
                LogUtil.logE(TAG, "onImageAvailable error:" + ex);
            } finally {
                image.close();
            }
        } catch (Exception e) {
            LogUtil.logI(TAG, "onImageAvailable get image failed: " + e);
        } finally {
            mCameraOpenCloseLock.release();
        }
    }

    /**
     * Only drops the frame buffer and stops availability tracking; the device is closed separately
     * by releaseCamera.
     */
    public void onDestroy() {
        mCameraNV21Byte = null;
        unregisterCameraCallback();
    }

    /**
     * The order is: clear the data queue, close the session and device, stop the background
     * thread, drop the buffer. Any exception is logged, not thrown.
     */
    public void releaseCamera() {
        try {
            CameraDataManager.getInstance().release();
            closeCamera();
            stopBackgroundThread();
            mCameraNV21Byte = null;
        } catch (Exception e) {
            LogUtil.logShowE(TAG, e.getMessage());
        }
    }
}
