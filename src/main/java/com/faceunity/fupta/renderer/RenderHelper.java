/*
 * Singleton that holds the avatar SDK's render state (view size, render size, camera facing,
 * device orientation) and turns it into SDKController calls. onSurfaceCreated resets the sizes and
 * captures the current EGL context. onSurfaceChanged then stores the view size and reorients the
 * render size to match the view, and isPortrait, getRotMode and getRenderMvp all read that state.
 * Camera and orientation changes choose a texture rotate mode, a rotation mode and a head Z
 * tracking range, which are passed to the SDK. setUp loads and authorizes the library once, and
 * onSurfaceReleasing destroys the registered handles and shuts the SDK down so setUp can run
 * again.
 */
package com.faceunity.fupta.renderer;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;

import com.faceunity.fupta.base.BaseFuController;
import com.faceunity.fupta.base.FuFaceunity;
import com.faceunity.fupta.base.SDKController;
import com.faceunity.fupta.base.entity.FUTransfromMatrixEnum;
import com.faceunity.fupta.gles.core.GlUtil;
import com.faceunity.fupta.utils.FileUtil;
import com.faceunity.fupta.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RenderHelper {
    private String TAG = "RenderHelper";
    private EGLContext mEglContext;

    /**
     * volatile so the double-checked lock in getHelper hands other threads a fully constructed
     * instance.
     */
    private static volatile RenderHelper helper;

    public static RenderHelper getHelper() {
        if (helper == null) {
            // 同步代码块
            synchronized (RenderHelper.class) {
                // Checked again inside the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (helper == null) {
                    helper = new RenderHelper();
                }
            }
        }
        return helper;
    }

    private int renderWidth = 720;//渲染用的
    private int renderHeight = 1280;//渲染用的
    private int glViewWidth = 1920;//渲染显示用的view
    private int glViewHeight = 1080;//渲染显示用的view
    /**
     * Stops setUp from initializing twice; only onSurfaceReleasing sets it back to false.
     */
    private boolean isSetUp = false;
    /**
     * Handles added by putControllerHandle and destroyed in onSurfaceReleasing; the copy-on-write
     * list lets one thread append while another iterates.
     */
    private List<Integer> controllerItems = new CopyOnWriteArrayList<>();
    //------render setting & status------
    private int inputDataRotate = -1;
    private boolean isCameraFront = true;
    //正确的当前横竖屏
    private int deviceOrientation = 90;
    /**
     * Last mode sent by setDefaultRotationMode; -1 means none, so the first non-AR call with a
     * non-negative rotation sees a change.
     */
    private int currentRotation = -1; // 记录当前的旋转模式
    /**
     * Last Z range sent to the SDK; setTrackZRange skips repeats, and resetting this to 0 makes
     * the next non-zero range be sent again.
     */
    private float trackZRange = 0; // 当前的 Z 轨上的生效角度



    /**
     * Restores the defaults because the singleton outlives each surface; must run with the GL
     * context current, or eglGetCurrentContext returns EGL_NO_CONTEXT.
     */
    public void onSurfaceCreated() {
        renderWidth = 720;
        renderHeight = 1280;
        glViewWidth = 1920;
        glViewHeight = 1080;
        inputDataRotate = -1;
        currentRotation = -1;
        trackZRange = 0;
        mEglContext = EGL14.eglGetCurrentContext();
        LogUtil.logD(TAG, "onSurfaceCreated " + mEglContext);
    }

    public EGLContext getEglContext() {
        return mEglContext;
    }

    public void onSurfaceChanged(final int width, final int height) {
        this.glViewWidth = width;
        this.glViewHeight = height;
        LogUtil.logD(TAG, "onSurfaceChanged width:" + width + " height:" + height);

        // Keeps the two render lengths and orients them like the view: with the default 720x1280,
        // a 1080x1920 view gives 720 wide by 1280 high, and a 1920x1080 view gives 1280 by 720.
        int w = Math.max(renderWidth, renderHeight);
        int h = Math.min(renderWidth, renderHeight);
        if (isPortrait()) {
            setRenderSize(h, w);
        } else {
            setRenderSize(w, h);
        }
        // Notifies the SDK only after the render size has been reoriented.
        SDKController.onCameraChange();
    }

    public void setRenderSize(final int w, final int h) {
        renderWidth = w;
        renderHeight = h;
        LogUtil.logD(TAG, "setRenderSize width:" + w + " height:" + h);
    }

    public int getGlViewHeight() {
        return glViewHeight;
    }

    public int getGlViewWidth() {
        return glViewWidth;
    }

    public boolean isPortrait() {
        // A square view counts as portrait.
        return glViewWidth <= glViewHeight;
    }

    public void setInputTextureMatrix(boolean isFront) {
        // Only a default; every branch below overwrites it.
        int inputRotateMode = FUTransfromMatrixEnum.CCROT90_FLIPHORIZONTAL.value;
        if (isPortrait()) {
            if (isFront) {
                inputRotateMode = FUTransfromMatrixEnum.CCROT90_FLIPHORIZONTAL.value;
            } else {
                inputRotateMode = FUTransfromMatrixEnum.CCROT270.value;
            }
        } else {
            if (isFront) {
                inputRotateMode = FUTransfromMatrixEnum.CCROT0_FLIPHORIZONTAL.value;
            } else {
                inputRotateMode = FUTransfromMatrixEnum.CCROT0.value;
            }
        }

        // Only the log depends on a change; both matrices are sent to the SDK on every call.
        if (inputRotateMode != inputDataRotate) {
            LogUtil.logD(TAG, "setInputTextureMatrix " + inputRotateMode);
        }
        inputDataRotate = inputRotateMode;
        SDKController.setInputCameraTextureMatrix(inputRotateMode);
        SDKController.setInputCameraBufferMatrix(inputRotateMode);
    }

    /**
     * Stores the facing and resets the Z range immediately, but defers the SDK calls to the
     * returned Runnable. That Runnable reads isCameraFront when it runs, so a later switch made
     * before it runs takes effect.
     */
    public Runnable onCameraChange(final boolean isFront) {
        isCameraFront = isFront;
        trackZRange = 0;
        LogUtil.logD(TAG, "onCameraChange isFront:" + isFront);
        return new Runnable() {
            @Override
            public void run() {
                SDKController.onCameraChange();
                setInputTextureMatrix(isCameraFront);
            }
        };
    }

    /**
     * Only records the orientation that setDefaultRotationMode later uses; nothing is sent to the
     * SDK.
     */
    public void setDeviceOrientation(final int mobileRotation) {
        if (deviceOrientation != mobileRotation) {
            LogUtil.logD(TAG, "setDeviceOrientation " + mobileRotation);
        }
        deviceOrientation = mobileRotation;
    }

    /**
     * Returns the rotation mode without sending it to the SDK. If needResetTrack is set and
     * renderMode is non-null, it picks the Z range: 360 only in AR with rotMode 1, |Z| at most 9
     * and |Y| at most 4, otherwise 80. Example: AR, rotMode 1, Y=2, Z=3 gives 360; Y=5 gives 80.
     */
    public int setDeviceOrientation(final BaseFuController.RenderMode renderMode,
                                    final int mobileRotation, boolean needResetTrack, final float orientationX, final float orientationY, final float orientationZ) {
        deviceOrientation = mobileRotation;
        int rotMode = getRotMode(renderMode, mobileRotation);

        LogUtil.logD(TAG, "setDeviceOrientation " + mobileRotation + " renderMode:" + renderMode
                + " needResetTrack:" + needResetTrack + " rotMode=" + rotMode);
        if (renderMode != null && needResetTrack) {
            if (renderMode == BaseFuController.RenderMode.AR) {
                if (rotMode != 1 || Math.abs(orientationZ) > 9) {
                    setTrackZRange(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), 80);
                } else {
                    if (Math.abs(orientationY) > 4) {
                        setTrackZRange(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), 80);
                    } else { // 正竖屏状态下放开跟踪范围
                        setTrackZRange(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), 360);
                    }
                }
            } else {
                setTrackZRange(FuFaceunity.getInstanceId(FuFaceunity.getNormalScene()), 80);
            }
        }
        return rotMode;
    }

    /**
     * A null mode does nothing. Non-AR calls onCameraChange only when the mode differs from
     * currentRotation; AR skips that check. Both paths then send the mode and record it.
     */
    public void setDefaultRotationMode(final BaseFuController.RenderMode renderMode) {
        if (renderMode != null) {
            int rotMode = getRotMode(renderMode, deviceOrientation);
            if (renderMode == BaseFuController.RenderMode.AR) {
                SDKController.setDefaultRotationMode(rotMode);
            } else {
                if (rotMode != currentRotation) {
                    LogUtil.logD(TAG, "setDefaultRotationMode " + rotMode);
                    SDKController.onCameraChange();
                }
            }
            SDKController.setDefaultRotationMode(rotMode);
            currentRotation = rotMode;
        }
    }

    //---------旋转模式由三个因素决定，适应角度;App横竖屏，布局横竖屏----------
    //这里的适应角度是指当前摄像头的方向与实际的偏移角度
    //布局横竖屏由GLSurfaceView的实际宽高确定
    private int getRotMode(BaseFuController.RenderMode renderMode, int mobileRotation) {
        // Front camera divides degrees into quarter turns (90 -> 1, 270 -> 3). Back camera swaps
        // those two (90 -> 3, 270 -> 1), and other angles still divide by 90.
        int rotationMode;
        if (isCameraFront) {
            rotationMode = (mobileRotation / 90);
        } else {
            if (mobileRotation == 90) {
                rotationMode = 3;
            } else if (mobileRotation == 270) {
                rotationMode = 1;
            } else {
                rotationMode = (mobileRotation / 90);
            }
        }

        // The layout then overrides the result. Example: a back camera at 90 degrees in a portrait
        // view gives 3 in any mode, but in a landscape view it gives 3 only for AR and 0
        // otherwise.
        if (isPortrait()) {//竖屏
            if (renderMode == BaseFuController.RenderMode.AR || !isCameraFront) {
                return rotationMode;
            } else {//前置非AR模式传递固定值1
                return 1;
            }
        } else {//横屏
            if (renderMode == BaseFuController.RenderMode.AR) {
                return rotationMode;
            } else {
                return 0;
            }
        }
    }

    /**
     * The SDK is called only when the angle differs from the cached one, so repeating a value
     * sends it once.
     */
    public void setTrackZRange(int currentInstanceId, float zRangeAngle) {
        if (zRangeAngle != trackZRange) {
            this.trackZRange = zRangeAngle;
            SDKController.setInstanceValidHeadRotationZRange(currentInstanceId, zRangeAngle);
            LogUtil.logD(TAG, "setTrackZRange " + zRangeAngle + " instanceId:" + currentInstanceId);
        }
    }

    public int getRenderHeight() {
        return renderHeight;
    }

    public int getRenderWidth() {
        return renderWidth;
    }

    public float[] getRenderMvp() {
        LogUtil.logD(TAG, "getRenderMvp glViewWidth:" + glViewWidth + " glViewHeight:" + glViewHeight
                + " renderWidth:" + renderWidth + " renderHeight:" + renderHeight);

        // Scales the identity matrix by the current view and render sizes, so call it after
        // onSurfaceChanged has set both.
        return GlUtil.changeMVPMatrix(GlUtil.IDENTITY_MATRIX, glViewWidth, glViewHeight, renderWidth, renderHeight);
    }


    /**
     * isSetUp takes the result of setup, so a failed setup leaves it false and the next call tries
     * again, including loading the library.
     */
    public void setUp(Context mContext, byte[] authpack, boolean initAIFaceTrack, String aiBundle, boolean isOffLine) {
        if (!isSetUp) {
            //加载C++库
            SDKController.loadLibraryWithPostfix("_vendor");
            if (isOffLine) {
                // Offline mode uses the package-bind check instead of the normal setup.
                isSetUp = SDKController.fuSetupInternalCheckPackageBind(authpack);
            } else {
                isSetUp = SDKController.setup(authpack);
            }
            LogUtil.logI(TAG, "fuSetup. isSetup: " + (isSetUp ? "yes" : "no"));
            if (initAIFaceTrack) {
                boolean isLoaded;
                byte[] aiBuff = FileUtil.readAssetsBuffer(mContext, aiBundle);
                if (aiBuff != null) {
                    // The model is only loaded when the asset read returns bytes, under type 1024,
                    // the same type that onSurfaceReleasing releases.
                    isLoaded = SDKController.loadAIModelFromPackage(aiBuff, 1024, aiBundle);
                    LogUtil.logI(TAG, "loadAiModel. , isLoaded: " + (isLoaded ? "yes" : "no"));
                }
            }

        }else{
            LogUtil.logW(TAG,"isSetUp=true,do not setup again");
        }
    }


    /**
     * Duplicates are kept, and every entry is destroyed on release.
     */
    public void putControllerHandle(int handleId) {
        LogUtil.logD(TAG, "putControllerHandle :" + handleId);
        controllerItems.add(handleId);
    }


    public void onSurfaceReleasing() {
        EGLContext eglContext = EGL14.eglGetCurrentContext();
        // Teardown needs a real current EGL context; without one nothing is released and isSetUp
        // stays true.
        if (eglContext != null && !eglContext.equals(EGL14.EGL_NO_CONTEXT)) {
            for (int i = 0; i < controllerItems.size(); i++) {
                Integer handleId = controllerItems.get(i);
                SDKController.destroyItem(handleId);
                LogUtil.logD(TAG, "destroyController handleId:" + handleId);
            }
            // Cleared after the loop so each handle is destroyed only once.
            controllerItems.clear();
            // 销毁AI 人脸检测器
            LogUtil.logD(TAG, "release SDK Lib and AI Processor");
            SDKController.releaseAIModel(1024);
            SDKController.destroyAllItems();
            SDKController.onDeviceLost();
            SDKController.fuDestroyLibData();
            SDKController.done();
            mEglContext = null;
            // Reset last so a later setUp can initialize again.
            isSetUp = false;
        } else {
            LogUtil.logD(TAG, " onSurfaceReleasing eglGetCurrentContext is null");
        }
    }
}
