package com.oplus.omoji.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.TypedValue;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shared fade helper: show fades a view in, hide fades it out, optionally sliding it by a
 * distance in dp. A view runs one animation at a time: a new one first cancels the old one, which
 * still applies its end visibility. Running animations are tracked so screens can cancel them or
 * ask whether one is still going.
 */
public class AnimationUtil {
    private static final long DURATION = 300;
    private static volatile AnimationUtil sInstance;

    private final Map<View, AnimatorSet> mRunning = new ConcurrentHashMap<>();
    private final List<Animator.AnimatorListener> mListeners = new CopyOnWriteArrayList<>();

    public static AnimationUtil getInstance() {
        if (sInstance == null) {
            synchronized (AnimationUtil.class) {
                if (sInstance == null) {
                    sInstance = new AnimationUtil();
                }
            }
        }
        return sInstance;
    }

    public void show(View view, float fromAlpha, float toAlpha, boolean translate, int distanceDp) {
        show(view, fromAlpha, toAlpha, translate, distanceDp, null);
    }

    /**
     * Makes the view visible and fades it from fromAlpha to toAlpha; with translate it also rises
     * from distanceDp below its place. listener, if any, hears the animation.
     */
    public void show(View view, float fromAlpha, float toAlpha, boolean translate, int distanceDp,
                     Animator.AnimatorListener listener) {
        start(view, fromAlpha, toAlpha, translate ? dp(view, distanceDp) : 0, 0, null, listener);
    }

    /**
     * Fades the view from fromAlpha to toAlpha, with translate sliding it distanceDp down; at the
     * end it becomes GONE when gone is set, else INVISIBLE.
     */
    public void hide(View view, float fromAlpha, float toAlpha, boolean gone, boolean translate, int distanceDp) {
        start(view, fromAlpha, toAlpha, 0, translate ? dp(view, distanceDp) : 0,
                gone ? View.GONE : View.INVISIBLE, null);
    }

    public void cancel() {
        for (AnimatorSet set : mRunning.values()) {
            set.cancel();
        }
    }

    /**
     * Callers' listeners hear nothing more from animations already running.
     */
    public void removeListerner() {
        for (AnimatorSet set : mRunning.values()) {
            for (Animator.AnimatorListener listener : mListeners) {
                set.removeListener(listener);
            }
        }
        mListeners.clear();
    }

    public boolean isAnimationRunning() {
        return !mRunning.isEmpty();
    }

    /**
     * Ends every running animation at its final state and forgets them.
     */
    public void clear() {
        for (AnimatorSet set : mRunning.values()) {
            set.end();
        }
        mRunning.clear();
        mListeners.clear();
    }

    private void start(final View view, float fromAlpha, float toAlpha, float fromY, float toY,
                       final Integer endVisibility, final Animator.AnimatorListener listener) {
        AnimatorSet previous = mRunning.get(view);
        if (previous != null) {
            previous.cancel();
        }
        if (endVisibility == null) {
            view.setVisibility(View.VISIBLE);
        }
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, toAlpha),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromY, toY));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mRunning.remove(view, set);
                mListeners.remove(listener);
                if (endVisibility != null) {
                    view.setVisibility(endVisibility);
                }
            }
        });
        if (listener != null) {
            mListeners.add(listener);
            set.addListener(listener);
        }
        mRunning.put(view, set);
        set.start();
    }

    private static float dp(View view, int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                view.getResources().getDisplayMetrics());
    }
}
