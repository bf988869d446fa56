/*
 * Lazily creates one shared fixed pool of five threads, using double-checked locking on a volatile
 * field, so extra tasks wait in its queue.
 */
package com.oplus.omoji.util.OkHttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static volatile ExecutorService singleton;
    public static ExecutorService getInstance() {
        if (singleton == null) {
            synchronized (ThreadPool.class) {
                if (singleton == null) {
                    singleton = Executors.newFixedThreadPool(5);//限制5个线程
                }
            }
        }
        return singleton;
    }
}
