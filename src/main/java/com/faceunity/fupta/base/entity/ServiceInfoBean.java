/*
 * A plain data holder for face analysis results: one int per feature label (gender, eye, face,
 * mouth, brow, age, nose, hair, glasses), a brow location, a pupil index and a colour array. It
 * has a getter and setter for each field and a readable toString. None of the methods validates,
 * converts or copies anything.
 */
package com.faceunity.fupta.base.entity;

import java.util.Arrays;

public class ServiceInfoBean {
    /**
     * Every label is a bare int with no range check, so a bean that was never filled in reports 0
     * for each label rather than an absent value.
     */
    private int gender;
    private int  eye_label;
    private int face_label;
    private int mouth_label;
    private int brow_label;
    private int age_label;
    private int nose_label;
    private int hair_label;
    private int brow_location;
    private int pupil_index;
    private int glasses_label;

    /**
     * The setter stores the caller's array by reference and the getter hands back that same array,
     * so changes made through either one show up in the bean; it stays null until it is set.
     */
    private double[] dst_transfer_color;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getEye_label() {
        return eye_label;
    }

    public void setEye_label(int eye_label) {
        this.eye_label = eye_label;
    }

    public int getFace_label() {
        return face_label;
    }

    public void setFace_label(int face_label) {
        this.face_label = face_label;
    }

    public int getMouth_label() {
        return mouth_label;
    }

    public void setMouth_label(int mouth_label) {
        this.mouth_label = mouth_label;
    }

    public int getBrow_label() {
        return brow_label;
    }

    public void setBrow_label(int brow_label) {
        this.brow_label = brow_label;
    }

    public int getAge_label() {
        return age_label;
    }

    public void setAge_label(int age_label) {
        this.age_label = age_label;
    }

    public int getNose_label() {
        return nose_label;
    }

    public void setNose_label(int nose_label) {
        this.nose_label = nose_label;
    }

    public int getHair_label() {
        return hair_label;
    }

    public void setHair_label(int hair_label) {
        this.hair_label = hair_label;
    }

    public int getBrow_location() {
        return brow_location;
    }

    public void setBrow_location(int brow_location) {
        this.brow_location = brow_location;
    }

    public int getPupil_index() {
        return pupil_index;
    }

    public void setPupil_index(int pupil_index) {
        this.pupil_index = pupil_index;
    }


    public int getGlasses_label() {
        return glasses_label;
    }

    public void setGlasses_label(int glasses_label) {
        this.glasses_label = glasses_label;
    }

    public double[] getDst_transfer_color() {
        return dst_transfer_color;
    }

    public void setDst_transfer_color(double[] dst_transfer_color) {
        this.dst_transfer_color = dst_transfer_color;
    }

    @Override
    public String toString() {
        // The output covers every field except glasses_label. Arrays.toString prints a null colour
        // array as "null", so a bean that is only partly filled can still be printed.
        return "ServiceInfoBean{" +
                "gender=" + gender +
                ", age_label=" + age_label +
                ", eye_label=" + eye_label +
                ", face_label=" + face_label +
                ", mouth_label=" + mouth_label +
                ", nose_label=" + nose_label +
                ", brow_label=" + brow_label +
                ", hair_label=" + hair_label +
                ", brow_location=" + brow_location +
                ", pupil_index=" + pupil_index +
                ", dst_transfer_color=" + Arrays.toString(dst_transfer_color) +
                '}';
    }
}
