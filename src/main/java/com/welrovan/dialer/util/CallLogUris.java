package com.welrovan.dialer.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;

/**
 * Call log addresses and the call log permission, and placing calls with the call permission.
 */
public class CallLogUris {

    /**
     * The call log can be used only with both the read and the write permission.
     */
    public static boolean canAccessCallLog(Context context) {
        return ContactsPermissionUtils.hasCallLogPermission(context);
    }

    public static Uri getContentUri() {
        return CallLog.Calls.CONTENT_URI;
    }

    /**
     * The uri that row operations use, with the call log's notification rule kept.
     */
    public static Uri getCallLogUri() {
        return CallLog.Calls.CONTENT_URI_WITH_VOICEMAIL;
    }

    /**
     * Starts the call intent; false when the call permission is missing and nothing was started.
     */
    public static boolean placeCall(Activity activity, Intent intent) {
        if (!ContactsPermissionUtils.hasPermission(activity, Manifest.permission.CALL_PHONE)) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
