package com.telbenex.launcher.cheetahcare;

import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;

import java.util.Calendar;

/**
 * The Cheetah care card's wording: its button, the units of its times, and the life tip of the
 * day (one per day of the year, in turn).
 */
public class CheetahDateFormatter {

    private static String text(int id) {
        return LauncherApplication.getAppContext().getString(id);
    }

    public String getButtonText() {
        return text(R.string.cheetahcare_button);
    }

    public String getTimeUnit() {
        return text(R.string.cheetahcare_time_unit);
    }

    public String getNightTimeUnit() {
        return text(R.string.cheetahcare_night_time_unit);
    }

    public String getDailyUseUnit() {
        return text(R.string.cheetahcare_daily_use_unit);
    }

    public String getDailyText() {
        String[] tips = LauncherApplication.getAppContext().getResources().getStringArray(R.array.cheetahcare_daily_tips);
        return tips[Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % tips.length];
    }
}
