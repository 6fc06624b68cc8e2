package com.telbenex.launcher.business;

import com.alterel.ui.app.market.Ad;
import com.cmcm.launcher.utils.AppInfoUtils;
import com.telbenex.launcher.LauncherApplication;

import java.util.List;

/**
 * The folders' promoted apps ("nearby apps"): requests them from the market's ad service and
 * keeps a folder's list free of apps installed since.
 */
public class MarketDataManager {
    private static final MarketDataManager INSTANCE = new MarketDataManager();

    public static MarketDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the ad service for {@code count} apps of {@code category} at position {@code posId}.
     * The ad service is not part of this program: every request ends with no fill.
     */
    public void requestAds(String posId, int count, String category, MarketDataHandler handler) {
        if (handler != null) {
            handler.onFailure(null, posId);
        }
    }

    /**
     * Fills {@code out} with at most {@code count} of the folder's ads whose app is still not
     * installed; true when that differs from {@code accumulated}.
     */
    public boolean fillAds(List<Ad> accumulated, List<Ad> out, String folderTag, int count) {
        if (accumulated == null || accumulated.isEmpty()) {
            return false;
        }
        for (Ad ad : accumulated) {
            if (out.size() >= count) {
                break;
            }
            if (!AppInfoUtils.isPackageInstalled(LauncherApplication.getAppContext(), ad.getPkg())) {
                out.add(ad);
            }
        }
        return out.size() != accumulated.size();
    }
}
