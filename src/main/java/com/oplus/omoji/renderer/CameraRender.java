/*
 * Feeds camera frames from an external provider into the FaceUnity render pipeline and draws the
 * result, or draws the raw OES camera texture itself when the pipeline returns no output texture.
 * onSurfaceCreated allocates that OES texture and its shader program. On each frame, getInputInfo
 * fills one reused InputRenderInfo from the provider's NV21 bytes, the cached device orientation
 * and FuRenderKit's portrait flag; renderFrame then draws, and renderAfter reports frame rate. An
 * accelerometer listener, registered in onResume and removed in onPause, keeps the device
 * orientation that input building reads, and lifecycle events are forwarded to the optional
 * IRenderListener.
 */
package com.oplus.omoji.renderer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.EGLConfig;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.faceunity.fupta.gles.ProgramTextureOES;
import com.faceunity.fupta.gles.core.GlUtil;
import com.faceunity.fupta.render.BaseGLRender;
import com.faceunity.fupta.render.FuRenderKit;
import com.faceunity.fupta.render.GlView;
import com.faceunity.fupta.render.IRenderListener;
import com.faceunity.fupta.render.InputRenderInfo;
import com.faceunity.fupta.render.OutputRenderInfo;
import com.faceunity.fupta.scene.FuTransformMatrixEnum;
import com.faceunity.fupta.utils.FPSUtil;
import com.oplus.omoji.util.LogUtil;
import com.oplus.omoji.util.OmojiUtils;
import com.oplus.omoji.util.ScreenUtil;

/**
 * Serves both as the GL render callback and as the accelerometer listener; mSensorOrientation is
 * the state that links the two.
 */
public class CameraRender extends BaseGLRender implements SensorEventListener {
    /**
     * Long and short edge of the requested output: portrait asks for 720x1280, landscape for
     * 1280x720.
     */
    private static final int OUTPUT_MAX = 1280;
    private static final int OUTPUT_MIN = 720;
    public static final String TAG = "CameraRender";
    public static final int CALCULATE_THE_FRAME_RATE_INTERVAL = 30;
    protected int mTexId;
    protected IRenderDataProvider renderDataProvider;
    protected IRenderListener renderListener;
    private int[] clearColor = new int[]{255, 255, 255, 255};
    /**
     * 4x4 texture transform that the provider fills; it is used only when renderFrame draws the
     * OES texture directly.
     */
    protected float[] texMtx = new float[16];
    private ProgramTextureOES programTextureOES;
    private int glWidth, glHeight;
    /**
     * Created on the first frame and then changed in place on every later frame, so each field
     * must be set again on each branch of buildInputInfo.
     */
    private InputRenderInfo inputRenderInfo;
    /**
     * Counts calls to getInputMatrix; it is used only to limit how often the orientation is
     * logged.
     */
    private int mFrameCount = 0;
    private FPSCallback fpsCallback;
    /**
     * Frames since the last FPS report; renderAvatarTime is averaged over the same interval and
     * reset with it.
     */
    private int frameId = 0;
    private long renderAvatarTime = 0L;
    /**
     * Last screen configuration orientation seen by onSensorChanged; the -1 start lets the first
     * clear tilt through.
     */
    private int mLastOrientation = -1;
    /**
     * Device rotation in degrees (0, 90, 180 or 270); it starts at 90, which is treated as
     * portrait.
     */
    private int mSensorOrientation = 90;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private Context mAppContext;
    private boolean intercept=false;

    public CameraRender(Context appContext, GlView glView) {
        super(glView);
        mSensorManager = (SensorManager) appContext.getApplicationContext()
                .getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mAppContext = appContext;
    }


    public void setRenderListener(IRenderListener renderListener) {
        this.renderListener = renderListener;
    }

    public void setRenderDataProvider(IRenderDataProvider renderDataProvider) {
        this.renderDataProvider = renderDataProvider;
    }

    public void setClearColor(int[] clearColor) {
        this.clearColor = clearColor;
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        super.onSurfaceCreated(config);
        // The id goes to the listener so outside code can attach its frame source to it, and
        // renderFrame draws it in the fallback path.
        mTexId = GlUtil.createTextureObject(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        programTextureOES = new ProgramTextureOES();
        if (renderListener != null) {
            renderListener.onSurfaceCreated(config, mTexId);
        }

    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        super.onSurfaceChanged(width, height);
        this.glWidth = width;
        this.glHeight = height;
        if (renderListener != null) {
            renderListener.onSurfaceChanged(width, height, mTexId);
        }
    }

    @Override
    public void onSurfaceDestroy() {
        super.onSurfaceDestroy();
        if (renderListener != null) {
            renderListener.onSurfaceDestroy();
        }
    }

    private int getTexId() {
        return mTexId;
    }

    @Override
    public InputRenderInfo getInputInfo() {
        return buildInputInfo();
    }

    /**
     * Picks the input mode from whether the provider has an NV21 frame. Without a frame it sends
     * texture id 0 with input orientation 0 and a fixed transform, e.g. portrait gives 720x1280
     * with CCROT90_FLIPHORIZONTAL. With a frame it sends camera input with the provider's size,
     * format, facing and camera orientation, plus a transform chosen from device orientation and
     * facing.
     */
    private InputRenderInfo buildInputInfo() {
        byte[] data = getImageData();
        if (data == null) {
            if (inputRenderInfo == null) {
                inputRenderInfo = new InputRenderInfo(0, OUTPUT_MIN, OUTPUT_MAX);
            } else {
                inputRenderInfo.setTextureId(0);
                inputRenderInfo.setInputType(InputRenderInfo.FuInputTypeEnum.INPUT_TYPE_TEXTURE);
                // Clears the previous frame's bytes so a stale image is not sent with texture-only
                // input.
                inputRenderInfo.setImageData(null);
            }
            inputRenderInfo.setDeviceOrientation(mSensorOrientation);
            inputRenderInfo.setInputOrientation(0);

            if (FuRenderKit.getInstance().isPortrait()) {
                inputRenderInfo.setOutPutWidth(OUTPUT_MIN);
                inputRenderInfo.setOutPutHeight(OUTPUT_MAX);
                inputRenderInfo.setInputTextureMatrix(FuTransformMatrixEnum.CCROT90_FLIPHORIZONTAL);
                inputRenderInfo.setInputBufferMatrix(FuTransformMatrixEnum.CCROT90_FLIPHORIZONTAL);
            } else {
                inputRenderInfo.setOutPutWidth(OUTPUT_MAX);
                inputRenderInfo.setOutPutHeight(OUTPUT_MIN);
                inputRenderInfo.setInputTextureMatrix(FuTransformMatrixEnum.CCROT0_FLIPHORIZONTAL);
                inputRenderInfo.setInputBufferMatrix(FuTransformMatrixEnum.CCROT0_FLIPHORIZONTAL);
            }
        } else {
            if (inputRenderInfo == null) {
                // renderDataProvider is non-null here, because getImageData returns data only when
                // a provider exists.
                inputRenderInfo = new InputRenderInfo(getTexId(), data,
                        renderDataProvider.getDataWidth(),
                        renderDataProvider.getDataHeight(),
                        renderDataProvider.getImageFormat(),
                        renderDataProvider.isCameraFront());
            } else {
                inputRenderInfo.setTextureId(getTexId());
                inputRenderInfo.setImageData(data);
                inputRenderInfo.setDataWidth(renderDataProvider.getDataWidth());
                inputRenderInfo.setDataHeight(renderDataProvider.getDataHeight());
                inputRenderInfo.setImageFormat(renderDataProvider.getImageFormat());
                inputRenderInfo.setFrontCamera(renderDataProvider.isCameraFront());
                // Sets the type again because an earlier frame without data may have switched it
                // to texture input.
                inputRenderInfo.setInputType(InputRenderInfo.FuInputTypeEnum.INPUT_TYPE_CAMERA);
            }
            inputRenderInfo.setDeviceOrientation(mSensorOrientation);
            inputRenderInfo.setInputOrientation(renderDataProvider.getCameraOrientation());

            if (FuRenderKit.getInstance().isPortrait()) {
                inputRenderInfo.setOutPutWidth(OUTPUT_MIN);
                inputRenderInfo.setOutPutHeight(OUTPUT_MAX);
            } else {
                inputRenderInfo.setOutPutWidth(OUTPUT_MAX);
                inputRenderInfo.setOutPutHeight(OUTPUT_MIN);
            }

            // The same transform is applied to both the texture and the byte buffer so the two
            // inputs stay aligned.
            FuTransformMatrixEnum inputMatrix = getInputMatrix(inputRenderInfo);
            inputRenderInfo.setInputTextureMatrix(inputMatrix);
            inputRenderInfo.setInputBufferMatrix(inputMatrix);

        }
        return inputRenderInfo;
    }

    /**
     * Maps device orientation and camera facing to a transform: the front camera mirrors, so 90
     * gives CCROT90_FLIPHORIZONTAL and 270 gives CCROT90_FLIPVERTICAL, while the back camera only
     * rotates, so 180 gives CCROT180. Any other value gives CCROT0 for either camera.
     */
    private FuTransformMatrixEnum getInputMatrix(InputRenderInfo inputRenderInfo) {

        mFrameCount++;
        if (inputRenderInfo.isFrontCamera()) {
            // True once every 128 calls (counts 127, 255, ...), which keeps the log from firing on
            // every frame.
            if ((mFrameCount & 127) == 127) {
                LogUtil.logD(TAG, "getInputMatrix-orientation:" + inputRenderInfo.getDeviceOrientation()
                        + " mFrameCount:" + mFrameCount);
            }
            if (inputRenderInfo.getDeviceOrientation() == 0) {
                return FuTransformMatrixEnum.CCROT0_FLIPHORIZONTAL;
            } else if (inputRenderInfo.getDeviceOrientation() == 90) {
                return FuTransformMatrixEnum.CCROT90_FLIPHORIZONTAL;
            } else if (inputRenderInfo.getDeviceOrientation() == 180) {
                return FuTransformMatrixEnum.CCROT0_FLIPVERTICAL;
            } else if (inputRenderInfo.getDeviceOrientation() == 270) {
                return FuTransformMatrixEnum.CCROT90_FLIPVERTICAL;
            }

        } else {
            if (inputRenderInfo.getDeviceOrientation() == 0) {
                return FuTransformMatrixEnum.CCROT0;
            } else if (inputRenderInfo.getDeviceOrientation() == 90) {
                return FuTransformMatrixEnum.CCROT90;
            } else if (inputRenderInfo.getDeviceOrientation() == 180) {
                return FuTransformMatrixEnum.CCROT180;
            } else if (inputRenderInfo.getDeviceOrientation() == 270) {
                return FuTransformMatrixEnum.CCROT270;
            }
        }
        return FuTransformMatrixEnum.CCROT0;
    }


    /**
     * A null result sends buildInputInfo down the texture-only branch.
     */
    private byte[] getImageData() {
        if (renderDataProvider != null) {
            return renderDataProvider.getNv21Image();
        }
        return null;
    }

    @Override
    public void onGLContextDestroy() {
        super.onGLContextDestroy();
        // Dropping the provider means any later frame builds texture-only input.
        renderDataProvider = null;
        if (mTexId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mTexId}, 0);
            // Reset to 0 so a second destroy call does not delete the texture again.
            mTexId = 0;
        }
        if (programTextureOES != null) {
            programTextureOES.release();
            programTextureOES = null;
        }
        if (renderListener != null) {
            renderListener.onGLContextDestroy();
        }
    }

    @Override
    protected boolean renderFrame(OutputRenderInfo outputRenderInfo) {
        // A non-positive output texture means the pipeline produced nothing, so the OES camera
        // texture is drawn directly with the provider's matrix and false is returned; otherwise
        // the base class draws the output texture. Either way the listener learns which texture
        // was shown.
        if (outputRenderInfo.getTextureId() <= 0) {
            if (renderDataProvider != null) {
                renderDataProvider.getMatrix(texMtx);
            }
            if (programTextureOES != null) {
                final float[] rendererMvpMatrix = this.getRendererMvpMatrix(outputRenderInfo);
                programTextureOES.drawFrame(mTexId, texMtx, rendererMvpMatrix);
            }
            if (renderListener != null) {
                renderListener.onFrameRender(mTexId);
            }
            return false;
        } else {
            boolean isRender = super.renderFrame(outputRenderInfo);
            if (renderListener != null) {
                renderListener.onFrameRender(outputRenderInfo.getTextureId());
            }
            return isRender;
        }
    }

    @Override
    public void renderBefore(InputRenderInfo inputRenderInfo) {
    }

    @Override
    public void renderAfter(InputRenderInfo inputRenderInfo, OutputRenderInfo outputRenderInfo) {
        // frameId runs 0..30, so a report happens on every 31st call. The value from FPSUtil.fps()
        // is treated as milliseconds for 30 frames: 1000 gives 1000 / (1000 / 30) = 30 fps.
        if (frameId < CALCULATE_THE_FRAME_RATE_INTERVAL) {
            frameId++;
        } else {
            long currentTime = FPSUtil.fps();
            float fps = 1000f / (currentTime * 1.0f / CALCULATE_THE_FRAME_RATE_INTERVAL);
            if (fpsCallback != null) {
                fpsCallback.currentFps(fps, renderAvatarTime * 1.0f / CALCULATE_THE_FRAME_RATE_INTERVAL);
            }
            frameId = 0;
            renderAvatarTime = 0L;
        }
        if (renderListener != null) {
            renderListener.onRenderAfter(inputRenderInfo, outputRenderInfo);
        }
    }

    @Override
    public float[] getRendererMvpMatrix(OutputRenderInfo outputRenderInfo) {
        // Returns the inherited mvp matrix unchanged, whatever the output info.
        return mvp;
    }

    public void updateFrameLimit(FPSUtil.LimitFrameType limitFrameType) {
        // Sets the minimum frame time on the inherited FPSUtil, which limits the draw rate.
        mFPSUtil.setLimitMinTime(limitFrameType);
    }

    public void setFpsCallback(FPSCallback fps) {
        fpsCallback = fps;
    }

    @Override
    public boolean interceptRender() {
        return intercept;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        LogUtil.logD(TAG, "onAccuracyChanged " + i);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Gravity components along the device axes
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Only react when the device is clearly tilted along one axis
            if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                // Requires one axis to dominate by more than 3.5 m/s²: x=0.5, y=9.6 passes
                // (difference 9.1) and gives 90, while a diagonal x=6, y=5 (difference 1) is
                // ignored and the last orientation is kept.
                if (Math.abs(Math.abs(x) - Math.abs(y)) > 3.5) {
                    // Regular devices and folded foldables always use portrait orientation
                    if (OmojiUtils.isNormalDevice(mAppContext) || OmojiUtils.isFoldingModeClose(mAppContext)) {
                        mSensorOrientation = 90;
                        return;
                    }
                    final int mScreenCurrentOrientation = mAppContext.getResources().getConfiguration().orientation;
                    // Orientation is worked out again only after the screen configuration
                    // orientation changes, or at any time in multi-window mode; otherwise the
                    // cached value stays.
                    if (mScreenCurrentOrientation == mLastOrientation && !ScreenUtil.isInMultiWindowMode() ) {
                        return;
                    }
                    mLastOrientation = mScreenCurrentOrientation;
                    // The dominant axis sets the rotation: x positive gives 0, x negative 180, y
                    // positive 90, y negative 270.
                    if (Math.abs(x) > Math.abs(y)) {
                        if (x > 0) {
                            mSensorOrientation = 0;
                        } else {
                            mSensorOrientation = 180;
                        }
                    } else {
                        if (y > 0) {//正方向
                                mSensorOrientation = 90;
                        } else {//反方向
                                mSensorOrientation = 270;
                        }
                    }
                    // The engine receives the new orientation and raw gravity only when it has
                    // just been worked out again.
                    FuRenderKit.getInstance().setSensorConfig(mSensorOrientation, x, y, z);
                }
            } else if (Math.abs(x) + Math.abs(y) < 1) {
                // Device lies flat: fall back to the screen orientation if none is known
                if (mSensorOrientation < 0) {
                    if (FuRenderKit.getInstance().isPortrait()) {
                        mSensorOrientation = 90;
                    } else {
                        mSensorOrientation = 0;
                    }
                }
            }
        }
    }


    public void onResume() {
        // Turns frame drawing back on, and orientation tracking starts only from this point.
        setDrawFrameSwitch(true);
        // Need to monitor to detect the direction of the device
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onPause() {
        setDrawFrameSwitch(false);
        // Stops sensor updates, so mSensorOrientation keeps its last value until the next
        // onResume.
        mSensorManager.unregisterListener(this);
    }

    /**
     * Supplies camera frame data and parameters to the renderer.
     */
    public interface IRenderDataProvider {
        /**
         * Returns the current camera frame as NV21 bytes; null means there is no frame and
         * texture-only input is used.
         */
        byte[] getNv21Image();

        int getDataWidth();

        int getDataHeight();

        int getImageFormat();

        /**
         * Camera sensor rotation, passed on as the input orientation.
         */
        int getCameraOrientation();

        boolean isCameraFront();

        /**
         * Fills the given 16-element array with the camera texture transform used when the OES
         * texture is drawn directly.
         */
        void getMatrix(float[] Matrix);

        Surface getRecordSurface();
    }
}
