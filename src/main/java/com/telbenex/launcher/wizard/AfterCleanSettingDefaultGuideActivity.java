/*
 * start opens the guide only when the launcher is not already the default home, passing along the
 * number of bytes cleaned. onCreate builds the layout in code, showing the cleaned size and a
 * button that opens the wizard and then closes the guide.
 */
package com.telbenex.launcher.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;

/**
 * After a clean, while the launcher is not the default home: the memory freed, and a button that makes the
 * launcher the default so cleans are one tap away.
 */
public class AfterCleanSettingDefaultGuideActivity extends Activity {
    static final String EXTRA_CLEANED = "cleaned";

    public static void start(Context context, long cleanedBytes) {
        if (WizardHelper.isDefaultLauncher(context)) {
            return;
        }
        Intent intent = new Intent(context, AfterCleanSettingDefaultGuideActivity.class);
        intent.putExtra(EXTRA_CLEANED, cleanedBytes);
        // Needed because the caller's context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, the text shows a size of zero.
        long cleaned = getIntent().getLongExtra(EXTRA_CLEANED, 0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        // The byte count is turned into a short, localised size string for the message.
        text.setText(getString(R.string.clean_guide_default, Formatter.formatShortFileSize(this, cleaned)));
        layout.addView(text);
        Button button = new Button(this);
        button.setText(R.string.set_default_launcher);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WizardHelper.showWizard(AfterCleanSettingDefaultGuideActivity.this, 3, true);
                // Closes the guide, so going back from the wizard does not return to it.
                finish();
            }
        });
        layout.addView(button);
        setContentView(layout);
    }
}
