/*
 * Defines a binder callback that carries one int result, including both ends of the call.
 * Proxy.onResult writes the interface token and the int into a parcel and sends them under the
 * first call code. On the receiving side, Stub.onTransact checks the token, reads the int and
 * calls onResult. asInterface decides which end a caller gets for a given binder.
 */
package com.telbenex.launcher.livewallpaper.glue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILiveWallpaperCallback extends IInterface {
    public void onResult(int result) throws RemoteException;

    public static abstract class Stub extends Binder implements ILiveWallpaperCallback {
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
        private static final java.lang.String DESCRIPTOR = "com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperCallback";

        static public ILiveWallpaperCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from the same process yields the stub object itself, so onResult becomes a
            // direct call with no parceling.
            if (((iin != null) && (iin instanceof ILiveWallpaperCallback))) {
                return ((ILiveWallpaperCallback) iin);
            }
            // Any other binder is treated as remote and wrapped in a Proxy that sends each call
            // through transact.
            return new ILiveWallpaperCallback.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION: {
                    data.enforceInterface(DESCRIPTOR);
                    // The reads must mirror the proxy's writes: the token first, checked just
                    // above, then the single int.
                    int result = data.readInt();
                    onResult(result);
                    reply.writeNoException();
                    break;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        private static class Proxy implements ILiveWallpaperCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(result);
                    // Flags 0 makes this a blocking two-way call, so the method waits until the
                    // receiver's onTransact returns.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows on this side any exception the receiver wrote into the reply; a
                    // normal reply carries only the marker written by writeNoException.
                    reply.readException();
                } finally {
                    // Parcels come from a shared pool, so both are returned in finally, even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
