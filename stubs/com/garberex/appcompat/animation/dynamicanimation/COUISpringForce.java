package com.garberex.appcompat.animation.dynamicanimation;

import androidx.dynamicanimation.animation.SpringForce;

/**
 * Stand-in for the UI support library's spring force: an androidx SpringForce set by response
 * (the period in seconds of the undamped spring, unit mass) and bounce (0 is critically damped,
 * the damping ratio is 1 - bounce).
 */
public class COUISpringForce {

    final SpringForce mForce = new SpringForce();

    public COUISpringForce() {
    }

    public COUISpringForce setResponse(float response) {
        double omega = 2 * Math.PI / response;
        mForce.setStiffness((float) (omega * omega));
        return this;
    }

    public COUISpringForce setBounce(float bounce) {
        mForce.setDampingRatio(1f - bounce);
        return this;
    }
}
