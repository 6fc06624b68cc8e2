/*
 * Defines a one-method Binder interface that a theme service uses to report an apply's outcome
 * back to the caller. Stub is the receiving side: a local object implements onApplyResult, and its
 * Binder sends incoming transaction 1 to it. asInterface returns that local object directly when
 * the binder lives in the same process. Otherwise it returns a Proxy that parcels the int across.
 * Both sides must agree on DESCRIPTOR and on the transaction code.
 */
package com.telbenex.launcher.theme.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of a theme apply: the result is 0 (success), 1 (cancel) or 2 (error).
 */
public interface IThemeApplyCallback extends IInterface {
    void onApplyResult(int result) throws RemoteException;

    public static abstract class Stub extends Binder implements IThemeApplyCallback {
        /**
         * The proxy writes this as the interface token, and enforceInterface in onTransact checks
         * it, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.telbenex.launcher.theme.core.IThemeApplyCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IThemeApplyCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the Stub itself when the binder is in this process, so
            // same-process calls skip parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IThemeApplyCallback) {
                return (IThemeApplyCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Parcels whose token is not this descriptor are rejected before the int is
                    // read.
                    data.enforceInterface(DESCRIPTOR);
                    onApplyResult(data.readInt());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IThemeApplyCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onApplyResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    // Flags 0 makes a blocking two-way call, and readException rethrows whatever
                    // the remote side reported in place of writeNoException.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool whether or not transact threw.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
