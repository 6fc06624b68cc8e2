/*
 * Wraps Telecom calls that depend on the Android release and on possibly null managers. Placing a
 * call, reading the default outgoing account and looking up the voicemail number each have a
 * fallback. The fallback applies when the API is unavailable or the manager is missing.
 */
package com.welrovan.dialer.telephony;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.welrovan.dialer.util.VersionChecks;

/** Encapsulates differences in certain Telecom APIs across Android releases. */
public class TelecomHelper {
  /**
   * Places the call described by the given intent.
   */
  public static void placeCallIntent(
      @Nullable Activity activity, @Nullable TelecomManager manager, @Nullable Intent intent) {

    // Nothing happens without an activity, an intent, and the intent's data URI. The manager alone
    // may be null.
    if (activity == null || intent == null || intent.getData() == null) {
      return;
    }

    // On Marshmallow and later, with a manager, TelecomManager.placeCall receives the data URI and
    // extras. Otherwise the intent is started as an activity with request code 0.
    if (VersionChecks.isAtLeastMarshmallow() && manager != null) {
      manager.placeCall(intent.getData(), intent.getExtras());
    } else {
      activity.startActivityForResult(intent, 0);
    }
  }

  @Nullable
  public static PhoneAccountHandle getDefaultOutgoingAccount(
      @Nullable TelecomManager manager, @Nullable String scheme) {
    // Returns null before Marshmallow or without a manager.
    return (manager != null && VersionChecks.isAtLeastMarshmallow())
        ? manager.getDefaultOutgoingPhoneAccount(scheme)
        : null;
  }

  @Nullable
  public static String getVoiceMailNumber(
      @Nullable TelecomManager manager,
      @Nullable TelephonyManager telephonyManager,
      @Nullable PhoneAccountHandle phoneAccountHandle) {

    // The per-account lookup is used only when a manager exists and VersionChecks reports
    // getVoiceMailNumber(PhoneAccountHandle) as available. Otherwise the TelephonyManager's number
    // is returned, or null when that manager is null too.
    if (manager != null
        && VersionChecks.isMethodAvailable(
            "android.telecom.TelecomManager",
            "getVoiceMailNumber",
            PhoneAccountHandle.class)) {
      return manager.getVoiceMailNumber(phoneAccountHandle);
    }
    return telephonyManager != null ? telephonyManager.getVoiceMailNumber() : null;
  }
}
