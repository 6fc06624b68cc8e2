package com.alterel.cover.data.message.impl;

import android.content.Context;
import android.content.Intent;

public class KCommons {

    /**
     * False when there is no context or no activity takes the intent.
     */
    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
