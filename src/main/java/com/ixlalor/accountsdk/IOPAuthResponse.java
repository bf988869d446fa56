package com.ixlalor.accountsdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback that receives the result of an authorisation request (see OPAuthResponse). Only
 * a local Stub is needed: the response travels inside this process.
 */
public interface IOPAuthResponse extends IInterface {

    void onResult(Bundle result) throws RemoteException;

    void onCancel() throws RemoteException;

    abstract class Stub extends Binder implements IOPAuthResponse {
        private static final String DESCRIPTOR = "com.ixlalor.accountsdk.IOPAuthResponse";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOPAuthResponse asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IOPAuthResponse ? (IOPAuthResponse) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
