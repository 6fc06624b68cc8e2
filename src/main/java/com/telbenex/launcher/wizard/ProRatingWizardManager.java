package com.telbenex.launcher.wizard;

import android.app.Activity;

/**
 * The rating prompt of the Pro launcher: it asks after the user did a few things with it (three actions such as
 * a gesture set or a clean).
 */
public class ProRatingWizardManager extends RatingWizardManager {
    static final int ACTIONS_BEFORE_ASKING = 3;

    private static ProRatingWizardManager instance;

    private ProRatingWizardManager() {
        super("pro_");
    }

    public static synchronized ProRatingWizardManager getInstance() {
        if (instance == null) {
            instance = new ProRatingWizardManager();
        }
        return instance;
    }

    public void recordUserAction() {
        prefs().edit().putInt(prefix + "actions", getActionCount() + 1).apply();
    }

    public int getActionCount() {
        return prefs().getInt(prefix + "actions", 0);
    }

    /** A clean counts as an action; the prompt may follow it. */
    public void recordClean(Activity activity, int from) {
        recordUserAction();
        tryShowWizard(activity, from);
    }

    /** Asks once enough actions were done; true when the prompt shows. */
    public boolean tryShowWizard(Activity activity, int from) {
        return getActionCount() >= ACTIONS_BEFORE_ASKING && canAsk() && showRating(activity, from);
    }
}
