/*
 * One shared instance comes from getDefault. Subscriptions live in a copy-on-write list, so post
 * can iterate while register or unRegister change it, and those two are synchronized with each
 * other. A delivery runs inline, on the main-looper handler, on a single background thread that
 * keeps events in order, or on a cached pool where deliveries may overlap. Each delivery rechecks
 * registration just before invoking and logs exceptions thrown by subscriber methods.
 */
package com.oplus.omoji.util.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.oplus.omoji.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide bus. register() collects the object's public @Subscribe methods with one
 * parameter; post() hands the event to every registered method whose parameter type accepts it,
 * on the thread its ThreadMode asks for.
 */
public class FuEventBus {
    private static final String TAG = "FuEventBus";
    /**
     * volatile lets the double-checked locking in getDefault publish a fully built instance to
     * every thread.
     */
    private static volatile FuEventBus sDefault;

    private final List<Subscription> mSubscriptions = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so BackgroundThread deliveries queued from the main thread run one at a
     * time in post order.
     */
    private final ExecutorService mBackgroundExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService mAsyncExecutor = Executors.newCachedThreadPool();

    public static FuEventBus getDefault() {
        if (sDefault == null) {
            synchronized (FuEventBus.class) {
                if (sDefault == null) {
                    sDefault = new FuEventBus();
                }
            }
        }
        return sDefault;
    }

    /**
     * Registering the same object twice keeps one set of its methods.
     */
    public synchronized void register(Object subscriber) {
        unRegister(subscriber);
        // getMethods lists public methods, inherited ones included, so annotated public methods of
        // superclasses register too. Methods with any other parameter count are skipped without
        // notice.
        for (Method method : subscriber.getClass().getMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe != null && method.getParameterTypes().length == 1) {
                mSubscriptions.add(new Subscription(subscriber, method, subscribe.threadMode()));
            }
        }
    }

    public synchronized void unRegister(Object subscriber) {
        // Removing while iterating is allowed because the copy-on-write iterator walks a snapshot
        // of the list.
        for (Subscription subscription : mSubscriptions) {
            if (subscription.subscriber == subscriber) {
                mSubscriptions.remove(subscription);
            }
        }
    }

    public void post(Object event) {
        // Checked once per post, since every delivery of one post starts from the same calling
        // thread.
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        for (final Subscription subscription : mSubscriptions) {
            // isInstance also matches subclasses and implementations of the parameter type; a null
            // event matches nothing, because isInstance(null) is false.
            if (!subscription.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            Runnable delivery = () -> invoke(subscription, event);
            switch (subscription.threadMode) {
                // MainThread runs inline when posted from the main thread and is queued on the
                // main looper otherwise.
                case MainThread:
                    if (isMainThread) {
                        delivery.run();
                    } else {
                        mMainHandler.post(delivery);
                    }
                    break;
                case BackgroundThread:
                    // BackgroundThread leaves the main thread through the single executor but runs
                    // inline when the poster is already off the main thread.
                    if (isMainThread) {
                        mBackgroundExecutor.execute(delivery);
                    } else {
                        delivery.run();
                    }
                    break;
                case Async:
                    mAsyncExecutor.execute(delivery);
                    break;
                // Any other mode runs on the posting thread.
                default:
                    delivery.run();
                    break;
            }
        }
    }

    private void invoke(Subscription subscription, Object event) {
        // An object unregistered after the post was queued gets nothing.
        if (!mSubscriptions.contains(subscription)) {
            return;
        }
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // InvocationTargetException wraps whatever the subscriber threw, so its cause is
            // logged. Nothing reaches the poster, and later subscribers in the same post still
            // receive the event.
            LogUtil.logE(TAG, "invoke " + subscription.method.getName() + " error:"
                    + (e instanceof InvocationTargetException ? e.getCause() : e));
        }
    }

    /**
     * One subscriber method together with its target object. Equality is identity, so the contains
     * check in invoke finds only this exact entry. Re-registering builds new entries, so
     * deliveries queued for the old entries are dropped.
     */
    private static class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode threadMode;

        Subscription(Object subscriber, Method method, ThreadMode threadMode) {
            this.subscriber = subscriber;
            this.method = method;
            this.threadMode = threadMode;
        }
    }
}
