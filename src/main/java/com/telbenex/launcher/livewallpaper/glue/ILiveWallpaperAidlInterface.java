/*
 * Defines the binder interface through which a client registers a result callback under a string
 * id, together with the receiving stub that unpacks such calls. Stub.onTransact answers the
 * descriptor query. For the first call code, it checks the interface token, reads the id and then
 * the callback binder in that order, and passes both to registerCallback, which subclasses
 * implement.
 */
package com.telbenex.launcher.livewallpaper.glue;

import android.os.IBinder;

public interface ILiveWallpaperAidlInterface extends android.os.IInterface {
    public void registerCallback(String id, com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperCallback callback) throws android.os.RemoteException;
    public static abstract class Stub extends android.os.Binder implements ILiveWallpaperAidlInterface {

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface returns it to
            // callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        private static final java.lang.String DESCRIPTOR = "com.telbenex.launcher.livewallpaper.glue.ILiveWallpaperAidlInterface";


        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION: {
                    // Throws SecurityException when the parcel's interface token does not match
                    // this descriptor, so a parcel meant for another interface is rejected before
                    // anything is read.
                    data.enforceInterface(DESCRIPTOR);
                    // ILiveWallpaperCallback.Stub.asInterface turns the binder into a local object
                    // in the same process, a proxy across processes, or null when no binder was
                    // sent.
                    registerCallback(data.readString(), ILiveWallpaperCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
