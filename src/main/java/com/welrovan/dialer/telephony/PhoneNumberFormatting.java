/*
 * Creates a PhoneNumberFormattingTextWatcher. From Lollipop on it formats for the given country
 * ISO code. Earlier releases use the no-argument watcher and ignore callingCountryIso.
 */
package com.welrovan.dialer.telephony;

import android.telephony.PhoneNumberFormattingTextWatcher;

import com.welrovan.dialer.util.VersionChecks;

/** Encapsulates differences in PhoneNumberFormattingTextWatcher across Android releases. */
public class PhoneNumberFormatting {

  public static PhoneNumberFormattingTextWatcher createFormattingWatcher(String callingCountryIso) {
    if (VersionChecks.isAtLeastLollipop()) {
      return new PhoneNumberFormattingTextWatcher(callingCountryIso);
    }
    return new PhoneNumberFormattingTextWatcher();
  }
}
