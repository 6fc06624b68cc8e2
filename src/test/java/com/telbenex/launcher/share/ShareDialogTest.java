/*
 * Checks that the theme share dialog lists an app that can receive a plain-text share, and that
 * picking it starts a send to that app with the text and the web address joined. A fake messenger
 * activity is registered, and ShareDialogIntentHandler opens the dialog. The test waits for the
 * dialog's list to get its adapter, clicks the messenger's row and reads the intent the activity
 * started.
 */
package com.telbenex.launcher.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telbenex.launcher.theme.ShareItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sharing offers the apps that take a share in the theme share dialog; the picked app gets the text with
 * the page's address.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * Searches depth first, including the view itself, and returns the first ListView met in
     * pre-order, or null when the tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickedAppGetsTheShare() throws Exception {
        ComponentName messenger = new ComponentName("com.example.messenger", "com.example.messenger.Share");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        // The filter accepts ACTION_SEND of text/plain with the DEFAULT category, which implicit
        // activity starts require.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(messenger);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(messenger, send);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent share = new Intent().putExtra(Intent.EXTRA_TEXT, "My theme: ").putExtra("WEB_URL", "https://themes.example/t/7");
        assertTrue(new ShareDialogIntentHandler(activity, share, null).share(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        // The adapter is set some time after the dialog opens, so this polls up to 200 times at
        // 100 ms and idles the main looper each time.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The row stays -1 if none belongs to the messenger; when several match, the last one
        // wins.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("com.example.messenger".equals(((ShareItem) list.getAdapter().getItem(i)).getPackageName())) {
                row = i;
            }
        }
        list.performItemClick(null, row, row);
        // Takes the intent that the click started from the activity's queue of started activities.
        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.example.messenger", sent.getPackage());
        assertEquals("My theme: https://themes.example/t/7", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
