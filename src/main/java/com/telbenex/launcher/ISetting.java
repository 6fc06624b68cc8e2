/*
 * Defines the binder contract through which another process reads five launcher values: pull
 * enabled, a title, a timestamp, upgrade state and whether the launcher activity is alive. Stub
 * answers each numbered transaction by calling the matching abstract getter and writing its value.
 * Proxy sends the number and reads the value back. Codes 1 to 5 and the type written for each code
 * must match on both sides. Booleans travel as ints: 1 for true, 0 for false.
 */
package com.telbenex.launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of SettingService: the launcher settings a service of another process (the
 * theme pull) reads.
 */
public interface ISetting extends IInterface {
    boolean isPullEnabled() throws RemoteException;

    String getTitleValue() throws RemoteException;

    long getTimestampValue() throws RemoteException;

    boolean isUpgrade() throws RemoteException;

    boolean isActivityAlive() throws RemoteException;

    public static abstract class Stub extends Binder implements ISetting {
        private static final String DESCRIPTOR = "com.telbenex.launcher.ISetting";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Hands back the local object when the binder is in this process, otherwise a Proxy; a
         * null binder yields null.
         */
        public static ISetting asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISetting) {
                return (ISetting) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 5, other than the descriptor query, go to Binder's default
            // handling before any token check.
            if (code < 1 || code > 5) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // The no-exception header goes before the value, matching Proxy's order of reading:
            // readException first, then the value.
            reply.writeNoException();
            switch (code) {
                case 1:
                    reply.writeInt(isPullEnabled() ? 1 : 0);
                    break;
                case 2:
                    reply.writeString(getTitleValue());
                    break;
                case 3:
                    reply.writeLong(getTimestampValue());
                    break;
                case 4:
                    reply.writeInt(isUpgrade() ? 1 : 0);
                    break;
                // Given the range check above, code 5 is the only value that can reach this
                // branch.
                default:
                    reply.writeInt(isActivityAlive() ? 1 : 0);
                    break;
            }
            return true;
        }

        private static class Proxy implements ISetting {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends one call without arguments; the reply is read by the caller. */
            private Parcel call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    // The request parcel is not needed once transact returns, whatever the
                    // outcome.
                    data.recycle();
                }
            }

            private boolean callBoolean(int code) throws RemoteException {
                Parcel reply = call(code);
                // Any non-zero int counts as true, matching the 1 or 0 that Stub writes.
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public boolean isPullEnabled() throws RemoteException {
                return callBoolean(1);
            }

            @Override
            public String getTitleValue() throws RemoteException {
                Parcel reply = call(2);
                // A null title written by Stub comes back here as null.
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public long getTimestampValue() throws RemoteException {
                Parcel reply = call(3);
                // Read as a long, matching Stub's writeLong for code 3; any other read would
                // misalign the reply.
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            @Override
            public boolean isUpgrade() throws RemoteException {
                return callBoolean(4);
            }

            @Override
            public boolean isActivityAlive() throws RemoteException {
                return callBoolean(5);
            }
        }
    }
}
