/*
 * Callback told which FuTask instance has just finished.
 */
package com.faceunity.fupta.task.callback;

import com.faceunity.fupta.task.FuTask;

public interface FuTaskCallback {
    void onTaskFinish(FuTask task);
}
