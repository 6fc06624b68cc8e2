package com.telbenex.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.push.notification.PushAppUtils;

/**
 * Offers the screen-locker app (themes for the lock screen): "Get" opens its store page. The
 * source (where it was offered) is reported with the choice.
 */
public class LockerGuideDialog extends AlertDialog {
    static final String LOCKER_PACKAGE = "com.cmcm.locker";

    public LockerGuideDialog(final Context context, final byte source) {
        super(context);
        setTitle(R.string.locker_guide_title);
        setMessage(context.getString(R.string.locker_guide_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.locker_guide_get), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserBehaviorIpcManager.getInstance().report(false, "launcher_locker_guide", "source",
                        String.valueOf(source), "click", "1");
                PushAppUtils.openMarketLink(context, "market://details?id=" + LOCKER_PACKAGE);
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.dialog_cancel), (OnClickListener) null);
    }
}
