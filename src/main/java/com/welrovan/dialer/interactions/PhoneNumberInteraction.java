/*
 * startInteraction loads the distinct numbers of the contact and acts on their count: none shows a
 * toast, one is called at once, and several open a list dialog whose chosen entry is called. call
 * builds a call intent with the card id as its initiation type, adds a two-way video state for
 * video calls, and starts it only once the activity reports the call permissions granted. If they
 * are denied, no call starts.
 */
package com.welrovan.dialer.interactions;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.widget.Toast;

import com.cmcm.launcher.app.BaseFragmentActivity;
import com.cmcm.launcher.utils.PermissionUtils;
import com.welrovan.dialer.R;
import com.welrovan.dialer.util.IntentUtils;
import com.welrovan.dialer.util.UiUtils;

import java.util.ArrayList;

/**
 * Calls a contact picked from a list: its only number directly, or the number the user chooses
 * when it has several.
 */
public class PhoneNumberInteraction {

    public static void startInteraction(final BaseFragmentActivity activity, Uri contactUri,
                                        final boolean isVideoCall, final int cardId) {
        // The numbers are queried synchronously on the calling thread before any toast or dialog
        // appears.
        final ArrayList<String> numbers = loadNumbers(activity.getContentResolver(), contactUri);
        if (numbers.isEmpty()) {
            Toast.makeText(activity, R.string.dialer_no_phone_numbers, Toast.LENGTH_SHORT).show();
        } else if (numbers.size() == 1) {
            call(activity, numbers.get(0), cardId, isVideoCall);
        } else {
            new AlertDialog.Builder(activity)
                    .setItems(numbers.toArray(new String[numbers.size()]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes the same list the dialog items were built from, so the
                            // chosen row and the called number always match.
                            call(activity, numbers.get(which), cardId, isVideoCall);
                        }
                    })
                    .show();
        }
    }

    private static void call(final BaseFragmentActivity activity, String number, int cardId,
                             boolean isVideoCall) {
        final Intent intent = new IntentUtils.CallIntentBuilder(number).setInitiationType(cardId).build();
        if (isVideoCall) {
            intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                    VideoProfile.STATE_BIDIRECTIONAL);
        }
        // The intent is final so the callback can start it later; 16 is the request code passed on
        // to the activity.
        activity.requestPermissionsWithDefaults(new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionResult(int requestCode, boolean granted, PermissionUtils.PermissionResult result) {
                if (granted) {
                    UiUtils.startActivitySafely(activity, intent);
                }
            }
        }, 16, PermissionUtils.CALL_PERMISSIONS);
    }

    private static ArrayList<String> loadNumbers(ContentResolver resolver, Uri contactUri) {
        ArrayList<String> numbers = new ArrayList<>();
        // Contacts.lookupContact resolves a lookup URI to a contact content URI, or null when the
        // contact no longer exists, which leads to the no-numbers toast.
        Uri uri = Contacts.lookupContact(resolver, contactUri);
        if (uri == null) {
            return numbers;
        }
        Cursor c = resolver.query(Phone.CONTENT_URI, new String[]{Phone.NUMBER},
                Phone.CONTACT_ID + " = ?", new String[]{uri.getLastPathSegment()}, null);
        if (c == null) {
            return numbers;
        }
        try {
            while (c.moveToNext()) {
                String number = c.getString(0);
                // Duplicates are dropped only as exact strings, so "555-1234" and "5551234" both
                // stay; the order is the provider's.
                if (number != null && !numbers.contains(number)) {
                    numbers.add(number);
                }
            }
        } finally {
            c.close();
        }
        return numbers;
    }
}
