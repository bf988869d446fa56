/*
 * Serializable model of one avatar: its bundle directory, info JSON, picture URLs, status, and a
 * thumbnail bitmap loaded from files inside the bundle directory. The bitmap has three states:
 * null, a 1x1 placeholder that stands for a thumbnail known to exist but not yet loaded, and a
 * decoded image. getBitmap hides the placeholder, while isHasBitmap counts it. updateBitmap
 * replaces the placeholder by decoding originPhoto.png, or originPhoto_server.png when the first
 * file is absent.
 */
package com.oplus.omoji.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

public class OmojiAvatar implements Serializable {

    public static final String TAG = "OmojiAvatar";
    private static final long serialVersionUID = -2062781401904016738L;

    private String mBundleDir = "";
    private String mInfojson = "";
    private int mOriginPhotoRes = -1;
    private String mPicUrl = "";
    private String mLocalPicUrl = "";
    /**
     * Transient, so Java serialization does not write it and it comes back null after
     * deserialization.
     */
    private transient Bitmap mBitmap;
    private OmojiStatus mOmojiStatus = OmojiStatus.NORMAL;
    private boolean mHasUpdateThumbNail = false;

    private String mBitmapFileCode = "";


    public OmojiAvatar(String bundleDir, int originPhotoRes, String picUrl, String localPicUrl) {
        mBundleDir = bundleDir;
        mOriginPhotoRes = originPhotoRes;

        // The file name is appended with no separator, so bundleDir must already end with one.
        // Example: a 40,000-byte file is under the 51,200-byte limit and gets deleted, while a
        // 60,000-byte file only sets the placeholder and the flag, without decoding.
        File bitmapFile = new File(mBundleDir + "originPhoto.png");
        if (bitmapFile.exists()) {
            if (bitmapFile.length() < 50 * 1024) {
                bitmapFile.delete();
            } else {
                mBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                mHasUpdateThumbNail = true;
            }
        }

        mPicUrl = picUrl;
        mLocalPicUrl = localPicUrl;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    public String getInfojson() {
        return mInfojson;
    }

    public void setInfojson(String infojson) {
        mInfojson = infojson;
    }

    public Bitmap getBitmap() {
        if (mBitmap == null || mBitmap.getWidth() == 1) {
            return null;
        }
        return mBitmap;
    }

    public boolean isHasBitmap() {
        return mBitmap != null;
    }

    /**
     * A null argument stores the placeholder, so isHasBitmap stays true while getBitmap returns
     * null.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            mBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            mBitmap = bitmap;
        }
    }

    private void setOriginOrServiceBitmap(File bitmapFile, String bitmapPath) {
        // Files of 51,200 bytes or less clear both the bitmap and the flag, and decodeFile can
        // itself return null for an unreadable file. The flag is set only when the chosen file is
        // originPhoto.png, not the server copy.
        if (bitmapFile.length() > 50 * 1024) {
            mBitmap = BitmapFactory.decodeFile(bitmapPath);
            mHasUpdateThumbNail = TextUtils.equals(bitmapPath, mBundleDir + "originPhoto.png");
        } else {
            mBitmap = null;
            mHasUpdateThumbNail = false;
        }
    }

    public void updateBitmap() {
        String originPhotoFilePath = mBundleDir + "originPhoto.png";
        String originServiceFilePath = mBundleDir + "originPhoto_server.png";
        File originPhotoFile = new File(originPhotoFilePath);
        File originserviceFile = new File(originServiceFilePath);
        if (originPhotoFile.exists()) {
            setOriginOrServiceBitmap(originPhotoFile, originPhotoFilePath);
        } else if (originserviceFile.exists()) {
            setOriginOrServiceBitmap(originserviceFile, originServiceFilePath);
        } else {
            mBitmap = null;
            mHasUpdateThumbNail = false;
        }
    }

    public boolean isHasUpdateThumbNail() {
        return mHasUpdateThumbNail;
    }

    public void setHasUpdateThumbNail(boolean hasUpdateThumbNail) {
        mHasUpdateThumbNail = hasUpdateThumbNail;
    }

    public OmojiStatus getOmojiStatus() {
        return mOmojiStatus;
    }

    /**
     * Maps an ordinal to OmojiStatus: 0 is NORMAL, 1 is MISSBUNDLE, 2 is WITHDRAWBUNDLE and 3 is
     * OTHER. Any other int throws ArrayIndexOutOfBoundsException.
     */
    public void setOmojiStatus(int status) {
        mOmojiStatus = OmojiStatus.values()[status];
    }

    public String getBundleDir() {
        return mBundleDir;
    }

    public void setBundleDir(String bundleDir) {
        mBundleDir = bundleDir;
    }

    public int getOriginPhotoRes() {
        return mOriginPhotoRes;
    }

    public void setOriginPhotoRes(int originPhotoRes) {
        mOriginPhotoRes = originPhotoRes;
    }

    public String getLocalPicUrl() {
        return mLocalPicUrl;
    }

    public void setLocalPicUrl(String localPicUrl) {
        mLocalPicUrl = localPicUrl;
    }

    public String getBitmapFileCode() {
        return mBitmapFileCode;
    }

    public void setBitmapFileCode(String bitmapFileCode) {
        mBitmapFileCode = bitmapFileCode;
    }

    /**
     * Only the info JSON and the bitmap file code feed this hash, so changes to the directory,
     * URLs, status or the bitmap itself leave it unchanged.
     */
    public int getContentHashCode() {
        return Objects.hash(mInfojson, mBitmapFileCode);
    }

    public enum OmojiStatus {
        NORMAL,
        MISSBUNDLE,
        WITHDRAWBUNDLE,
        OTHER
    }

    @Override
    public String toString() {
        return "OmojiAvatar{" +
                "mBundleDir='" + mBundleDir + '\'' +
                ", mInfojson='" + mInfojson + '\'' +
                ", mOriginPhotoRes=" + mOriginPhotoRes +
                ", mPicUrl='" + mPicUrl + '\'' +
                ", mLocalPicUrl='" + mLocalPicUrl + '\'' +
                ", mOmojiStatus=" + mOmojiStatus +
                ", mHasUpdateThumbNail=" + mHasUpdateThumbNail +
                ", mBitmap=" + mBitmap +
                '}';
    }
}
