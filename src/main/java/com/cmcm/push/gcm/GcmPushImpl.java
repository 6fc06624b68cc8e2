/*
 * Implements the registration hooks for Google Cloud Messaging. register only checks that the
 * Google Play services package is installed and logs the outcome. The registration id is read
 * lazily from the push preferences under PushPrefs.KEY and cached in the inherited regId field,
 * and unregister clears both. Report failures and actions are only logged.
 */
package com.cmcm.push.gcm;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cmcm.push.PushPrefs;
import com.cmcm.push.PushRegistration;
import com.cmcm.push.download.PushLogger;

/**
 * Registration with Google Cloud Messaging. GCM registration needs Google Play services on the
 * device; without it the device stays unregistered and no registration id is reported.
 */
public class GcmPushImpl extends PushRegistration {

    private static final String PLAY_SERVICES = "com.google.android.gms";

    @Override
    public void register() {
        // Without a context the package manager cannot be asked, so nothing is checked or logged.
        if (context == null) {
            return;
        }
        try {
            // A NameNotFoundException from this lookup means the package is absent, and
            // registration stops here.
            context.getPackageManager().getPackageInfo(PLAY_SERVICES, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PushLogger.getInstance().log("GCM unavailable: no Google Play services, not registered");
            return;
        }
        PushLogger.getInstance().log("GCM registration requested");
    }

    @Override
    public void unregister() {
        // An empty string is stored rather than the key being removed; getRegId and isRegistered
        // treat empty the same as missing.
        PushPrefs prefs = PushPrefs.getInstance(context);
        if (prefs != null) {
            prefs.putString(PushPrefs.KEY, "");
        }
        regId = null;
    }

    @Override
    public boolean isRegistered() {
        return !TextUtils.isEmpty(getRegId());
    }

    @Override
    public String getRegId() {
        // While the cached id is empty, each call re-reads the preferences, so an id saved later
        // is picked up.
        if (TextUtils.isEmpty(regId)) {
            PushPrefs prefs = PushPrefs.getInstance(context);
            regId = prefs == null ? null : prefs.getString(PushPrefs.KEY, "");
        }
        return regId;
    }

    @Override
    protected void onRegReportFailure(ReportType type, String id) {
        PushLogger.getInstance().log("registration report failed: " + type);
    }

    @Override
    protected void onActionReportFailure(int type, String value) {
        PushLogger.getInstance().log("action report failed: " + type);
    }

    @Override
    protected void onRegReportFailed(ReportType type, String id) {
        PushLogger.getInstance().log("registration report gave up: " + type);
    }

    @Override
    protected void reportAction(int type, String value) {
        PushLogger.getInstance().log("action " + type + " " + value);
    }
}
