/*
 * Binder interface that lets one process report a change type and a visible height to another.
 * Stub.asInterface returns the local Stub when the binder is in the same process. Otherwise it
 * returns a Proxy, which writes both ints into a Parcel and transacts; Stub.onTransact reads them
 * back in the same order and calls onChangeListener.
 */
package com.alterel.ui.msgdistrub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INotificationChangeListener extends IInterface {
	
	public void onChangeListener(int changetype, int visibleHeight) throws RemoteException;

    public abstract class Stub extends Binder implements INotificationChangeListener{
        private static final String DESCRIPTOR = "com.alterel.ui.msgdistrub.INotificationChangeListener";

        /**
         * The only custom transaction code; Proxy sends it and onTransact dispatches on it, so
         * both sides must agree on it.
         */
        static final int TRANSACTION_onChangeListener = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static INotificationChangeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the Stub that the constructor attached when the binder
            // lives in this process, so no marshalling is needed.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof INotificationChangeListener) {
                return (INotificationChangeListener) iin;
            }
            return new Stub.Proxy(obj);
        }
        
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onChangeListener: {
                    // Rejects a parcel whose interface token differs from DESCRIPTOR. The two ints
                    // are read in the order Proxy wrote them: notityId, then propertyLength.
                    data.enforceInterface(DESCRIPTOR);

                    int notityId = data.readInt();
                    int propertyLength = data.readInt();
                    
                    onChangeListener(notityId, propertyLength);

                    reply.writeNoException();
                    return true;
                }
            }

            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements INotificationChangeListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onChangeListener(int notityId, int propertyLength) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(notityId);
                    data.writeInt(propertyLength);

                    // Flag 0 makes this a synchronous call, and readException rethrows any
                    // exception the remote side wrote into the reply.
                    mRemote.transact(Stub.TRANSACTION_onChangeListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
    
}
