package com.tornenia.guide;

import android.content.Context;
import android.content.Intent;

import com.alterel.ncutils.NotificationServiceUtil;
import com.alterel.notificationclean.NotificationBlackListWhiteThemeActivity;
import com.alterel.notificationclean.constants.NotificationBlackConstants;
import com.example.administrator.thereallockernd.AppContextHolder;
import com.tornenia.NotificationCleanManager;

/**
 * Where the notification cleaner's entries lead: to the cleaner screen while the feature is on
 * (notification access granted and the switch on), else to the guide that turns it on.
 */
public class GuideStateUtils {

    private static boolean isFeatureOn(Context context) {
        return NotificationServiceUtil.IsNotificationServiceEnable(context)
                && NotificationCleanManager.InstanceHolder.INSTANCE.isNotificationCleanEnabled();
    }

    /**
     * The feature is on: unless silent, the cleaner screen opens.
     */
    public static void onFeatureEnabled(boolean silent) {
        if (!silent) {
            NotificationBlackListWhiteThemeActivity.start(AppContextHolder.getContext(),
                    NotificationBlackConstants.FROM_DISTURB_SETTING, 1, false);
        }
    }

    /**
     * The feature is off: unless silent, the guide opens.
     */
    public static void onFeatureDisabled(boolean silent) {
        if (!silent) {
            Intent intent = new Intent(AppContextHolder.getContext(), NotificationGuideActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContextHolder.getContext().startActivity(intent);
        }
    }

    /**
     * The intent an entry (e.g. the status-bar reminder) opens, with where it came from and which
     * list (1 junk, 2 digest) it shows.
     */
    public static Intent getGuideIntent(int from, int type) {
        Context context = AppContextHolder.getContext();
        Intent intent;
        if (isFeatureOn(context)) {
            intent = new Intent(context, NotificationBlackListWhiteThemeActivity.class);
            intent.putExtra(NotificationBlackConstants.FROM_TAG, from);
            intent.putExtra(NotificationBlackConstants.FROM_TYPE, type);
        } else {
            intent = new Intent(context, NotificationGuideActivity.class);
            intent.putExtra("from", from);
        }
        return intent;
    }
}
