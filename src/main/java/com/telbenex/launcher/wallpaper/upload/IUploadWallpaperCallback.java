/*
 * Defines a Binder callback through which one process tells another that a wallpaper upload
 * succeeded or failed, passing the file path as a single string. On the receiving side,
 * Stub.onTransact checks the interface token, reads the string and calls the matching abstract
 * method. On the calling side, CallbackProxy writes the token and string and then blocks in
 * transact until the reply comes back. asInterface decides which of the two a caller gets. The
 * transaction codes 1 (success) and 2 (failure) must stay identical in onTransact and in the proxy
 * methods.
 */
package com.telbenex.launcher.wallpaper.upload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUploadWallpaperCallback extends IInterface {
    void onUploadSuccess(String wallpaperFilePath) throws RemoteException;

    void onUploadFailure(String wallpaperFilePath) throws RemoteException;

    public static abstract class Stub extends Binder implements IUploadWallpaperCallback {
        private static final String DESCRIPTOR = "com.telbenex.launcher.wallpaper.upload.IUploadWallpaperCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUploadWallpaperCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder lives in this process, queryLocalInterface returns the object
            // registered by the Stub constructor, so calls go straight to it without parceling;
            // otherwise a proxy wraps the remote binder.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IUploadWallpaperCallback)) {
                return new CallbackProxy(obj);
            }
            return (IUploadWallpaperCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface rejects a parcel whose leading token is not this
                    // descriptor, which keeps callers of another interface from landing in these
                    // methods.
                    data.enforceInterface(DESCRIPTOR);
                    onUploadSuccess(data.readString());
                    // The reply carries only the no-exception marker that the proxy's
                    // readException consumes, because neither callback returns a value.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    onUploadFailure(data.readString());
                    reply.writeNoException();
                    return true;
                // This code replies with the descriptor without enforcing a token, so any caller
                // can ask which interface this binder implements.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class CallbackProxy implements IUploadWallpaperCallback {
            private IBinder mRemote;

            CallbackProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onUploadSuccess(String wallpaperFilePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(wallpaperFilePath);
                    this.mRemote.transact(1, _data, _reply, 0);
                    // readException rethrows an exception that the remote side wrote into the
                    // reply; on success it consumes the marker from writeNoException.
                    _reply.readException();
                } finally {
                    // Recycling inside finally returns both pooled parcels even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUploadFailure(String wallpaperFilePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(wallpaperFilePath);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
