/*
 * Shows the earn-coin page as the view half of an MVP pair: EarnPresenter loads the data and calls
 * back the EarnView methods here, which update the balance, the task state line and the task rows.
 * The presenter is created and started at the end of onCreate, told of each resume and detached in
 * onDestroy. Withdraw stays disabled until the presenter reports that the withdraw config has
 * loaded.
 */
package panda.keyboard.emoji.commercial.earncoin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnTask;
import panda.keyboard.emoji.commercial.earncoin.aidl.UserInfo;
import panda.keyboard.emoji.commercial.earncoin.mvp.presenter.EarnPresenter;
import panda.keyboard.emoji.commercial.earncoin.mvp.presenter.view.EarnView;
import panda.keyboard.emoji.commercial.utils.AmountFormatter;

/**
 * The earn-coin page: the balance, today's tasks (a tap starts one) and the way to withdraw.
 * Extra "from" tells where it was opened from.
 */
public class AdEarnCoinMainActivity extends AppCompatActivity implements EarnView {

    private EarnPresenter presenter;
    private TextView coins;
    private TextView cash;
    private TextView taskState;
    private LinearLayout taskList;
    private View withdraw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_coin_main);
        coins = (TextView) findViewById(R.id.earn_coins);
        cash = (TextView) findViewById(R.id.earn_cash);
        taskState = (TextView) findViewById(R.id.earn_task_state);
        taskList = (LinearLayout) findViewById(R.id.earn_task_list);
        withdraw = findViewById(R.id.earn_withdraw);
        // Kept disabled until onWithdrawConfigLoaded, so the withdraw page cannot be opened before
        // its options are known.
        withdraw.setEnabled(false);
        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdEarnCoinMainActivity.this, WithDrawActivity.class));
            }
        });
        findViewById(R.id.earn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        taskState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a failure the state line reads "tap to retry", so tapping it asks the
                // presenter to refresh, passing true.
                presenter.refresh(true);
            }
        });
        // Created only after every view is found and every listener is set, because start may call
        // back into view methods that use those fields.
        presenter = new EarnPresenter(this, this);
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showUserLoading() {
        coins.setText(R.string.earn_loading);
    }

    @Override
    public void showUserLoadFailed() {
        // A failed user load shows "retry" on both the balance and the task line, but only the
        // task line has a click listener.
        coins.setText(R.string.earn_tap_to_retry);
        taskState.setVisibility(View.VISIBLE);
        taskState.setText(R.string.earn_tap_to_retry);
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        coins.setText(AmountFormatter.format(userInfo.coins));
        // The cash amount gets a fixed US dollar label. Both amounts go through AmountFormatter.
        cash.setText("US $ " + AmountFormatter.format(userInfo.cash));
    }

    @Override
    public void showTaskLoading() {
        taskState.setVisibility(View.VISIBLE);
        taskState.setText(R.string.earn_loading);
    }

    @Override
    public void hideTaskLoading() {
        taskState.setVisibility(View.GONE);
    }

    @Override
    public void showTaskLoadFailed() {
        taskState.setVisibility(View.VISIBLE);
        taskState.setText(R.string.earn_tap_to_retry);
    }

    @Override
    public void showTasks(List<EarnTask> tasks) {
        // Rows are rebuilt from scratch on each call, so a refresh leaves no stale or duplicated
        // rows.
        taskList.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (final EarnTask task : tasks) {
            // Skips tasks that report themselves unavailable and tasks with no title string, since
            // a resource id of 0 means none.
            if (!task.isAvailable(this) || task.getTitleRes() == 0) {
                continue;
            }
            View row = inflater.inflate(R.layout.item_earn_task, taskList, false);
            ((ImageView) row.findViewById(R.id.earn_task_icon)).setImageResource(task.getIconRes());
            ((TextView) row.findViewById(R.id.earn_task_title)).setText(task.getTitleRes());
            ((TextView) row.findViewById(R.id.earn_task_reward)).setText(task.getRewardText(this));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task variable is final, so each row's listener passes that row's own
                    // task and its tid.
                    presenter.onTaskClick(task.tid, task);
                }
            });
            taskList.addView(row);
        }
    }

    @Override
    public void onWithdrawConfigLoaded() {
        withdraw.setEnabled(true);
    }

    @Override
    public void onRewardAdClosed() {
        // After a rewarded ad closes, the page refreshes with false, unlike the retry tap, which
        // passes true.
        presenter.refresh(false);
    }
}
