package com.telbenex.launcher.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Shares text through an ACTION_SEND intent: to one package when it is given, else through the
 * system chooser. shareTarget names where it went, for the caller's report.
 */
public class BaseShareIntentHandler {
    protected Context context;
    protected Intent intent;
    protected String targetPackage;
    public String shareTarget;

    public BaseShareIntentHandler(Context context, Intent intent, String targetPackage, String shareTarget) {
        this.context = context;
        this.intent = intent;
        this.targetPackage = targetPackage;
        this.shareTarget = shareTarget;
    }

    /** Makes the intent a plain-text share. */
    protected void prepareIntent() {
        intent.setAction(Intent.ACTION_SEND);
        if (intent.getType() == null) {
            intent.setType("text/plain");
        }
    }

    /** The share dialog needs an activity and at least one app that takes the share. */
    protected boolean canShowDialog() {
        prepareIntent();
        return context instanceof Activity
                && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public boolean share(Context context) {
        this.context = context;
        prepareIntent();
        return startShare();
    }

    protected boolean startShare() {
        Intent send = intent;
        if (targetPackage != null) {
            send.setPackage(targetPackage);
        } else {
            send = Intent.createChooser(intent, null);
        }
        if (!(context instanceof Activity)) {
            send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(send);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
