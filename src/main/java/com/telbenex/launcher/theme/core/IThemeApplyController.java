/*
 * Defines the Binder contract between the launcher and the theme service: eight calls, numbered 1
 * to 8 in declaration order from applyTheme to getApplyStatus. Stub unpacks each transaction,
 * calls the matching method and writes the result after the no-exception marker. Proxy does the
 * reverse on the caller's side through one shared call helper. applyTheme carries an
 * IThemeApplyCallback binder so the service can report the outcome later, and the two
 * map-returning calls travel as parcel maps. Codes, argument order and reply layout must stay
 * identical on both sides.
 */
package com.telbenex.launcher.theme.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder interface of the theme service (action android.service.theme.ManagerService).
 */
public interface IThemeApplyController extends IInterface {
    void applyTheme(String data, IThemeApplyCallback callback) throws RemoteException;

    void commit() throws RemoteException;

    boolean isApplying() throws RemoteException;

    Map getThemeConfig() throws RemoteException;

    void setCurrentTheme(String pkgName) throws RemoteException;

    String getCurrentTheme() throws RemoteException;

    boolean isApplied() throws RemoteException;

    Map getApplyStatus() throws RemoteException;

    public static abstract class Stub extends Binder implements IThemeApplyController {
        private static final String DESCRIPTOR = "com.telbenex.launcher.theme.core.IThemeApplyController";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IThemeApplyController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IThemeApplyController) {
                return (IThemeApplyController) iin;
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
            // Codes outside 1 to 8 go to Binder's default handling, so the default branch below
            // can only be code 8.
            if (code < 1 || code > 8) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    // The string is read first and then the binder, the order the proxy writes
                    // them; the binder is wrapped back into a callback, or null if none was sent.
                    applyTheme(data.readString(), IThemeApplyCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 2:
                    commit();
                    reply.writeNoException();
                    break;
                case 3:
                    boolean applying = isApplying();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 or 0, and the proxy treats any non-zero value
                    // as true.
                    reply.writeInt(applying ? 1 : 0);
                    break;
                case 4:
                    Map config = getThemeConfig();
                    reply.writeNoException();
                    // writeMap here pairs with readHashMap in the proxy.
                    reply.writeMap(config);
                    break;
                case 5:
                    setCurrentTheme(data.readString());
                    reply.writeNoException();
                    break;
                case 6:
                    String current = getCurrentTheme();
                    reply.writeNoException();
                    reply.writeString(current);
                    break;
                case 7:
                    boolean applied = isApplied();
                    reply.writeNoException();
                    reply.writeInt(applied ? 1 : 0);
                    break;
                default:
                    Map status = getApplyStatus();
                    reply.writeNoException();
                    reply.writeMap(status);
                    break;
            }
            return true;
        }

        private static class Proxy implements IThemeApplyController {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends one call; the string argument, if any, is written after the token. */
            private Parcel call(int code, String arg, IBinder binderArg, boolean hasArg) throws RemoteException {
                // data is always recycled in finally. On success, reply is returned to the caller,
                // who must read and recycle it; it is recycled here only when the call throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // hasArg, not a null check, decides whether a string is written, so a null
                    // string argument still takes its slot and the stub's readString stays
                    // aligned.
                    if (hasArg) {
                        data.writeString(arg);
                    }
                    // Only applyTheme (code 1) carries a binder, written after its string so the
                    // stub's read order matches.
                    if (code == 1) {
                        data.writeStrongBinder(binderArg);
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

            @Override
            public void applyTheme(String themeData, IThemeApplyCallback callback) throws RemoteException {
                // A null callback is sent as a null binder, which the stub's asInterface turns
                // back into null.
                call(1, themeData, callback != null ? callback.asBinder() : null, true).recycle();
            }

            @Override
            public void commit() throws RemoteException {
                call(2, null, null, false).recycle();
            }

            @Override
            public boolean isApplying() throws RemoteException {
                Parcel reply = call(3, null, null, false);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public Map getThemeConfig() throws RemoteException {
                Parcel reply = call(4, null, null, false);
                // The proxy's class loader is handed to readHashMap for any map values that need
                // one to be unparceled.
                Map result = reply.readHashMap(getClass().getClassLoader());
                reply.recycle();
                return result;
            }

            @Override
            public void setCurrentTheme(String pkgName) throws RemoteException {
                call(5, pkgName, null, true).recycle();
            }

            @Override
            public String getCurrentTheme() throws RemoteException {
                Parcel reply = call(6, null, null, false);
                String result = reply.readString();
                reply.recycle();
                return result;
            }

            @Override
            public boolean isApplied() throws RemoteException {
                Parcel reply = call(7, null, null, false);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public Map getApplyStatus() throws RemoteException {
                Parcel reply = call(8, null, null, false);
                Map result = reply.readHashMap(getClass().getClassLoader());
                reply.recycle();
                return result;
            }
        }
    }
}
