/*
 * Mutable holder for five avatar display parameters: a shadow filter level, eye and head
 * x-rotation deltas, a camera transition time and a rotation-delta array. It offers plain getters
 * and setters with no validation or defaults beyond Java's zero and null.
 */
package com.faceunity.fupta.scene.avatar;

public class AvatarParam {
    private double shadow_pcf_level;
    private float eye_rot_delta_x;
    private float head_rot_delta_x;
    private float camera_animation_transition_time;
    /**
     * Stored and returned as the same array reference, so a caller who changes the array changes
     * this object too.
     */
    private double[] rotate_angle_delta;

    public double getShadow_pcf_level() {
        return shadow_pcf_level;
    }

    public void setShadow_pcf_level(double shadow_pcf_level) {
        this.shadow_pcf_level = shadow_pcf_level;
    }

    public float getEye_rot_delta_x() {
        return eye_rot_delta_x;
    }

    public void setEye_rot_delta_x(float eye_rot_delta_x) {
        this.eye_rot_delta_x = eye_rot_delta_x;
    }

    public float getHead_rot_delta_x() {
        return head_rot_delta_x;
    }

    public void setHead_rot_delta_x(float head_rot_delta_x) {
        this.head_rot_delta_x = head_rot_delta_x;
    }

    public float getCamera_animation_transition_time() {
        return camera_animation_transition_time;
    }

    public void setCamera_animation_transition_time(float camera_animation_transition_time) {
        this.camera_animation_transition_time = camera_animation_transition_time;
    }

    public double[] getRotate_angle_delta() {
        return rotate_angle_delta;
    }

    public void setRotate_angle_delta(double[] rotate_angle_delta) {
        this.rotate_angle_delta = rotate_angle_delta;
    }


}
