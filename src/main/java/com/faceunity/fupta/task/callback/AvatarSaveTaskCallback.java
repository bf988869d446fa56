/*
 * Callback receiving a saved avatar's JSON path, exported cover path and cover bitmap.
 */
package com.faceunity.fupta.task.callback;

import android.graphics.Bitmap;

/**
 * 创建Avatar任务完成回调
 */
public interface AvatarSaveTaskCallback {
    void onSave(String jsonPath, String exportCover, Bitmap cover);
}
