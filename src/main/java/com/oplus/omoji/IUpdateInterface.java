/*
 * Binder contract with a single call, isDownloading, which reports whether a download is in
 * progress. Stub is the service side: it decodes transaction codes and writes the boolean result
 * as an int. Proxy is the client side: it writes the interface token, transacts and reads the
 * result back. asInterface hands out the local object for a binder in the same process and wraps
 * any other binder in a Proxy. Default answers false without any binder.
 */
package com.oplus.omoji;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdateInterface extends IInterface {
    String DESCRIPTOR = "com.oplus.omoji.IUpdateInterface";

    boolean isDownloading() throws RemoteException;

    public static abstract class Stub extends Binder implements IUpdateInterface {
        /**
         * Transaction code shared by Stub and Proxy; both sides must use the same value.
         */
        static final int TRANSACTION_isDownloading = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // A binder in the same process yields the Stub itself, so calls skip parceling
            // entirely.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            return (iin != null && iin instanceof IUpdateInterface)
                    ? (IUpdateInterface) iin : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token is enforced only for user call codes; a caller that wrote a different
            // descriptor gets a SecurityException.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_isDownloading:
                    boolean result = this.isDownloading();
                    reply.writeNoException();
                    // The boolean travels as 1 or 0, and Proxy reads any non-zero value as true.
                    reply.writeInt((result) ? 1 : 0);
                    return true;
            }

            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUpdateInterface {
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
            public boolean isDownloading() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isDownloading, data, reply, 0);
                    // Rethrows an exception written by the remote side before the result is read.
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }

    public static class Default implements IUpdateInterface {
        @Override
        public boolean isDownloading() throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
