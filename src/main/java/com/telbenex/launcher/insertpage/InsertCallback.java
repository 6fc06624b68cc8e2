package com.telbenex.launcher.insertpage;

import com.telbenex.launcher.insertpage.model.ConstellationCompatData;
import com.telbenex.launcher.insertpage.model.InsertDataBean;

/**
 * Navigation between the horoscope pages (card, detail, compatibility), handled by AdHolder.
 */
interface InsertCallback {
    void openSettings();

    void openDetail(InsertDataBean data);

    void onPageChanged(int page);

    void onMatcherClick(InsertDataBean data, ConstellationCompatData compatData);

    void onBack(InsertDataBean data);
}
