/*
 * Defines the Binder contract of the theme preference service: ten calls, numbered 1 to 10 in
 * declaration order. Stub decodes each transaction and calls the method. For every code but 1 it
 * replies with a single int: the boolean as 1 or 0, the version, or 0 for the void calls. Proxy
 * mirrors that layout: getCurrentThemeId reads a string, and every other call goes through callInt
 * and reads the one int, even when the method returns nothing. Codes and reply layout must match
 * on both sides.
 */
package com.telbenex.launcher.theme.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the theme preference service (ThemeService): the current theme and the
 * theme flags the launcher's other processes read.
 */
public interface IThemePreference extends IInterface {
    String getCurrentThemeId() throws RemoteException;

    boolean isDefaultTheme() throws RemoteException;

    boolean isWallpaperSet() throws RemoteException;

    boolean isIconPackEnabled() throws RemoteException;

    boolean isSupported(int state, int bits) throws RemoteException;

    boolean isFirstRun() throws RemoteException;

    void clearAll() throws RemoteException;

    void commit() throws RemoteException;

    int getVersion() throws RemoteException;

    void setMode(int mode) throws RemoteException;

    public static abstract class Stub extends Binder implements IThemePreference {
        private static final String DESCRIPTOR = "com.telbenex.launcher.theme.core.IThemePreference";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IThemePreference asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IThemePreference) {
                return (IThemePreference) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface-query code is answered before the range check and without
            // enforceInterface, since it carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 10 fall through to Binder's default, so the default branch below
            // is code 10, setMode.
            if (code < 1 || code > 10) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // result stays 0 for clearAll, commit and setMode, whose replies still carry an int so
            // the proxy's callInt has one to read.
            int result = 0;
            switch (code) {
                case 1:
                    String id = getCurrentThemeId();
                    reply.writeNoException();
                    reply.writeString(id);
                    // This returns here so the string reply gets no trailing int.
                    return true;
                case 2:
                    result = isDefaultTheme() ? 1 : 0;
                    break;
                case 3:
                    result = isWallpaperSet() ? 1 : 0;
                    break;
                case 4:
                    result = isIconPackEnabled() ? 1 : 0;
                    break;
                case 5:
                    // state is read before bits, matching the order the proxy writes them.
                    int state = data.readInt();
                    result = isSupported(state, data.readInt()) ? 1 : 0;
                    break;
                case 6:
                    result = isFirstRun() ? 1 : 0;
                    break;
                case 7:
                    clearAll();
                    break;
                case 8:
                    commit();
                    break;
                case 9:
                    result = getVersion();
                    break;
                default:
                    setMode(data.readInt());
                    break;
            }
            reply.writeNoException();
            reply.writeInt(result);
            return true;
        }

        private static class Proxy implements IThemePreference {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends one call with its int arguments; the reply is read by the caller. */
            private Parcel call(int code, int... args) throws RemoteException {
                // data is always recycled. On success, reply goes to the caller to read and
                // recycle; it is recycled here only on failure.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Ints are written in argument order, e.g. isSupported(state, bits) writes
                    // state and then bits.
                    for (int arg : args) {
                        data.writeInt(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * This reads the one int that every code but 1 replies with, then recycles the reply.
             */
            private int callInt(int code, int... args) throws RemoteException {
                Parcel reply = call(code, args);
                int result = reply.readInt();
                reply.recycle();
                return result;
            }

            @Override
            public String getCurrentThemeId() throws RemoteException {
                Parcel reply = call(1);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public boolean isDefaultTheme() throws RemoteException {
                return callInt(2) != 0;
            }

            @Override
            public boolean isWallpaperSet() throws RemoteException {
                return callInt(3) != 0;
            }

            @Override
            public boolean isIconPackEnabled() throws RemoteException {
                return callInt(4) != 0;
            }

            @Override
            public boolean isSupported(int state, int bits) throws RemoteException {
                return callInt(5, state, bits) != 0;
            }

            @Override
            public boolean isFirstRun() throws RemoteException {
                return callInt(6) != 0;
            }

            @Override
            public void clearAll() throws RemoteException {
                // The reply int is read and dropped; the stub sends 0 for this call.
                callInt(7);
            }

            @Override
            public void commit() throws RemoteException {
                callInt(8);
            }

            @Override
            public int getVersion() throws RemoteException {
                return callInt(9);
            }

            @Override
            public void setMode(int mode) throws RemoteException {
                callInt(10, mode);
            }
        }
    }
}
