package panda.keyboard.emoji.commercial.earncoin.aidl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.earncoin.server.ApiCallback;
import panda.keyboard.emoji.commercial.earncoin.server.EarnApiClient;

/**
 * The earn-coin state of the service process: the user's balance and today's tasks as the
 * rewards server last reported them, and the task the user has gone to do. EarnManagerService
 * hands it to the other processes.
 */
public class EarnCoinManager {

    private static final EarnCoinManager INSTANCE = new EarnCoinManager();

    private UserInfo userInfo;
    private final List<EarnTask> tasks = new ArrayList<>();
    private boolean initialized;
    /** The task last checked before it was started, and whether the user is doing it now. */
    private EarnTask currentTask;
    private boolean active;

    public static EarnCoinManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasTask(int taskId) {
        return findTask(taskId) != null;
    }

    private EarnTask findTask(int tid) {
        for (EarnTask task : tasks) {
            if (task.tid == tid) {
                return task;
            }
        }
        return null;
    }

    public synchronized UserInfo getUserInfo() {
        return userInfo;
    }

    public void requestUserInfo(Context context, final ApiCallback<UserInfo> callback) {
        EarnApiClient.getInstance().getUserInfo(context, new ApiCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                synchronized (EarnCoinManager.this) {
                    userInfo = data;
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public synchronized List<EarnTask> getTaskList() {
        return new ArrayList<>(tasks);
    }

    /** The task the user went to do, while doing it. */
    public synchronized EarnTask getCurrentTask() {
        return active ? currentTask : null;
    }

    /**
     * Reports one step of task tid to the server. The task comes back as the server counts it
     * and replaces the one held; the balance is fetched again.
     */
    public void reportTask(final Context context, int tid, boolean flag, final ApiCallback<EarnTask> callback) {
        EarnApiClient.getInstance().doTask(context, tid, flag, new ApiCallback<EarnTask>() {
            @Override
            public void onSuccess(EarnTask data) {
                updateTask(data);
                requestUserInfo(context, null);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public synchronized void setActive(boolean active) {
        this.active = active;
    }

    public boolean isEnabled() {
        return CommercialManager.getInstance() != null && CommercialManager.getInstance().isEarnCoinEnabled();
    }

    public void requestTaskList(Context context, final ApiCallback<List<EarnTask>> callback) {
        EarnApiClient.getInstance().getTasks(context, new ApiCallback<List<EarnTask>>() {
            @Override
            public void onSuccess(List<EarnTask> data) {
                synchronized (EarnCoinManager.this) {
                    tasks.clear();
                    tasks.addAll(data);
                    initialized = true;
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Whether the task can be done now: not completed, under its daily cap, and past the wait
     * (duration seconds) after the last time it was done. A task that passes becomes the current one.
     */
    public synchronized boolean checkTask(EarnTask task) {
        if (task == null || task.completed || task.progress >= task.getLimit()
                || System.currentTimeMillis() / 1000 < task.timestamp + task.duration) {
            return false;
        }
        currentTask = task;
        return true;
    }

    /** Today's lottery draws, from the lottery task (type 5). */
    public synchronized LotteryInfo getLotteryInfo() {
        LotteryInfo info = new LotteryInfo();
        info.limit = CommercialManager.getInstance().getLotteryLimit();
        for (EarnTask task : tasks) {
            if (task.type == 5) {
                info.times = task.progress;
            }
        }
        return info;
    }

    public synchronized void updateTask(EarnTask task) {
        int index = tasks.indexOf(task);
        if (index >= 0) {
            tasks.set(index, task);
        } else {
            tasks.add(task);
        }
        if (task.equals(currentTask)) {
            currentTask = task;
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }
}
