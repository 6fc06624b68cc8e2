/*
 * Fills the popup with the notification guide layout. Close only dismisses it; the button
 * dismisses it and then starts NotificationGuideActivity.
 */
package com.tornenia.guide;

import android.content.Intent;
import android.view.View;

import com.telbenex.launcher.R;

/**
 * Invites the user to turn on the notification cleaner; the button opens the guide screen.
 */
public class GuideDialog extends BaseGuidePopup {

    @Override
    protected void onCreate() {
        setContentView(R.layout.nc_notification_guide);
        findViewById(R.id.nc_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.nc_guide_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(getContext(), NotificationGuideActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called on a context
                // that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back always closes the guide and reports it as handled, so the key goes no further.
        dismiss();
        return true;
    }
}
