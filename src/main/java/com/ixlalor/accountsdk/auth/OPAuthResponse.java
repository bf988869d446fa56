/*
 * Wraps an IOPAuthResponse binder callback in a Parcelable so it can be written into a Parcel and
 * used on the other side to send results back. onResult, onError and onCancel forward to the
 * static helpers, which skip a null callback and log a RemoteException instead of throwing it.
 * Errors travel as an ordinary result Bundle, so a receiver tells them apart from success only by
 * the "errCode" and "errMsg" keys.
 */
package com.ixlalor.accountsdk.auth;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.ixlalor.accountsdk.IOPAuthResponse;
import com.ixlalor.accountsdk.utils.Logger;

public class OPAuthResponse implements Parcelable {

    public static final String TAG = "OPAuthResponse";
    public IOPAuthResponse mResponse;

    public OPAuthResponse(IOPAuthResponse mResponse) {
        this.mResponse = mResponse;
    }

    public void onResult(Bundle result) {
        setOPAuthResult(mResponse, result);
    }

    /**
     * For example, onError(401, "denied") sends a Bundle with errCode 401 and errMsg "denied"
     * through response.onResult, not through a separate error call.
     */
    public void onError(int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("errCode", code);
        bundle.putString("errMsg", message);
        setOPAuthResult(mResponse, bundle);
    }

    public void onCancel() {
        setOPAuthCancel(mResponse);
    }

    public static void setOPAuthResult(IOPAuthResponse response, Bundle result) {
        // Does nothing when either argument is null, so a null Bundle is never delivered to the
        // callback.
        if (response == null || result == null) {
            return;
        }
        try {
            response.onResult(result);
        } catch (RemoteException e) {
            Logger.d(TAG, "RemoteException :", e);
        }
    }

    public static void setOPAuthCancel(IOPAuthResponse response) {
        if (response == null) {
            return;
        }
        try {
            response.onCancel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public IOPAuthResponse getmResponse() {
        return mResponse;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the binder is written, so mResponse must be non-null here since asBinder is called
        // on it; the Parcel constructor reads that same binder back.
        dest.writeStrongBinder(mResponse.asBinder());
    }

    public OPAuthResponse(Parcel in) {
        // Stub.asInterface gives the local object within the same process or a proxy across
        // processes.
        this.mResponse = IOPAuthResponse.Stub.asInterface(in.readStrongBinder());
    }

    public static final Creator<OPAuthResponse> CREATOR = new Creator<OPAuthResponse>() {
        @Override
        public OPAuthResponse createFromParcel(Parcel source) {
            return new OPAuthResponse(source);
        }

        @Override
        public OPAuthResponse[] newArray(int size) {
            return new OPAuthResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
