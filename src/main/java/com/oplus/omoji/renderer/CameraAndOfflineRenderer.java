/*
 * Draws camera frames each render pass. onDraw times onDrawCamera and adds the time to a running
 * sum. onDrawCamera pulls camera bytes and a texture matrix from the listener passed to the
 * constructor. It hands them, with the OES texture, to mOnRendererStatusListener.onDrawFrame,
 * which returns a processed texture id. drawToScreen then shows either that processed 2D texture,
 * once avatar binding has finished, or the raw OES texture. The isInit flag links these steps, and
 * onDrawEnd reports timing every 31 frames.
 */
package com.oplus.omoji.renderer;

import android.opengl.GLES20;

import com.faceunity.fupta.config.AvatarBindAndRenderManager;
import com.faceunity.fupta.gles.ProgramTextureOES;
import com.faceunity.fupta.renderer.BaseRenderer;
import com.faceunity.fupta.renderer.RenderHelper;
import com.faceunity.fupta.utils.FPSUtil;
import com.faceunity.fupta.weight.GlView;

/**
 * 渲染单元
 * 负责相机画面的渲染。
 */
public class CameraAndOfflineRenderer extends BaseRenderer {
    /**
     * Static, so it is shared by every instance. When true, frames skip rotation and processing,
     * and the OES camera texture is drawn directly.
     */
    public static boolean isOnlyCamera;
    //每隔30帧渲染的时间
    public static final int CALCULATE_THE_FRAME_RATE_INTERVAL = 30;
    //模式
    public static final int MODE_CAMERA = 1;
    //当前模式，默认为相机
    private int mode = MODE_CAMERA;
    //单个纹理的方法
    private ProgramTextureOES programTextureOES;
    //传进来的顶点矩阵
    protected float[] texMtx = new float[16];
    //主界面
    protected BaseRenderer.OnCameraStatusListerner mainActivity;
    //计算帧率的显示回调
    private FPSCallback fpsCallback;
    //帧率的id
    private int frameId;
    //所有帧的渲染时间
    private long sumRenderTime = 0;

    //每一次渲染时候才算相机启动
    private boolean isInit = true;
    /**
     * RGBA components in the range 0 to 255, divided by 255 when applied; while null, the current
     * GL clear colour is kept.
     */
    private int[] clearColor;
    /**
     * 是否需要追踪，1、测试人脸追踪
     */
    private boolean mNeedTrackFace = true;

    public CameraAndOfflineRenderer(OnCameraStatusListerner mainActivity, GlView glView) {
        super(glView);
        this.mainActivity = mainActivity;
    }

    public void setNeedTrackFace(boolean needTrackFace) {
        mNeedTrackFace = needTrackFace;
    }

    @Override
    public void surfaceCreated() {
        programTextureOES = new ProgramTextureOES();
    }

    @Override
    public void surfaceChanged(int width, int height) {
        // The mvp matrix is refreshed from RenderHelper on every resize, before the listener hears
        // of the new size.
        mvp = RenderHelper.getHelper().getRenderMvp();
        if (mOnRendererStatusListener != null) {
            mOnRendererStatusListener.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onDraw() {
            // Only onDrawCamera is timed; the sum is averaged and reset in onDrawEnd.
            long startRenderTime = System.currentTimeMillis();
            if (mode == MODE_CAMERA) {
                onDrawCamera();
            }
            long endRenderTime = System.currentTimeMillis();
            sumRenderTime += (endRenderTime - startRenderTime);
    }

    @Override
    protected void onDrawEnd() {
        // frameId rises from 0 to 30, so the report fires on the 31st call. The average therefore
        // divides by 31. The first argument is 1000 / (fps() / 30); for example, an fps() value of
        // 1500 gives 20. onDrawCamera also reads frameId.
        if (frameId < CALCULATE_THE_FRAME_RATE_INTERVAL) {
            frameId = frameId + 1;
        } else {
            long fps = FPSUtil.fps();
            if (fpsCallback != null) {
                fpsCallback.currentFps(1000.0f / (fps * 1.0f / CALCULATE_THE_FRAME_RATE_INTERVAL),
                        sumRenderTime * 1.0f / (CALCULATE_THE_FRAME_RATE_INTERVAL + 1));
            }
            frameId = 0;
            //记录所有渲染的时间
            sumRenderTime = 0;
        }
    }

    @Override
    public void surfaceDestroy() {
        // The null check makes a repeated destroy harmless; surfaceCreated builds a fresh program.
        if (programTextureOES != null) {
            programTextureOES.release();
            programTextureOES = null;
        }
    }

    //第一次渲染不用添加到fu中
    private void onDrawCamera() {
        //1、获取相机的数据
        byte[] cameraImage = mainActivity.getCameraImage();
        // No camera bytes yet while tracking. Until the first processed frame is shown, the screen
        // is cleared. The listener is also called with null bytes at 720x1280, but not when
        // frameId is 0. After that, only drawToScreen runs.
        if (cameraImage == null && (mNeedTrackFace)) {
            if (isInit) {
                if (clearColor != null) {
                    GLES20.glClearColor(clearColor[0] / 255.0f, clearColor[1] / 255.0f, clearColor[2] / 255.0f,
                            clearColor[3] / 255.0f);
                }
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

                //第一次启动，测试
                if (frameId > 0) {
                    if (mOnRendererStatusListener != null) {
                        //绑定的时候传递的数据
                        mOnRendererStatusListener.onDrawFrame((byte[])null,0, 720, 1280,0);
                    }
                }
            }
            drawToScreen();
            return;
        }
        //2、相机的滤镜渲染
        if (!isOnlyCamera) {
            // Rotation applies only on the processing path.
            rotateCameraImage(mainActivity.isCameraFront());
        }
        //获取顶点矩阵
        try {
            mainActivity.getCameraMatrix(texMtx);
        } catch (Exception ex) {
            return;
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        //3、渲染相机
        if (!isOnlyCamera) {
            if (mOnRendererStatusListener != null) {
                //绑定的时候传递的数据
                mFuTextureId = mOnRendererStatusListener.onDrawFrame(cameraImage, mTexId, mainActivity.getCameraWidth(), mainActivity.getCameraHeight(),mainActivity.getCameraImageFormat());
            }
        }

        drawToScreen();
    }

    @Override
    public void drawToScreen() {
        boolean avatarBindAndRenderEnd = AvatarBindAndRenderManager.getInstance().isAvatarBindAndRenderEnd();
        if (isOnlyCamera) {
            //如果是播放器的数据，最终的外部输入是使用的最终的 texform 的数据。
            programTextureOES.drawFrame(mTexId, texMtx, mvp);
        } else {
            //将画面渲染到屏幕上需要后台和前台纹理
            if (mFuTextureId > 0) {
                // The processed texture is drawn only after AvatarBindAndRenderManager reports
                // binding done. The first such draw clears isInit for good, which also ends the
                // clearing step in onDrawCamera.
                if(avatarBindAndRenderEnd){
                    isInit = false;
                    programTexture2d.drawFrame(mFuTextureId, mtx, mvp);
                }
            } else {
                // The raw camera texture appears only after isInit is cleared, so nothing is drawn
                // here before the first processed frame.
                if (mTexId > 0 && !isInit) {
                    programTextureOES.drawFrame(mTexId, texMtx, mvp);
                }
            }
        }
    }

    public int getmTexId() {
        return mTexId;
    }


    public int getTextureId() {
        return mFuTextureId;
    }


    public void setInitColor(int[] colors) {
        clearColor = colors;
    }

    public void updateFrameLimit(FPSUtil.LimitFrameType limit) {
        mFPSUtil.setLimitMinTime(limit);
    }

    public void resetLimit() {
        if (mFPSUtil != null) {
            mFPSUtil.resetLimit();
        }
    }


    //-----------------------计算帧率
    public void setFpsCallback(FPSCallback fpsCallback) {
        this.fpsCallback = fpsCallback;
    }

    public interface FPSCallback {
        /**
         * fps is 1000 divided by fps()/30; averageRenderTime is the summed onDraw time over 31
         * draws, in milliseconds.
         */
        void currentFps(double fps, double averageRenderTime);

    }
}
