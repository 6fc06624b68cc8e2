/*
 * Answers questions about Directory ids, with some answers fixed by the Android release.
 */
package com.welrovan.dialer.telephony;

import android.net.Uri;
import android.provider.ContactsContract;

import com.welrovan.dialer.util.VersionChecks;

/** Encapsulates differences in Directory across Android releases. */
public class DirectoryHelper {
  public static Uri getDirectoryUri() {
    return ContactsContract.Directory.CONTENT_URI;
  }

  public static boolean isEnterpriseId(long id) {
    // No id is ever reported as enterprise.
    return false;
  }

  public static boolean isLocalDirectoryId(long id) {
    return id == ContactsContract.Directory.LOCAL_INVISIBLE;
  }

  public static boolean isNonSystemId(long id) {
    if (VersionChecks.isAtLeastNougat()) {
      // From Nougat on, no id counts as non-system. Earlier, every id other than DEFAULT and
      // LOCAL_INVISIBLE does.
      return false;
    } else {
      return id != ContactsContract.Directory.DEFAULT && id != ContactsContract.Directory.LOCAL_INVISIBLE;
    }
  }
}
