/*
 * Lazily created singleton that serves as the entry point to feedback. startService hands the
 * application context to FeedbackHelper, which starts the local service. openFeedbackActivity
 * launches the feedback screen.
 */
package com.telbenex.launcher.menu.setting.feedback;

import android.content.Context;
import android.content.Intent;

import com.telbenex.launcher.menu.setting.feedback.activity.FeedBackActivity;
import com.telbenex.launcher.menu.setting.feedback.activity.FeedbackHelper;

public class FeedbackManager {
    /**
     * Created on first use without synchronization.
     */
    static FeedbackManager instance = null;

    public static FeedbackManager getInstance() {
        if (null == instance) {
            instance = new FeedbackManager();
        }
        return instance;
    }

    private FeedbackManager() {

    }

    /**
     * Initializes the feedback helper, which starts the local feedback service.
     * 
     * @param context
     */
    public void startService(Context context) {
        FeedbackHelper.getInstance().init(context.getApplicationContext());
    }

    public void openFeedbackActivity(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a non-activity context such as
        // a service or the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
