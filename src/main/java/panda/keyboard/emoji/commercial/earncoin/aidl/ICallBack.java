/*
 * Defines a binder callback interface with two notifications, onSuccess and onError with an int
 * code. Stub receives incoming transactions and dispatches them to a local implementation, and the
 * private proxy turns calls on a remote binder into transactions. Both sides must agree on the
 * descriptor string and the codes: 1 means onSuccess and 2 means onError followed by its int.
 */
package panda.keyboard.emoji.commercial.earncoin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallBack extends IInterface {
    void onSuccess() throws RemoteException;

    void onError(int error) throws RemoteException;

    abstract class Stub extends Binder implements ICallBack {

        public Stub() {
            // Registering this object under the descriptor lets asInterface, called in the same
            // process, return the object directly instead of wrapping it in a proxy.
            this.attachInterface(this, "panda.keyboard.emoji.commercial.earncoin.aidl.ICallBack");
        }

        public static ICallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("panda.keyboard.emoji.commercial.earncoin.aidl.ICallBack");
                // queryLocalInterface returns non-null only when the binder is a Stub in this
                // process. Otherwise calls go through a CallBackProxy that transacts with the
                // remote binder.
                return iin != null && iin instanceof ICallBack ? (ICallBack) iin : new ICallBack.Stub.CallBackProxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
            // The codes must match those the proxy sends. enforceInterface rejects a transaction
            // whose interface token is not this descriptor.
            switch (code) {
                case 1:
                    data.enforceInterface("panda.keyboard.emoji.commercial.earncoin.aidl.ICallBack");
                    this.onSuccess();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("panda.keyboard.emoji.commercial.earncoin.aidl.ICallBack");
                    this.onError(data.readInt());
                    reply.writeNoException();
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString("panda.keyboard.emoji.commercial.earncoin.aidl.ICallBack");
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class CallBackProxy implements ICallBack {
            private IBinder remote;

            CallBackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("panda.keyboard.emoji.commercial.earncoin.aidl.ICallBack");
                    // Flags 0 make this a synchronous call: the caller waits for the remote
                    // onTransact to finish, and readException rethrows any exception written back
                    // in the reply.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they are returned even if transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void onError(int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("panda.keyboard.emoji.commercial.earncoin.aidl.ICallBack");
                    _data.writeInt(error);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
