/*
 * Contract for building a callback from contact info and binding it to a context; the callback
 * reports number selection and call start and end.
 */
package com.welrovan.dialer.calllog;

import android.content.Context;

public interface CallLogController {
    Callback createCallback(ContactInfo contactInfo);

    void bindCallback(Context context, Callback callback);

    interface Callback {
        void onNumberSelected(String number);

        void onCallStarted(String number, long duration);

        void onCallEnded(String number, long duration);
    }
}
