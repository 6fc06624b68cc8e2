/*
 * Shows a fixed Mobvista card whose tap opens the market activity. getView inflates a new view on
 * each call and attaches a click listener. That listener sends a Mobvista click report, launches
 * MarketRevisionActivity and logs a user-behavior event. The view report is then sent once per
 * card instance.
 */
package com.alterel.card.item;

import android.view.LayoutInflater;
import android.view.View;

import com.alterel.card.report.CardReport;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.market.MarketRevisionActivity;

public class MobvistaCard extends Card {

    private final String mUnitId;
    private boolean mIsReportView = false;

    public MobvistaCard(String posId, String unitId) {
        super(posId);
        mUnitId = unitId;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView) {
        // convertView is never reused; a new layout is inflated and a new listener is attached on
        // every call.
        convertView = inflater.inflate(R.layout.card_mobvista_big, null);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On each click: click report first, then the market launch, then the
                // user-behavior event.
                CardReport.getInstance().reportMobvistaAds(2, 0);
                MarketRevisionActivity.launchActivity(view.getContext(), true);
                UserBehaviorIpcManager.getInstance().report(false, "launcher_market",
                        "inlet", "255",
                        "targettab", "1");
            }
        });
        doViewReport();
        return convertView;
    }

    /**
     * Only the first getView per card instance sends the view report, because the flag is set
     * before the call.
     */
    private void doViewReport() {
        if (mIsReportView) {
            return;
        }
        mIsReportView = true;

        CardReport.getInstance().reportMobvistaAds(1, 0);
    }
}
