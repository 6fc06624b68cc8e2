package com.alterel.ui.app.task;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITopAppsInterface extends IInterface
{
	public void getTopUseApps(int maxCount, ITopCallBack callback) throws RemoteException;

	abstract class Stub extends Binder implements ITopAppsInterface
	{
		private static final String DESCRIPTOR = "com.alterel.ui.app.task.ITopAppsInterface";

		/**
		 * Proxy and Stub must use this same code, because onTransact dispatches on it.
		 */
		static final int TRANSACTION_getTopUseApps = IBinder.FIRST_CALL_TRANSACTION;

		public Stub()
		{
			this.attachInterface(this, ITopAppsInterface.Stub.DESCRIPTOR);
		}

		/**

         * Cast an IBinder object into an ITopAppsInterface interface,

         * generating a proxy if needed.

         */

		public static ITopAppsInterface asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			// In the same process the Stub itself is returned and calls are direct; across
			// processes they go through a Proxy.
			IInterface iin = obj.queryLocalInterface(ITopAppsInterface.Stub.DESCRIPTOR);
			if ((iin != null) && (iin instanceof ITopAppsInterface))
			{
				return (ITopAppsInterface) iin;
			}
			return new ITopAppsInterface.Stub.Proxy(obj);
		}

		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException
		{
			switch (code)
			{
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(ITopAppsInterface.Stub.DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getTopUseApps:
			{
				// Rejects a parcel without the token the Proxy writes first; arguments are then
				// read in write order, int before binder.
				data.enforceInterface(ITopAppsInterface.Stub.DESCRIPTOR);
				final int _arg0 = data.readInt();
				// A null binder gives a null callback.
				final ITopCallBack _arg1 = ITopCallBack.Stub.asInterface(data.readStrongBinder());
				this.getTopUseApps(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ITopAppsInterface
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				this.mRemote = remote;
			}

			public IBinder asBinder()
			{
				return this.mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return ITopAppsInterface.Stub.DESCRIPTOR;
			}

			public void getTopUseApps(int maxCount, ITopCallBack callback) throws RemoteException
			{
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(ITopAppsInterface.Stub.DESCRIPTOR);
					_data.writeInt(maxCount);
					_data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
					// Flags 0 make this a blocking call; readException rethrows an exception
					// reported by the remote side.
					this.mRemote.transact(ITopAppsInterface.Stub.TRANSACTION_getTopUseApps, _data,
							_reply, 0);
					_reply.readException();
				} finally
				{
					// Recycled in finally so both parcels return to the pool even if transact
					// throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
