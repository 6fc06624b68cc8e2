package com.telbenex.launcher.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cmbase.util.ActionLauncher;

/**
 * Asks the user to rate the launcher: at most once in three days, never again once rated. "Rate" opens the
 * launcher's store page.
 */
public class RatingWizardManager {
    static final long MIN_INTERVAL = 3L * 24 * 60 * 60 * 1000;
    /** A clean that freed at least this much is a good moment to ask. */
    static final long MIN_CLEANED_BYTES = 50L * 1024 * 1024;
    private static final String PREFS = "rating_wizard";

    private static RatingWizardManager instance;

    protected final String prefix;

    protected RatingWizardManager(String prefix) {
        this.prefix = prefix;
    }

    public static synchronized RatingWizardManager getInstance() {
        if (instance == null) {
            instance = new RatingWizardManager("");
        }
        return instance;
    }

    protected SharedPreferences prefs() {
        return LauncherHolder.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isRatingDone() {
        return prefs().getBoolean(prefix + "rated", false);
    }

    /** Not rated, and the last prompt is more than three days back. */
    public boolean canAsk() {
        return !isRatingDone() && System.currentTimeMillis() - prefs().getLong(prefix + "last_shown", 0) > MIN_INTERVAL;
    }

    public boolean shouldShowRating(long cleanedBytes) {
        return cleanedBytes >= MIN_CLEANED_BYTES && canAsk();
    }

    /** After a clean: asks when the moment fits; true when the prompt shows. */
    public boolean tryShowRating(long cleanedBytes) {
        if (!shouldShowRating(cleanedBytes)) {
            return false;
        }
        Activity launcher = LauncherHolder.getInstance().getLauncher();
        return launcher != null && showRating(launcher, 1);
    }

    /** From a rate entry (settings, menu): the prompt when it may show; false lets the caller open the store itself. */
    public boolean tryShow(Activity activity, int from) {
        return canAsk() && showRating(activity, from);
    }

    public boolean showRating(final Activity activity, final int from) {
        if (activity == null || activity.isFinishing() || isRatingDone()) {
            return false;
        }
        prefs().edit().putLong(prefix + "last_shown", System.currentTimeMillis()).apply();
        UserBehaviorIpcManager.getInstance().report(false, "launcher_rating_wizard", "from", String.valueOf(from),
                "action", "show");
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rating_title)
                .setMessage(R.string.rating_message)
                .setPositiveButton(R.string.rating_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs().edit().putBoolean(prefix + "rated", true).apply();
                        UserBehaviorIpcManager.getInstance().report(false, "launcher_rating_wizard", "from",
                                String.valueOf(from), "action", "rate");
                        ActionLauncher.open(activity, activity.getPackageName(), "_rating");
                    }
                })
                .setNegativeButton(R.string.rating_later, null)
                .show();
        return true;
    }
}
