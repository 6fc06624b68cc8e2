/*
 * Turns a Cortana SDK tips result into a list of CortanaSession. When the result and its tip list
 * are both present, CortanaHelper.getShuffledTips builds the list, filtered by the calendar or all
 * provider type. Otherwise tips come from the calendarlocal or local provider. The method returns
 * null when the factory gives no provider.
 */
package com.telbenex.thirdsdk.cortana.controller;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.thirdsdk.cortana.model.session.CortanaSession;
import com.telbenex.thirdsdk.cortana.provider.TipsDataSource;
import com.telbenex.thirdsdk.cortana.settings.ProviderFactory;
import com.telbenex.thirdsdk.cortana.settings.ProviderType;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.microsoft.cortana.sdk.api.tips.CortanaTip;
import com.microsoft.cortana.sdk.api.tips.CortanaTipItem;

import java.util.List;

public class TipsController {

    public static List<CortanaSession> loadTips(CortanaTip tipsResult, boolean calendar) {
        List<CortanaSession> list = null;
        if (tipsResult != null) {
            List<CortanaTipItem> tips = tipsResult.getAllTips();
            // Logs the whole result at error level on every call that has a result.
            Logger2.error("TipsController", "onResult all:" + tipsResult);
            if (tips != null) {
                list = CortanaHelper.getShuffledTips(tips, calendar ? ProviderType.calendar : ProviderType.all);
            } else {
                // A result with a null tip list falls back to the local tips, just like a null
                // result.
                list = loadLocalTips(calendar);
            }
        } else {
            list = loadLocalTips(calendar);
        }
        return list;
    }

    private static List<CortanaSession> loadLocalTips(boolean calendar) {
        // The calendar flag chooses calendarlocal rather than local, matching the calendar or all
        // choice above.
        TipsDataSource tipsDataSource = ProviderFactory.createProvider(calendar ? ProviderType.calendarlocal : ProviderType.local);
        if (tipsDataSource != null) {
            return tipsDataSource.getTips(null);
        }
        return null;
    }
}
