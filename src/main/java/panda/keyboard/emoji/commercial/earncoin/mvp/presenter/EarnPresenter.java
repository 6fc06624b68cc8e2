/*
 * Drives the earn-coin screen by asking the shared EarnManagerClient for user info and then tasks,
 * and pushing results to the EarnView. Each load has its own state (0 loading, 1 loaded, 2
 * failed), and task results reach the view only after user info is shown; tasks that arrive
 * earlier are held in taskList until then. The activity is held weakly and the view can be set to
 * null, so late callbacks return quietly once the screen is gone. detachView clears the view and
 * releases the shared reward-ad loader. Task clicks are routed by task type to a reward ad,
 * another screen, or a generic task router.
 */
package panda.keyboard.emoji.commercial.earncoin.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

import java.lang.ref.WeakReference;
import java.util.List;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.StatConstants;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnManagerClient;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnTask;
import panda.keyboard.emoji.commercial.earncoin.aidl.UserInfo;
import panda.keyboard.emoji.commercial.earncoin.model.WithDrawModel;
import panda.keyboard.emoji.commercial.earncoin.mvp.presenter.view.EarnView;
import panda.keyboard.emoji.commercial.earncoin.server.ApiCallback;
import panda.keyboard.emoji.commercial.earncoin.server.EarnApiClient;
import panda.keyboard.emoji.commercial.earncoin.server.RewardAdManager;
import panda.keyboard.emoji.commercial.game.H5GameActivity;
import panda.keyboard.emoji.commercial.juhe.JuheManager;
import panda.keyboard.emoji.commercial.lottery.ui.LotteryActivity;

public class EarnPresenter {

    private Handler handler;
    /**
     * Held weakly so pending callbacks do not keep the activity alive; every callback that touches
     * the view checks it first.
     */
    private WeakReference<Activity> activityRef;
    private EarnView view;
    // 0: loading, 1: loaded, 2: failed
    private int userState = 0;
    // 0: loading, 1: loaded, 2: failed
    private int taskState = 0;
    /**
     * Tasks that finished loading while user info was still pending; showUserInfo displays them,
     * and a later successful load after user info, or a failed load, clears them.
     */
    private List<EarnTask> taskList;

    /**
     * Keeps only a weak reference to the activity; the view reference stays strong until
     * detachView.
     */
    public EarnPresenter(Activity activity, EarnView view) {
        this.view = view;
        activityRef = new WeakReference<>(activity);
        handler = new Handler();
    }

    /**
     * Loads user info together with tasks, then the withdraw config, and preloads through
     * JuheManager with a fixed id.
     */
    public void start() {
        refresh(true);
        loadWithdrawConfig();
        JuheManager.getInstance().preload("2419121");
    }

    /**
     * After this, every callback that checks the view becomes a no-op; release also detaches the
     * shared loader's listener, so the next getLoader call builds a fresh loader.
     */
    public void detachView() {
        view = null;
        RewardAdManager.release();
    }

    /**
     * Resets the user state to loading before the request, which also stops onResume from starting
     * a second reload while this one is in flight.
     */
    public void refresh(final boolean reloadTasks) {
        userState = 0;
        if (view != null) {
            view.showUserLoading();
        }
        EarnManagerClient.getInstance().requestUserInfo(new EarnManagerClient.ICallBackAdapter() {
            @Override
            public void onSuccess() {
                // Starting the task load first means loadTasks still sees userState 0 and skips
                // its spinner; showUserInfo then sets userState to 1 and, with taskState 0 and
                // nothing buffered, shows the task spinner itself.
                if (reloadTasks) {
                    loadTasks();
                }
                showUserInfo(EarnManagerClient.getInstance().getUserInfo());
            }

            @Override
            public void onFailure(int errorCode) {
                // If the screen is gone, userState stays 0, so a later onResume will not reload.
                Activity activity = activityRef.get();
                if (view == null || activity == null) {
                    return;
                }
                userState = 2;
                view.showUserLoadFailed();
            }
        });
    }

    /**
     * Marks user info as loaded even when userInfo is null, then brings the task area in line with
     * the task state: a buffered list is shown, loading shows a spinner, and failure shows the
     * error. If taskState is 1 with no buffered list, the tasks were already shown directly and
     * are left alone.
     */
    public void showUserInfo(final UserInfo userInfo) {
        Activity activity = activityRef.get();
        if (view == null || activity == null) {
            return;
        }

        userState = 1;
        if (userInfo == null) {
            view.showUserLoadFailed();
        } else {
            view.showUserInfo(userInfo);
            if (taskList != null) {
                view.showTasks(taskList);
                view.hideTaskLoading();
            } else if (taskState == 0) {
                view.showTaskLoading();
            } else if (taskState == 2) {
                view.showTaskLoadFailed();
            }
        }
    }

    /**
     * The spinner appears here only when user info is already on screen; otherwise showUserInfo
     * chooses what the task area shows once user info arrives.
     */
    public void loadTasks() {
        taskState = 0;
        if (userState == 1 && view != null) {
            view.showTaskLoading();
        }

        EarnManagerClient.getInstance().requestTasks(new EarnManagerClient.ICallBackAdapter() {
            @Override
            public void onSuccess() {
                Activity activity = activityRef.get();
                if (view == null || activity == null) {
                    return;
                }

                // This local list shadows the field, so the field is written only through
                // EarnPresenter.this.
                final List<EarnTask> taskList = EarnManagerClient.getInstance().getTasks();
                taskState = 1;
                // For example, if tasks arrive while userState is still 0, they are stored in the
                // field, and showUserInfo displays them when user info lands.
                if (userState == 1) {
                    EarnPresenter.this.taskList = null;
                    view.showTasks(taskList);
                    view.hideTaskLoading();
                } else {
                    // keep the tasks until the user info is shown
                    EarnPresenter.this.taskList = taskList;
                }
            }

            @Override
            public void onFailure(int errorCode) {
                Activity activity = activityRef.get();
                if (view == null || activity == null) {
                    return;
                }

                // Dropping any buffered list makes showUserInfo fall through to
                // showTaskLoadFailed.
                taskState = 2;
                taskList = null;
                if (userState == 1) {
                    view.showTaskLoadFailed();
                }
            }
        });
    }

    /**
     * Every path calls onWithdrawConfigLoaded on the view (early return, success and error), so
     * the view can wait on it. The server is queried only when the activity is alive and the
     * withdraw mode equals "5".
     */
    public void loadWithdrawConfig() {
        Activity activity = activityRef.get();
        if (activity == null || !CommercialManager.getInstance().getWithdrawMode().equals("5")) {
            if (view != null) {
                view.onWithdrawConfigLoaded();
            }
            return;
        }
        EarnApiClient.getInstance().loadWithDrawConfig(activity.getApplicationContext(), new ApiCallback<WithDrawModel>() {
            @Override
            public void onSuccess(WithDrawModel withDrawModel) {
                // Config ids are joined with commas. For example, ids 3, 7 and 9 become "3,7,9"
                // after the trailing comma is deleted. The size check guarantees there is a comma
                // to delete, and an empty or missing list leaves the stored config unchanged.
                if (withDrawModel.code == 1 && withDrawModel.data != null) {
                    List<WithDrawModel.DataModel.ConfigModel> configs = withDrawModel.data.configs;
                    if (configs != null && configs.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (WithDrawModel.DataModel.ConfigModel config : configs) {
                            sb.append(config.id);
                            sb.append(",");
                        }
                        sb.deleteCharAt(sb.length() - 1);
                        CommercialManager.getInstance().setWithdrawConfig(sb.toString());
                    }
                }
                if (view != null) {
                    view.onWithdrawConfigLoaded();
                }
            }

            @Override
            public void onError(int error) {
                if (view != null) {
                    view.onWithdrawConfigLoaded();
                }
            }
        });
    }

    /**
     * Reloads user info and tasks when returning to the screen, but only if the first user load is
     * no longer in the loading state.
     */
    public void onResume() {
        if (userState != 0) {
            refresh(true);
        }
    }

    /**
     * Returns early when the screen is gone or the task is null. A task that canDoTask rejects
     * shows a toast chosen by sortOrder (1 or 2; other values are silent) and is not started.
     */
    public void onTaskClick(final int taskId, final EarnTask task) {
        final Activity activity = activityRef.get();
        if (view == null || activity == null) {
            return;
        }
        if (task == null) {
            return ;
        }

        if (!EarnManagerClient.getInstance().canDoTask(task)) {
            switch (task.sortOrder) {
                case 1:
                    Toast.makeText(activity, R.string.ad_task_over, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(activity, R.string.ad_earn_coin_buffer, Toast.LENGTH_LONG).show();
                    break;
            }
            return;
        }

        switch (task.type) {
            case 3:
                // Uses the shared loader from RewardAdManager; the close callback reaches the view
                // only if it is still attached. The task is marked started right after the call
                // returns, not when the ad closes.
                EarnManagerClient.getInstance().showRewardAd(activity, RewardAdManager.getLoader(), 3, true, new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (view != null) {
                            view.onRewardAdClosed();
                        }
                    }
                });
                EarnManagerClient.getInstance().setTaskStarted(true);
                break;
            case 1:
            {
                Intent intent = new Intent();
                intent.setAction("com.cmcm.keyboard.theme.diy");
                intent.putExtra("key_start_diy_from", "9");
                // Request code 1000 delivers the result to the activity's onActivityResult, not to
                // this presenter.
                activity.startActivityForResult(intent, 1000);
                EarnManagerClient.getInstance().setTaskStarted(true);
            }
            break;
            case 2:
            {
                Intent intent = new Intent("com.cmcm.keyboard.theme.mine");
                intent.putExtra("from", "from_earn_coin");
                activity.startActivity(intent);
                EarnManagerClient.getInstance().setTaskStarted(true);
            }
            break;
            case 8:
                H5GameActivity.start(activity, task.tid, task.extra);
                EarnManagerClient.getInstance().setTaskStarted(true);
                break;
            case 5:
                // Reports the lottery entry event with fixed key and value pairs before opening
                // the lottery screen with the task attached.
                CommercialManager.getInstance().reportEvent(false, StatConstants.EVENT_LOTTERY_ENTRY, "action", "1", "source", "4", "class", "1");
                Intent intent = new Intent(activity, LotteryActivity.class);
                intent.putExtra("task", task);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_source", 1);
                activity.startActivity(intent);
                EarnManagerClient.getInstance().setTaskStarted(true);
                break;
            case 4:
            {
                Bundle bundle = new Bundle();
                bundle.putString("inlet", "5");
                bundle.putBoolean("external", false);
                bundle.putBoolean("hasReward", true);
                Intent fbNews = new Intent("panda.keyboard.emoji.theme.news_list");
                fbNews.putExtras(bundle);
                activity.startActivity(fbNews);
                EarnManagerClient.getInstance().setTaskStarted(true);
            }
            break;
            // Any other type goes to the task router with its rate and type; unlike the cases
            // above, it does not mark the task as started.
            default:
                CommercialManager.getTaskRouter().startTask(activity, task.rate, task.type);
                break;
        }
    }
}
