/*
 * Picks the filter URI for callable data. On Nougat and later it is the filter_enterprise path;
 * earlier releases use the platform CONTENT_FILTER_URI.
 */
package com.welrovan.dialer.telephony;

import android.net.Uri;
import android.provider.ContactsContract;

import com.welrovan.dialer.util.VersionChecks;

/** Helper for dealing with the differences in CommonDataKinds.Callable ContentProvider URIs. */
public class CallableUris {

  /**
   * This URI is built once, at class load, by appending filter_enterprise to the Callable content
   * URI.
   */
  private static final Uri enterpriseFilterUri =
      Uri.withAppendedPath(ContactsContract.CommonDataKinds.Callable.CONTENT_URI, "filter_enterprise");

  public static Uri getFilterUri() {
    if (VersionChecks.isAtLeastNougat()) {
      return enterpriseFilterUri;
    } else {
      return ContactsContract.CommonDataKinds.Callable.CONTENT_FILTER_URI;
    }
  }
}
