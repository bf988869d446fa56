/*
 * Carries one string across processes. A caller's onCall on a Proxy parcels the interface token
 * and the string and transacts them; the receiving Stub checks the token, unpacks the string and
 * calls its own onCall. asInterface returns the local object when both ends share a process, else
 * wraps the binder in a Proxy.
 */
package com.oplus.omoji;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback through which OmojiProvider hands the avatar list, as JSON, to its caller.
 */
public interface IOmojiCallBack extends IInterface {
    /**
     * Written by Proxy and enforced by Stub; both ends must use the same string or
     * enforceInterface rejects the call.
     */
    String DESCRIPTOR = "com.oplus.omoji.IOmojiCallBack";

    void onCall(String omojiList) throws RemoteException;

    public static abstract class Stub extends Binder implements IOmojiCallBack {
        static final int TRANSACTION_onCall = FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IOmojiCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // A binder from this process returns the Stub itself, so calls skip parceling.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IOmojiCallBack) ? (IOmojiCallBack) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION do not, so they are not checked.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_onCall:
                    this.onCall(data.readString());
                    // Writes the no-exception marker that Proxy's readException reads back.
                    reply.writeNoException();
                    return true;
            }

            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IOmojiCallBack {
            private IBinder mRemote;

            Proxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onCall(String omojiList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(omojiList);
                    // Flag 0 makes the call synchronous: transact waits until the remote onCall
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_onCall, data, reply, 0);
                    // Rethrows here an exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    // Parcels come from a pool and go back to it even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Drops the list and has no binder.
     */
    public static class Default implements IOmojiCallBack {
        @Override
        public void onCall(String omojiList) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
