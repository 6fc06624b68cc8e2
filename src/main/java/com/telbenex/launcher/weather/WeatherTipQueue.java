/*
 * Turns each weather load into reminder tips. onLoaded builds a WeatherData2 from the payload, and
 * onLoadFinished checks every tip configured through setTips against it once, appends matching
 * tips to readyTips and tells listeners on the UI thread. pollNextTip then serves tips one at a
 * time, pendingTips before readyTips, and records the served tip as currentTip.
 * WeatherReminderManager pulls tips through it and drops them by id through removeTipById. Tip
 * timing rests on the device's local hour and on the last-shown date and previous temperature kept
 * in CacheHelper.
 */
package com.telbenex.launcher.weather;

import android.util.Log;

import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.cache.CacheableItem;
import com.telbenex.launcher.weather.WeatherTipLoader.ConditionTip;
import com.telbenex.launcher.weather.WeatherTipLoader.TemperatureTip;
import com.telbenex.launcher.weather.WeatherTipLoader.TimeRangeTip;
import com.telbenex.launcher.weather.data.WeatherData2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class WeatherTipQueue implements WeatherSdkLoader.LoaderCallback {
    private ArrayList<TipsChangeListener> listeners;
    private ArrayList<WeatherTip> pendingTips;
    private ArrayList<WeatherTip> readyTips;
    private ArrayList<Object> pendingExtras;
    private WeatherTip currentTip;
    private CacheHelper prefs;
    private WeatherTip[] tips;
    /**
     * Set just before a load is evaluated and cleared right after, so each load's data is checked
     * once.
     */
    WeatherData2 cachedData;

    public interface TipsChangeListener {
        public void onTipsChanged(ArrayList<WeatherTip> tips, WeatherTip currentTip);
    }

    private static class InstanceHolder {
        /* package */ static WeatherTipQueue INSTANCE = new WeatherTipQueue();
    }

    public static WeatherTipQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private WeatherTipQueue() {
        prefs = CacheHelper.getInstance();
        listeners = new ArrayList<TipsChangeListener>();
        pendingExtras = new ArrayList<Object>();
        readyTips = new ArrayList<WeatherTip>();
    }

    public void addListener(TipsChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TipsChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private void notifyListeners(final ArrayList<WeatherTip> pendingTips,
            final WeatherTip currentTip) {

        // Listeners are called on the UI thread after this method returns, with the list size
        // taken when the runnable starts.
        ThreadUtils.runOnUiThread(new Runnable() {

            public void run() {
                int size = listeners.size();

                for (int i = 0; i < size; ++i) {
                    TipsChangeListener l = listeners.get(i);
                    l.onTipsChanged(pendingTips, currentTip);
                }
            }
        });
    }

    /**
     * Returns all tips pending, ready, or currently displayed
     */
    public ArrayList<WeatherTip> getAllTips() {
        // Result order is pending, then ready, then the current tip last.
        ArrayList<WeatherTip> tips = new ArrayList<WeatherTip>();

        if (pendingTips != null && !pendingTips.isEmpty()) {
            tips.addAll(pendingTips);
        }

        if (readyTips != null && !readyTips.isEmpty()) {
            tips.addAll(readyTips);
        }

        if (currentTip != null) {
            tips.add(currentTip);
        }

        return tips;
    }

    /**
     * Returns the ready tips and the current tip if it is a condition tip
     */
    public ArrayList<WeatherTip> getReadyTips() {
        ArrayList<WeatherTip> tips = new ArrayList<WeatherTip>();

        if (readyTips != null && !readyTips.isEmpty()) {
            tips.addAll(readyTips);
        }

        if (currentTip != null && currentTip instanceof ConditionTip) {
            tips.add(currentTip);
        }

        return tips;
    }

    /**
     * Half-open hour range: with begin 7 and end 9, hours 7 and 8 match and 9 does not.
     */
    private boolean isCurrentHourInRange(int begin, int end) {
        Calendar now = Calendar.getInstance();
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        return currentHour >= begin && currentHour < end;
    }

    /**
     * A tip counts as a first show when nothing was shown yet, when the last show was on another
     * day, or when that show's hour lies outside begin..end inclusive; the day check compares only
     * day of month and month. With range 7 to 9 and a show today at 8, the result is false.
     */
    private boolean isFirstShowInRange(int begin, int end) {
        Date lastShownDate = prefs.getLastShownDate();
        if (lastShownDate == null) { return true; }

        int lastShownDay = lastShownDate.getDate();
        int lastShownHour = lastShownDate.getHours();
        int lastShownMonth = lastShownDate.getMonth();

        Date currentDate = Calendar.getInstance().getTime();
        int currentDay = currentDate.getDate();
        int currentMonth = currentDate.getMonth();

        boolean isSameDate = currentDay == lastShownDay && currentMonth == lastShownMonth;
        if (!isSameDate) { return true; }
        return !(lastShownHour >= begin && lastShownHour <= end);
    }

    private boolean matchTemperatureTip(WeatherData2 data, ConditionTip origin) {
        Calendar c = Calendar.getInstance();
        new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());

        TemperatureTip tip = (TemperatureTip) origin;

        if (!isCurrentHourInRange(tip.triggerBegin, tip.triggerEnd)) {
            if (WeatherConfig.enabled) {
                Log.v("WeatherReminder", "not at time range " + tip.triggerBegin + " ~ "
                        + tip.triggerEnd);
            }
            return false;
        }

        if (!isFirstShowInRange(tip.triggerBegin, tip.triggerEnd)) {
            if (WeatherConfig.enabled) {
                Log.v("WeatherReminder", "not first visit  between " + tip.triggerBegin + " ~ "
                        + tip.triggerEnd);
            }
            return false;
        }

        // Keys are sorted so the first one in string order picks the forecast whose high
        // temperature is compared.
        ArrayList<String> list = new ArrayList<String>(data.weatherMap.keySet());
        Collections.sort(list);

        if (list.isEmpty()) {
            if (WeatherConfig.enabled) {
                Log.v("WeatherReminder", "list is empty");
            }
            return false;
        }

        WeatherInfo info = data.weatherMap.get(list.get(0));
        int previousTemp = prefs.getPreviousTemperature();
        // Integer.MAX_VALUE marks that no previous temperature is stored, so no comparison is
        // possible.
        if (previousTemp == Integer.MAX_VALUE) {
            if (WeatherConfig.enabled) {
                Log.v("WeatherReminder", "pre_tmp == Integer.MAX_VALUE");
            }
            return false;
        }
        int currentTemp = info.getHighTemperature();
        int delta = tip.tempDelta;
        int diff;
        CommonPrefs commonPrefs = CommonPrefs.getInstance();
        boolean isFahrenheit = commonPrefs.isFahrenheit();
        String unitText = isFahrenheit ? "\u00B0F" : "\u00B0C";
        // A positive delta asks for a rise, and any other delta for a drop, of at least its
        // absolute value. Previous 20, current 27 and delta 5 give diff 7, which matches; delta -5
        // with current 14 gives diff 6, which matches; delta 0 matches anything that is not a
        // rise.
        if (delta > 0) {
            diff = currentTemp - previousTemp;
        } else {
            diff = previousTemp - currentTemp;
        }

        if (WeatherConfig.enabled) {
            Log.v("WeatherReminder", "diff == " + diff + "  delta=" + delta);
        }
        if (diff >= Math.abs(delta)) {
            if (isFahrenheit) {
                // The difference is scaled by 9/5 with integer division, e.g. 7 becomes 63/5 = 12.
                diff = (Math.abs(diff) * 9) / 5;
            }
            try {
                tip.displayText = tip.templateText;
                // The template gets one argument, the absolute difference with its unit such as
                // 7°C; a template that format rejects makes the tip not match.
                tip.displayText = String.format("" + tip.displayText, Math.abs(diff) + unitText);
            } catch (Exception e) {
                if (WeatherConfig.enabled) {
                    Log.v("WeatherReminder", "text invalid " +
                            "e = " + e.toString());
                }
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean matchTimeTip(int type, WeatherData2 data, ConditionTip origin) {
        ArrayList<WeatherInfo> list = data.weatherList;
        if (list.size() == 0) {
            return false;
        }

        TimeRangeTip tip = (TimeRangeTip) origin;

        // current hour not in trigger time range
        if (!isCurrentHourInRange(tip.triggerBegin, tip.triggerEnd)) { return false; }

        if (!isFirstShowInRange(tip.triggerBegin, tip.triggerEnd)) { return false; }

        int start = 0;
        int currHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int nextHour;
        try {
            // The first entry's hour text is parsed; if that fails, the current hour is used
            // instead.
            nextHour = Integer.valueOf(list.get(start).hour);
        } catch (Exception e) {
            nextHour = currHour;
        }
        // Checking starts at the later of now and the first forecast hour.
        if (currHour < nextHour) {
            currHour = nextHour;
        }

        tip.displayText = tip.templateText;

        // -1 means start at the first checked hour of this evaluation; the tip keeps its value.
        // Example: at 13:00 with a first entry at 14, beginTime becomes 14.
        long beginTime = tip.beginTime;
        if (beginTime == -1) {
            beginTime = (long) currHour;
        }

        int found;
        // Entry i is taken to be hour currHour + i. With start 14, beginTime 16 and endTime 18,
        // the entries for 14 and 15 are skipped, 16 to 18 are checked, and the loop stops at 19.
        for (int i = start; i < list.size(); ++i, currHour++) {
            if (currHour > tip.endTime) {
                break;
            }
            if (currHour < beginTime) {
                continue;
            }
            found = list.get(i).getWeatherType().getCode();
            // type 2: rain codes, type 3: snow codes
            if (type == 2) {
                if (found >= 1 && found <= 23) {
                    return true;
                }
            } else if (type == 3) {
                if (found >= 40 && found <= 58) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setCachedData(WeatherData2 data) {
        cachedData = data;
    }

    /**
     * Only called when cachedData is set, so the match methods always get data.
     */
    private void collectReadyTips() {
        if (tips == null) {
            return;
        }

        boolean newTips = false;
        for (int i = 0; i < tips.length; ++i) {
            // Every element is treated as a ConditionTip; setTips only receives ConditionTip
            // arrays.
            ConditionTip tip = (ConditionTip) tips[i];

            // conditionType 0: temperature change, 2: rain, 3: snow
            if (tip.conditionType == 0
                    && matchTemperatureTip(cachedData, tip)) {

                newTips = true;
                // readyTips is not checked for duplicates, so a tip that matches again on a later
                // load is appended again.
                readyTips.add(tips[i]);
            } else if (tip.conditionType == 2
                    && matchTimeTip(tip.conditionType, cachedData, tip)) {

                newTips = true;
                readyTips.add(tips[i]);
            } else if (tip.conditionType == 3
                    && matchTimeTip(tip.conditionType, cachedData, tip)) {

                newTips = true;
                readyTips.add(tips[i]);
            }
        }
        if (newTips) {
            // The snapshot is copied before pollNextTip removes its head, so listeners get the
            // served tip both as currentTip and inside the list.
            notifyListeners(new ArrayList<WeatherTip>(readyTips), pollNextTip());
        }
    }

    public void onLoadFinished(int type) {
        if (cachedData != null) {
            collectReadyTips();
            cachedData = null;
        }
        // Type 0 is what onLoaded passes, and it records in CacheHelper that a local load
        // finished.
        if (type == 0) {
            prefs.markLocalLoaded();
        }
    }

    /**
     * Removes the tip with the given id; returns whether a tip was removed
     */
    public boolean removeTipById(int notificationId, boolean fromReady) {

        boolean removed = false;
        // pendingTips is searched only when fromReady is set; readyTips is searched unless that
        // search found a match.
        if (fromReady) {
            if (pendingTips != null) {
                int size = pendingTips.size();
                for (int i = 0; i < size; ++i) {
                    if (pendingTips.get(i).getId() == notificationId) {
                        pendingTips.remove(i);
                        removed = true;
                        break;
                    }
                }
            }
        }

        if (readyTips != null) {
            int size = readyTips.size();
            // Only the first matching tip is removed; !removed stops the loop before the shifted
            // indices matter.
            for (int i = 0; !removed && i < size; ++i) {
                if (readyTips.get(i).getId() == notificationId) {
                    readyTips.remove(i);
                    removed = true;
                }
            }
        }
        return removed;
    }

    public WeatherTip pollNextTip() {
        // pendingTips takes precedence; with both lists empty, currentTip is cleared and null is
        // returned.
        if (pendingTips != null && !pendingTips.isEmpty()) {
            currentTip = pendingTips.remove(0);
            return currentTip;
        } else if (readyTips != null && !readyTips.isEmpty()) {
            currentTip = readyTips.remove(0);
            return currentTip;
        } else {
            currentTip = null;
            return null;
        }
    }

    public void setTips(final ConditionTip[] tips) {
        // The array is swapped on the worker thread, so a load evaluated before that runnable runs
        // still sees the previous array, or nothing when none was set.
        ThreadUtils.runOnWorkerThread(new Runnable() {

            public void run() {
                WeatherTipQueue.this.tips = tips;
            }
        });
    }

    @Override
    public void onFailed(int errorcode) {
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onLoaded(WeatherPayload result) {
        // Any missing required part drops the whole result without evaluating tips.
        if (result.settings == null ||
                result.weatherInfo == null ||
                result.locations == null ||
                result.locationsByKey == null) {
            return;
        }
        HashMap<String, WeatherForecast> locationsByKey = result.locationsByKey;
        ArrayList<WeatherForecast> locations = result.locations;
        TemperatureUnit weatherInfo = result.weatherInfo;
        CacheableItem settings = result.settings;
        HashMap<String, WeatherInfo> weatherMap = WeatherForecast.toWeatherInfoMap(locationsByKey,
                settings);
        if (weatherMap == null) {
            return;
        }
        ArrayList<WeatherInfo> weatherList =
                WeatherForecast.buildForecastList(weatherMap, locations, settings);
        WeatherData2 data = new WeatherData2();
        data.weatherMap = weatherMap;
        data.weatherList = weatherList;
        // Fields are renamed here: weatherInfo becomes locationInfo, extra becomes weatherSource
        // and settings becomes weatherCity.
        data.locationInfo = weatherInfo;
        data.weatherSource = result.extra;
        data.weatherCity = settings;
        setCachedData(data);
        // Evaluation runs synchronously on the thread that delivered the result.
        onLoadFinished(0);
    }
}
