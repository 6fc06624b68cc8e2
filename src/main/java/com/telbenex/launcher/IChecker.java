/*
 * Defines a Binder interface for registering and unregistering a callback and for starting and
 * stopping, together with its Stub and Proxy. The Stub, extended by the implementing side, decodes
 * incoming transactions by code and calls the matching method. Proxy turns each call into a Parcel
 * sent to a remote binder and waits for the reply. Codes 1 to 4 and the descriptor must match
 * between onTransact and Proxy, or calls reach the wrong method or fail the interface check.
 */
package com.telbenex.launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IChecker extends IInterface {

    void registerCallback(ICheckerCallback callback) throws RemoteException;
    void unregisterCallback(ICheckerCallback callback) throws RemoteException;

    void start() throws RemoteException;
    void stop() throws RemoteException;

    public abstract class Stub extends Binder implements IChecker {

        /**
         * Interface token written first by the proxy and checked by enforceInterface in
         * onTransact; it is also the key for queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.telbenex.launcher.IChecker";

        public Stub() {
            // Registers this object under the descriptor so asInterface in the same process finds
            // it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local object implements IChecker is returned
         * directly, so calls skip parceling, and any other binder is wrapped in a Proxy.
         */
        public static IChecker asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IChecker) {
                return (IChecker) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a strong binder and is turned back into an
                    // ICheckerCallback before it is passed on.
                    ICheckerCallback _arg0 = ICheckerCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(_arg0);
                    // Marks the reply successful, so the proxy's readException returns normally.
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    ICheckerCallback _arg0 = ICheckerCallback.Stub.asInterface(data.readStrongBinder());
                    unregisterCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface(DESCRIPTOR);
                    start();
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface(DESCRIPTOR);
                    stop();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IChecker {
            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void registerCallback(ICheckerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    // Flags 0 make a blocking two-way call; readException rethrows an exception
                    // the remote side reported.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(ICheckerCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void start() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
