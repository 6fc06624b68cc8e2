package com.cmcm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cmcm.push.api.PushApi;
import com.cmcm.push.api.PushMessage;
import com.telbenex.launcher.shortcut.PolicyAuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * CM-1: push set up as the launcher's push process sets it up at its start (the launcher's handlers on their
 * channels, options dispatched); a message that arrives for the common channel is stored and shown as a
 * notification, one for a channel nobody handles is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private static PushMessage message(String json) {
        PushMessage msg = new PushMessage();
        assertTrue(msg.parse(json));
        return msg;
    }

    @Test
    public void aMessageForTheCommonChannelIsStoredAndShown() {
        Context context = RuntimeEnvironment.getApplication();
        // LauncherApplication runs this on worker 6 when it starts in the ":gcm_service" process; the tests run in the
        // main process, so the test makes the call that start makes.
        com.telbenex.launcher.push.PushManager.register(context, false);
        // the user agrees to the privacy policy (the policy dialog's choice)
        PolicyAuthManager.getInstance().applyPolicyChoice(true);

        // The GCM receiver that hands messages in is not part of the project: the test hands them in.
        PipeMessageHandler pipe = new PipeMessageHandler() {
        };
        pipe.processMessage(message("{\"section\":\"notification\",\"channel\":\"4\",\"action\":\"77\","
                + "\"pushid\":\"9\",\"pushversion\":\"3\",\"notification\":\"1\",\"title\":\"Theme of the week\","
                + "\"subtitle\":\"Three new themes\",\"open_type\":\"b\",\"url\":\"https://themes.example/week\",\"show_type\":\"1\"}"));
        pipe.processMessage(message("{\"section\":\"notification\",\"channel\":\"6\",\"action\":\"78\","
                + "\"pushid\":\"10\",\"pushversion\":\"3\",\"notification\":\"1\",\"title\":\"Nobody listens\"}"));

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Theme of the week", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // the handled message was kept; the dropped one was not
        PushApi config = PushManager.getInstance().getConfig();
        assertEquals(1, config.queryCount(context, 9));
        assertEquals(0, config.queryCount(context, 10));
    }
}
