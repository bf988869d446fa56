/*
 * Pairs a Runnable with an execution time, which stays 0 until setExecutionTime is called.
 */
package com.faceunity.fupta.base.entity;

public class IdleRunnable {
    private Runnable runnable;
    private long executionTime;

    public IdleRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public long getExecutionTime() {
        return executionTime;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public void setExecutionTime(long executionTime) {
        this.executionTime = executionTime;
    }
}
