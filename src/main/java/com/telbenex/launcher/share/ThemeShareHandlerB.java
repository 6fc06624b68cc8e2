/*
 * Opens a web share page with the share text in place of an app share, bypassing the base class's
 * package target and chooser.
 */
package com.telbenex.launcher.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares to Twitter when its app is not installed: its web share page with the share text.
 */
public class ThemeShareHandlerB extends BaseShareIntentHandler {

    public ThemeShareHandlerB(Context context, Intent intent) {
        super(context, intent, null, "twitter");
    }

    @Override
    protected boolean startShare() {
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        // Missing text becomes an empty parameter; the text is escaped for use in the query.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text == null ? "" : text)));
        // Always added, since the context may not be an activity.
        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(web);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void prepareIntent() {
    }
}
