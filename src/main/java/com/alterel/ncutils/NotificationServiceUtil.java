package com.alterel.ncutils;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class NotificationServiceUtil {

    /**
     * True when the user has granted this app notification access (a listener of this package is
     * among the enabled notification listeners).
     */
    public static boolean IsNotificationServiceEnable(Context context) {
        if (context == null) {
            return false;
        }
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(flat)) {
            return false;
        }
        for (String name : flat.split(":")) {
            ComponentName cn = ComponentName.unflattenFromString(name);
            if (cn != null && context.getPackageName().equals(cn.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
