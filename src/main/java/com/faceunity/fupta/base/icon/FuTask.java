/*
 * Runnable base with a thread-safe stop flag; stopTask only sets it, so run must poll isStop.
 */
package com.faceunity.fupta.base.icon;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class FuTask implements Runnable {

    private final AtomicBoolean stop = new AtomicBoolean(false);

    public void stopTask() {
        stop.set(true);
    }

    public boolean isStop() {
        return stop.get();
    }

}
