/*
 * Chooses the contacts filter URI by Android release and decides whether a contact id falls in the
 * enterprise range. On Nougat and later the filter_enterprise path is used, and earlier releases
 * use CONTENT_FILTER_URI.
 */
package com.welrovan.dialer.telephony;

import android.net.Uri;
import android.provider.ContactsContract;

import com.welrovan.dialer.util.VersionChecks;

/** Encapsulates differences in certain Contacts Provider APIs across Android releases. */
public class ContactUris {

  private static final Uri enterpriseFilterUri =
      Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "filter_enterprise");

  public static Uri getFilterUri() {
    if (VersionChecks.isAtLeastNougat()) {
      return enterpriseFilterUri;
    } else {
      return ContactsContract.Contacts.CONTENT_FILTER_URI;
    }
  }

  public static boolean isEnterpriseContactId(long id) {
    if (VersionChecks.isAtLeastLollipop()) {
      return ContactsContract.Contacts.isEnterpriseContactId(id);
    } else {
      // Before Lollipop the range is checked by hand. The lower bound is included and the upper
      // bound excluded, so 999999999 is false and 1000000000 is true.
      return id >= 1000000000 && id < 9223372034707292160l;
    }
  }
}
