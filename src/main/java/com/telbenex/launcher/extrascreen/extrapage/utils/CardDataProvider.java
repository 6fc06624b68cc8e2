/*
 * Keeps the card page's list of cards in a static in-memory list and mirrors it as a JSON array in
 * a private preferences file. init must run first: it fixes the context that prefs() needs and
 * loads the saved list, falling back to the given defaults or to the built-in order. Readers get
 * copies of the list after cloud switches have rewritten the status of some card types, while
 * saveCards replaces the list and writes it back. All public methods are synchronized on the
 * class, so the list and the refresh flag change for one caller at a time.
 */
package com.telbenex.launcher.extrascreen.extrapage.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.extrascreen.extrapage.CheetahPetCardHolder;
import com.telbenex.launcher.extrascreen.extrapage.dragsettings.CardItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the card page in their order, kept in the card page's preferences. The card page
 * recomputes each card's status and conditions (refreshCardSettings) and saves them here; the
 * card editor saves the user's order and choices.
 */
public class CardDataProvider {
    private static final String PREFS = "extra_page_cards";
    private static final String KEY_CARDS = "cards";
    private static final int[] DEFAULT_ORDER = {
            CardItem.TYPE_VOICE_INPUT, CardItem.TYPE_CORTANA, CardItem.TYPE_PET, CardItem.TYPE_SCHEDULE,
            CardItem.TYPE_CONTACTS, CardItem.TYPE_NEARBY, CardItem.TYPE_CALENDAR, CardItem.TYPE_THEME,
            CardItem.TYPE_NOTEBOOK, CardItem.TYPE_TOP_NEWS, CardItem.TYPE_EARN_CASH
    };

    private static Context appContext;
    private static List<CardItem> cards;
    private static boolean needRefresh = true;

    /**
     * @param defaults the cards in their first order, or null for the built-in order
     */
    public static synchronized void init(Context context, List<CardItem> defaults) {
        // Falls back to the given context when there is no application context, so prefs() always
        // has a context to open the file with.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        cards = load(defaults);
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static List<CardItem> load(List<CardItem> defaults) {
        List<CardItem> result = new ArrayList<>();
        String saved = prefs().getString(KEY_CARDS, null);
        if (saved != null) {
            try {
                JSONArray array = new JSONArray(saved);
                for (int i = 0; i < array.length(); i++) {
                    result.add(CardItem.fromJson(array.getJSONObject(i)));
                }
            } catch (Exception e) {
                // One bad entry drops the whole saved list, so the page never shows a partial
                // order; the defaults below take its place.
                result.clear();
            }
        }
        // An empty saved array is treated like no save at all: a stored "[]" yields the given
        // defaults, or the eleven built-in types when none were given.
        if (result.isEmpty()) {
            if (defaults != null) {
                result.addAll(defaults);
            } else {
                for (int type : DEFAULT_ORDER) {
                    result.add(new CardItem(type));
                }
            }
        }
        return result;
    }

    /** Every card, in the page's order. */
    public static synchronized List<CardItem> getAllCards() {
        // Before init there is no list, so callers get an empty one rather than null.
        if (cards == null) {
            return new ArrayList<>();
        }
        // Statuses are rewritten on every read, so a changed cloud switch shows on the next call.
        // The copy is shallow, so the returned items are the stored objects themselves.
        applySwitches(cards);
        return new ArrayList<>(cards);
    }

    /** The cards the page shows now, in order. */
    public static synchronized List<CardItem> getEnabledCards() {
        List<CardItem> result = new ArrayList<>();
        for (CardItem item : getAllCards()) {
            if (item.isVisible()) {
                result.add(item);
            }
        }
        return result;
    }

    /** Cloud switches of the cards whose conditions the page does not recompute itself. */
    private static void applySwitches(List<CardItem> list) {
        UpgradeSettings upgrade = UpgradeSettings.getInstance();
        for (CardItem item : list) {
            // Each switched type gets status 1 when its cloud switch is on and 5 otherwise. The
            // pet card also takes its enabled flag from CheetahPetCardHolder.
            switch (item.getType()) {
                case CardItem.TYPE_CALENDAR:
                    item.setStatus(upgrade.isKeySupportExtraPageCalendar() ? 1 : 5);
                    break;
                case CardItem.TYPE_THEME:
                    item.setStatus(upgrade.isKeySupportExtraPageTheme() ? 1 : 5);
                    break;
                case CardItem.TYPE_NOTEBOOK:
                    item.setStatus(upgrade.isKeySupportExtraPageNotebook() ? 1 : 5);
                    break;
                case CardItem.TYPE_EARN_CASH:
                    item.setStatus(upgrade.isKeySupportExtraPageEarnCash() ? 1 : 5);
                    break;
                case CardItem.TYPE_PET:
                    item.setStatus(upgrade.isKeySupportExtraPageCheetahPet() ? 1 : 5);
                    item.setEnabled(CheetahPetCardHolder.isCheetahPetCardEnabled());
                    break;
                default:
                    break;
            }
        }
    }

    public static synchronized void saveCards(Context context, List<CardItem> list) {
        // Lets a save work even if init never ran, since prefs() needs the context.
        if (appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        // The list is replaced before serialising, so if any item's toJson throws, memory keeps
        // the new order while the stored one stays as it was.
        cards = new ArrayList<>(list);
        JSONArray array = new JSONArray();
        try {
            for (CardItem item : list) {
                JSONObject json = item.toJson();
                array.put(json);
            }
        } catch (Exception e) {
            return;
        }
        prefs().edit().putString(KEY_CARDS, array.toString()).apply();
    }

    public static synchronized boolean isNeedRefresh() {
        return needRefresh;
    }

    public static synchronized void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }
}
