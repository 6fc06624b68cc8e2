/*
 * Defines a Binder interface for a notification-filtering service, plus the marshalling that lets
 * a client in another process call it. A caller gets an instance through Stub.asInterface, which
 * returns the service object itself when it lives in the same process and otherwise wraps the
 * IBinder in Proxy. Each Proxy method writes the interface token and its arguments into a Parcel
 * in a fixed order, sends them under a numbered transaction, and reads back any exception and
 * result. On the service side, Stub.onTransact checks the token, reads the arguments in that same
 * order, calls the abstract method a concrete subclass implements, and writes the result. The
 * transaction numbers and each method's argument order are the contract both sides share, so they
 * must change together.
 */
package com.alterel.ui.msgdistrub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.alterel.ui.msgdistrub.entity.CMNotifyBean;

import java.util.List;

/**
 * Every method declares RemoteException because, on the Proxy path, each call crosses a process
 * boundary and can fail when the transaction itself fails.
 */
public interface INotificationManagerService extends IInterface {
    /**
     * Base class for the service side: a concrete subclass implements the abstract methods, and
     * Binder delivers each remote call to onTransact, which unpacks the arguments and dispatches
     * to those methods.
     */
    public static abstract class Stub extends Binder implements
            INotificationManagerService {

        /**
         * Client-side implementation used when asInterface finds no local object for the
         * descriptor. It keeps no state beyond the remote IBinder, and every method is one
         * synchronous round trip that obtains, fills, sends and recycles a pair of Parcels.
         */
        private static class Proxy implements INotificationManagerService {
            /**
             * Target of every transact call and the value asBinder returns, so passing this Proxy
             * into another Binder call hands over the original remote reference rather than the
             * Proxy.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * After the token, writes a 1 followed by the notification's fields (or a lone 0 for
             * null), then type. The addArrestedNotification case in onTransact reads them in that
             * order, so a null notification reaches the service as null.
             */
            @Override
            public void addArrestedNotification(
                    CMStatusBarNotification notification,
                    int type) throws RemoteException {
                // Parcels come from a shared pool and must go back through recycle; the finally
                // block does that even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come before any argument, because enforceInterface on the
                    // receiving side reads it first and rejects a Parcel meant for another
                    // interface.
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    // A Parcelable argument is preceded by an int presence flag, since
                    // writeToParcel cannot be called on null; the reader checks the flag before
                    // calling CREATOR.createFromParcel.
                    if (notification != null) {
                        data.writeInt(1);
                        notification
                                .writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(type);
                    // Flags 0 makes this a blocking call, not a one-way one: the calling thread
                    // waits until the service has run the method and filled reply.
                    this.mRemote.transact(Stub.TRANSACTION_addArrestedNotification,
                            data, reply, 0);
                    // Rethrows an exception the service put in the reply in place of
                    // writeNoException; skipping it would hide remote failures and misalign any
                    // result read after it.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends pkg as a string (Parcel accepts null). The boolean result travels as an int:
             * onTransact writes 1 for true and 0 for false, and here any nonzero value reads back
             * as true.
             */
            public boolean addWhiteList(String pkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Declared outside try so the value read inside can be returned after finally has
                // recycled both Parcels.
                boolean flag;
                try {
                    data.writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    data.writeString(pkg);
                    this.mRemote.transact(Stub.TRANSACTION_addWhiteList, data, reply, 0);
                    reply.readException();
                    flag = 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return flag;
            }


            /**
             * Returns the remote binder, not this Proxy, so Binder code that receives it talks
             * straight to the service.
             */
            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * No arguments follow the token; only an exception can come back in the reply.
             */
            @Override
            public void blockAllNotifications() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    this.mRemote.transact(Stub.TRANSACTION_blockAllNotifications, data,
                            reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * pkg is the only argument, written as a string right after the token.
             */
            public void blockNotification(String pkg)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    data.writeString(pkg);
                    this.mRemote.transact(Stub.TRANSACTION_blockNotification, data, reply,
                            0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Uses the same presence-flag scheme as addArrestedNotification but sends no int after
             * the notification.
             */
            public void cancelNotification(CMStatusBarNotification notification)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    if (notification != null) {
                        data.writeInt(1);
                        notification
                                .writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_cancelNotification, data,
                            reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * type is the only argument; the reply carries nothing beyond the exception slot.
             */
            public void clearAllArrestedNotifications(int type)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    data.writeInt(type);
                    this.mRemote.transact(Stub.TRANSACTION_clearAllArrestedNotifications,
                            data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes current, size, lastChangeTime as a long, isShowAll as 1 or 0, then
             * requestType. For example, current 2, size 20 and isShowAll true put ints 2 and 20,
             * the long, int 1 and requestType after the token, and onTransact reads them back in
             * exactly that order.
             */
            @Override
            public CMNotifyBeanWrapper getAllArrestedNotifications(
                    int current, int size, long lastChangeTime,
                    boolean isShowAll, int requestType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    data.writeInt(current);
                    data.writeInt(size);
                    data.writeLong(lastChangeTime);
                    data.writeInt((isShowAll) ? 1 : 0);
                    data.writeInt(requestType);
                    this.mRemote.transact(Stub.TRANSACTION_getAllArrestedNotifications, data,
                            reply, 0);
                    reply.readException();
                    // The reply holds 1 followed by the wrapper's fields, or 0 when the service
                    // returned null. The expression is evaluated before finally runs, so it reads
                    // reply before reply is recycled.
                    return reply
                            .readInt() != 0 ? CMNotifyBeanWrapper.CREATOR
                            .createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The int result follows the exception slot directly, with no presence flag, because
             * an int cannot be null.
             */
            @Override
            public int getArrestedListSize(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    data.writeInt(type);
                    this.mRemote.transact(Stub.TRANSACTION_getArrestedListSize, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Returns the same string as Stub.DESCRIPTOR and the token every method writes; it is
             * not one of the interface's abstract methods.
             */
            public String getInterfaceDescriptor() {
                return "com.alterel.ui.msgdistrub.INotificationManagerService";
            }

            /**
             * The service writes its list with writeStringList, and this side rebuilds it as a new
             * ArrayList. A null list on the service side comes back as null here.
             */
            public List<String> getUserBlackList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    this.mRemote.transact(Stub.TRANSACTION_getUserBlackList, data,
                            reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same reply format as getUserBlackList; only the transaction code differs.
             */
            public List<String> getUserWhiteList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    this.mRemote.transact(Stub.TRANSACTION_getUserWhiteList, data,
                            reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same reply format as the other list getters, under the first transaction code.
             */
            public List<String> getWhiteList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    this.mRemote.transact(Stub.TRANSACTION_getWhiteList, data,
                            reply, 0);
                    reply.readException();
                    return reply.createStringArrayList();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * type is written before flags. The service case passes its two readInt calls straight
             * in as arguments, and Java evaluates arguments left to right, so the order matches.
             */
            @Override
            public void refreshAllArrestedList(int type, int flags)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    data.writeInt(type);
                    data.writeInt(flags);
                    this.mRemote.transact(Stub.TRANSACTION_refreshAllArrestedList, data,
                            reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Carries only the token; the reply carries only the exception slot.
             */
            public void refreshCloudWhiteList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    this.mRemote.transact(Stub.TRANSACTION_refreshCloudWhiteList, data, reply,
                            0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * No arguments; the counterpart of blockAllNotifications under its own transaction
             * code.
             */
            public void releaseAllNotifications() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    this.mRemote.transact(Stub.TRANSACTION_releaseAllNotifications, data,
                            reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * pkg is written as a string and read back with readString by the releaseNotification
             * case.
             */
            public void releaseNotification(String pkg)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    data.writeString(pkg);
                    this.mRemote.transact(Stub.TRANSACTION_releaseNotification,
                            data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes bean with its presence flag, then type, then isChangeInMainUI as 1 or 0. The
             * service case reads all three inside one call expression, relying on left-to-right
             * evaluation.
             */
            @Override
            public void removeArrestedNotification(
                    CMNotifyBean bean, int type,
                    boolean isChangeInMainUI) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    if (bean != null) {
                        data.writeInt(1);
                        bean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(type);
                    data.writeInt((isChangeInMainUI) ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_removeArrestedNotification,
                            data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * type is the only argument; nothing is returned but the exception slot.
             */
            @Override
            public void removeModelByPolicyIfNeeded(int type)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    data.writeInt(type);
                    this.mRemote.transact(Stub.TRANSACTION_removeModelByPolicyIfNeeded,
                            data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same wire format as addWhiteList: a string in, an int 1 or 0 back, converted to
             * boolean.
             */
            public boolean removeWhiteList(String pkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean flag;
                try {
                    data.writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    data.writeString(pkg);
                    this.mRemote.transact(Stub.TRANSACTION_removeWhiteList, data, reply, 0);
                    reply.readException();
                    flag = 0 != reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
                return flag;
            }


            /**
             * Each of the two nullable Parcelables gets its own flag, bean first. For example, a
             * null bean and a non-null notification produce 0, then 1, then the notification's
             * fields after the token. Swapping the order on one side would misparse both values.
             */
            @Override
            public void replaceArrestedNotification(
                    CMNotifyBean bean,
                    CMStatusBarNotification notification)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    if (bean != null) {
                        data.writeInt(1);
                        bean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (notification != null) {
                        data.writeInt(1);
                        notification
                                .writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_replaceArrestedNotification,
                            data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The boolean goes over the wire as int 1 or 0, and the service case turns any nonzero
             * int back into true.
             */
            public void setNotificationDisturbEnable(boolean enable)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    data.writeInt((enable) ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setNotificationDisturbEnable,
                            data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the listener as a binder reference rather than copying its data, so the
             * service can later call back into this process through it.
             */
            @Override
            public void setOnNotificationChangeListener(
                    INotificationChangeListener listener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    // A null listener is sent as a null binder, so no separate presence flag is
                    // needed here.
                    IBinder binder = (listener != null) ? listener
                            .asBinder() : null;
                    data.writeStrongBinder(binder);
                    this.mRemote.transact(Stub.TRANSACTION_setOnNotificationChangeListener,
                            data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Carries only the token; the call names no listener, so the service decides which
             * registration to drop.
             */
            @Override
            public void unBindNotificationChangeListener()
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data
                            .writeInterfaceToken("com.alterel.ui.msgdistrub.INotificationManagerService");
                    this.mRemote
                            .transact(Stub.TRANSACTION_unBindNotificationChangeListener,
                                    data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Written by every Proxy call as the interface token and checked by enforceInterface in
         * onTransact; both processes must use the identical string.
         */
        private static final String DESCRIPTOR = "com.alterel.ui.msgdistrub.INotificationManagerService";

        /**
         * Each code is FIRST_CALL_TRANSACTION plus an index, and onTransact switches on these
         * codes. Client and service must agree on every index, so inserting or reordering entries
         * breaks peers built with the old numbering.
         */
        static final int TRANSACTION_getWhiteList = IBinder.FIRST_CALL_TRANSACTION + 0;

        static final int TRANSACTION_removeWhiteList = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_addWhiteList = IBinder.FIRST_CALL_TRANSACTION + 2;

        static final int TRANSACTION_refreshCloudWhiteList = IBinder.FIRST_CALL_TRANSACTION + 3;

        static final int TRANSACTION_getUserWhiteList = IBinder.FIRST_CALL_TRANSACTION + 4;

        static final int TRANSACTION_getUserBlackList = IBinder.FIRST_CALL_TRANSACTION + 5;

        static final int TRANSACTION_setNotificationDisturbEnable = IBinder.FIRST_CALL_TRANSACTION + 6;

        static final int TRANSACTION_blockAllNotifications = IBinder.FIRST_CALL_TRANSACTION + 7;

        static final int TRANSACTION_releaseAllNotifications = IBinder.FIRST_CALL_TRANSACTION + 8;

        static final int TRANSACTION_blockNotification = IBinder.FIRST_CALL_TRANSACTION + 9;

        static final int TRANSACTION_releaseNotification = IBinder.FIRST_CALL_TRANSACTION + 10;

        static final int TRANSACTION_cancelNotification = IBinder.FIRST_CALL_TRANSACTION + 11;

        static final int TRANSACTION_clearAllArrestedNotifications = IBinder.FIRST_CALL_TRANSACTION + 12;

        static final int TRANSACTION_removeArrestedNotification = IBinder.FIRST_CALL_TRANSACTION + 13;

        static final int TRANSACTION_addArrestedNotification = IBinder.FIRST_CALL_TRANSACTION + 14;

        static final int TRANSACTION_getAllArrestedNotifications = IBinder.FIRST_CALL_TRANSACTION + 15;

        static final int TRANSACTION_setOnNotificationChangeListener = IBinder.FIRST_CALL_TRANSACTION + 16;

        static final int TRANSACTION_replaceArrestedNotification = IBinder.FIRST_CALL_TRANSACTION + 17;

        static final int TRANSACTION_unBindNotificationChangeListener = IBinder.FIRST_CALL_TRANSACTION + 18;

        static final int TRANSACTION_getArrestedListSize = IBinder.FIRST_CALL_TRANSACTION + 19;

        static final int TRANSACTION_removeModelByPolicyIfNeeded = IBinder.FIRST_CALL_TRANSACTION + 20;

        static final int TRANSACTION_refreshAllArrestedList = IBinder.FIRST_CALL_TRANSACTION + 21;

        /**
         * attachInterface registers this object under DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface find it when the caller is in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a raw IBinder into this interface: null gives null, a binder owned by this process
         * gives the Stub itself, and anything else is wrapped in a new Proxy.
         */
        public static INotificationManagerService asInterface(
                android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }

            // Returns the object registered by attachInterface when the binder is local. In that
            // case calls go straight to the implementation, with no Parcel marshalling.
            android.os.IInterface iin = obj
                    .queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against a local object registered under the same
            // descriptor that does not implement this interface; such a binder falls through to
            // Proxy.
            if ((iin != null)
                    && ((iin instanceof INotificationManagerService))) {
                return ((INotificationManagerService) iin);
            }
            // A new Proxy is made on every call, so two calls with the same binder return distinct
            // but equivalent wrappers.
            return new Proxy(obj);
        }

        /**
         * The Stub is its own Binder, so handing it to another process exposes this object for
         * remote calls.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs on the service side for each incoming call and returns true once the code is
         * handled. Every case reads its arguments in the order the matching Proxy method wrote
         * them. An exception from an implementation method leaves before writeNoException is
         * written.
         */
        @Override
        public boolean onTransact(int code,
                                  android.os.Parcel data,
                                  android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Codes this interface does not define, including the system's own, go to Binder's
                // default handling.
                default:
                    return super.onTransact(code, data,
                            reply, flags);
                // Answers the framework's descriptor query without checking a token, since this
                // transaction carries none.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getWhiteList:
                    // Reads the leading token and throws SecurityException if it is not
                    // DESCRIPTOR, leaving data positioned at the first argument.
                    data.enforceInterface(DESCRIPTOR);
                    List<String> stringList = getWhiteList();
                    reply.writeNoException();
                    // writeStringList writes a length followed by each string, or a special marker
                    // for null, which the Proxy's createStringArrayList reverses.
                    reply.writeStringList(stringList);
                    return true;
                case TRANSACTION_removeWhiteList:
                    data.enforceInterface(DESCRIPTOR);
                    // result is declared inside this case, but all cases share one switch scope,
                    // so the addWhiteList case reuses it by assignment.
                    boolean result = removeWhiteList(data.readString());
                    reply.writeNoException();
                    // Encodes the boolean as 1 or 0, matching the Proxy's nonzero test.
                    reply.writeInt(result?1:0);
                    return true;
                case TRANSACTION_addWhiteList:
                    data.enforceInterface(DESCRIPTOR);
                    result = addWhiteList(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result?1:0);
                    return true;
                case TRANSACTION_refreshCloudWhiteList:
                    data.enforceInterface(DESCRIPTOR);
                    refreshCloudWhiteList();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getUserWhiteList:
                    data.enforceInterface(DESCRIPTOR);
                    // Reuses stringList, declared in the getWhiteList case, because the cases
                    // share one scope.
                    stringList = getUserWhiteList();
                    reply.writeNoException();
                    reply.writeStringList(stringList);
                    return true;
                case TRANSACTION_getUserBlackList:
                    data.enforceInterface(DESCRIPTOR);
                    stringList = getUserBlackList();
                    reply.writeNoException();
                    reply.writeStringList(stringList);
                    return true;
                case TRANSACTION_setNotificationDisturbEnable:
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int means enable, so the Proxy's 1 maps to true and 0 to false.
                    setNotificationDisturbEnable(0 != data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_blockAllNotifications:
                    data.enforceInterface(DESCRIPTOR);
                    blockAllNotifications();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_releaseAllNotifications:
                    data.enforceInterface(DESCRIPTOR);
                    releaseAllNotifications();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_blockNotification:
                    data.enforceInterface(DESCRIPTOR);
                    blockNotification(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_releaseNotification:
                    data.enforceInterface(DESCRIPTOR);
                    releaseNotification(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelNotification:
                    data.enforceInterface(DESCRIPTOR);
                    // A 0 flag means the caller passed null, and the implementation receives null
                    // without createFromParcel being called.
                    CMStatusBarNotification cancelled = (data
                            .readInt() != 0) ? CMStatusBarNotification.CREATOR
                            .createFromParcel(data) : null;
                    cancelNotification(cancelled);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clearAllArrestedNotifications:
                    data.enforceInterface(DESCRIPTOR);
                    clearAllArrestedNotifications(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_removeArrestedNotification:
                    data.enforceInterface(DESCRIPTOR);
                    // The bean must be read, flag first, before the two ints that follow it in the
                    // Parcel.
                    CMNotifyBean removedBean = (data.readInt() != 0) ? CMNotifyBean.CREATOR
                            .createFromParcel(data) : null;
                    // Left-to-right argument evaluation reads type before isChangeInMainUI,
                    // matching the order the Proxy wrote them.
                    removeArrestedNotification(removedBean,
                            data.readInt(), (data.readInt() != 0)
                                    ? true : false);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_addArrestedNotification:
                    data.enforceInterface(DESCRIPTOR);
                    // The presence flag and notification come first, then type, the same layout
                    // addArrestedNotification writes in the Proxy.
                    CMStatusBarNotification added = (data.readInt() != 0) ? CMStatusBarNotification.CREATOR
                            .createFromParcel(data) : null;
                    addArrestedNotification(added, data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getAllArrestedNotifications:
                    data.enforceInterface(DESCRIPTOR);
                    // The five reads run left to right as current, size, lastChangeTime,
                    // isShowAll, requestType; the long takes one readLong, so mixing up int and
                    // long reads would shift every later value.
                    CMNotifyBeanWrapper wrapper = getAllArrestedNotifications(
                            data.readInt(), data.readInt(),
                            data.readLong(),
                            (data.readInt() != 0) ? true : false,
                            data.readInt());
                    reply.writeNoException();
                    // The presence flag is written after writeNoException, so the Proxy sees the
                    // exception slot first and the flag second.
                    if (wrapper != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value, unlike
                        // the 0 flag the Proxy uses for arguments.
                        wrapper.writeToParcel(reply,
                                Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_setOnNotificationChangeListener:
                    data.enforceInterface(DESCRIPTOR);
                    // Turns the received binder back into a listener interface: a local object if
                    // the listener lives in this process, otherwise a proxy that calls back across
                    // processes.
                    INotificationChangeListener listener = com.alterel.ui.msgdistrub.INotificationChangeListener.Stub
                            .asInterface(data
                                    .readStrongBinder());
                    setOnNotificationChangeListener(listener);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_replaceArrestedNotification:
                    data.enforceInterface(DESCRIPTOR);
                    // bean is read before the notification because the Proxy writes them in that
                    // order, each behind its own flag.
                    CMNotifyBean oldBean = (data.readInt() != 0) ? CMNotifyBean.CREATOR
                            .createFromParcel(data) : null;
                    CMStatusBarNotification replacement = (data.readInt() != 0) ? CMStatusBarNotification.CREATOR
                            .createFromParcel(data) : null;
                    replaceArrestedNotification(oldBean, replacement);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unBindNotificationChangeListener:
                    data.enforceInterface(DESCRIPTOR);
                    unBindNotificationChangeListener();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getArrestedListSize:
                    data.enforceInterface(DESCRIPTOR);
                    // The size goes straight into the reply after the exception slot; the Proxy
                    // returns it without any flag.
                    int listSize = getArrestedListSize(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(listSize);
                    return true;
                case TRANSACTION_removeModelByPolicyIfNeeded:
                    data.enforceInterface(DESCRIPTOR);
                    removeModelByPolicyIfNeeded(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_refreshAllArrestedList:
                    data.enforceInterface(DESCRIPTOR);
                    // Left-to-right evaluation passes the first int as type and the second as
                    // flags, matching the Proxy.
                    refreshAllArrestedList(data.readInt(),
                            data.readInt());
                    reply.writeNoException();
                    return true;
            }
        }
    }

    /**
     * A null notification can reach the implementation when a remote caller passes null, because
     * of the presence flag.
     */
    public abstract void addArrestedNotification(
            CMStatusBarNotification notification, int type)
            throws RemoteException;

    /**
     * The boolean result reaches a remote caller as an int 1 or 0 in the reply.
     */
    public abstract boolean addWhiteList(String pkg) throws RemoteException;

    public abstract void blockAllNotifications() throws RemoteException;

    public abstract void blockNotification(String pkg)
            throws RemoteException;

    public abstract void cancelNotification(
            CMStatusBarNotification notification)
            throws RemoteException;

    public abstract void clearAllArrestedNotifications(int type)
            throws RemoteException;

    /**
     * A null return from the implementation reaches a remote caller as null through the reply's
     * presence flag.
     */
    public abstract CMNotifyBeanWrapper getAllArrestedNotifications(
            int current, int size, long lastChangeTime,
            boolean isShowAll, int requestType) throws RemoteException;

    public abstract int getArrestedListSize(int type)
            throws RemoteException;

    public abstract List<String> getUserBlackList() throws RemoteException;

    public abstract List<String> getUserWhiteList() throws RemoteException;

    /**
     * Returned lists are copied into the reply with writeStringList when the caller is remote, so
     * the caller gets a separate list.
     */
    public abstract List<String> getWhiteList() throws RemoteException;

    public abstract void refreshAllArrestedList(int type, int flags)
            throws RemoteException;

    public abstract void refreshCloudWhiteList() throws RemoteException;

    public abstract void releaseAllNotifications() throws RemoteException;

    public abstract void releaseNotification(String pkg)
            throws RemoteException;

    /**
     * bean may be null on the service side when the caller passed null; type and isChangeInMainUI
     * are always present.
     */
    public abstract void removeArrestedNotification(
            CMNotifyBean bean, int type, boolean isChangeInMainUI)
            throws RemoteException;

    public abstract void removeModelByPolicyIfNeeded(int type)
            throws RemoteException;

    public abstract boolean removeWhiteList(String pkg) throws RemoteException;

    /**
     * Either argument may arrive as null, since each one travels behind its own presence flag.
     */
    public abstract void replaceArrestedNotification(
            CMNotifyBean bean,
            CMStatusBarNotification notification)
            throws RemoteException;

    public abstract void setNotificationDisturbEnable(boolean enable)
            throws RemoteException;

    /**
     * The listener passed in may be a proxy to another process, and calls through it then become
     * Binder transactions of their own.
     */
    public abstract void setOnNotificationChangeListener(
            INotificationChangeListener listener)
            throws RemoteException;

    public abstract void unBindNotificationChangeListener()
            throws RemoteException;
}
