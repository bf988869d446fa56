/*
 * Parcelable holder for an icon id, scene id, avatar Integer array, pose flag and gender. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, so any field
 * added or reordered must change in both places.
 */
package com.faceunity.fupta.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class FuAnimation implements Parcelable {

    private int icon;
    private int scene;
    private Integer[] avatar;
    /**
     * Defaults to true and travels through the Parcel as a byte, 1 for true and 0 for false.
     */
    private boolean isPose = true; //是否参与姿态动画

    private int gender;

    public FuAnimation() {
    }

    protected FuAnimation(Parcel in) {
        icon = in.readInt();
        scene = in.readInt();
        Object[] avatarArray = in.readArray(Integer[].class.getClassLoader());
        // readArray yields Object[], so the copy into an Integer[] restores the declared type; a
        // null array written by writeArray comes back as null.
        avatar = avatarArray == null ? null : Arrays.copyOf(avatarArray, avatarArray.length, Integer[].class);
        isPose = in.readByte() != 0;
        gender = in.readInt();
    }

    public static final Creator<FuAnimation> CREATOR = new Creator<FuAnimation>() {
        @Override
        public FuAnimation createFromParcel(Parcel in) {
            return new FuAnimation(in);
        }

        @Override
        public FuAnimation[] newArray(int size) {
            return new FuAnimation[size];
        }
    };

    public boolean isPose() {
        return isPose;
    }

    public void setPose(boolean pose) {
        isPose = pose;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public Integer[] getAvatar() {
        return avatar;
    }

    public void setAvatar(Integer[] avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(icon);
        dest.writeInt(scene);
        dest.writeArray(avatar);
        dest.writeByte((byte) (isPose ? 1 : 0));
        dest.writeInt(gender);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }
}
