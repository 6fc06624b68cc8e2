package com.telbenex.launcher.business.lottery.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;

/**
 * The launcher's own lottery page ("lucky box"), opened from the lottery item and its reminder.
 * The draws come from the lottery service, which this build does not have, so the page says no
 * draw is open. Extra "source" tells where it was opened from.
 */
public class LotteryActivity extends Activity {

    public static void start(Context context, byte source) {
        Intent intent = new Intent(context, LotteryActivity.class);
        intent.putExtra("source", source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher_lottery_page);
        ((TextView) findViewById(R.id.lottery_page_title)).setText(R.string.lottery_show);
        UserBehaviorIpcManager.getInstance().report(false, "launcher_lottery_page", "source",
                String.valueOf(getIntent().getByteExtra("source", (byte) 0)));
    }
}
