package com.alterel.notificationclean.libs;

import android.app.Activity;
import android.content.Intent;

import com.alterel.ncutils.NotificationServiceUtil;

/**
 * The Class NotifySettingCallback.
 */
public class NotifySettingCallback implements TimerWorkMonitor.ITimerCallback {
	
	/** Broadcast action to update the message red dot. */
	public static final String SWIPER_REMOVE_MESSAGE_REDDOT = "com.cm.swiper.updatereddot";

	/** The activity. */
	Activity activity;

	/**
	 * Instantiates a new notify setting callback.
	 *
	 * @param swiperMainActivity the activity to bring back
	 */
	public NotifySettingCallback(Activity swiperMainActivity) {
		activity = swiperMainActivity;
	}

	@Override
	public boolean onWorkSchedule() {
		// Polled on the monitor's background thread, once per tick.
		if (NotificationServiceUtil.IsNotificationServiceEnable(activity)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onWorkFinish(boolean timeOut) {
		if (!timeOut) {
			// Service got enabled: bring the activity back and refresh the red dot.
			Intent i = new Intent();
			i.setClass(activity, activity.getClass());
			// CLEAR_TOP with SINGLE_TOP reuses the running instance of this activity instead of
			// stacking a new copy above the system settings screen.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			activity.startActivity(i);

			Intent it = new Intent();
			// Sent only when the service was enabled, not after a timeout.
			it.setAction(SWIPER_REMOVE_MESSAGE_REDDOT);
			activity.sendBroadcast(it);
		}
	}

	@Override
	public void onWorkStart() {

	}

}
