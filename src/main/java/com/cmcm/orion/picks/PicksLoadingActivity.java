/*
 * A full-screen spinner started from any context and closed later by stop(). A static field tracks
 * the newest instance so stop can finish it, and running tells other threads whether one is up.
 */
package com.cmcm.orion.picks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * The waiting screen shown while an ad click's redirects are followed; stop() closes it.
 */
public class PicksLoadingActivity extends Activity {

    /**
     * True from the latest onCreate until that same instance's onDestroy.
     */
    public static volatile boolean running;
    private static PicksLoadingActivity current;

    public static void start(Context context) {
        Intent intent = new Intent(context, PicksLoadingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void stop(Context context) {
        PicksLoadingActivity activity = current;
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        current = this;
        running = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the newest instance clears the state, so an older one destroyed after a newer one
        // started leaves it set.
        if (current == this) {
            current = null;
            running = false;
        }
    }
}
