/*
 * Represents one displayable weather entry: temperatures, a WeatherType, location, wind and text
 * fields, filled mostly by WeatherForecast's converters. It feeds a line chart through
 * LinePointData, returning either stored or Fahrenheit-converted values depending on a per-item
 * switch. Switches over the type choose launcher and locker drawables, themed bitmaps from
 * ThemeManager, and a localized tip from a string array shared by all instances. That array is
 * loaded at class initialization and reloaded whenever the default locale's language changes.
 * Static helpers turn a wind speed into a level from 0 to 12 and that level into a description
 * string resource.
 */
package com.telbenex.launcher.weather;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.weather.lineview.LinePointData;
import com.telbenex.theme.ThemeManager;

import java.io.Serializable;
import java.util.Locale;

public class WeatherInfo implements LinePointData, Serializable {
    /**
     * A fixed serialVersionUID keeps stored instances readable as long as field changes stay
     * serialization-compatible.
     */
    private static final long serialVersionUID = 7845877006214146948L;
    private String mDate;
    private WeatherType mWeatherType;
    private int mCurTemperature;
    private int mHighTemperature;
    private int mLowTemperature;
    private String mLocation;
    /**
     * The language the cached tips belong to; loadTips compares it with the default locale's
     * language to decide whether to reload.
     */
    private static String sLanguage = "";
    /**
     * Shared by all instances; getTip indexes it by weather code, and getSize adds its length.
     */
    private static String[] tips = new String[0];
    /**
     * Affects only getHighValue and getLowValue; the plain getters always return the stored
     * values.
     */
    private boolean fahrenheit;
    /**
     * Hour string set by WeatherForecast's conversions; in fillCurrentHour it is the hour before
     * the first hourly entry.
     */
    public String hour;
    public int[] windSpeeds;
    public String windDirection;
    public String temperatureText;
    public String weatherDescription;
    public String pm25;
    public String extraInfo;
    public String kph = "";
    public String mph = "";

    static {
        // Runs once when the class loads; loadTips swallows every exception, so class loading
        // never fails for lack of a context.
        loadTips();
    }

    /**
     * The chart's high point: the Fahrenheit value when the switch is on, otherwise the stored
     * value.
     */
    @Override
    public int getHighValue() {
        if (fahrenheit) {
            return getHighTemperatureFahrenheit();
        }
        return mHighTemperature;
    }

    @Override
    public int getLowValue() {
        if (fahrenheit) {
            return getLowTemperatureFahrenheit();
        }
        return mLowTemperature;
    }

    public void setFahrenheit(boolean fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    /**
     * Each constant's code equals its declaration position plus one (TORRENTIAL_RAIN is 1, YM is
     * 72). WeatherForecast relies on this to index values() with code - 1, and getTip uses code -
     * 1 as the tip index, so reordering or inserting constants changes both mappings.
     */
    public enum WeatherType {
        TORRENTIAL_RAIN(1), TORRENTIAL_RAIN_TO_DOWNPOUR(2), DOWNPOUR(3),
        DOWNPOUR_TO_RAINSTORM(4), RAINSTORM(5), RAINSTORM_TO_HEAVY_RAIN(6),
        HEAVY_RAIN(7), MODERATE_RAIN_TO_HEAVY_RAIN(8), MODERATE_RAIN(9),
        XY_TO_ZY(10), XY(11), MMY(12), DZY(13), ZZY(14), XZY(15),
        TDLY(16), DLY(17), ZLY(18), XLY(19), XXLY(20), DLZY(21),
        ZLZY(22), XLZY(23), WLWY(24), YYDDY(25), SY(26), YXY(27),
        ZY(28), DY(29), HDY(30), YT(31), TBYA(32), DW(33), ZW(34),
        XW(35), QSCB(36), SCB(37), ZDSC(38), SLSC(39), TDBX(40),
        TDBXTODBX(41), DBX(42), DBXTOBX(43), BX(44), BXTODX(45),
        DX(46), DXTOZX(47), ZX(48), XXTOZX(49), XX(50), LXXX(51),
        DYJX(52), ZYJX(53), XYJX(54), DZX(55), ZZX(56), XZX(57),
        XXZX(58), LJF(59), RDFB(60), JF(61), DMMY(62), ZDY(63),
        DDY(64), DYX(65), DDYBB(66), DBB(67), ZBB(68), XBB(69),
        DLYBB(70), ZLYBB(71), YM(72);
        private int code;

        private WeatherType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Get date.
     */
    public String getDate() {
        return mDate;
    }

    /**
     * Set date.
     */
    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    /**
     * Get WeatherType.
     */
    public WeatherType getWeatherType() {
        return mWeatherType;
    }

    /**
     * Set WeatherType.
     */
    public void setWeatherType(WeatherType mWeatherType) {
        this.mWeatherType = mWeatherType;
    }

    /**
     * Get current temperature.
     */
    public int getCurTemperature() {
        return mCurTemperature;
    }

    /**
     * get current temperature, degrees Fahrenheit
     */
    public int getCurTemperatureFahrenheit() {
        // Integer arithmetic multiplies before dividing, and the division truncates toward zero:
        // 21 gives 189 / 5 = 37, then 69; -3 gives -27 / 5 = -5, then 27.
        return mCurTemperature * 9/ 5 + 32;
    }

    /**
     * Set current temperature.
     */
    public void setCurTemperature(int mCurTemperature) {
        this.mCurTemperature = mCurTemperature;
    }

    /**
     * Set city name, for example: "New York".
     */
    public void setLocation(String location) {
        mLocation = location;
    }

    /**
     * Get High temperature.
     */
    public int getHighTemperature() {
        return mHighTemperature;
    }

    /**
     * get high temperature, degrees Fahrenheit
     */
    public int getHighTemperatureFahrenheit() {
        return mHighTemperature * 9/ 5 + 32;
    }

    /**
     * Set High temperature.
     */
    public void setHighTemperature(int mHighTemperature) {
        this.mHighTemperature = mHighTemperature;
    }

    /**
     * Get Low temperature.
     */
    public int getLowTemperature() {
        return mLowTemperature;
    }

    /**
     * get low temperature, degrees Fahrenheit
     */
    public int getLowTemperatureFahrenheit() {
        return mLowTemperature * 9/ 5 + 32;
    }

    /**
     * Set Low temperature.
     */
    public void setLowTemperature(int mLowTemperature) {
        this.mLowTemperature = mLowTemperature;
    }

    /**
     * sLanguage is updated before the resource read, so if the read throws, the old array stays
     * and no retry happens until the language changes again.
     */
    private static void loadTips() {
        try {
            String lang = Locale.getDefault().getLanguage();
            if (!sLanguage.equals(lang)) {
                sLanguage = lang;
                tips = LauncherHolder.getInstance().getContext().getResources().getStringArray(R.array.weather_tips);
            }
        } catch (Exception e) {
        }
    }

    public String getTip() {
        // A null type gives index -2, and code 1 gives index 0, so each code n selects tips[n -
        // 1].
        int index = ((mWeatherType != null ? mWeatherType.getCode() : -1) - 1);
        // Reloading here lets a locale change show tips in the new language without restarting.
        loadTips();
        if (tips != null && index >= 0 && index < tips.length) {
            return tips[index];
        }
        return "";
    }

    /**
     * calculate weather info size
     */
    public int getSize() {
        // A rough size estimate, for example a 10-character date, an 8-character location and 50
        // tips give 10 + 20 + 8 + 50 = 88; it falls back to 1 when date, location or tips is null.
        if (mDate != null && mLocation != null && tips != null) {
            return mDate.length() + 20 + mLocation.length() + tips.length;
        } else {
            return 1;
        }
    }

    /**
     * large picks the upgrade drawables, and for the clear, cloudy and fog groups isSunny false
     * picks the night variants. Small icons reuse the plain clear drawable and the wind drawable
     * for several groups. Every constant appears in a case, so the default branch is reached only
     * by constants added later. Switching on a null mWeatherType throws NullPointerException, so a
     * type must be set first.
     */
    public int getIconRes(boolean large, boolean isSunny) {
        int defRes = R.drawable.weather_icon_qing;
        int windRes = R.drawable.weather_icon_feng;
        switch (mWeatherType) {
            case WLWY:
            case YYDDY:
            case SY:
            case YXY://晴
                return large ? (isSunny ? R.drawable.weather_icon_qing_upgrade : R.drawable.weather_icon_qing_night_upgrade)
                        : defRes;
            case ZY:
            case DY:
            case HDY: //多云
                return large ? (isSunny ? R.drawable.weather_icon_duoyun_upgrade : R.drawable.weather_icon_duoyun_night_upgrade)
                        : R.drawable.weather_icon_duoyun;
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
            case DDYBB:
            case DBB:
            case ZBB:
            case XBB:
            case DLYBB:
            case ZLYBB://下雨
                return large ? R.drawable.weather_icon_yu_upgrade : R.drawable.weather_icon_yu;
            case TDLY:
            case DLY:
            case ZLY:
            case XLY:
            case XXLY:
            case DLZY:
            case ZLZY:
            case XLZY://打雷
                return large ? R.drawable.weather_icon_leiyu_upgrade : R.drawable.weather_icon_leiyu;
            case YT:
            case TBYA: //阴天
                return large ? R.drawable.weather_icon_yin_upgrade : R.drawable.weather_icon_yin;
            case DW:
            case ZW:
            case XW:
            case YM: //雾
                return large ? (isSunny ? R.drawable.weather_icon_wu_upgrade : R.drawable.weather_icon_wu_night_upgrade)
                        : R.drawable.weather_icon_wu;
            case QSCB:
            case SCB:
            case ZDSC:
            case SLSC://中度沙尘
                // Both the sand group and the following group share the small wind drawable and
                // differ only in their large icons.
                return large ? R.drawable.weather_icon_feng_upgrade : windRes;
            case LJF:
            case RDFB:
            case JF:
                return large ? R.drawable.weather_icon_jufeng : windRes;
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
            case XXZX: //下雪天
                return large ? R.drawable.weather_icon_xue_upgrade : R.drawable.weather_icon_xue;
            case DYJX:
            case ZYJX:
            case XYJX: //雨夹雪
                return large ? R.drawable.weather_icon_yujiaxue_upgrade : R.drawable.weather_icon_yujiaxue;
            default://晴
                return large ? R.drawable.weather_icon_qing_upgrade : defRes;
        }
    }

    /**
     * Uses the same groups as getIconRes but has a single locker drawable per group, with no size
     * or night variants; a null type throws NullPointerException.
     */
    public int getLockerIconRes() {
        switch (mWeatherType) {
            case WLWY:
            case YYDDY:
            case SY:
            case YXY://晴
                return R.drawable.weather_icon_qing_locker;
            case ZY:
            case DY:
            case HDY: //多云
                return R.drawable.weather_icon_duoyun_locker;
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
            case DDYBB:
            case DBB:
            case ZBB:
            case XBB:
            case DLYBB:
            case ZLYBB://下雨
                return R.drawable.weather_icon_yu_locker;
            case TDLY:
            case DLY:
            case ZLY:
            case XLY:
            case XXLY:
            case DLZY:
            case ZLZY:
            case XLZY://打雷
                return R.drawable.weather_icon_leiyu_locker;
            case YT:
            case TBYA: //阴天
                return R.drawable.weather_icon_yin_locker;
            case DW:
            case ZW:
            case XW:
            case YM: //雾
                return R.drawable.weather_icon_wu_locker;
            case QSCB:
            case SCB:
            case ZDSC:
            case SLSC://中度沙尘
                return R.drawable.weather_icon_feng_locker;
            case LJF:
            case RDFB:
            case JF:
                return R.drawable.weather_icon_jufeng_locker;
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
            case XXZX: //下雪天
                return R.drawable.weather_icon_xue_locker;
            case DYJX:
            case ZYJX:
            case XYJX: //雨夹雪
                return R.drawable.weather_icon_yujiaxue_locker;
            default://晴
                return R.drawable.weather_icon_qing_locker;
        }
    }

    /**
     * Parses temperatureText as an int and maps it to a description string resource; empty text or
     * a non-integer such as "25.5" gives -1. The ranges touch end to end, so every parsed int gets
     * a resource: 25 gives weather_warm, -10 gives weather_freezing and 3 gives weather_icy.
     */
    public int getTemperatureDescriptionRes() {
        int res = -1;
        if (!TextUtils.isEmpty(temperatureText)) {
            int temperature = -1;
            try {
                temperature = Integer.parseInt(temperatureText);
            } catch (Exception e) {
                return res;
            }

            if (temperature <= -10) {
                res = R.string.weather_freezing;
            } else if (temperature <= 3 && temperature >= -9) {
                res = R.string.weather_icy;
            } else if (temperature >= 4 && temperature <= 8) {
                res = R.string.weather_chilly;
            } else if (temperature >= 9 && temperature <= 13) {
                res = R.string.weather_nippy;
            } else if (temperature >= 14 && temperature <= 18) {
                res = R.string.weather_cool;
            } else if (temperature >= 19 && temperature <= 23) {
                res = R.string.weather_mild;
            } else if (temperature >= 24 && temperature <= 29) {
                res = R.string.weather_warm;
            } else if (temperature >= 30 && temperature <= 35) {
                res = R.string.weather_hot;
            } else if (temperature >= 36 && temperature <= 41) {
                res = R.string.weather_boiling;
            } else if (temperature >= 42) {
                res = R.string.weather_burning;
            }
        }

        return res;
    }

    /**
     * Only large icons have themed bitmaps, so small requests get null. The keys mirror the large
     * drawable names in getIconRes, including the night keys when isSunny is false. A null type
     * throws NullPointerException.
     */
    public Bitmap getIconBitmap(boolean large, boolean isSunny) {
        if(!large){
            return null;
        }
        switch (mWeatherType) {
            case WLWY:
            case YYDDY:
            case SY:
            case YXY://晴
                return isSunny ? ThemeManager.getInstance().getBitmap("qing_upgrade")
                        : ThemeManager.getInstance().getBitmap("qing_night_upgrade");
            case ZY:
            case DY:
            case HDY: //多云
                return isSunny?ThemeManager.getInstance().getBitmap("duoyun_upgrade"):ThemeManager.getInstance().getBitmap("duoyun_night_upgrade");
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
            case DDYBB:
            case DBB:
            case ZBB:
            case XBB:
            case DLYBB:
            case ZLYBB://下雨
                return ThemeManager.getInstance().getBitmap("yu_upgrade");
            case TDLY:
            case DLY:
            case ZLY:
            case XLY:
            case XXLY:
            case DLZY:
            case ZLZY:
            case XLZY://打雷
                return ThemeManager.getInstance().getBitmap("leiyu_upgrade");
            case YT:
            case TBYA: //阴天
                return  ThemeManager.getInstance().getBitmap("yin_upgrade");
            case DW:
            case ZW:
            case XW:
            case YM: //雾
                return  isSunny?ThemeManager.getInstance().getBitmap("wu_upgrade"):ThemeManager.getInstance().getBitmap("wu_night_upgrade");
            case QSCB:
            case SCB:
            case ZDSC:
            case SLSC://中度沙尘
                return ThemeManager.getInstance().getBitmap("feng_upgrade");
            case LJF:
            case RDFB:
            case JF:
                return ThemeManager.getInstance().getBitmap("jufeng");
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
            case XXZX: //下雪天
                return ThemeManager.getInstance().getBitmap("xue_upgrade");
            case DYJX:
            case ZYJX:
            case XYJX: //雨夹雪
                return ThemeManager.getInstance().getBitmap("yujiaxue_upgrade");
            default://晴
                return ThemeManager.getInstance().getBitmap("qing_upgrade");
        }
    }

    @Override
    public String toString() {
        return  "hour = "+hour+" ;mDate = " + mDate + " ;mWeatherType = "
                + mWeatherType + " ;mCurTemperature = " + mCurTemperature
                + " ;mHighTemperature = " + mHighTemperature
                + " ;mLowTemperature = " + mLowTemperature + " ;ws = " + windSpeeds
                +" ;kph = "+kph+" ;mph = "+mph+" ;mLocation = " + mLocation + " ;";

    }
    /**
     * Maps a speed onto levels 0 to 12 using half-open ranges, for example 30 falls in 29 to 39
     * and gives 5. Speeds below 1 give 0, speeds of 118 and above reach the last branch and give
     * 12, and NaN fails every comparison and also gives 0.
     */
    public static int getWindLevel(double speed) {
        if (speed < 1) {
            return 0;
        }
        if (speed >= 1 && speed < 6) {
            return 1;
        } else if (speed >= 6 && speed < 12) {
            return 2;
        } else if (speed >= 12 && speed < 20) {
            return 3;
        } else if (speed >= 20 && speed < 29) {
            return 4;
        } else if (speed >= 29 && speed < 39) {
            return 5;
        } else if (speed >= 39 && speed < 50) {
            return 6;
        } else if (speed >= 50 && speed < 62) {
            return 7;
        } else if (speed >= 62 && speed < 75) {
            return 8;
        } else if (speed >= 75 && speed < 89) {
            return 9;
        } else if (speed >= 89 && speed < 103) {
            return 10;
        } else if (speed >= 103 && speed < 118) {
            return 11;
        } else if (speed >= 108) {
            return 12;
        }
        return 0;
    }

    /**
     * Groups levels from getWindLevel: 1 and 2 are light, 3 to 5 moderate, 6 to 9 strong and 10 to
     * 12 stormy. Level 0 and any other value return -1, which callers must treat as having no
     * resource.
     */
    public static int getWindDescriptionRes(int windLevel) {
        int id = -1;
        switch (windLevel) {
            case 1:
            case 2:
                id = R.string.weather_wind_light;
                break;
            case 3:
            case 4:
            case 5:
                id = R.string.weather_wind_moderate;
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                id = R.string.weather_wind_strong;
                break;
            case 10:
            case 11:
            case 12:
                id = R.string.weather_wind_stormy;
                break;
        }
        return id;
    }
}
