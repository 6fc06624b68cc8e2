/*
 * Defines a Binder interface for a wallpaper upload service with two calls: query the upload state
 * as an int, and start an upload described by an Intent that reports back through an
 * IUploadWallpaperCallback. Stub.onTransact unpacks incoming parcels and dispatches to the
 * abstract methods. ControllerProxy packs the same fields in the same order and sends them with
 * blocking transacts. The callback binder goes across with the start call, so the service can
 * later call onUploadSuccess or onUploadFailure on it through that interface's own proxy.
 */
package com.telbenex.launcher.wallpaper.upload;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUploadWallpaperController extends IInterface {
    int getUploadState() throws RemoteException;

    void startUpload(Intent intent, IUploadWallpaperCallback iUploadWallpaperCallback) throws RemoteException;

    public static abstract class Stub extends Binder implements IUploadWallpaperController {
        private static final String DESCRIPTOR = "com.telbenex.launcher.wallpaper.upload.IUploadWallpaperController";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUploadWallpaperController asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IUploadWallpaperController)) {
                return new ControllerProxy(obj);
            }
            return (IUploadWallpaperController) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // The state is written after writeNoException because the proxy reads the
                    // exception marker first and then the int, and the two orders must match.
                    int state = getUploadState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent;
                    // A leading int flags whether an Intent follows: 0 means null and 1 means a
                    // parceled Intent. This pairs with the writeInt(1) or writeInt(0) in
                    // ControllerProxy.startUpload.
                    if (data.readInt() != 0) {
                        intent = Intent.CREATOR.createFromParcel(data);
                    } else {
                        intent = null;
                    }
                    // The callback arrives as a raw binder and is turned back into an interface,
                    // either the local object or a CallbackProxy. A null binder yields a null
                    // callback.
                    startUpload(intent, IUploadWallpaperCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class ControllerProxy implements IUploadWallpaperController {
            private IBinder mRemote;

            ControllerProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int getUploadState() throws RemoteException {
                int _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // The state is read only after readException has returned normally, so a
                    // remote failure surfaces as an exception and never as a bogus int.
                    _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startUpload(Intent intent, IUploadWallpaperCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (intent != null) {
                        _data.writeInt(1);
                        // The Intent writes its own fields after the presence flag, and
                        // Intent.CREATOR on the receiving side reads them back in the same order.
                        intent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null callback is sent as a null binder, which the receiving Stub maps back
                    // to null.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 2 selects startUpload in the remote onTransact, and transact blocks
                    // until that side has written its reply.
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
