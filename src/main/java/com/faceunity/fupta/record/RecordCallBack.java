package com.faceunity.fupta.record;

/**
 * 录屏回调
 */
public interface RecordCallBack {
    //开始录屏
    void onStartRecord(String filePath);

    //录屏回调
    void onRecordResult(boolean success, String resultPath);
}
