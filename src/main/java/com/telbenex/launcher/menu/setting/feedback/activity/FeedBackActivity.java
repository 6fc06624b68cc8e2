/*
 * Restores the last category and contact into the form. On send it checks the text, saves category
 * and contact for next time, then reports the form with device details and ReportInfo fields
 * through UserBehaviorIpcManager under "launcher_feedback". An empty message shows a toast and
 * keeps the screen open.
 */
package com.telbenex.launcher.menu.setting.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.menu.setting.KTitle;
import com.telbenex.launcher.menu.setting.feedback.ui.FeedbackLayout;

/**
 * Feedback screen: the user picks a category, writes the problem and may leave a contact; "send"
 * reports it with the device and app details of FeedbackHelper. Extra "source" tells where it was
 * opened from (settings, the notification cleaner ...).
 */
public class FeedBackActivity extends FixBackPressActivity implements View.OnClickListener, KTitle.BackListener {

    private FeedbackLayout form;
    private int source;

    public static Intent createIntent(Activity activity, int source) {
        Intent intent = new Intent(activity, FeedBackActivity.class);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // 1 is the source used when the intent carries none, for example when the screen is opened
        // without createIntent.
        source = getIntent().getIntExtra("source", 1);
        KTitle title = (KTitle) findViewById(R.id.k_title);
        title.setTitle(R.string.setting_feedback);
        title.setonBackListener(this);
        form = (FeedbackLayout) findViewById(R.id.feedback_form);
        // Fills the contact and re-checks the category saved by the last send.
        form.restore(FeedbackHelper.getInstance().getSavedInfo());
        findViewById(R.id.feedback_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = form.getContent();
        // getContent trims, so a message of only spaces counts as empty and nothing is sent or
        // saved.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        FeedbackHelper helper = FeedbackHelper.getInstance();
        // Saved before reporting, so the next open of the form restores this category and contact.
        helper.saveSavedInfo(form.getSelectedIndex(), form.getContact());
        ReportInfo info = helper.getReportInfo();
        // The arguments after the event name alternate key and value; the category is sent as the
        // checked button's text, or empty when none is checked.
        UserBehaviorIpcManager.getInstance().report(false, "launcher_feedback",
                "source", String.valueOf(source),
                "category", form.getSelectedCategory(),
                "content", content,
                "contact", form.getContact(),
                "model", helper.getDeviceModel(),
                "screen", helper.getScreenSize(),
                "memory", helper.getMemorySize(),
                "version", info.launcherVersion,
                "android", info.androidVersion,
                "channel", info.channel,
                "shortid", info.shortId);
        Toast.makeText(this, R.string.feedback_sent, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onBackPressed2() {
        onBackPressed();
    }
}
