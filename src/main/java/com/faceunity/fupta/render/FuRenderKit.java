/*
 * Keeps a single render controller that drives the native SDK through SDKController for each
 * camera, texture or image frame. register sets up the SDK and the shared AvatarInfo.
 * onSurfaceCreated resets the per-surface state and sets the GL-bound flag. renderFrame then
 * copies orientation, matrix and rotation changes from each InputRenderInfo into the SDK and picks
 * a native render call by renderMode. A fair ReentrantLock keeps register, unregister,
 * loadMainScene, renderFrame and surface teardown from overlapping. Mode changes,
 * camera-background toggles and bounding-box queries are queued through GLEventManager or
 * FuTaskManager, so they run on the bound GL thread.
 */
package com.faceunity.fupta.render;

import android.content.Context;
import android.opengl.EGL14;
import android.text.TextUtils;

import com.faceunity.fupta.SDKController;
import com.faceunity.fupta.entity.FuLogLevel;
import com.faceunity.fupta.fuai.FuAiRenderKit;
import com.faceunity.fupta.gles.core.GlUtil;
import com.faceunity.fupta.glevent.GLEvent;
import com.faceunity.fupta.glevent.GLEventCallBack;
import com.faceunity.fupta.glevent.GLEventManager;
import com.faceunity.fupta.glevent.IBoxScreenCoordinateGLEventCallBack;
import com.faceunity.fupta.record.FuRecordKit;
import com.faceunity.fupta.scene.FuSceneCacheManager;
import com.faceunity.fupta.scene.FuSceneKit;
import com.faceunity.fupta.scene.FuTransformMatrixEnum;
import com.faceunity.fupta.scene.OnExecuteListener;
import com.faceunity.fupta.scene.Scene;
import com.faceunity.fupta.scene.avatar.Avatar;
import com.faceunity.fupta.scene.avatar.AvatarRenderKit;
import com.faceunity.fupta.scene.bundle.ItemBundle;
import com.faceunity.fupta.scene.bundle.SceneBackgroundBitmap;
import com.faceunity.fupta.scene.bundle.SceneBackgroundBundle;
import com.faceunity.fupta.scene.bundle.SceneColorBundle;
import com.faceunity.fupta.scene.icon.BitmapRenderKit;
import com.faceunity.fupta.scene.item.FuResourceManager;
import com.faceunity.fupta.scene.item.ResourcesProvider;
import com.faceunity.fupta.takephoto.TakePhotoKit;
import com.faceunity.fupta.task.FuGLTask;
import com.faceunity.fupta.task.FuTaskManager;
import com.faceunity.fupta.utils.LogUtil;
import com.faceunity.wrapper.faceunity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class FuRenderKit {
    private String TAG = "FuRenderKit";

    /**
     * volatile so the double-checked lazy init in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FuRenderKit helper;
    /**
     * Post-incremented on each native render in the AR, Picture and Avatar paths; the bounding-box
     * pass passes a fixed frame id of 1 instead.
     */
    protected int mFrameId;
    /**
     * These four defaults are restored in onSurfaceCreated; onSurfaceChanged overwrites the view
     * size and reorders the render size.
     */
    private int renderWidth = 720;
    private int renderHeight = 1280;
    private int glViewWidth = 1080;
    private int glViewHeight = 2201;
    /**
     * -1 means no frame seen yet, so the first frame's orientations differ from these and force a
     * rotation-mode calculation in checkRenderEnvironment.
     */
    private int inputOrientation = -1;
    private int deviceOrientation = -1;
    /**
     * Both stay null until the first frame; a non-null camera facing on the first camera or image
     * frame therefore takes the camera-changed branch.
     */
    private InputRenderInfo.FuInputTypeEnum inputType;
    private InputRenderInfo.FuCameraFacingEnum cameraFacing;
    /**
     * Stays null until setSensorConfig is called, and onSurfaceCreated clears it again; while
     * null, per-frame face-track-range changes are skipped.
     */
    private DeviceConfig deviceConfig = null;
    /**
     * Last rotation sent to the SDK; setFaceTrackRange only widens the AR track range when this
     * equals 1.
     */
    private int mRotationMode = -1;
    private AtomicBoolean registered = new AtomicBoolean(false);
    /**
     * Fair lock, so waiting callers such as unregister get it in arrival order instead of being
     * starved by the per-frame renderFrame calls.
     */
    private ReentrantLock reentrantLock = new ReentrantLock(true);
    private OutputRenderInfo outputRenderInfo;
    /**
     * Passed to every native render call; slot 1 holds the controller handle from initController,
     * and releaseGL zeroes all four slots when the render context changes.
     */
    private final int[] mItemsArray = new int[4];
    /**
     * Created and sized in register; each render path writes into it before a native call.
     */
    private faceunity.AvatarInfo avatarInfo;
    /**
     * Last matrices sent to the SDK, compared by identity so an unchanged matrix is not sent
     * again; nulling them on surface creation forces a resend on the next frame.
     */
    private FuTransformMatrixEnum inputTextureMatrix;
    private FuTransformMatrixEnum inputBufferMatrix;

    private FuRenderKit() {
    }

    public static FuRenderKit getInstance() {
        if (helper == null) {
            synchronized (FuRenderKit.class) {
                if (helper == null) {
                    helper = new FuRenderKit();
                }
            }
        }
        return helper;
    }

    /**
     * Everything cached for the previous surface is cleared here, so the first frame on the new
     * surface sends its matrices and rotation again. The current thread is registered as the GL
     * thread before bindGLContext is set, because renderFrame and the before/after hooks do
     * nothing until that flag is true.
     */
    protected void onSurfaceCreated() {
        LogUtil.logI(TAG, "onSurfaceCreated");
        renderWidth = 720;
        renderHeight = 1280;
        glViewWidth = 1080;
        glViewHeight = 2201;
        inputOrientation = -1;
        deviceOrientation = -1;
        mRotationMode = -1;
        inputTextureMatrix = null;
        inputBufferMatrix = null;
        deviceConfig = null;
        outputRenderInfo = null;
        BitmapRenderKit.getInstance().init();
        FuTaskManager.getManager().initTask();
        FuAiRenderKit.getInstance().resetTrackZRange();
        GLEventManager.getManager().bindGlThread(Thread.currentThread());
        bindGLContext.set(true);
    }

    /**
     * isPortrait always returns true, so the render size always becomes the short side by the long
     * side. For example, a 1280x720 render size becomes 720x1280. force is true, so the output
     * resolution is pushed to the SDK on every surface change, even when the size is unchanged.
     */
    protected void onSurfaceChanged(int glViewWidth, int glViewHeight) {
        this.glViewWidth = glViewWidth;
        this.glViewHeight = glViewHeight;
        LogUtil.logI(TAG, "onSurfaceChanged width:" + glViewWidth + " height:" + glViewHeight);
        int textureMax = Math.max(renderWidth, renderHeight);
        int textureMin = Math.min(renderWidth, renderHeight);
        if (!isPortrait()) {
            setRenderSize(textureMax, textureMin, true);
        } else {
            setRenderSize(textureMin, textureMax, true);
        }
        // Resets the main scene's tracking depth range to the 80 used outside the AR wide case.
        Scene scene = FuSceneCacheManager.getManager().getMainScene();
        if (scene != null) {
            FuAiRenderKit.getInstance().setTrackZRange(scene.getInstanceId(), 80f);
        }
    }

    /**
     * With force the size is always stored, sent to the SDK and true is returned. Without it, the
     * size is sent only when it differs: 720x1280 again returns false, 1280x720 sends and returns
     * true.
     */
    protected boolean setRenderSize(int width, int height, boolean force) {
        if (force) {
            renderWidth = width;
            renderHeight = height;
            setOutputResolution(renderWidth, renderHeight);
            LogUtil.logI(TAG, "setRenderSize force" + " width:" + width + " height:" + height);
            return true;
        } else if (renderWidth != width || renderHeight != height) {
            renderWidth = width;
            renderHeight = height;
            setOutputResolution(renderWidth, renderHeight);
            LogUtil.logI(TAG, "setRenderSize" + " width:" + width + " height:" + height);
            return true;
        }
        return false;
    }

    public boolean isPortrait() {
        return true;
    }

    public int getGlViewHeight() {
        return glViewHeight;
    }

    public int getGlViewWidth() {
        return glViewWidth;
    }

    /**
     * Does nothing for a null mode. Outside AR the range is always 80. In AR it becomes 360 only
     * if the rotation mode is 1, |gravityZ| is at most 9 and |gravityY| is at most 4. For example,
     * rotation 1 with gravity (0, 2, 8) gives 360, while gravityZ 9.5 or rotation 0 gives 80.
     */
    private void setFaceTrackRange(RenderMode mode, float gravityX, float gravityY, float gravityZ) {
        if (mode != null) {
            int instanceId = FuSceneCacheManager.getMainSceneInstance();
            if (mode == RenderMode.AR) {
                boolean changeTrackRange;
                changeTrackRange = mRotationMode == 1;
                if (changeTrackRange) {
                    changeTrackRange = !(Math.abs(gravityZ) > 9.0f);
                }
                if (changeTrackRange) {
                    changeTrackRange = !(Math.abs(gravityY) > 4f);
                }
                if (changeTrackRange) {
                    FuAiRenderKit.getInstance().setTrackZRange(instanceId, 360f);
                    return;
                }
                FuAiRenderKit.getInstance().setTrackZRange(instanceId, 80f);
            } else {
                FuAiRenderKit.getInstance().setTrackZRange(instanceId, 80f);
            }
        }
    }

    /**
     * In AR the rotation is pushed on every call. Other modes push only when it differs from the
     * last value and then also signal a camera change. A null mode pushes without the camera
     * signal. In every case the value is recorded for the next comparison.
     */
    private void setDefaultRotationMode(RenderMode mode, int rotation) {
        if (mode != null) {
            if (mode == RenderMode.AR) {
                SDKController.setDefaultRotationMode(rotation);
            } else if (rotation != mRotationMode) {
                LogUtil.logI(TAG, "setDefaultRotationMode " + rotation);
                SDKController.setDefaultRotationMode(rotation);
                SDKController.onCameraChange();
            }
        } else {
            SDKController.setDefaultRotationMode(rotation);
        }
        mRotationMode = rotation;
    }

    private int calculateRotationMode(InputRenderInfo inputRenderInfo) {
        return inputRenderInfo.calculateRotationMode();
    }

    public int getRenderHeight() {
        return renderHeight;
    }

    public int getRenderWidth() {
        return renderWidth;
    }

    /**
     * Set true by onSurfaceCreated and false by releaseGL once it passes its early-return check;
     * renderFrame, renderFrameBefore and renderFrameAfter are gated on it.
     */
    private AtomicBoolean bindGLContext = new AtomicBoolean(false);

    public boolean isBindGlContext() {
        return bindGLContext.get();
    }

    /**
     * Held so a frame cannot render while GL resources are being torn down.
     */
    protected void onSurfaceDestroy(boolean changeRenderContext) {
        reentrantLock.lock();
        try {
            releaseGL(changeRenderContext);
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * The helper kits are released unconditionally. The SDK teardown below runs only if a context
     * was bound or one is current on this thread. With changeRenderContext, the main scene, cached
     * scenes and all native items are destroyed, and the device is reported lost, so a later
     * surface must load them again.
     */
    private void releaseGL(boolean changeRenderContext) {
        BitmapRenderKit.getInstance().onGLContextRelease();
        GLEventManager.getManager().clearAllEvent();
        FuTaskManager.getManager().release();
        AvatarRenderKit.getInstance().release();
        TakePhotoKit.getInstance().release();
        // eglGetCurrentContext reports the calling thread's context, so this check depends on
        // which thread calls onSurfaceDestroy.
        if (!bindGLContext.get() && EGL14.eglGetCurrentContext().equals(EGL14.EGL_NO_CONTEXT)) {
            LogUtil.logW(TAG, "releaseGL but not GLContext");
            return;
        }
        LogUtil.logW(TAG, "releaseGL destroy:" + changeRenderContext + " bindGLContext:" + bindGLContext.get());
        bindGLContext.set(false);
        if (changeRenderContext) {
            // Clears the controller handle and other item slots, since the native items they refer
            // to are destroyed just below.
            Arrays.fill(mItemsArray, 0);
            FuSceneKit.getSceneKit().release(FuSceneCacheManager.getMainSceneId());
            FuSceneCacheManager.getManager().release();
            SDKController.destroyAllItems();
            SDKController.onDeviceLost();
            SDKController.done();
        }
    }


    public void setOutputResolution(int width, int height) {
        SDKController.setOutputResolution(width, height);
    }


    /**
     * Runs queued GL events, such as mode changes and background toggles, before drawing so they
     * take effect on this frame.
     */
    protected void renderFrameBefore() {
        if (bindGLContext.get()) {
            GLEventManager.getManager().execute();
            BitmapRenderKit.getInstance().renderBefore();
        }
    }

    /**
     * Hands the finished texture to the bitmap overlay, photo capture and recorder, in that order,
     * after avatar post-processing.
     */
    protected void renderFrameAfter(int texId) {
        if (bindGLContext.get()) {
            AvatarRenderKit.getInstance().renderFrameAfter();
            BitmapRenderKit.getInstance().renderAfter(texId);
            TakePhotoKit.getInstance().render(texId);
            FuRecordKit.getHelper().recordTexture(texId);
        }
    }

    /**
     * Returns null until both a surface is bound and register has succeeded, so callers must
     * handle null. Otherwise it returns the same OutputRenderInfo instance each time, with its
     * texture id updated.
     */
    protected OutputRenderInfo renderFrame(InputRenderInfo inputRenderInfo) {
        reentrantLock.lock();
        try {
            if (!bindGLContext.get() || !isRegistered()) {
                return null;
            }
            updateRenderEnvironment(inputRenderInfo);
            // Image data is read only after updateRenderEnvironment, which may have nulled it on a
            // camera-facing change.
            return renderNv21Frame(inputRenderInfo.getImageData(), inputRenderInfo.getTextureId(),
                    inputRenderInfo.getDataWidth(), inputRenderInfo.getDataHeight(), inputRenderInfo.getImageFormat());
        } finally {
            reentrantLock.unlock();
        }
    }


    /**
     * A switch into texture input signals a camera change and clears cached SDK resources. A
     * switch into camera input sets detect mode 1 and into image input sets detect mode 0. Only
     * camera and image input go on to checkRenderEnvironment, so texture input never updates
     * matrices or rotation here.
     */
    private void updateRenderEnvironment(InputRenderInfo inputRenderInfo) {
        switch (inputRenderInfo.getInputType()) {
            case INPUT_TYPE_TEXTURE:
                if (inputType != inputRenderInfo.getInputType()) {
                    LogUtil.logI(TAG, "inputType changed :" + inputRenderInfo.getInputType());
                    FuAiRenderKit.getInstance().onCameraChange();
                    SDKController.clearCacheResource();
                }
                break;
            case INPUT_TYPE_CAMERA:
                if (inputType != inputRenderInfo.getInputType()) {
                    SDKController.setFaceProcessorDetectMode(1);
                }
                checkRenderEnvironment(inputRenderInfo);
                break;
            case INPUT_TYPE_IMAGE:
                if (inputType != inputRenderInfo.getInputType()) {
                    LogUtil.logI(TAG, "inputType changed :" + inputRenderInfo.getInputType());
                    SDKController.setFaceProcessorDetectMode(0);
                }
                checkRenderEnvironment(inputRenderInfo);
                break;
        }
        // Stored only after the checks, because checkRenderEnvironment compares the new frame
        // against these previous values.
        inputOrientation = inputRenderInfo.getInputOrientation();
        deviceOrientation = inputRenderInfo.getDeviceOrientation();
        inputType = inputRenderInfo.getInputType();
        cameraFacing = inputRenderInfo.getCameraFacing();
    }

    /**
     * Each matrix is sent only when it differs from the cached one. A camera-facing change resets
     * tracking, recomputes rotation and nulls the frame's image data. That frame then renders
     * without bytes: Avatar falls back to renderBundles, AR logs an error and returns 0, and Nama
     * skips tracking. In AR mode the rotation is recalculated on every frame.
     */
    private void checkRenderEnvironment(InputRenderInfo inputRenderInfo) {
        if (inputTextureMatrix != inputRenderInfo.getInputTextureMatrix()) {
            SDKController.setInputCameraTextureMatrix(inputRenderInfo.getInputTextureMatrix().index);
            inputTextureMatrix = inputRenderInfo.getInputTextureMatrix();
            LogUtil.logI(TAG, "setInputCameraTextureMatrix " + " " + inputTextureMatrix.index);
        }
        if (inputBufferMatrix != inputRenderInfo.getInputBufferMatrix()) {
            SDKController.setInputCameraBufferMatrix(inputRenderInfo.getInputBufferMatrix().index);
            inputBufferMatrix = inputRenderInfo.getInputBufferMatrix();
            LogUtil.logI(TAG, "setInputCameraBufferMatrix " + " " + inputBufferMatrix.index);
        }

        if (cameraFacing != inputRenderInfo.getCameraFacing()) {
            FuAiRenderKit.getInstance().resetTrackZRange();
            FuAiRenderKit.getInstance().onCameraChange();
            int rotation = calculateRotationMode(inputRenderInfo);
            setDefaultRotationMode(renderMode, rotation);
            inputRenderInfo.setImageData(null);
        } else if (inputType != inputRenderInfo.getInputType()
                || inputOrientation != inputRenderInfo.getInputOrientation()
                || deviceOrientation != inputRenderInfo.getDeviceOrientation()
                || renderMode == RenderMode.AR
        ) {
            int rotation = calculateRotationMode(inputRenderInfo);
            setDefaultRotationMode(renderMode, rotation);
        }
        // The sensor values come from the last setSensorConfig call, not from this frame.
        if (deviceConfig != null) {
            setFaceTrackRange(renderMode, deviceConfig.getSensorX(), deviceConfig.getSensorY(), deviceConfig.getSensorZ());
        }
    }

    /**
     * Reuses one OutputRenderInfo, so a caller holding an earlier result sees it change on the
     * next frame.
     */
    private OutputRenderInfo renderNv21Frame(byte[] nv21Bytes, int texId, int imgWidth, int imgHeight, int imageFormat) {

        int fuTexId = render(nv21Bytes, texId, imgWidth, imgHeight, imageFormat);
        if (outputRenderInfo == null) {
            outputRenderInfo = new OutputRenderInfo(fuTexId);
        } else {
            outputRenderInfo.setTextureId(fuTexId);
        }
        return outputRenderInfo;
    }


    /**
     * Ani and any other mode not listed fall through to the Avatar path; Camera always yields
     * texture 0.
     */
    private int render(byte[] nv21Bytes, int inputTextureId, int imgWidth, int imgHeight, int imageFormat) {
        switch (renderMode) {
            case Nama: {
                return onRenderNama(nv21Bytes, imageFormat, imgWidth, imgHeight);
            }
            case AR:
                return onRenderAR(nv21Bytes, imgWidth, imgHeight);
            case Camera:
                return onRenderCamera(nv21Bytes, imgWidth, imgHeight);
            case Picture:
                return onRenderPicture(imgWidth, imgHeight);
            case Avatar:
                return onRenderAvatar(nv21Bytes, inputTextureId, imgWidth, imgHeight, 1);
            default: {
                return onRenderAvatar(nv21Bytes, inputTextureId, imgWidth, imgHeight, 1);
            }
        }
    }

    /**
     * Starts as Avatar and is changed only by the private setRenderMode, which the public overload
     * runs on the GL thread or as a task.
     */
    private RenderMode renderMode = RenderMode.Avatar;

    /**
     * Only feeds the frame to face tracking; it draws nothing and returns texture 0.
     */
    private int onRenderNama(byte[] nv21Byte, int imgFormat, int imgWidth, int imgHeight) {
        if (nv21Byte != null) {
            SDKController.trackFace(nv21Byte, imgFormat, imgWidth, imgHeight);
        }
        return 0;
    }

    /**
     * Needs bytes and positive sizes, otherwise it logs and returns texture 0; the frame id
     * advances only on a real render.
     */
    private int onRenderAR(byte[] nv21Byte, int imgWidth, int imgHeight) {
        avatarInfo.mRotationMode[0] = 0;
        if (nv21Byte != null && imgWidth > 0 && imgHeight > 0) {
            long time = System.currentTimeMillis();
            int fuTex = SDKController.renderBundlesWithCamera(nv21Byte, imgWidth, imgHeight, this.mFrameId++, mItemsArray);
            LogUtil.logD(TAG, "onRenderAR：" + (System.currentTimeMillis() - time) + " ms, tex id: " + fuTex);
            return fuTex;
        } else {
            LogUtil.logE(TAG, "onRenderAR error img is null ");
            return 0;
        }
    }

    /**
     * Clears all pose, expression and pupil data and marks the info invalid, then renders with
     * track type 128, so the avatar is drawn without tracked input.
     */
    private int onRenderPicture(int imgWidth, int imgHeight) {
        float[] expression = new float[150];
        Arrays.fill(expression, 0);
        Arrays.fill(avatarInfo.mRotation, 0);
        Arrays.fill(avatarInfo.mExpression, 0);
        Arrays.fill(avatarInfo.mPupilPos, 0);
        Arrays.fill(avatarInfo.mRotationMode, 0);
        //fill 后 需要设置旋转角度
        avatarInfo.mRotationMode[0] = 0;
        avatarInfo.mIsValid = false;
        return renderBundles(128, imgWidth, imgHeight, this.mFrameId++);
    }

    /**
     * Renders with the shared avatarInfo and item slots; the returned value is the texture id from
     * the native call.
     */
    public int renderBundles(int trackType, int imgWidth, int imgHeight, int frameId) {
        return SDKController.renderBundles(avatarInfo, trackType, imgWidth, imgHeight, frameId, mItemsArray);
    }

    /**
     * Uses the camera render only when tracking is on and bytes exist. Otherwise it renders the
     * bundles with track type 1, so the avatar still draws without image data.
     */
    private int onRenderAvatar(byte[] nv21Byte, int inputTextureId, int imgWidth, int imgHeight, int imgFormat) {
        avatarInfo.mRotationMode[0] = 0;
        if (FuAiRenderKit.getInstance().isNeedTrackFace()) {
            if (nv21Byte != null) {
                return SDKController.renderBundlesWithCamera(nv21Byte, imgWidth, imgHeight, this.mFrameId++, mItemsArray);
            }
        }

        //不需要识别或没有图像数据
        return renderBundles(1, imgWidth, imgHeight, this.mFrameId++);


    }

    /**
     * Frame id 0 is passed, and this call does not advance mFrameId.
     */
    public int renderBundlesToCurrentFBO(int imgWidth, int imgHeight) {
        return SDKController.renderBundlesToCurrentFBO(avatarInfo, 1, imgWidth, imgHeight,
                0, mItemsArray, 0);
    }


    private int onRenderCamera(byte[] nv21Byte, int imgWidth, int imgHeight) {
        return 0;
    }

    /**
     * dealModeChange runs first so AR is closed before the new mode's settings apply. Nama and
     * Avatar hide the camera and enable tracking. AR shows the camera, enables tracking and opens
     * AR. Ani hides the camera and disables tracking. Picture and Camera only change renderMode.
     */
    private void setRenderMode(RenderMode mode) {
        dealModeChange(mode);
        switch (mode) {
            case Nama:
            case Avatar:
                setEnableRenderCamera(false);
                FuAiRenderKit.getInstance().setNeedTrackFace(true);
                break;
            case AR:
                setEnableRenderCamera(true);
                FuAiRenderKit.getInstance().setNeedTrackFace(true);
                FuAiRenderKit.getInstance().openAR();
                break;
            case Ani:
                setEnableRenderCamera(false);
                FuAiRenderKit.getInstance().setNeedTrackFace(false);
                break;
        }
        renderMode = mode;
    }

    /**
     * Only leaving AR needs cleanup; entering AR is handled in setRenderMode.
     */
    private void dealModeChange(RenderMode mode) {
        if (renderMode != mode) {
            if (renderMode == RenderMode.AR) {
                FuAiRenderKit.getInstance().closeAR();
            }
        }
    }

    /**
     * Slot 1 of the item array is passed to every native render call.
     */
    public void initController(int CONTROLLER_HANDLE) {
        mItemsArray[1] = CONTROLLER_HANDLE;
    }

    public boolean isRegistered() {
        return registered.get();
    }

    /**
     * Order matters: log levels and the optional library load come before SDK setup, which uses
     * the bind-checked call when needBind is set. Then the AI model loads if requested, the bitmap
     * kit learns the result, and avatarInfo is sized to 57 expression, 4 rotation, 4 pupil and 1
     * rotation-mode floats. Exceptions are logged, not thrown, and the method returns the setup
     * result.
     */
    public boolean register(Context context, byte[] authPack, boolean needBind, boolean initAiModule, FuLogLevel logLevel, boolean vendorLib) {
        boolean register = false;
        reentrantLock.lock();
        try {
            LogUtil.setLogLevel(logLevel);
            if (vendorLib) {
                //加载 _vendor 后缀的库
                SDKController.loadLibraryWithPostfix("_vendor");
            }
            LogUtil.logI(TAG, "register setSDKLogLevel:" + logLevel);
            SDKController.setLogLevel(logLevel.value);
            if (needBind) {
                register = SDKController.fuSetupInternalCheckPackageBind(authPack);
            } else {
                register = SDKController.setup(authPack);
            }
            LogUtil.logI(TAG, "register " + "fuSetup  " + (register ? "yes" : "no"));
            ResourcesProvider resourcesProvider = FuResourceManager.getManager().getResourcesProvider();
            if (initAiModule) {
                String bundleName = resourcesProvider.getAiFaceProcessor();
                byte[] bundle = resourcesProvider.readBundle(context, bundleName);
                FuAiRenderKit.getInstance().loadAiModel(bundleName, bundle);
            }
            BitmapRenderKit.getInstance().register(register);

            //avatar
            avatarInfo = new faceunity.AvatarInfo();
            avatarInfo.mExpression = new float[57];
            avatarInfo.mRotation = new float[4];
            avatarInfo.mPupilPos = new float[4];
            avatarInfo.mRotationMode = new float[1];


        } catch (Exception e) {
            LogUtil.logE(TAG, "register error:" + e);
        } finally {
            reentrantLock.unlock();
        }
        // Written after the lock is released, so this flag records whatever setup result was
        // reached even if a later step threw.
        registered.set(register);
        return register;
    }

    /**
     * The flag is cleared first, so any frame that takes the lock next returns null instead of
     * rendering against released data.
     */
    public void unregister() {
        reentrantLock.lock();
        try {
            registered.set(false);
            LogUtil.logI(TAG, "unregister");
            SDKController.fuDestroyLibData();
            BitmapRenderKit.getInstance().onDestroy();
            FuResourceManager.getManager().release();
            FuAiRenderKit.getInstance().releaseAiModel();
        } finally {
            reentrantLock.unlock();
        }
    }

    public boolean isAvatarBind() {
        return AvatarRenderKit.getInstance().isAvatarBind();
    }

    /**
     * Builds the main scene and applies each bundle that is given, with no callbacks. Returns
     * false if the scene cannot be created, otherwise whether its id is non-negative. With an
     * avatar path, the listener fires from the avatar's completion with that avatar's scene;
     * without one, it fires from the scene's own completion. The listener may be null.
     */
    public boolean loadMainScene(final Context context, ItemBundle backgroundBundle, ItemBundle cameraBundle,
                                 ItemBundle lightBundle, final String avatarBundlePath, final OnExecuteListener<Scene> listener) {
        reentrantLock.lock();
        try {
            final Scene scene = FuSceneCacheManager.getManager().init(context, FuResourceManager.getManager().getResourcesProvider());
            if (scene != null) {
                if (backgroundBundle != null) {
                    setBackgroundBundle(backgroundBundle, null);
                }
                if (cameraBundle != null) {
                    setCameraBundle(cameraBundle, null);
                }
                if (lightBundle != null) {
                    setLightBundle(lightBundle, null);
                }
                // isEmpty covers both null and empty paths, and the scene listener below uses the
                // same test, so exactly one of the two callbacks reaches the listener.
                if (!TextUtils.isEmpty(avatarBundlePath)) {
                    AvatarRenderKit.getInstance().showAvatar(avatarBundlePath, null, new OnExecuteListener<Avatar>() {
                        @Override
                        public void onCompleted(Avatar avatar) {
                            if (listener != null) {
                                listener.onCompleted(avatar.getScene());
                            }
                        }
                    });
                }

                scene.setOnExecuteListener(new OnExecuteListener<Scene>() {
                    @Override
                    public void onCompleted(Scene result) {
                        LogUtil.logI(TAG, "loadMainScene onCompleted");
                        if (TextUtils.isEmpty(avatarBundlePath)) {
                            if (listener != null) {
                                listener.onCompleted(result);
                            }
                        }
                    }
                });
                // The completion listener is attached before the scene is added, so the scene's
                // completion can reach it.
                FuSceneKit.getSceneKit().addScene(scene);
                return scene.getSceneId() >= 0;
            } else {
                return false;
            }
        } finally {
            reentrantLock.unlock();
        }
    }


    /**
     * Returns false when no main scene is loaded yet; progress is passed through unchanged.
     */
    public boolean setCameraAnimationProgress(float progress) {
        Scene scene = FuSceneCacheManager.getManager().getMainScene();
        if (scene != null) {
            scene.setCameraProgress(progress);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Casts by the bundle's declared type to the matching scene setter. Returns true whenever a
     * main scene exists, even if the type matches none of the three cases.
     */
    public boolean setBackgroundBundle(ItemBundle backgroundBundle, GLEventCallBack callBack) {
        Scene scene = FuSceneCacheManager.getManager().getMainScene();
        if (scene != null) {
            switch (backgroundBundle.getBundleType()) {
                case COLOR_BUNDLE:
                    scene.setBackgroundColor((SceneColorBundle) backgroundBundle, callBack);
                    break;
                case BACKGROUND_BUNDLE:
                    scene.setBackgroundBundle(((SceneBackgroundBundle) backgroundBundle), callBack);
                    break;
                case BACKGROUND_BITMAP:
                    scene.setBitmapBackground((SceneBackgroundBitmap) backgroundBundle, callBack);
                    break;
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean setLightBundle(ItemBundle lightBundle, GLEventCallBack callBack) {
        Scene scene = FuSceneCacheManager.getManager().getMainScene();
        if (scene != null) {
            scene.setLightBundle(lightBundle, callBack);
            return true;
        } else {
            return false;
        }
    }

    public boolean setCameraBundle(ItemBundle cameraBundle, GLEventCallBack callBack) {
        Scene scene = FuSceneCacheManager.getManager().getMainScene();
        if (scene != null) {
            scene.setCameraBundle(cameraBundle, callBack);
            return true;
        } else {
            return false;
        }
    }

    /**
     * With useGLContext, the change runs at once on the GL thread, or is queued as a GL event
     * inside a task. Without it, the change is queued as a plain task. The new mode therefore
     * applies immediately only when already on the GL thread.
     */
    public void setRenderMode(RenderMode renderMode, boolean useGLContext) {
        LogUtil.logI(TAG, "setRenderMode :" + renderMode + " runGlContext:" + useGLContext);
        if (useGLContext) {
            if (GLEventManager.getManager().isGLThread()) {
                setRenderMode(renderMode);
            } else {
                FuTaskManager.getManager().addTask(new FuGLTask("setRenderMode", new GLEvent(null) {
                    @Override
                    public void gLRun() {
                        setRenderMode(renderMode);
                    }
                }));
            }
        } else {
            FuTaskManager.getManager().addTask(new FuGLTask("setRenderMode", null) {
                @Override
                public void taskRun() {
                    setRenderMode(renderMode);
                }
            });
        }
    }


    /**
     * Queued for the GL thread; the two flags are always opposite, so showing the camera turns off
     * the background colour and vice versa. The main scene id is read when the event runs, not
     * when it is queued.
     */
    public void setEnableRenderCamera(boolean enable) {
        GLEventManager.getManager().addWaitEvent(new GLEvent(null) {
            @Override
            public void gLRun() {
                int sceneId = FuSceneCacheManager.getMainSceneId();
                SDKController.enableRenderCamera(sceneId, enable);
                SDKController.enableBackgroundColor(sceneId, !enable);
            }
        });
    }

    /**
     * Each call replaces the stored config; checkRenderEnvironment reads it on every camera or
     * image frame.
     */
    public void setSensorConfig(int sensorType, float sensorX, float sensorY, float sensorZ) {
        deviceConfig = new DeviceConfig(sensorType, sensorX, sensorY, sensorZ);
    }

    /**
     * Projects the avatar's box through the MVP matrix into view pixels, then flips elements 1 and
     * 3 from GL's bottom-up Y to top-down screen Y. For example, with a view height of 2201, a Y
     * of 200 becomes 2001.
     */
    public float[] getBoundingBoxScreenCoordinate(float[] mvpMatrix) {
        float[] bbox = AvatarRenderKit.getInstance().getBoundingBoxScreenCoordinate();
        LogUtil.logD(TAG, "getBoundingBoxScreenCoordinate bbox: "
                + Arrays.toString(bbox) + " glViewWidth:" + getGlViewWidth() + " glViewHeight:" + getGlViewHeight());
        float[] coordinateByMvpMatrix = GlUtil.getCoordinateByMvpMatrix(mvpMatrix, bbox, getRenderWidth(), getRenderHeight(), getGlViewWidth(), getGlViewHeight());
        //Y 转化
        coordinateByMvpMatrix[1] = getGlViewHeight() - coordinateByMvpMatrix[1];
        coordinateByMvpMatrix[3] = getGlViewHeight() - coordinateByMvpMatrix[3];
        LogUtil.logD(TAG, "getBoundingBoxScreenCoordinate coordinateByMvpMatrix mvp:" +
                Arrays.toString(mvpMatrix) + " texWidth:" + getRenderWidth() + " texHeight:" + getRenderHeight());
        LogUtil.logD(TAG, "getBoundingBoxScreenCoordinate coordinateByMvpMatrix: " + Arrays.toString(coordinateByMvpMatrix));
        return coordinateByMvpMatrix;
    }

    /**
     * Runs on the GL thread. With onlyFace, every default bundle except head is unbound; with
     * closeTrackFace, tracking is paused. One render then makes the box reflect that state before
     * it is measured. Afterwards tracking and bundles are restored, colours reloaded and the scene
     * rendered again. The callback runs only when both a main scene and an avatar exist.
     */
    public void getBoundingBoxScreenCoordinate(final float[] mvpMatrix, final boolean closeTrackFace,
                                               final boolean onlyFace, final IBoxScreenCoordinateGLEventCallBack callBack) {
        GLEventManager.getManager().addWaitEvent(new GLEvent(null) {

            @Override
            public void gLRun() {
                Scene scene = FuSceneCacheManager.getManager().getMainScene();
                if (scene != null) {
                    FuSceneKit.getSceneKit().switchScene(scene);
                    LogUtil.logD(TAG, "getBoundingBoxScreenCoordinate closeTrackFace: " + closeTrackFace
                            + " onlyFace:" + onlyFace + " isNeedTrackFace:" + FuAiRenderKit.getInstance().isNeedTrackFace());
                    Avatar avatar = AvatarRenderKit.getInstance().getAvatar();
                    List<ItemBundle> defaultBundles = new ArrayList<>();
                    if (avatar != null) {
                        //只保留 head，其余默认 bundle 暂时解绑后再计算
                        if (onlyFace) {
                            Map<String, ItemBundle> defaultBundleMap = avatar.getDefaultBundles();
                            for (Map.Entry<String, ItemBundle> entry : defaultBundleMap.entrySet()) {
                                String itemType = entry.getKey();
                                ItemBundle itemBundle = entry.getValue();
                                if (!TextUtils.equals(itemType, "head")) {
                                    itemBundle.unBindBundle(avatar.getInstanceId(), true);
                                    defaultBundles.add(itemBundle);
                                }
                            }
                        }
                        //计算时暂时关闭人脸跟踪
                        if (closeTrackFace) {
                            FuAiRenderKit.getInstance().setNeedTrackFaceOnGL(false);
                        }
                        // Renders before reading the box so the measurement sees the unbound
                        // bundles and paused tracking; frame id 1 is fixed here.
                        renderBundles(1, getRenderWidth(), getRenderHeight(), 1);
                        float[] boundingBoxScreenCoordinate = getBoundingBoxScreenCoordinate(mvpMatrix);
                        if (closeTrackFace) {
                            // Restores the GL-side tracking to whatever isNeedTrackFace reports.
                            FuAiRenderKit.getInstance().setNeedTrackFaceOnGL(FuAiRenderKit.getInstance().isNeedTrackFace());
                        }
                        //reBindBundle
                        if (onlyFace) {
                            if (!defaultBundles.isEmpty()) {
                                for (ItemBundle defaultBundle : defaultBundles) {
                                    defaultBundle.bindBundle(avatar.getInstanceId(), true);
                                }
                                // Colours are reloaded and the scene re-rendered only if something
                                // was unbound, so the next frame shows the full avatar again.
                                avatar.loadColor(false);
                                renderBundles(1, getRenderWidth(), getRenderHeight(), 1);
                            }
                        }
                        if (callBack != null) {
                            // Passes closeTrackFace back so the caller knows tracking was paused
                            // during the measurement.
                            callBack.onEventFinish(boundingBoxScreenCoordinate, closeTrackFace);
                        }
                    } else {
                        LogUtil.logE(TAG, "getBoundingBoxScreenCoordinate but avatar is null please add avatar");
                    }
                } else {
                    LogUtil.logE(TAG, "getBoundingBoxScreenCoordinate but mainScene is null ");
                }
            }
        });

    }


}
