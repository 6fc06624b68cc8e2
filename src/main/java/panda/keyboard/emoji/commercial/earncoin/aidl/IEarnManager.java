/*
 * Lets clients in other processes call the earn-coin service through Binder, as thirteen calls
 * numbered 1 to 13. On the service side, Stub.onTransact checks the interface token, reads the
 * arguments for a code, calls the matching abstract method and writes an empty exception header
 * before any result. Proxy, on the client side, writes the token and arguments, sends the code,
 * rethrows any exception the service wrote and reads the result. asInterface picks Stub or Proxy.
 * Both sides must agree on each code and on the order of the values written. A nullable Parcelable
 * travels as a 0 or 1 flag, followed by the value when the flag is 1.
 */
package panda.keyboard.emoji.commercial.earncoin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of EarnManagerService: the earn-coin state (user, tasks, lottery) that the
 * service process keeps, for clients in other processes. Codes 1 to 13 follow the method order.
 */
public interface IEarnManager extends IInterface {
    /**
     * Proxy.start writes this string as the token on every call, and onTransact checks it with
     * enforceInterface, which throws SecurityException on a mismatch. Both processes must
     * therefore use the identical string.
     */
    String DESCRIPTOR = "panda.keyboard.emoji.commercial.earncoin.aidl.IEarnManager";

    boolean hasTask(int taskId) throws RemoteException;

    UserInfo getUserInfo() throws RemoteException;

    void requestUserInfo(ICallBack callBack) throws RemoteException;

    List<EarnTask> getTaskList() throws RemoteException;

    EarnTask getCurrentTask() throws RemoteException;

    /**
     * flag travels as the int 1 or 0, and callBack as a strong binder so the service can call back
     * into the caller's process.
     */
    void reportTask(int tid, boolean flag, ICallBack callBack) throws RemoteException;

    void setActive(boolean active) throws RemoteException;

    boolean isEnabled() throws RemoteException;

    void requestTaskList(ICallBack callBack) throws RemoteException;

    boolean checkTask(EarnTask task) throws RemoteException;

    LotteryInfo getLotteryInfo() throws RemoteException;

    void updateTask(EarnTask task) throws RemoteException;

    boolean isInitialized() throws RemoteException;

    /**
     * The service subclasses Stub and supplies the thirteen methods; onTransact is the only way
     * remote calls reach them.
     */
    abstract class Stub extends Binder implements IEarnManager {

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when client and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IEarnManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process the stub itself is used and nothing is parceled.
            return iin instanceof IEarnManager ? (IEarnManager) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Binder sends INTERFACE_TRANSACTION to ask which interface a binder implements; the
            // reply is the descriptor, and no token check is done for it.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Any code outside 1 to 13 goes to Binder's own handling, so the switch below only
            // ever sees 1 to 13.
            if (code < 1 || code > 13) {
                return super.onTransact(code, data, reply, flags);
            }
            // The token is read here, so each case reads its arguments starting right after it, in
            // the order Proxy wrote them.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    boolean has = hasTask(data.readInt());
                    // writeNoException must come before the result, because Proxy.call runs
                    // readException before the caller reads any value.
                    reply.writeNoException();
                    reply.writeInt(has ? 1 : 0);
                    break;
                case 2:
                    UserInfo info = getUserInfo();
                    reply.writeNoException();
                    writeParcelable(reply, info);
                    break;
                case 3:
                    // Cases 3, 6 and 9 return at once. The service answers later through the
                    // callback binder, which is wrapped back into an ICallBack here.
                    requestUserInfo(ICallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 4:
                    List<EarnTask> tasks = getTaskList();
                    reply.writeNoException();
                    reply.writeTypedList(tasks);
                    break;
                case 5:
                    EarnTask current = getCurrentTask();
                    reply.writeNoException();
                    writeParcelable(reply, current);
                    break;
                case 6:
                    int tid = data.readInt();
                    // Any nonzero int reads as true, which matches the 1 or 0 the Proxy writes for
                    // a boolean.
                    boolean flag = data.readInt() != 0;
                    reportTask(tid, flag, ICallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 7:
                    setActive(data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case 8:
                    boolean enabled = isEnabled();
                    reply.writeNoException();
                    reply.writeInt(enabled ? 1 : 0);
                    break;
                case 9:
                    requestTaskList(ICallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 10:
                    // A leading 0 turns into a null argument, which mirrors writeParcelable in
                    // Proxy.checkTask; a 1 means an EarnTask follows.
                    boolean ok = checkTask(data.readInt() != 0 ? EarnTask.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(ok ? 1 : 0);
                    break;
                case 11:
                    LotteryInfo lottery = getLotteryInfo();
                    reply.writeNoException();
                    writeParcelable(reply, lottery);
                    break;
                case 12:
                    updateTask(data.readInt() != 0 ? EarnTask.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    break;
                // The range check above leaves only code 13 for the default branch, so it answers
                // isInitialized.
                default:
                    boolean initialized = isInitialized();
                    reply.writeNoException();
                    reply.writeInt(initialized ? 1 : 0);
                    break;
            }
            // Returning true tells Binder this code was handled and the reply is complete.
            return true;
        }

        /** A leading 0 stands for null, 1 for a value that follows. */
        static void writeParcelable(Parcel parcel, android.os.Parcelable value) {
            if (value == null) {
                parcel.writeInt(0);
            } else {
                // For example, a UserInfo is written as 1, then coins, cash and currency, in the
                // order UserInfo.writeToParcel uses; a null value is the single int 0.
                parcel.writeInt(1);
                value.writeToParcel(parcel, 0);
            }
        }

        private static class Proxy implements IEarnManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends code with the arguments already written after the token; the reply is read by the caller. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // On success, the caller owns the returned reply and must recycle it. On any
                // exception, the reply is recycled here and the exception rethrown. data is
                // recycled in the finally block in both cases, so a caller must not touch data
                // after this call.
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // readException throws again any exception the service wrote in place of
                    // writeNoException, so a failure on the service side surfaces here in the
                    // client.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * It reads one int and recycles the reply, so it only fits calls whose whole result is
             * a single boolean (codes 1, 8, 10 and 13).
             */
            private boolean readBoolean(Parcel reply) {
                boolean value = reply.readInt() != 0;
                reply.recycle();
                return value;
            }

            /**
             * Void calls get back only the exception header, which call has already checked, so
             * nothing is left to read.
             */
            private void done(Parcel reply) {
                reply.recycle();
            }

            @Override
            public boolean hasTask(int taskId) throws RemoteException {
                Parcel data = start();
                data.writeInt(taskId);
                return readBoolean(call(1, data));
            }

            @Override
            public UserInfo getUserInfo() throws RemoteException {
                Parcel reply = call(2, start());
                // Reads the flag that case 2 wrote with writeParcelable: 0 gives null, 1 means a
                // UserInfo follows.
                UserInfo info = reply.readInt() != 0 ? UserInfo.CREATOR.createFromParcel(reply) : null;
                reply.recycle();
                return info;
            }

            @Override
            public void requestUserInfo(ICallBack callBack) throws RemoteException {
                Parcel data = start();
                // A null callback is sent as a null binder rather than skipped, so the service
                // still reads the same layout.
                data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                done(call(3, data));
            }

            @Override
            public List<EarnTask> getTaskList() throws RemoteException {
                Parcel reply = call(4, start());
                // createTypedArrayList reads a count and then that many EarnTasks. A null list,
                // which writeTypedList writes as -1, comes back as null, so this method can return
                // null.
                List<EarnTask> tasks = reply.createTypedArrayList(EarnTask.CREATOR);
                reply.recycle();
                return tasks;
            }

            @Override
            public EarnTask getCurrentTask() throws RemoteException {
                Parcel reply = call(5, start());
                EarnTask task = reply.readInt() != 0 ? EarnTask.CREATOR.createFromParcel(reply) : null;
                reply.recycle();
                return task;
            }

            @Override
            public void reportTask(int tid, boolean flag, ICallBack callBack) throws RemoteException {
                Parcel data = start();
                data.writeInt(tid);
                data.writeInt(flag ? 1 : 0);
                // tid, flag, then the callback: the same order case 6 reads them in.
                data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                done(call(6, data));
            }

            @Override
            public void setActive(boolean active) throws RemoteException {
                Parcel data = start();
                data.writeInt(active ? 1 : 0);
                done(call(7, data));
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                return readBoolean(call(8, start()));
            }

            @Override
            public void requestTaskList(ICallBack callBack) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                done(call(9, data));
            }

            @Override
            public boolean checkTask(EarnTask task) throws RemoteException {
                Parcel data = start();
                // Uses the same 0 or 1 flag scheme as replies, which case 10 and case 12 decode
                // before calling the service.
                writeParcelable(data, task);
                return readBoolean(call(10, data));
            }

            @Override
            public LotteryInfo getLotteryInfo() throws RemoteException {
                Parcel reply = call(11, start());
                LotteryInfo info = reply.readInt() != 0 ? LotteryInfo.CREATOR.createFromParcel(reply) : null;
                reply.recycle();
                return info;
            }

            @Override
            public void updateTask(EarnTask task) throws RemoteException {
                Parcel data = start();
                writeParcelable(data, task);
                done(call(12, data));
            }

            @Override
            public boolean isInitialized() throws RemoteException {
                return readBoolean(call(13, start()));
            }
        }
    }
}
