/*
 * Builds call, SMS, dial and view intents, and can pin an intent to the first activity that
 * resolves it. CallIntentBuilder collects a URI, an optional phone account and an initiation type,
 * and passes them to createCallIntent. That method packs the initiation type into the
 * outgoing-call extras bundle, which UiUtils.startActivityOrToast later extends. Numbers become
 * tel or sip URIs through UriUtils.buildAddressUri.
 */
package com.welrovan.dialer.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import java.util.List;

/**
 * Utility class for creating common {@link android.content.Intent}s and resolving their
 * handlers.
 */
public class IntentUtils {

    /**
     * Builder class for call intents carrying the call initiation type.
     */
    public static class CallIntentBuilder {
        private Uri uri;
        private boolean enabled = false;
        private PhoneAccountHandle phoneAccountHandle;
        /**
         * Stays 0 when setInitiationType is never called, and 0 is then sent in the extras.
         */
        private int initiationType;

        public CallIntentBuilder(Uri uri) {
            this.uri = uri;
        }

        /**
         * A number containing '@' or "%40" becomes a sip URI; anything else becomes a tel URI.
         */
        public CallIntentBuilder(String phoneNumber) {
            this(UriUtils.buildAddressUri(phoneNumber));
        }

        /**
         * Setters return the builder so calls can be chained before build().
         */
        public CallIntentBuilder setInitiationType(int initiationType) {
            this.initiationType = initiationType;
            return this;
        }


        public CallIntentBuilder setPhoneAccountHandle(PhoneAccountHandle phoneAccountHandle) {
            this.phoneAccountHandle = phoneAccountHandle;
            return this;
        }

        public Intent build() {
            return createCallIntent(uri, phoneAccountHandle, initiationType);
        }
    }

    /**
     * The phone-account extra is added only when a handle is given. The initiation type always
     * goes inside a nested Bundle under the outgoing-call extras key.
     */
    public static Intent createCallIntent(Uri uri, PhoneAccountHandle phoneAccountHandle, int initiationType) {
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        if (phoneAccountHandle != null) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
        }
        final Bundle b = new Bundle();

        b.putInt("com.android.dialer.EXTRA_CALL_INITIATION_TYPE", initiationType);
        intent.putExtra("android.telecom.extra.OUTGOING_CALL_EXTRAS", b);
        return intent;
    }

    public static Intent createSmsIntent(CharSequence phoneNumber) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + phoneNumber));
    }

    /**
     * @return Intent which calls the given number. Without a number, no data is set.
     */
    public static Intent createDialIntent(CharSequence number) {
        // Uses ACTION_CALL, not ACTION_DIAL, so starting it places the call. An empty or null
        // number leaves the intent without data.
        Intent intent = new Intent(Intent.ACTION_CALL);
        if (!TextUtils.isEmpty(number)) {
            intent.setData(UriUtils.buildAddressUri(number.toString()));
        }
        return intent;
    }

    public static void resolveAndSetComponent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        // Takes the first entry the package manager returns and makes it the explicit component. A
        // query exception, a null list or an empty list leaves the intent unchanged.
        List<ResolveInfo> infos = null;
        try {
            infos = context.getPackageManager().queryIntentActivities(intent, 0);
        } catch (Exception e) {
            // Ignore. No infos is the same as no match.
        }
        if (infos == null || infos.isEmpty()) {
            return;
        }
        ResolveInfo resolveInfo = infos.get(0);
        if (resolveInfo != null &&
                resolveInfo.activityInfo != null) {
            intent.setComponent(new ComponentName(
                    resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
        }
    }

    /**
     * Create an intent for viewing data.
     * @param data The data to view.
     * @return The viewing intent.
     */
    public static Intent createViewIntent(Uri data) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(data);
        // NEW_TASK allows starting from a context that is not an Activity. CLEAR_TOP brings an
        // existing instance of the target forward and drops the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
