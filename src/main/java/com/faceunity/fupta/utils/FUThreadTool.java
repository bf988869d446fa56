package com.faceunity.fupta.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Named single-thread executors for the task, bitmap and FBO threads.
 */
public class FUThreadTool {

    public static ExecutorService newSingleThreadExecutor(final String name) {
        return Executors.newSingleThreadExecutor(r -> new Thread(r, name));
    }
}
