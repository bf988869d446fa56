package com.faceunity.fupta.glevent;

/**
 * Called after an event's gLRun returns, on the thread that ran the event.
 */
public interface GLEventCallBack {
    /**
     * @param event GLEvent
     */
    void onEventFinish(GLEvent event);
}
