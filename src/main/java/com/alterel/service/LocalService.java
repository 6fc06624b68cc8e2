/*
 * Records package names in the app's private shared preferences from a background IntentService.
 * Callers use the static starter, which builds an intent carrying the save action and the package
 * extra. onHandleIntent then runs on the service's worker thread, checks both, and adds the
 * package to the stored string set.
 */
package com.alterel.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Background work of the market: remembers the apps the user went to download, so their install
 * can be told from one the market didn't bring.
 */
public class LocalService extends IntentService {
    public static final String ACTION_MARKET_SAVE_PENDDING_DOWNLOAD = "com.alterel.market.SAVE_PENDDING_DOWNLOAD";
    public static final String EXTRA_PKG = "pkg";
    static final String PREFS = "market_pending_downloads";
    static final String KEY_PKGS = "pkgs";

    public LocalService() {
        super("LocalService");
    }

    public static void start_ACTION_MARKET_SAVE_PENDDING_DOWNLOAD(Context context, String pkg) {
        Intent intent = new Intent(context, LocalService.class);
        intent.setAction(ACTION_MARKET_SAVE_PENDDING_DOWNLOAD);
        intent.putExtra(EXTRA_PKG, pkg);
        try {
            // startService may throw; the exception is only printed, and the package then goes
            // unrecorded.
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_MARKET_SAVE_PENDDING_DOWNLOAD.equals(intent.getAction())) {
            return;
        }
        String pkg = intent.getStringExtra(EXTRA_PKG);
        if (pkg == null) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The stored set is copied before adding, because the set getStringSet returns must not be
        // changed in place. Being a set, saving the same package twice keeps one entry.
        Set<String> pkgs = new HashSet<String>(sp.getStringSet(KEY_PKGS, new HashSet<String>()));
        pkgs.add(pkg);
        sp.edit().putStringSet(KEY_PKGS, pkgs).apply();
    }
}
