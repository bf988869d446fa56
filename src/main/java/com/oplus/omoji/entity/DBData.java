/*
 * Record of one avatar's directory, remote picture URL and local picture URL, which can travel
 * either by Java serialization or as an Android Parcel. Parcel writing and both reading paths use
 * the same field order (dir, then picUrl, then localPicUrl). That order must stay in step, or
 * values land in the wrong fields.
 */
package com.oplus.omoji.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DBData implements Serializable, Parcelable {
    private String picUrl;
    private String dir;
    private String localPicUrl;

    public DBData(String dir, String picUrl, String localPicUrl) {
        this.dir = dir;
        this.picUrl = picUrl;
        this.localPicUrl = localPicUrl;
    }


    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getLocalPicUrl() {
        return localPicUrl;
    }

    public void setLocalPicUrl(String localPicUrl) {
        this.localPicUrl = localPicUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dir);
        dest.writeString(picUrl);
        dest.writeString(localPicUrl);
    }

    /**
     * Refills an existing instance from a parcel, reading in the same order that writeToParcel
     * wrote.
     */
    public void readFromParcel(Parcel parcel) {
        dir = parcel.readString();
        picUrl = parcel.readString();
        localPicUrl = parcel.readString();
    }

    protected DBData(Parcel in) {
        dir = in.readString();
        picUrl = in.readString();
        localPicUrl = in.readString();
    }

    /**
     * Lets Android rebuild instances from a parcel through the protected constructor and allocate
     * typed arrays.
     */
    public static final Creator<DBData> CREATOR = new Creator<DBData>() {
        @Override
        public DBData createFromParcel(Parcel in) {
            return new DBData(in);
        }

        @Override
        public DBData[] newArray(int size) {
            return new DBData[size];
        }
    };
}
