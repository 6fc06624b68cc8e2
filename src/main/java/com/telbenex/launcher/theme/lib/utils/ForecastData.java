/*
 * Wraps a WeatherData2 snapshot for display. The constructor sorts the weather map's keys and
 * keeps up to six of them as day slots, and getDay turns a slot index into a WeatherInfo that the
 * other accessors format. Temperatures become whole-degree strings with a degree sign, using the
 * shared Fahrenheit preference. Icons come from two switch tables over the weather type, and dates
 * are parsed from the day's date string. Counts and presence checks use the full map size, while
 * per-day lookups go through the capped, sorted slots, so callers check hasDays before indexing.
 */
package com.telbenex.launcher.theme.lib.utils;

import android.content.Context;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.TemperatureUnit;
import com.telbenex.launcher.weather.WeatherInfo;
import com.telbenex.launcher.weather.data.WeatherData2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Read-only view over WeatherData2. Day index 0 is the smallest map key in sorted order, and at
 * most six days are indexed. Null data means zero days.
 */
public class ForecastData {
    private Context context;
    /**
     * Null when constructed with null data; the per-day accessors dereference it without a check.
     */
    private WeatherData2 weatherInfo;
    /**
     * Sorted day keys with six slots once the map has keys, and slots past the key count stay
     * null. It is an empty array when the data is null.
     */
    private Object[] dayKeys;

    public ForecastData(Context context, WeatherData2 weatherData) {
        this.context = context;

        if (weatherData == null) {
            this.weatherInfo = null;
            this.dayKeys = new Object[0];
        } else {
            this.weatherInfo = weatherData;
            // keySet().toArray() copies the keys, so later changes to the map do not move the day
            // indexes.
            sortDayKeys();
        }
    }

    /**
     * Arrays.sort on Object[] needs mutually Comparable keys, or it throws ClassCastException.
     * dayKeys is assigned here only when there is at least one key.
     */
    private void sortDayKeys() {
        Object[] dayKeys = weatherInfo.weatherMap.keySet().toArray();
        if (dayKeys != null) {
            Arrays.sort(dayKeys);
        }
        if (dayKeys.length > 0) {
            // The array is six long here: with three keys, slots 0-2 hold the three smallest keys
            // and slots 3-5 stay null.
            this.dayKeys = new Object[6];
            // 上限为6天
            int max = dayKeys.length > 6 ? 6 : dayKeys.length;
            // Copies the smallest max keys; with nine keys, the seventh to ninth in sorted order
            // are dropped.
            for (int i = 0 ; i < max ; i++) {
                this.dayKeys[i] = dayKeys[i];
            }
        }
    }

    /**
     * Counts every map entry, not the six indexed slots, so it can exceed six; a loop over days
     * needs its own cap of six.
     */
    public int getDayCount() {
        if (weatherInfo == null) return 0;
        if (weatherInfo.weatherMap == null) return 0;

        return weatherInfo.weatherMap.size();
    }

    public boolean hasForecast() {
        return hasDays(1);
    }

    /**
     * True when the map holds at least days entries; null data or a null map gives false, and days
     * <= 0 gives true for any non-null map.
     */
    public boolean hasDays(int days) {
        if (weatherInfo == null) return false;
        if (weatherInfo.weatherMap == null) return false;

        return weatherInfo.weatherMap.size() >= days;
    }

    public String getCityName() {
        // The hasForecast guard keeps null data away from weatherCity; an empty string stands for
        // no city.
        if (hasForecast()) {
            return weatherInfo.weatherCity.getCityName();
        }
        return "";
    }

    /**
     * No bounds or null checks: day selects a sorted slot, so 0 is the smallest key. A day of 6 or
     * more throws ArrayIndexOutOfBoundsException, and null data throws NullPointerException.
     */
    public WeatherInfo getDay(int day) {
        return weatherInfo.weatherMap.get(dayKeys[day]);
    }

    /**
     * The unit comes from the global preference, not the location, and %d needs an integer value,
     * so 21 becomes "21°".
     */
    public String getCurrentTemperature() {
        WeatherInfo info = getDay(0);
        return String.format("%d\u00B0", isFahrenheitPref() ?
                info.getCurTemperatureFahrenheit() : info.getCurTemperature());
    }

    public String getDescription(int day) {
        WeatherInfo info = getDay(day);

        describe(info);
        return describe(info);
    }

    /**
     * Returns the day's tip text unchanged; getDescription routes through it.
     */
    public String describe(WeatherInfo weatherInfo) {
        return weatherInfo.getTip();
    }

    /**
     * Same formatting and unit choice as getCurrentTemperature, but from the day's high value.
     */
    public String getHighTemperature(int day) {
        WeatherInfo info = getDay(day);

        return String.format("%d\u00B0", isFahrenheitPref() ?
                info.getHighTemperatureFahrenheit() : info.getHighTemperature());
    }

    /**
     * Same formatting and unit choice as getCurrentTemperature, but from the day's low value.
     */
    public String getLowTemperature(int day) {
        WeatherInfo info = getDay(day);

        return String.format("%d\u00B0", isFahrenheitPref() ?
                info.getLowTemperatureFahrenheit() : info.getLowTemperature());
    }

    /**
     * Only day 0 takes the flag from isCelsius(); other days pass true. For day 0 at a location
     * whose unit is not Celsius, false is passed, which switches two weather groups to their
     * alternate icons.
     */
    public int getIconRes(int day) {
        WeatherInfo info = getDay(day);
        return iconForCondition(info.getWeatherType(), day == 0 ? isCelsius() : true);
    }

    /**
     * Uses the table that matches iconForCondition with its flag set to true, so small icons never
     * depend on the location unit.
     */
    public int getSmallIconRes(int day) {
        WeatherInfo info = getDay(day);
        return iconForConditionDefault(info.getWeatherType());
    }

    public Calendar getDate(int day) {
        WeatherInfo info = getDay(day);
        String date = info.getDate();

        // Parsing uses the default time zone and is lenient by default, so the calendar lands at
        // local midnight and out-of-range fields roll over instead of failing.
        SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(from.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            calendar.setTime(new Date());
        }

        return calendar;
    }

    /**
     * A missing locationInfo counts as Celsius. This reads the location's unit, not the display
     * preference that the temperature strings use.
     */
    public boolean isCelsius() {
        TemperatureUnit unit = weatherInfo.locationInfo;
        getDay(0);
        return unit == null ? true : unit.isCelsius();
    }

    /**
     * Reads the shared preference on each call, so a change shows the next time a temperature is
     * formatted.
     */
    public boolean isFahrenheitPref() {
        return CommonPrefs.getInstance().isFahrenheit();
    }

    /**
     * Maps a weather type to a raw icon resource. Several groups share one resource, and types not
     * listed fall to R.raw.unknown. The flag affects just two groups, which pick an alternate
     * resource when it is false. A null weather type throws NullPointerException at the switch.
     */
    private int iconForCondition(WeatherInfo.WeatherType weatherType, boolean init) {
        int ic;
        switch (weatherType) {
            case TORRENTIAL_RAIN:
            case TORRENTIAL_RAIN_TO_DOWNPOUR:
            case DOWNPOUR:
            case DOWNPOUR_TO_RAINSTORM:
            case RAINSTORM:
            case RAINSTORM_TO_HEAVY_RAIN:
            case HEAVY_RAIN:
            case MODERATE_RAIN_TO_HEAVY_RAIN:
            case MODERATE_RAIN:
            case XY_TO_ZY:
            case XY:
            case MMY:
            case DZY:
            case ZZY:
            case XZY:
            case DMMY:
            case ZDY:
            case DDY:
            case DYX:
                ic = R.raw.ic_accuweather_tablet_12;
                break;

            case DDYBB:
            case DBB:
            case ZBB:
            case XBB:
            case DLYBB:
            case ZLYBB:
                ic = R.raw.ic_accuweather_tablet_25;
                break;

            case TDLY:
            case DLY:
            case ZLY:
            case XLY:
            case XXLY:
            case DLZY:
            case ZLZY:
            case XLZY:
                ic = R.raw.ic_accuweather_tablet_15;
                break;

            case WLWY:
            case YYDDY:
            case SY:
            case YXY:
                ic = init ? R.raw.ic_accuweather_tablet_2 : R.raw.ic_accuweather_tablet_34;
                break;

            case ZY:
            case DY:
            case HDY:
                ic = R.raw.ic_accuweather_tablet_7;
                break;

            case YT:
            case TBYA:
                ic = R.raw.ic_accuweather_tablet_7;
                break;

            case DW:
            case ZW:
            case XW:
            case YM:
                ic = R.raw.ic_accuweather_tablet_11;
                break;

            case QSCB:
            case SCB:
            case ZDSC:
            case SLSC:
                ic = R.raw.ic_accuweather_tablet_11;
                break;

            case LJF:
            case RDFB:
            case JF:
                ic = R.raw.ic_accuweather_tablet_32;
                break;

            case TDBX:
            case TDBXTODBX:
            case DBX:
            case DBXTOBX:
            case BX:
            case BXTODX:
            case DX:
            case DXTOZX:
            case ZX:
            case XXTOZX:
            case XX:
            case LXXX:
            case DZX:
            case ZZX:
            case XZX:
            case XXZX:
                ic = init ? R.raw.ic_accuweather_tablet_23 : R.raw.ic_accuweather_tablet_43;
                break;

            case DYJX:
            case ZYJX:
            case XYJX:
                ic = R.raw.ic_accuweather_tablet_29;
                break;

            default:
                // Any weather type not listed above gets the unknown icon.
                ic = R.raw.unknown;
                break;
        }

        return ic;
    }

    /**
     * Same grouping and resources as iconForCondition with its flag true, so an edit to one table
     * needs the same edit in the other to keep the small and large icons consistent.
     */
    private int iconForConditionDefault(WeatherInfo.WeatherType weatherType) {
        int ic;
        switch (weatherType) {
            case TORRENTIAL_RAIN:
            case TORRENTIAL_RAIN_TO_DOWNPOUR:
            case DOWNPOUR:
            case DOWNPOUR_TO_RAINSTORM:
            case RAINSTORM:
            case RAINSTORM_TO_HEAVY_RAIN:
            case HEAVY_RAIN:
            case MODERATE_RAIN_TO_HEAVY_RAIN:
            case MODERATE_RAIN:
            case XY_TO_ZY:
            case XY:
            case MMY:
            case DZY:
            case ZZY:
            case XZY:
            case DMMY:
            case ZDY:
            case DDY:
            case DYX:
                ic = R.raw.ic_accuweather_tablet_12;
                break;

            case DDYBB:
            case DBB:
            case ZBB:
            case XBB:
            case DLYBB:
            case ZLYBB:
                ic = R.raw.ic_accuweather_tablet_25;
                break;

            case TDLY:
            case DLY:
            case ZLY:
            case XLY:
            case XXLY:
            case DLZY:
            case ZLZY:
            case XLZY:
                ic = R.raw.ic_accuweather_tablet_15;
                break;

            case WLWY:
            case YYDDY:
            case SY:
            case YXY:
                ic = R.raw.ic_accuweather_tablet_2;
                break;

            case ZY:
            case DY:
            case HDY:
                ic = R.raw.ic_accuweather_tablet_7;
                break;

            case YT:
            case TBYA:
                ic = R.raw.ic_accuweather_tablet_7;
                break;

            case DW:
            case ZW:
            case XW:
            case YM:
                ic = R.raw.ic_accuweather_tablet_11;
                break;

            case QSCB:
            case SCB:
            case ZDSC:
            case SLSC:
                ic = R.raw.ic_accuweather_tablet_11;
                break;

            case LJF:
            case RDFB:
            case JF:
                ic = R.raw.ic_accuweather_tablet_32;
                break;

            case TDBX:
            case TDBXTODBX:
            case DBX:
            case DBXTOBX:
            case BX:
            case BXTODX:
            case DX:
            case DXTOZX:
            case ZX:
            case XXTOZX:
            case XX:
            case LXXX:
            case DZX:
            case ZZX:
            case XZX:
            case XXZX:
                ic = R.raw.ic_accuweather_tablet_23;
                break;

            case DYJX:
            case ZYJX:
            case XYJX:
                ic = R.raw.ic_accuweather_tablet_29;
                break;

            default:
                ic = R.raw.unknown;
                break;
        }

        return ic;
    }
}
