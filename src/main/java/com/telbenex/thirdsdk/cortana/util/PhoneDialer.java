/*
 * Numbers of at most three characters open the dialer prefilled with ACTION_DIAL, while longer
 * ones place the call directly with ACTION_CALL. Any exception from starting the activity is
 * printed and swallowed.
 */
package com.telbenex.thirdsdk.cortana.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneDialer {
    public static void dialNumber(Context context, String phoneNumber) {
        Intent intent;
        if (phoneNumber != null && phoneNumber.length() <= 3) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        } else {
            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
