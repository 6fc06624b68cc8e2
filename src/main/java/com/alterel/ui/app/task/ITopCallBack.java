package com.alterel.ui.app.task;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITopCallBack extends IInterface
{
	public void onTop(String pkgName) throws RemoteException;

	abstract class Stub extends Binder implements ITopCallBack
	{
		private static final String DESCRIPTOR = "com.alterel.ui.app.task.ITopCallBack";

		/**
		 * Proxy and Stub must agree on this code for onTop to be dispatched.
		 */
		static final int TRANSACTION_onTop = IBinder.FIRST_CALL_TRANSACTION;

		public Stub()
		{
			this.attachInterface(this, ITopCallBack.Stub.DESCRIPTOR);
		}

		/**

         * Cast an IBinder object into an ITopCallBack interface,

         * generating a proxy if needed.

         */

		public static ITopCallBack asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			// Same-process callers get the Stub directly; others get a Proxy.
			IInterface iin = obj.queryLocalInterface(ITopCallBack.Stub.DESCRIPTOR);
			if ((iin != null) && (iin instanceof ITopCallBack))
			{
				return (ITopCallBack) iin;
			}
			return new ITopCallBack.Stub.Proxy(obj);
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
				reply.writeString(ITopCallBack.Stub.DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onTop:
			{
				// Fails unless the Proxy's interface token was written first; pkgName may arrive
				// null.
				data.enforceInterface(ITopCallBack.Stub.DESCRIPTOR);
				final String _arg0 = data.readString();
				this.onTop(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ITopCallBack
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
				return ITopCallBack.Stub.DESCRIPTOR;
			}

			public void onTop(String pkgName) throws RemoteException
			{
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(ITopCallBack.Stub.DESCRIPTOR);
					_data.writeString(pkgName);
					// Flags 0 block the caller until onTop returns in the other process and the
					// reply comes back.
					this.mRemote.transact(ITopCallBack.Stub.TRANSACTION_onTop, _data, _reply, 0);
					_reply.readException();
				} finally
				{
					// Recycled in finally so the parcels return to the pool even when transact
					// throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
