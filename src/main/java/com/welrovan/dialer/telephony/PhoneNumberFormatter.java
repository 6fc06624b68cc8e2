/*
 * Calls PhoneNumberUtils methods where the running release has them and local fallbacks otherwise.
 * Normalization falls back to normalizeManually. The TTS spannable falls back through
 * toSpannableWithTts and applyTtsSpan to createTtsSpan. createTtsSpan uses libphonenumber in
 * buildTelephoneTtsSpan on Lollipop, and returns null before Lollipop.
 */
package com.welrovan.dialer.telephony;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TtsSpan;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.welrovan.dialer.util.VersionChecks;

/** Encapsulates differences in certain PhoneNumberUtils APIs across Android releases. */
public class PhoneNumberFormatter {

  public static String normalize(String number) {
    if (VersionChecks.isAtLeastLollipop()) {
      return PhoneNumberUtils.normalizeNumber(number);
    }
    return normalizeManually(number);
  }

  private static String normalizeManually(String number) {
    // Both null and empty input give "".
    if (TextUtils.isEmpty(number)) {
      return "";
    }
    StringBuilder normalizedNumber = new StringBuilder();
    final int len = number.length();
    // Only digits and a leading plus sign survive. For example, "+1 (555) 12" gives "+155512",
    // while a '+' after a digit is dropped, so "1+2" gives "12".
    for (int i = 0; i < len; i++) {
      char c = number.charAt(i);
      // Character.digit() supports non-ASCII digits.
      int digit = Character.digit(c, 10);
      if (digit != -1) {
        normalizedNumber.append(digit);
      } else if (normalizedNumber.length() == 0 && c == '+') {
        normalizedNumber.append(c);
      } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
        // Letters are mapped to their phone keypad digits and the result is normalized again.
        String asciiNumber = PhoneNumberUtils.convertKeypadLettersToDigits(number);
        // At the first ASCII letter, the whole original string is converted to keypad digits and
        // normalized again. The converted string has no ASCII letters, so the recursion stops. For
        // example, "1-800-FLOWERS" becomes "18003569377".
        return normalize(asciiNumber);
      }
    }
    return normalizedNumber.toString();
  }

  public static String formatNumber(String number, String normalizedNumber, String countryIso) {
    if (VersionChecks.isAtLeastLollipop()) {
      // Lollipop and later also pass the normalized number and country. Older releases format the
      // raw number alone.
      return PhoneNumberUtils.formatNumber(number, normalizedNumber, countryIso);
    }
    return PhoneNumberUtils.formatNumber(number);
  }

  public static CharSequence toTtsSpannable(CharSequence phoneNumber) {
    if (VersionChecks.isAtLeastMarshmallow()) {
      return PhoneNumberUtils.createTtsSpannable(phoneNumber);
    }
    return toSpannableWithTts(phoneNumber);
  }

  public static TtsSpan createTtsSpan(String phoneNumber) {
    if (VersionChecks.isAtLeastMarshmallow()) {
      return PhoneNumberUtils.createTtsSpan(phoneNumber);
    }
    if (VersionChecks.isAtLeastLollipop()) {
      // TtsSpan exists only from Lollipop, so between Lollipop and Marshmallow the span is built
      // locally. Below Lollipop the result is null.
      return buildTelephoneTtsSpan(phoneNumber);
    }
    return null;
  }

  /**
   * Fallback implementation for {@link PhoneNumberUtils#createTtsSpannable(CharSequence)}
   */
  private static CharSequence toSpannableWithTts(CharSequence phoneNumber) {
    if (phoneNumber == null) {
      return null;
    }
    Spannable spannable =
        Spannable.Factory.getInstance().newSpannable(phoneNumber);
    // A single span covers the whole text.
    applyTtsSpan(spannable, 0, spannable.length());
    return spannable;
  }

  /**
   * Fallback implementation for
   * {@link PhoneNumberUtils#addTtsSpan(android.text.Spannable, int, int)}
   */
  private static void applyTtsSpan(Spannable phoneNumber, int start, int end) {
    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
    phoneNumber.setSpan(createTtsSpan(phoneNumber.subSequence(start, end).toString()),
        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  /**
   * Fallback implementation for {@link PhoneNumberUtils#createTtsSpan(String)}
   */
  @TargetApi(VERSION_CODES.LOLLIPOP)
  private static TtsSpan buildTelephoneTtsSpan(String phoneNumber) {
    if (phoneNumber == null) {
      return null;
    }
    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    Phonenumber.PhoneNumber p = null;
    try {
      // With a null default region, only numbers written in international form with '+' parse.
      // Anything else throws, and p stays null.
      p = phoneNumberUtil.parse(phoneNumber, null);
    } catch (NumberParseException e) {
      // do nothing
    }

    TtsSpan.TelephoneBuilder builder = new TtsSpan.TelephoneBuilder();
    if (p == null) {
      // When the number cannot be parsed, only its digit groups are spoken.
      builder.setNumberParts(keepIsoDigits(phoneNumber));
    } else {
      if (p.hasCountryCode()) {
        // For example, "+1 650 555 0100" gives country code "1" and number parts "6505550100".
        builder.setCountryCode(Integer.toString(p.getCountryCode()));
      }
      builder.setNumberParts(Long.toString(p.getNationalNumber()));
    }
    return builder.build();
  }

  private static String keepIsoDigits(CharSequence text) {
    StringBuilder builder = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      // Non-digits become spaces, runs of spaces collapse, and the ends are trimmed. For example,
      // "(555) 123-4567" gives "555 123 4567".
      builder.append(PhoneNumberUtils.isISODigit(text.charAt(i)) ? text.charAt(i) : " ");
    }
    return builder.toString().replaceAll(" +", " ").trim();
  }
}
