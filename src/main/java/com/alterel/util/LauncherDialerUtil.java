package com.alterel.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.welrovan.dialer.activity.DialtactsActivity;

/**
 * Joins the launcher to its own dialer: whether the user chose it for calls and contacts, and
 * opening it in place of the system's.
 */
public class LauncherDialerUtil {

    /**
     * The contacts settings (and the dialer they lead to) are offered while the cloud switch for
     * them is on.
     */
    public static boolean isContactsSettingsShowing() {
        return UpgradeSettings.getInstance().isKeySetNewContactCloudEnable();
    }

    /**
     * The user chose the launcher's dialer and contacts over the system's.
     */
    public static boolean isChooseLauncherContactMode() {
        return isContactsSettingsShowing() && UpgradeSettings.getInstance().isKeyChooseContactMode();
    }

    public static void startCommonDialerActivity(Context context, String number) {
        DialtactsActivity.startWithDialpad(context, null, number);
    }

    /**
     * A dial or contacts intent opens the launcher's dialer instead, when the user chose it, with a
     * tel: number on its keypad. A call goes out as it is. Returns true when it did; false leaves
     * the intent to the caller.
     */
    public static boolean resolveContactsAndDialerIntent(Context context, Intent intent) {
        if (intent == null || !isChooseLauncherContactMode()) {
            return false;
        }
        String action = intent.getAction();
        Uri data = intent.getData();
        boolean tel = data != null && "tel".equals(data.getScheme());
        if (Intent.ACTION_DIAL.equals(action) || Intent.ACTION_CALL_BUTTON.equals(action)
                || (tel && !Intent.ACTION_CALL.equals(action))) {
            DialtactsActivity.startWithDialpad(context, null, tel ? data.getSchemeSpecificPart() : null);
            return true;
        }
        if (data != null && ContactsContract.AUTHORITY.equals(data.getAuthority())
                || ContactsContract.Contacts.CONTENT_TYPE.equals(intent.getType())) {
            DialtactsActivity.startWithContacts(context, null);
            return true;
        }
        return false;
    }
}
