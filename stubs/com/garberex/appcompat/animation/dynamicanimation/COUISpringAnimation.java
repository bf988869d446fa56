package com.garberex.appcompat.animation.dynamicanimation;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;

/** Stand-in for the UI support library's spring animation: runs an androidx SpringAnimation. */
public class COUISpringAnimation {

    private final SpringAnimation mAnimation;

    public <K> COUISpringAnimation(K object, FloatPropertyCompat<K> property) {
        mAnimation = new SpringAnimation(object, property);
    }

    public COUISpringAnimation setSpring(COUISpringForce force) {
        mAnimation.setSpring(force.mForce);
        return this;
    }

    public COUISpringAnimation addEndListener(DynamicAnimation.OnAnimationEndListener listener) {
        mAnimation.addEndListener(listener);
        return this;
    }

    public void animateToFinalPosition(float finalPosition) {
        mAnimation.animateToFinalPosition(finalPosition);
    }
}
