package panda.keyboard.emoji.commercial.earncoin.aidl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

import panda.keyboard.emoji.commercial.earncoin.server.RewardAdManager;

/**
 * Each process's door to EarnManagerService: binds it at init, keeps the user info and tasks it
 * last fetched for synchronous readers (the card page), and hands results to ICallBackAdapter on
 * the main thread.
 */
public class EarnManagerClient {

    /** Error given to callbacks while the service is not bound or has gone. */
    public static final int ERROR_NOT_CONNECTED = -1;

    private static final EarnManagerClient INSTANCE = new EarnManagerClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private IEarnManager manager;
    private UserInfo userInfo;
    private List<EarnTask> tasks = new ArrayList<>();

    /** Callback of the client; results arrive on the main thread. */
    public static abstract class ICallBackAdapter {
        public void onSuccess() {
        }

        public void onFailure(int errorCode) {
        }
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            manager = IEarnManager.Stub.asInterface(service);
            refresh(null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            manager = null;
        }
    };

    public static EarnManagerClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.context.bindService(new Intent(this.context, EarnManagerService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** Passes the service's answer on to adapter on the main thread; fetch runs first on success. */
    private ICallBack relay(final ICallBackAdapter adapter, final Runnable fetch) {
        return new ICallBack.Stub() {
            @Override
            public void onSuccess() {
                if (fetch != null) {
                    fetch.run();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onError(int error) {
                fail(adapter, error);
            }
        };
    }

    private void fail(final ICallBackAdapter adapter, final int error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.onFailure(error);
                }
            }
        });
    }

    public void requestUserInfo(ICallBackAdapter adapter) {
        IEarnManager service = manager;
        if (service == null) {
            fail(adapter, ERROR_NOT_CONNECTED);
            return;
        }
        try {
            service.requestUserInfo(relay(adapter, new Runnable() {
                @Override
                public void run() {
                    try {
                        userInfo = manager.getUserInfo();
                    } catch (RemoteException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }));
        } catch (RemoteException e) {
            fail(adapter, ERROR_NOT_CONNECTED);
        }
    }

    public void requestTasks(ICallBackAdapter adapter) {
        IEarnManager service = manager;
        if (service == null) {
            fail(adapter, ERROR_NOT_CONNECTED);
            return;
        }
        try {
            service.requestTaskList(relay(adapter, new Runnable() {
                @Override
                public void run() {
                    fetchTasks();
                }
            }));
        } catch (RemoteException e) {
            fail(adapter, ERROR_NOT_CONNECTED);
        }
    }

    private void fetchTasks() {
        try {
            List<EarnTask> list = manager.getTaskList();
            tasks = list == null ? new ArrayList<EarnTask>() : list;
        } catch (RemoteException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /** Fetches the user info, then the tasks; adapter hears how the user info went. */
    public void refresh(final ICallBackAdapter adapter) {
        requestUserInfo(new ICallBackAdapter() {
            @Override
            public void onSuccess() {
                requestTasks(null);
                if (adapter != null) {
                    adapter.onSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode) {
                if (adapter != null) {
                    adapter.onFailure(errorCode);
                }
            }
        });
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public List<EarnTask> getTasks() {
        return new ArrayList<>(tasks);
    }

    /** Today's task of the given type, null when the server gave none. */
    public EarnTask getTask(int type) {
        for (EarnTask task : tasks) {
            if (task.type == type) {
                return task;
            }
        }
        return null;
    }

    public boolean canDoTask(EarnTask task) {
        try {
            return manager != null && manager.checkTask(task);
        } catch (RemoteException e) {
            return false;
        }
    }

    /** The user has gone to do the task last checked (true) or is back (false). */
    public void setTaskStarted(boolean started) {
        try {
            if (manager != null) {
                manager.setActive(started);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** The balance changed on the server (a withdraw): the user info is fetched again. */
    public void setBalanceChanged(boolean changed) {
        if (changed) {
            requestUserInfo(null);
        }
    }

    /**
     * Loads a rewarded video and shows it when it is ready. A video watched to the end counts one
     * step of the task of taskType when report is set; listener hears the load failure and the close.
     */
    public void showRewardAd(Activity activity, final RewardAdManager.BaseRewardAdLoader loader, final int taskType,
                             final boolean report, final AdListener listener) {
        loader.setListener(new RewardAdManager.RewardAdAdapter() {
            @Override
            public void onRewardedVideoAdLoaded() {
                listener.onAdLoaded();
                loader.show();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                listener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                listener.onAdOpened();
            }

            @Override
            public void onRewardResult(boolean success) {
                EarnTask task = getTask(taskType);
                if (success && report && task != null && manager != null) {
                    try {
                        manager.reportTask(task.tid, false, relay(null, new Runnable() {
                            @Override
                            public void run() {
                                fetchTasks();
                            }
                        }));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                listener.onAdClosed();
            }
        });
        loader.load(activity);
    }
}
