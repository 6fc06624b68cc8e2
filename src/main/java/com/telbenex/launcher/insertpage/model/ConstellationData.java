package com.telbenex.launcher.insertpage.model;

import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Today's horoscopes, by sign name, as the horoscope server gave them (CompatRepository.load), and
 * the images the horoscope pages keep while the start page shows.
 */
public class ConstellationData {

    /** The twelve signs in lowercase, in zodiac order; the pages index their icon arrays by it. */
    public static final String[] names = {"aries", "taurus", "gemini", "cancer", "leo", "virgo",
            "libra", "scorpio", "sagittarius", "capricorn", "aquarius", "pisces"};

    public static final String[] SIGN_NAMES = names;

    public static final Map<String, ConstellationConfigBean> beans =
            new ConcurrentHashMap<String, ConstellationConfigBean>();

    public static final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();

    /** The display date (yyyyMMdd) the beans are for; 0 while none are loaded. */
    static volatile long beansDate;

    /** The day of the given time as the number yyyyMMdd, e.g. 20240105. */
    public static long toDisplayDate(long millis) {
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis)));
    }
}
