package com.faceunity.fupta.base.extension.record.inter;

import com.faceunity.fupta.base.FuManager;
import com.faceunity.fupta.config.VgCameraType;

import java.util.Map;

/**
 *
 * 录制接口
 */
public interface IRecord {

   /**
    * The default does nothing. Implementations that write an output file override it.
    */
   default void cancel(){

   }
    /** 设置帧率 */
    void setFPS(int fps);

    void setFilePath(String path);

    String getFilePath();

    void setConfig(Map<String, Integer> config);

    void setCameraType(VgCameraType cameraType);

    /**
     * 设置fu manager
     *
     * @param mFuManager
     */
    void setFuManager(FuManager mFuManager);

    /**
     * 更新surface尺寸
     *
     * @param viewWidth  视图宽
     * @param viewHeight 视图高
     */
    void setSurfaceSize(int viewWidth, int viewHeight);

    /**
     * 更新pic尺寸
     *
     * @param picWidth  pic宽
     * @param picHeight pic高
     */
    void setImageSizeToComputeColorTable(int picWidth, int picHeight);

    void updateUsePngBgState(boolean usePngBg);

    /**
     * 开始录制
     *
     * @param width  pic宽
     * @param height pic高
     */
    void startRecording(int width, int height);

    /**
     * 停止录制
     */
    void stopRecording();

    boolean record(int tex, float[] texMatrix);

    void needFrameChange(boolean change , int frameId );

    /**
     * 设置录制状态监听
     *
     * @param recordCompletedListener 状态监听
     */
    void setRecordCompletedListener(RecordStatusListener recordCompletedListener);

    /**
     * 释放资源
     */
    void release();
}
