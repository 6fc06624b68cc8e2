/*
 * Callbacks that deliver an Intent, a Uri, a number, or a dismissal to the receiver.
 */
package com.welrovan.dialer.list;

import android.content.Intent;
import android.net.Uri;

public interface ContactActionCallback {

    void onIntentReady(Intent intent);

    void onUriReady(Uri uri, boolean ready, int delay);

    void onNumberReady(String number, boolean hasNumber, int callType);

    void onDismiss();
}
