package com.telbenex.launcher.accessibility.guide;

import android.view.View;

import com.telbenex.launcher.R;
import com.tornenia.guide.BaseGuidePopup;

/**
 * The steps that turn on the app's accessibility service, shown over the settings page; a tap closes them.
 */
public class AccessibilityStepGuide extends BaseGuidePopup {

    @Override
    protected void onCreate() {
        setContentView(R.layout.accessibility_step_guide);
        findViewById(R.id.accessibility_step_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        dismiss();
        return true;
    }
}
