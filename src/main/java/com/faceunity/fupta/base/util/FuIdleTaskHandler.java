/*
 * Holds IdleRunnable entries in arrival order, each due at the current time plus its delay. pull
 * returns the head only once its due time has passed, so an entry with a short delay waits behind
 * an earlier entry with a long one.
 */
package com.faceunity.fupta.base.util;

import com.faceunity.fupta.base.entity.IdleRunnable;

import java.util.ArrayDeque;
import java.util.Queue;

public class FuIdleTaskHandler {
    private final Queue<IdleRunnable> idleRunnables = new ArrayDeque<>();

    public FuIdleTaskHandler() {
    }

    public void postDelay(IdleRunnable pEntity, int delay) {
        long now = System.currentTimeMillis();
        pEntity.setExecutionTime(now + delay);
        idleRunnables.add(pEntity);
    }

    public void post(IdleRunnable pEntity) {
        postDelay(pEntity, 0);
    }

    public IdleRunnable pull() {
        IdleRunnable peek = idleRunnables.peek();
        if (peek == null) {
            return null;
        }
        long executionTime = peek.getExecutionTime();
        // The comparison is strict, so even delay 0 needs the clock to move past the stored time.
        if (System.currentTimeMillis() > executionTime) {
            return idleRunnables.poll();
        } else {
            return null;
        }
    }
}
