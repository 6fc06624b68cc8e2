package com.cmcm.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.push.api.PushMessage;
import com.cmcm.push.download.PushLogger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes the messages Google's push service delivers to the ":gcm_service" process: a message's fields come as the
 * broadcast's extras, and the message goes on to the task the launcher registered for it.
 */
public class GcmMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        PushLogger.getInstance().log("gcm message received");
        Map<String, String> fields = new HashMap<String, String>();
        for (String key : extras.keySet()) {
            fields.put(key, String.valueOf(extras.get(key)));
        }
        PushMessage message = new PushMessage();
        if (message.parse(new JSONObject(fields).toString())) {
            new MessageHandler().processMessage(message);
        }
    }

    /** The pipe that hands a pushed message to the launcher's push handling. */
    static class MessageHandler extends PipeMessageHandler {
    }
}
