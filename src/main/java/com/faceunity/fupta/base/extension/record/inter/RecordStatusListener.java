package com.faceunity.fupta.base.extension.record.inter;

import java.io.File;

/**
 * 录制状态监听
 */
public interface RecordStatusListener {
    /**
     * 录制开始
     */
    void recordStart();

    /**
     * 录制结束
     *
     * @param videoFile 录制文件
     */
    void recordComplete(File videoFile);
}
