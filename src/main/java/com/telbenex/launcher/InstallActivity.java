package com.telbenex.launcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The first run's set-up on old Android while the launcher is in front: a message until the set-up's
 * "install finish action" broadcast, then the home screen.
 */
public class InstallActivity extends Activity {
    static final String ACTION_FINISHED = "install finish action";

    private final BroadcastReceiver finished = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.install_in_progress);
        setContentView(text);
        registerReceiver(finished, new IntentFilter(ACTION_FINISHED));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finished);
        super.onDestroy();
    }
}
