package com.telbenex.launcher.bubble.MessageElves;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;
import com.telbenex.launcher.bubble.MessageElves.setting.UnreadSettingManager;
import com.telbenex.launcher.intent.SafeActivityStarter;

/**
 * The unread badges' screen: whether the badges' plugin is there, and the way to the system page
 * that lets the launcher read the notifications the badges count.
 */
public class MessageElvesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnreadSettingManager.getInstance().init(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView status = new TextView(this);
        status.setText(UnreadSettingManager.getInstance().isPluginInstalled()
                ? R.string.unread_badges_plugin_on : R.string.unread_badges_plugin_off);
        root.addView(status);
        Button access = new Button(this);
        access.setText(R.string.unread_badges_access);
        access.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeActivityStarter.startActivitySafely(MessageElvesActivity.this,
                        new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }
        });
        root.addView(access);
        setContentView(root);
    }
}
