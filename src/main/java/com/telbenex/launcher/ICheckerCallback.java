/*
 * Defines a binder contract for a checker's answer, with two sides. Stub is extended by the
 * receiving process; it turns incoming transactions into calls of allow, dontAllow or
 * applicationError. Proxy is what a caller uses to send those calls over an IBinder. Codes 1, 2
 * and 3 tie each method to its transaction, so both sides must keep the same codes and argument
 * order.
 */
package com.telbenex.launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the checker service (IChecker) answers: allowed, not allowed (with a reason), or
 * an error of the checking application.
 */
public interface ICheckerCallback extends IInterface {

    void allow() throws RemoteException;

    void dontAllow(String extra) throws RemoteException;

    void applicationError(int errorCode) throws RemoteException;

    public abstract class Stub extends Binder implements ICheckerCallback {
        /**
         * Both sides write and check this token, so a transaction meant for another interface
         * fails in enforceInterface.
         */
        private static final String DESCRIPTOR = "com.telbenex.launcher.ICheckerCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub itself when the binder lives in this process, so calls skip
         * parceling; otherwise the binder is wrapped in a Proxy.
         */
        public static ICheckerCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof ICheckerCallback) {
                return (ICheckerCallback) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // INTERFACE_TRANSACTION is the framework's query for the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    // Each case checks the token first, then reads arguments in the order
                    // Proxy.call wrote them. It ends with the empty exception header that Proxy
                    // consumes with readException.
                    data.enforceInterface(DESCRIPTOR);
                    allow();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    dontAllow(data.readString());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    applicationError(data.readInt());
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICheckerCallback {
            private final IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the token, then the string if given, then the int if given. Each method
             * passes at most one of the two, matching what onTransact reads for its code.
             */
            private void call(int code, String text, Integer number) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (text != null) {
                        data.writeString(text);
                    }
                    if (number != null) {
                        data.writeInt(number);
                    }
                    // Flags 0 make the call synchronous: it blocks until the other side has run
                    // the method.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled on every path, including a failed transact.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void allow() throws RemoteException {
                call(1, null, null);
            }

            @Override
            public void dontAllow(String extra) throws RemoteException {
                // A null reason is sent as an empty string, so the receiver always finds a string
                // for code 2.
                call(2, extra == null ? "" : extra, null);
            }

            @Override
            public void applicationError(int errorCode) throws RemoteException {
                call(3, null, errorCode);
            }
        }
    }
}
