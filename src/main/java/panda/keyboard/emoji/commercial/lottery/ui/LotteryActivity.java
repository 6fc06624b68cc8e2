package panda.keyboard.emoji.commercial.lottery.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import panda.keybaord.emoji.commercial.R;
import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnManagerClient;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnTask;

/**
 * The earn-cash lottery page: the animated lottery entrance and today's draws of the lottery task
 * (type 5). Extra "key_source" tells where it was opened from (0: the launcher, 1: the earn page).
 */
public class LotteryActivity extends Activity {

    public static void start(Context context, int source) {
        Intent intent = new Intent(context, LotteryActivity.class);
        intent.putExtra("key_source", source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_lottery);
        EarnTask task = getIntent().getParcelableExtra("task");
        if (task == null) {
            task = EarnManagerClient.getInstance().getTask(5);
        }
        int done = task == null ? 0 : task.progress;
        int limit = CommercialManager.getInstance().getLotteryLimit();
        ((TextView) findViewById(R.id.lottery_draws)).setText(getString(R.string.lottery_draws_left, Math.max(0, limit - done)));
    }
}
