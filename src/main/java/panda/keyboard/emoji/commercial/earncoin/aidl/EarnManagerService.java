/*
 * Exposes the earn-coin manager to other processes as a bound service. The binder below implements
 * IEarnManager by forwarding each call to the EarnCoinManager singleton, so all bound clients
 * share that one instance's state. Getters return whatever the manager holds when called. The
 * request and report methods are asynchronous: they turn the manager's ApiCallback results into
 * calls on a client-supplied ICallBack, and they drop the payload, so after onSuccess a client has
 * to read the data back through the getters. onCreate starts a task-list fetch when earning is
 * enabled.
 */
package panda.keyboard.emoji.commercial.earncoin.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import java.util.List;

import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.earncoin.server.ApiCallback;

public class EarnManagerService extends Service {

    /**
     * Created once per service instance and returned from every onBind, so all clients talk to the
     * same stub.
     */
    private IEarnManager.Stub binder = new IEarnManager.Stub() {

        @Override
        public boolean hasTask(int taskId) {
            return EarnCoinManager.getInstance().hasTask(taskId);
        }

        @Override
        public UserInfo getUserInfo() {
            return EarnCoinManager.getInstance().getUserInfo();
        }

        @Override
        public void requestUserInfo(final ICallBack callBack) {
            // The UserInfo result is not passed to the client; onSuccess only signals completion.
            // A null callBack makes the request fire-and-forget.
            EarnCoinManager.getInstance().requestUserInfo(getApplicationContext(), new ApiCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo data) {
                    try {
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int error) {
                    try {
                        if (callBack != null) {
                            callBack.onError(error);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public List<EarnTask> getTaskList() {
            return EarnCoinManager.getInstance().getTaskList();
        }

        @Override
        public EarnTask getCurrentTask() {
            return EarnCoinManager.getInstance().getCurrentTask();
        }

        @Override
        public void reportTask(int tid, boolean flag, final ICallBack callBack) {
            EarnCoinManager.getInstance()
                    .reportTask(getApplicationContext(), tid, flag, new ApiCallback<EarnTask>() {
                        @Override
                        public void onSuccess(EarnTask data) {
                            try {
                                if (callBack != null) {
                                    callBack.onSuccess();
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(int error) {
                            try {
                                if (callBack != null) {
                                    callBack.onError(error);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        @Override
        public void setActive(boolean active) {
            EarnCoinManager.getInstance().setActive(active);
        }

        @Override
        public boolean isEnabled() {
            return EarnCoinManager.getInstance().isEnabled();
        }

        @Override
        public void requestTaskList(final ICallBack callBack) {
            // Same pattern as requestUserInfo: the fetched list stays with the manager, and
            // clients read it afterwards through getTaskList.
            EarnCoinManager.getInstance().requestTaskList(getApplicationContext(), new ApiCallback<List<EarnTask>>() {
                @Override
                public void onSuccess(List<EarnTask> data) {
                    try {
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int error) {
                    try {
                        if (callBack != null) {
                            callBack.onError(error);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public boolean checkTask(EarnTask task) {
            return EarnCoinManager.getInstance().checkTask(task);
        }

        @Override
        public LotteryInfo getLotteryInfo() {
            return EarnCoinManager.getInstance().getLotteryInfo();
        }

        @Override
        public void updateTask(EarnTask task) {
            EarnCoinManager.getInstance().updateTask(task);
        }

        @Override
        public boolean isInitialized() {
            return EarnCoinManager.getInstance().isInitialized();
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance is null-checked before use, and nothing is prefetched when earning is
        // disabled. The fetch passes no callback, so its outcome is not reported from here.
        if (CommercialManager.getInstance() != null && CommercialManager.getInstance().isEarnCoinEnabled()) {
            EarnCoinManager.getInstance().requestTaskList(getApplicationContext(), null);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The Intent is ignored; every bind receives the same binder.
        return binder;
    }
}
