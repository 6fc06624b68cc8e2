/*
 * Builds URIs and ContentValues rows for the table at
 * DialerContract.FilteredNumbers.filteredNumbersUri. Column names are exposed through static
 * getters, so callers and buildCallLogValues share the same strings. When no normalized number is
 * given, buildCallLogValues derives one through formatDisplayNumber. That method falls back to the
 * raw number when E.164 formatting yields nothing.
 */
package com.welrovan.dialer.telephony;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.welrovan.dialer.database.DialerContract;
import com.welrovan.dialer.util.DialerPhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Column names, URIs and row values for the dialer's number table.
 */
public class CallLogHelper {
  public static Uri getCallLogUri(@Nullable Integer id) {
    if (id == null) {
      return getCallLogBaseUri();
    }
    // An id of 42 gives the base URI with "/42" appended, while a null id gives the bare table
    // URI.
    return ContentUris.withAppendedId(getCallLogBaseUri(), id);
  }

  private static Uri getCallLogBaseUri() {
    return DialerContract.FilteredNumbers.filteredNumbersUri;
  }

  /**
   * Returns a copy of the given array without its null entries, or null for a null array.
   */
  @Nullable
  public static String[] removeNulls(@Nullable String[] values) {
    if (values == null) {
      return null;
    }

    List<String> list = new ArrayList<>();
    for (String value : values) {
      if (value != null) {
        list.add(value);
      }
    }
    // For example, {"a", null, "b"} becomes {"a", "b"}, and an all-null array becomes an empty
    // array.
    return list.toArray(new String[list.size()]);
  }

  public static ContentValues buildCallLogValues(String number, @Nullable String normalizedNumber,
      @Nullable String countryIso, long itemDialTime, int contactUserId) {
    ContentValues values = new ContentValues();
    // A null number is stored as an empty string, but the original null still reaches
    // formatDisplayNumber below.
    values.put(getNumberColumn(), number == null ? "" : number);
    // A contactUserId of -1 gives source 0. Any other id, such as 7, gives source 1.
    int source = (contactUserId == -1) ? 0 : 1;
    if (normalizedNumber == null) {
      normalizedNumber = formatDisplayNumber(number, countryIso);
    }
    values.put(getNormalizedNumberColumn(), normalizedNumber);

    values.put(getCountryIsoColumn(), countryIso);
    // Every row built here gets type 1.
    values.put(getTypeColumn(), 1);
    values.put(getSourceColumn(), source);
    values.put(getItemDialTimeColumn(),itemDialTime);
    values.put(getContactUserIdColumn(), contactUserId);
    return values;
  }

  public static String formatDisplayNumber(String number, String countryIso) {
    String formattedNumber = DialerPhoneNumberUtils.formatNumberToE164(number, countryIso);
    // A null or empty E.164 result keeps the unformatted number, so the stored normalized value is
    // never replaced by an empty one here.
    if (TextUtils.isEmpty(formattedNumber)) {
      formattedNumber = number;
    }
    return formattedNumber;
  }

  public static String getIdColumn() {
    return "_id";
  }

  @Nullable
  public static String getTypeColumn() {
    return "type";
  }

  @Nullable
  public static String getSourceColumn() {
    return "source";
  }

  public static String getNumberColumn() {
    return "number";
  }

  @Nullable
  public static String getCountryIsoColumn() {
    return "country_iso";
  }

  public static String getNormalizedNumberColumn() {
    return "normalized_number";
  }

  public static String getItemDialTimeColumn() {
    return "item_dial_time";
  }

  public static String getContactUserIdColumn() {
    return "contact_user_id";
  }
}
