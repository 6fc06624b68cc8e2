package com.telbenex.launcher.insertpage;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cube.CubeConstants;
import com.telbenex.launcher.insertpage.model.ConstellationData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Texts and pictures of the horoscope pages, by sign name (lowercase, as ConstellationData.names).
 */
public class InsertTextUtils {

    private static final int[] SIGN_IMAGES = {R.drawable.zodiac_sign_aries, R.drawable.zodiac_sign_taurus,
            R.drawable.zodiac_sign_gemini, R.drawable.zodiac_sign_cancer, R.drawable.zodiac_sign_leo,
            R.drawable.zodiac_sign_virgo, R.drawable.zodiac_sign_libra, R.drawable.zodiac_sign_scorpio,
            R.drawable.zodiac_sign_sagittarius, R.drawable.zodiac_sign_capricorn, R.drawable.zodiac_sign_aquarius,
            R.drawable.zodiac_sign_pisces};

    private static final int[] SIGN_ICONS = {R.drawable.zodiac_icon_aries, R.drawable.zodiac_icon_taurus,
            R.drawable.zodiac_icon_gemini, R.drawable.zodiac_icon_cancer, R.drawable.zodiac_icon_leo,
            R.drawable.zodiac_icon_virgo, R.drawable.zodiac_icon_libra, R.drawable.zodiac_icon_scorpion,
            R.drawable.zodiac_icon_sagitarious, R.drawable.zodiac_icon_capricorn, R.drawable.zodiac_icon_aquarium,
            R.drawable.zodiac_icon_pices};

    private static final int[] SIGN_DATES = {R.string.libra_choose_zodiac_signs_aries_data,
            R.string.libra_choose_zodiac_signs_taurus_data, R.string.libra_choose_zodiac_signs_gemini_data,
            R.string.libra_choose_zodiac_signs_cancer_data, R.string.libra_choose_zodiac_signs_leo_data,
            R.string.libra_choose_zodiac_signs_virgo_data, R.string.libra_choose_zodiac_signs_libra_data,
            R.string.libra_choose_zodiac_signs_scorpio_data, R.string.libra_choose_zodiac_signs_sagittarius_data,
            R.string.libra_choose_zodiac_signs_capricom_data, R.string.libra_choose_zodiac_signs_aquarius_data,
            R.string.libra_choose_zodiac_signs_Pisces_data};

    /** Lines of each sign: three traits and two compatibility notes (arrays in zodiac order). */
    private static final int TRAITS = 3;
    private static final int COMPAT = 2;
    private static String[] traits;
    private static String[] compatNotes;

    /** The sign's position in ConstellationData.names, or -1. */
    private static int indexOf(String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        return Arrays.asList(ConstellationData.names).indexOf(name.trim().toLowerCase(Locale.US));
    }

    /** The sign's big picture (the first sign's for an unknown name). */
    public static int getConstellationImage(String name) {
        return SIGN_IMAGES[Math.max(indexOf(name), 0)];
    }

    /** The sign's small icon (the first sign's for an unknown name). */
    public static int getIconRes(String name) {
        return SIGN_ICONS[Math.max(indexOf(name), 0)];
    }

    /** The sign's dates, e.g. "Sep 23 - Oct 22"; empty for an unknown name. */
    public static String getConstellationDate(String name, Context context) {
        int index = indexOf(name);
        return index < 0 ? "" : context.getString(SIGN_DATES[index]);
    }

    /** "libra" gives "Libra". */
    public static String getDisplayName(String name) {
        return capitalize(name);
    }

    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String trimmed = text.trim();
        return trimmed.substring(0, 1).toUpperCase(Locale.US) + trimmed.substring(1).toLowerCase(Locale.US);
    }

    /** Five stars, the first rating of them full: the card's overall rating. */
    public static void showStars(int rating, LinearLayout layout, Context context) {
        renderRating(rating, layout, context);
    }

    /** Fills the layout with five stars, the first rating of them full, the others dimmed. */
    public static void renderRating(int rating, LinearLayout layout, Context context) {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        int size = (int) (14 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < 5; i++) {
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.insert_rating_star);
            star.setAlpha(i < rating ? 1f : 0.3f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 4;
            layout.addView(star, params);
        }
    }

    /** The lucky item's picture; the type's name is its description. */
    public static void renderLucky(String type, Context context, ImageView image) {
        if (image != null) {
            image.setImageResource(R.drawable.insert_lucky);
            image.setContentDescription(type);
        }
    }

    /** Loads the signs' lines once. */
    public static void prepareTexts() {
        if (traits == null || compatNotes == null) {
            Resources res = LauncherApplication.getAppContext().getResources();
            traits = res.getStringArray(R.array.constellation_traits);
            compatNotes = res.getStringArray(R.array.constellation_compat_notes);
        }
    }

    /** The sign's three traits, under its name. */
    public static HashMap<String, ArrayList<String>> loadTextMap(String name) {
        prepareTexts();
        return slice(name, traits, TRAITS);
    }

    /** The sign's two compatibility notes, under its name. */
    public static HashMap<String, ArrayList<String>> loadCompatTextMap(String name) {
        prepareTexts();
        return slice(name, compatNotes, COMPAT);
    }

    private static HashMap<String, ArrayList<String>> slice(String name, String[] lines, int count) {
        HashMap<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        int index = indexOf(name);
        if (index >= 0 && lines != null && lines.length >= (index + 1) * count) {
            List<String> part = Arrays.asList(lines).subList(index * count, (index + 1) * count);
            map.put(name, new ArrayList<String>(part));
        }
        return map;
    }

    /** The detail page links to more horoscopes when the cloud gives a link. */
    public static boolean isLinkEnabled() {
        return !TextUtils.isEmpty(getLink());
    }

    public static SpannableString buildLinkText(Context context) {
        String text = context.getString(R.string.insert_horoscope_more);
        SpannableString s = new SpannableString(text);
        s.setSpan(new URLSpan(getLink()), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    private static String getLink() {
        return CloudConfig.getValue(CubeConstants.stepSlot, "launcher_startpage", "constellation_link", "");
    }
}
