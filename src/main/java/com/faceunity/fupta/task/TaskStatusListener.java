/*
 * Callback the task manager fires when a finished task leaves nothing running.
 */
package com.faceunity.fupta.task;

public interface TaskStatusListener {
    void onTaskComplete();
}
