/*
 * Defines the cross-process contract for sending behavior events and reporting settings to another
 * process through Binder. Callers get an implementation from asInterface. It returns the local
 * Stub when the binder lives in the same process and a Proxy otherwise. The Proxy writes an
 * interface token and the arguments into a Parcel and sends it one-way under a fixed transaction
 * code. The Stub's onTransact checks the token, reads the arguments back in the same order and
 * calls the matching method, so both sides must agree on the descriptor, each code, and the order
 * and encoding of every argument.
 */
package com.telbenex.infoc.userbehavior;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * IPC接口
 */
public interface IUserBehaviorLogService extends IInterface {

    /**
     * 上报打点
     */
    void report(boolean immediately, String model, String[] args) throws RemoteException;

    void start() throws RemoteException;

    /**
     * 设置通用参数
     */
    void setCommonParams(Map commonParams) throws RemoteException;

    /**
     * 追加参数
     */
    void addParams(Map params) throws RemoteException;

    /**
     * 设置是否允许上报（launcher_active除外）
     */
    void setStartupReportEnabled(boolean startupEnabled) throws RemoteException;

    /**
     * 设置测试模式标记
     */
    void setTestMode(boolean testMode) throws RemoteException;

    abstract class Stub extends Binder implements IUserBehaviorLogService {
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it, so callers in the same process skip parceling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IUserBehaviorLogService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Yields the Stub itself when the binder belongs to this process. Otherwise the binder
            // is wrapped in a Proxy that marshals each call, and a null binder yields null.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IUserBehaviorLogService) {
                return (IUserBehaviorLogService) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query; that query carries no token, so no
                    // enforceInterface check is made here.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_report: {
                    // A parcel whose leading token is not DESCRIPTOR is rejected with a
                    // SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints, 1 for true and 0 for false, as the Proxy writes
                    // them; any nonzero value reads as true.
                    boolean immediately = data.readInt() != 0;
                    final String model = data.readString();
                    // createStringArray returns null when the sender passed a null array, so
                    // report may receive null args.
                    String[] args = data.createStringArray();
                    this.report(immediately, model, args);
                    return true;
                }
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    this.start();
                    return true;
                }
                case TRANSACTION_setCommonParams: {
                    data.enforceInterface(DESCRIPTOR);
                    // The map arrives as a HashMap whatever type the caller sent, and its values
                    // are rebuilt with the Stub's class loader.
                    Map commonParams = data.readHashMap(getClass().getClassLoader());
                    this.setCommonParams(commonParams);
                    return true;
                }
                case TRANSACTION_addParams: {
                    data.enforceInterface(DESCRIPTOR);
                    Map params = data.readHashMap(getClass().getClassLoader());
                    this.addParams(params);
                    return true;
                }
                case TRANSACTION_setStartupReportEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled = data.readInt() != 0;
                    this.setStartupReportEnabled(enabled);
                    return true;
                }
                case TRANSACTION_setTestMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean testMode = data.readInt() != 0;
                    this.setTestMode(testMode);
                    return true;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs in the calling process and turns each interface method into a one-way transaction
         * on the remote binder.
         */
        private static class Proxy implements IUserBehaviorLogService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void report(boolean immediately, String model, String[] args)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(immediately ? 1 : 0);
                    data.writeString(model);
                    data.writeStringArray(args);
                    // FLAG_ONEWAY with a null reply parcel makes transact return without waiting.
                    // The caller gets no result, and exceptions thrown by the remote
                    // implementation do not come back here.
                    remote.transact(TRANSACTION_report, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public void start() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_start, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setCommonParams(Map commonParams) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Read back by readHashMap in the Stub, so every key and value must be a type
                    // a Parcel can write.
                    data.writeMap(commonParams);
                    remote.transact(TRANSACTION_setCommonParams, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void addParams(Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeMap(params);
                    remote.transact(TRANSACTION_addParams, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setStartupReportEnabled(boolean startupEnabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(startupEnabled ? 1 : 0);
                    remote.transact(TRANSACTION_setStartupReportEnabled, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setTestMode(boolean testMode) throws RemoteException{
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(testMode ? 1 : 0);
                    remote.transact(TRANSACTION_setTestMode, data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * The Proxy writes this as the interface token and the Stub checks it, so both processes
         * must use the identical string.
         */
        private static final String DESCRIPTOR = "com.telbenex.infoc.userbehavior.IUserBehaviorLogService";
        /**
         * Each code must be unique and must match between Proxy and Stub; only the values matter,
         * not the order of declaration.
         */
        private static final int TRANSACTION_start = 2;
        private static final int TRANSACTION_report = 1;
        private static final int TRANSACTION_setCommonParams = 3;
        private static final int TRANSACTION_addParams = 4;
        private static final int TRANSACTION_setStartupReportEnabled = 5;
        private static final int TRANSACTION_setTestMode = 6;
    }
}
