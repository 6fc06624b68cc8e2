/*
 * Handles function-type push messages. Every message is recorded, and a message with id 1 cancels
 * the posted notification named by its recall_pushid parameter under the tag "clear".
 */
package com.telbenex.launcher.push;

import android.app.NotificationManager;
import android.content.Context;

import com.cmcm.push.api.PushMessage;

public class FunctionPushHandler extends PushHandler {
	private final int type=1;
	private PushMessage pendingMessage = null;
	private Context context;

	public FunctionPushHandler(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void handleMessage(PushMessage msg) {
		recordMessage(msg);
		if (msg.getMsgId() == 1) {
			// A missing or non-numeric recall_pushid throws inside the try and is ignored, so
			// nothing is cancelled.
			int recall_pushid = 0;
			try {
				recall_pushid = Integer.parseInt(msg.getParam("recall_pushid"));
				// Negative ids are made positive, so -42 cancels notification 42.
				recall_pushid = Math.abs(recall_pushid);
				((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel("clear",
						recall_pushid);
			} catch (Exception e) {
			}
		}

	}

	@Override
	public String getType() {
		return "Function";
	}
}
