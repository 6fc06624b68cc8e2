package com.telbenex.launcher.push;

import android.content.Context;

import com.cmcm.push.api.PushMessage;
import com.cmcm.push.api.PushTask;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A push channel's task: the SDK binds each message of the channel to it. Messages are recorded
 * by channel and id so one is handled once; notification pushes are skipped while the user has
 * push notifications off.
 */
public abstract class PushHandler implements PushTask {
    protected final Context context;

    public PushHandler(Context context) {
        this.context = context;
    }

    public abstract String getType();

    public abstract void handleMessage(PushMessage msg);

    @Override
    public String getName() {
        return getType();
    }

    @Override
    public void bind(PushMessage msg) {
        handleMessage(msg);
    }

    /** Already handled, or a notification while push notifications are off. */
    protected boolean shouldSkip(PushMessage msg) {
        if (PushPrefs.getInstance(context).hasReceivedMessage(key(msg))) {
            return true;
        }
        return "1".equals(msg.getParam("notification")) && !UpgradeSettings.getInstance().isPushShowNotification();
    }

    /**
     * True while endtime lies ahead: seconds since 1970, or "yyyy-MM-dd HH:mm:ss". An endtime that
     * reads as neither is treated as passed.
     */
    protected boolean checkEndTime(String endtime) {
        long endMillis;
        try {
            endMillis = Long.parseLong(endtime.trim()) * 1000L;
        } catch (NumberFormatException e) {
            try {
                endMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(endtime.trim()).getTime();
            } catch (ParseException pe) {
                return false;
            }
        }
        return System.currentTimeMillis() < endMillis;
    }

    protected void recordMessage(PushMessage msg) {
        PushPrefs.getInstance(context).addReceivedMessage(key(msg));
    }

    private static String key(PushMessage msg) {
        return msg.getChannelId() + ":" + msg.getMsgId();
    }
}
