package com.cmcm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cmcm.push.api.PushApi;
import com.cmcm.push.api.PushMessage;
import com.cmcm.push.api.PushOptions;
import com.cmcm.push.api.PushTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * CM-1: push set up as the launcher sets it up (a notification handler on its channel, options
 * dispatched); a message that arrives for the channel is stored and handed to its handler, one
 * for a channel nobody handles is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private static PushMessage message(String json) {
        PushMessage msg = new PushMessage();
        assertTrue(msg.parse(json));
        return msg;
    }

    @Test
    public void aMessageForARegisteredChannelIsStoredAndHandled() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> shown = new ArrayList<String>();
        PushApi config = PushManager.getInstance().getConfig();
        config.showNotification(context, new PushTask() {
            @Override
            public String getName() {
                return "common";
            }

            @Override
            public void bind(PushMessage msg) {
                shown.add(msg.getParam(PushKeys.titleKey));
            }
        }, 4);
        PushOptions options = new PushOptions();
        options.configure("sender", "", "cmlauncher", "", "");
        config.dispatch(context, options);

        PipeMessageHandler pipe = new PipeMessageHandler() {
        };
        pipe.processMessage(message("{\"section\":\"notification\",\"channel\":\"4\",\"action\":\"77\","
                + "\"pushid\":\"9\",\"pushversion\":\"3\",\"title\":\"Theme of the week\"}"));
        pipe.processMessage(message("{\"section\":\"notification\",\"channel\":\"5\",\"action\":\"78\","
                + "\"pushid\":\"10\",\"pushversion\":\"3\",\"title\":\"Nobody listens\"}"));

        assertEquals(1, shown.size());
        assertEquals("Theme of the week", shown.get(0));
        // the handled message was kept; the dropped one was not
        assertEquals(1, config.queryCount(context, 9));
        assertEquals(0, config.queryCount(context, 10));
        assertEquals(context.getApplicationInfo().dataDir + "/commonmsg/common/77", config.getFilePath(context, "common", 77));
    }
}
