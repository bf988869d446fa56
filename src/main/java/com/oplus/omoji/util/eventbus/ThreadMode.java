/*
 * The thread choices a Subscribe annotation can name; PostThread is the default.
 */
package com.oplus.omoji.util.eventbus;

public enum ThreadMode {
    PostThread, MainThread, BackgroundThread, Async
}
