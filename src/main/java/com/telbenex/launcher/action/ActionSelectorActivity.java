/*
 * Builds the screen in code: the gesture's title, a row of three equal-width tab buttons, and a
 * frame below them. Each button swaps its fragment into the frame, and the launcher actions list
 * shows first.
 */
package com.telbenex.launcher.action;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;

/**
 * Picks the action a gesture runs: one of the launcher's actions, an app, or a switch. The list
 * picked in hands the choice back as this screen's result and closes it. The gesture's name comes
 * as the "title" extra.
 */
public class ActionSelectorActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        title.setTextSize(20);
        title.setPadding(32, 32, 32, 16);
        root.addView(title);
        LinearLayout tabs = new LinearLayout(this);
        root.addView(tabs);
        final FrameLayout content = new FrameLayout(this);
        content.setId(R.id.setting_content);
        // Zero height with weight 1 makes the frame fill whatever height the title and tabs leave.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        addTab(tabs, R.string.action_selector_launcher, new LauncherActionFragment());
        addTab(tabs, R.string.action_selector_apps, new AppListFragment());
        addTab(tabs, R.string.action_selector_toggles, new ToggleActionFragment());
        // On recreation the fragment manager restores the fragment that was showing, so showing
        // the launcher list again would replace it.
        if (savedInstanceState == null) {
            show(new LauncherActionFragment());
        }
    }

    /**
     * The listener keeps one fragment instance, so each tap on a tab shows that same instance
     * again.
     */
    private void addTab(LinearLayout tabs, int label, final Fragment fragment) {
        Button tab = new Button(this);
        tab.setText(label);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(fragment);
            }
        });
        tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    private void show(Fragment fragment) {
        // No back stack entry is added, so Back closes the screen rather than returning to the
        // previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.setting_content, fragment).commit();
    }
}
