package com.welrovan.dialer.calllog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welrovan.dialer.activity.CallDetailActivity;
import com.welrovan.dialer.activity.ContactsDetailActivity;
import com.welrovan.dialer.util.IntentUtils;

/**
 * What tapping a call log or contact row does, built lazily as an intent: call a number, show
 * the details of some calls, or show a contact.
 */
public abstract class CallAction {

    public abstract Intent getIntent(Context context);

    /**
     * Calls the number.
     */
    public static CallAction forNumber(final String number) {
        return new CallAction() {
            @Override
            public Intent getIntent(Context context) {
                return new IntentUtils.CallIntentBuilder(number).build();
            }
        };
    }

    /**
     * Shows the details of the calls (the row's id first).
     */
    public static CallAction create(final long id, final long[] callIds) {
        return new CallAction() {
            @Override
            public Intent getIntent(Context context) {
                Intent intent = new Intent(context, CallDetailActivity.class);
                intent.putExtra("EXTRA_CALL_LOG_IDS", callIds != null && callIds.length > 0 ? callIds : new long[]{id});
                return intent;
            }
        };
    }

    /**
     * Shows the contact of the lookup uri.
     */
    public static CallAction fromUri(final Uri contactUri) {
        return new CallAction() {
            @Override
            public Intent getIntent(Context context) {
                Intent intent = new Intent(context, ContactsDetailActivity.class);
                intent.setData(contactUri);
                return intent;
            }
        };
    }
}
