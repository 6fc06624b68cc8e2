package com.telbenex.support.app;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * The support library's notification builder under the name the launcher's notifiers use.
 */
public class NotificationBuilder extends NotificationCompat.Builder {

    public NotificationBuilder(Context context) {
        super(context);
    }
}
