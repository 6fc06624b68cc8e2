package com.cmcm.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cmcm.push.api.PushApi;
import com.telbenex.launcher.shortcut.PolicyAuthManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Iterator;
import java.util.List;

/**
 * Push set up as the launcher's push process sets it up at its start (the launcher's handlers on their
 * channels, options dispatched); a message that Google's service delivers for the common channel is stored and shown
 * as a notification, one for a channel nobody handles is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /** Google's push service delivers a message to the push process: its fields as the broadcast's extras. */
    public static void deliver(Context context, String json) throws JSONException {
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        JSONObject fields = new JSONObject(json);
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            gcm.putExtra(key, fields.getString(key));
        }
        context.sendBroadcast(gcm);
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void setUp() {
        // LauncherApplication runs this on worker 6 when it starts in the ":gcm_service" process; the tests run in the
        // main process, so the test makes the call that start makes.
        com.telbenex.launcher.push.PushManager.register(RuntimeEnvironment.getApplication(), false);
        // the user agrees to the privacy policy (the policy dialog's choice)
        PolicyAuthManager.getInstance().applyPolicyChoice(true);
    }

    @Test
    public void aMessageForTheCommonChannelIsStoredAndShown() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        deliver(context, "{\"section\":\"notification\",\"channel\":\"4\",\"action\":\"77\","
                + "\"pushid\":\"9\",\"pushversion\":\"3\",\"notification\":\"1\",\"title\":\"Theme of the week\","
                + "\"subtitle\":\"Three new themes\",\"open_type\":\"b\",\"url\":\"https://themes.example/week\",\"show_type\":\"1\"}");
        deliver(context, "{\"section\":\"notification\",\"channel\":\"6\",\"action\":\"78\","
                + "\"pushid\":\"10\",\"pushversion\":\"3\",\"notification\":\"1\",\"title\":\"Nobody listens\"}");

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Theme of the week", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // the handled message was kept; the dropped one was not
        PushApi config = PushManager.getInstance().getConfig();
        assertEquals(1, config.queryCount(context, 9));
        assertEquals(0, config.queryCount(context, 10));
    }

    @Test
    public void aMessageWithoutOpenOrShowTypeIsShownOnThePushChannel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        deliver(context, "{\"section\":\"notification\",\"channel\":\"4\",\"action\":\"79\","
                + "\"pushid\":\"11\",\"pushversion\":\"3\",\"notification\":\"1\",\"title\":\"New wallpapers\",\"subtitle\":\"Ten for autumn\"}");

        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New wallpapers", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("1", shown.get(0).getChannelId());
    }
}
