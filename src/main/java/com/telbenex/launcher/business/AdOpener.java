package com.telbenex.launcher.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.alterel.ui.app.market.Ad;
import com.alterel.ui.app.market.MarketUtils;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.market.MarketRevisionActivity;

import java.util.Map;

/**
 * The launcher's way into the market: opening it, opening or downloading an ad's app, and the
 * market's reports.
 */
public class AdOpener {
    private static final String KEY_MARKET_OPENED = "market_shortcut_opened";

    /** The market shortcut shows its dot until the market has been opened once. */
    public static boolean shouldShowDot() {
        return !prefs().getBoolean(KEY_MARKET_OPENED, false);
    }

    public static void open(Context context, String source) {
        prefs().edit().putBoolean(KEY_MARKET_OPENED, true).apply();
        MarketRevisionActivity.launchActivity(context, true);
    }

    private static SharedPreferences prefs() {
        return LauncherApplication.getAppContext().getSharedPreferences("business", Context.MODE_PRIVATE);
    }

    public static void openAd(Context context, String posId, Ad ad, boolean recommendDetail) {
        MarketUtils.openOrDownloadAdNoDialog(context, posId, ad, null, recommendDetail, null);
    }

    public static void bindDownload(Button button, final Ad ad) {
        if (button == null || ad == null) {
            return;
        }
        button.setText(ad.getButtonTxt());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAd(v.getContext(), null, ad, false);
            }
        });
    }

    public static void doBuinessDataViewReport(Map<String, Ad> adMap, String posId, String subType) {
        MarketUtils.doBuinessDataViewReport(adMap, posId, subType);
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
