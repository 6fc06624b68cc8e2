package com.cmcm.orion.picks.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

/**
 * The context ad clicks open screens from: from a context that is no Activity, activities start
 * in a new task, as Android requires.
 */
public class WrappedContext extends ContextWrapper {

    public WrappedContext(Context base) {
        super(base);
    }

    @Override
    public void startActivity(Intent intent) {
        if (!(getBaseContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.startActivity(intent);
    }
}
