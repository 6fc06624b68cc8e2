/*
 * Picks the phone data filter URI. On Nougat and later it is the filter_enterprise path; earlier
 * releases use Phone.CONTENT_FILTER_URI.
 */
package com.welrovan.dialer.telephony;

import android.net.Uri;
import android.provider.ContactsContract;

import com.welrovan.dialer.util.VersionChecks;

/** Helper for dealing with the differences in CommonDataKinds.Phone ContentProvider URIs. */
public class PhoneUris {

  /**
   * This URI is built once, at class load, by appending filter_enterprise to the Phone content
   * URI.
   */
  private static final Uri enterpriseFilterUri =
      Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "filter_enterprise");

  public static Uri getFilterUri() {
    if (VersionChecks.isAtLeastNougat()) {
      return enterpriseFilterUri;
    } else {
      return ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI;
    }
  }
}
