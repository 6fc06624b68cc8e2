/*
 * Filters push messages for the common channel and passes the ones that remain to a notifier. A
 * message passes only if it is non-null, carries the common channel id, is not skipped by the
 * inherited check and, when it has an endtime parameter, passes the inherited end-time check. It
 * is then recorded before being shown.
 */
package com.telbenex.launcher.push;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.push.api.PushMessage;
import com.telbenex.launcher.push.notification.PushNotifier;

public class CommonPushHandler extends PushHandler {
	private PushNotifier notifier;

	public CommonPushHandler(Context context) {
		super(context);
		notifier = new PushNotifier(context);

	}

	@Override
	public String getType() {
		return String.valueOf(PushManager.PushType.COMMON.getValue());
	}

	@Override
	public void handleMessage(PushMessage msg) {
		if (msg == null) {
			return;
		}
		if (msg.getChannelId() != PushManager.PushType.COMMON.getValue()) {
			return;
		}
		if (shouldSkip(msg)) {
			return;
		}
		//check endtime
		String endtime = msg.getParam("endtime");
		// A missing or empty endtime means no expiry check is made.
		if(!TextUtils.isEmpty(endtime)){
			if(!checkEndTime(endtime)){
				return;
			}
		}
		recordMessage(msg);
		notifier.handlePush(msg);
	}
}
