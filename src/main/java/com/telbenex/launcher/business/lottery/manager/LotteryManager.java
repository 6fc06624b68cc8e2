package com.telbenex.launcher.business.lottery.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.business.lottery.model.Prize;
import com.telbenex.launcher.business.lottery.model.ThemePrize;
import com.telbenex.launcher.theme.ThemeInfo;

import org.json.JSONObject;

import java.util.Calendar;

/**
 * The launcher's own lottery: the spins left today (a fresh day gives DAILY_SPINS again), the cloud's
 * headline and theme prize, and the prize of each wheel slot (in GiftBox's order: gift, theme, two more, shop).
 */
public class LotteryManager {
    public static final int DAILY_SPINS = 3;
    private static final int[] SLOT_PRIZES = {Prize.TYPE_GIFT, Prize.TYPE_THEME, Prize.TYPE_TWO_MORE, Prize.TYPE_SHOP};
    private static final LotteryManager instance = new LotteryManager();

    public static LotteryManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return LauncherApplication.getAppContext().getSharedPreferences("lottery", Context.MODE_PRIVATE);
    }

    private static int today() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
    }

    public synchronized int getSpinCount() {
        SharedPreferences p = prefs();
        if (p.getInt("day", 0) != today()) {
            return DAILY_SPINS;
        }
        return p.getInt("spins", DAILY_SPINS);
    }

    private void setSpinCount(int spins) {
        prefs().edit().putInt("day", today()).putInt("spins", Math.max(0, spins)).apply();
    }

    public String getHeadline() {
        return UpgradeSettings.getInstance().getLotteryHeadline("");
    }

    /** A spin ended on the given slot: it uses one spin and gives that slot's prize. */
    public synchronized Prize draw(int slot) {
        setSpinCount(getSpinCount() - 1);
        int type = SLOT_PRIZES[slot];
        return type == Prize.TYPE_THEME ? new ThemePrize(getPrizeTheme()) : new Prize(type);
    }

    /** The prize was taken: two more spins are added once its popup is gone. */
    public synchronized void claim(Prize prize) {
        if (prize != null && prize.getType() == Prize.TYPE_TWO_MORE) {
            setSpinCount(getSpinCount() + 2);
        }
    }

    /** The cloud's theme prize ({"cover_url": ..., "theme_url": ...}), or null when none is set. */
    private ThemeInfo getPrizeTheme() {
        String config = UpgradeSettings.getInstance().getLotteryPrizeConfigAddTheme("");
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(config);
            ThemeInfo info = new ThemeInfo();
            info.setCoverUrl(json.optString("cover_url"));
            info.setThemeUrl(json.optString("theme_url"));
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
