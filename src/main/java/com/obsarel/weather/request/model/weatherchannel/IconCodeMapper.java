/*
 * Translates the provider's numeric icon codes into the app's WeatherType codes using two switch
 * tables, one for daytime and one for night, chosen by the mapIconCode flag. Any code not listed
 * in the chosen table maps to WeatherType.NONE, including the 0 that a missing icon field parses
 * to.
 */
package com.obsarel.weather.request.model.weatherchannel;

import com.obsarel.weather.request.model.WeatherType;

public class IconCodeMapper {

    /**
     * WeatherChannel的白天天气图标代码对应本地的天气类型
     *
     * @param weatherChannelType WeatherChannel的天气图标代码
     * @return 本地的天气类型
     */
    private static int mapDayIconCode(int weatherChannelType) {
        // Several provider codes share one target here; for example 6, 10 and 18 all give ZDY.
        // Codes 15, 17, 19, 21 and 22 are listed only in this table, so the night table returns
        // NONE for them.
        switch (weatherChannelType) {
            case 4:
                return WeatherType.ZLY.getCode();
            case 6:
            case 10:
            case 18:
                return WeatherType.ZDY.getCode();
            case 5:
                return WeatherType.ZYJX.getCode();
            case 7:
                return WeatherType.DYX.getCode();
            case 8:
                return WeatherType.DMMY.getCode();
            case 9:
                return WeatherType.MMY.getCode();
            case 11:
                return WeatherType.ZZY.getCode();
            case 12:
                return WeatherType.MODERATE_RAIN.getCode();
            case 13:
                return WeatherType.XYJX.getCode();
            // The two tables disagree on some shared codes: 14 gives DX here but XX at night, 16
            // gives DZX here but ZX at night, and 24 gives SCB here but DY at night.
            case 14:
            case 42:
                return WeatherType.DX.getCode();
            case 15:
                return WeatherType.ZX.getCode();
            case 16:
                return WeatherType.DZX.getCode();
            case 17:
                return WeatherType.XBB.getCode();
            case 19:
            case 24:
                return WeatherType.SCB.getCode();
            case 20:
                return WeatherType.ZW.getCode();
            case 21:
            case 22:
                return WeatherType.YM.getCode();
            case 25:
            case 27:
            case 28:
                return WeatherType.DY.getCode();
            case 26:
                return WeatherType.YT.getCode();
            case 29:
            case 30:
                return WeatherType.YXY.getCode();
            case 31:
            case 32:
                return WeatherType.WLWY.getCode();
            case 33:
            case 34:
                return WeatherType.YYDDY.getCode();
            case 38:
            case 47:
                return WeatherType.ZLZY.getCode();
            case 40:
                return WeatherType.HEAVY_RAIN.getCode();
            default:
                // Negative or large codes also land here, since the switch has no range check.
                return WeatherType.NONE.getCode();
        }
    }

    private static int mapNightIconCode(int weatherChannelType) {
        // Codes 3, 37, 39, 41, 43, 45 and 46 appear only in this table, so the day table returns
        // NONE for them. Codes 39 and 45 share the ZZY target with 11.
        switch (weatherChannelType) {
            case 4:
                return WeatherType.ZLY.getCode();
            case 10:
            case 18:
            case 6:
                return WeatherType.ZDY.getCode();
            case 5:
                return WeatherType.ZYJX.getCode();
            case 7:
                return WeatherType.DYX.getCode();
            case 8:
                return WeatherType.DMMY.getCode();
            case 9:
                return WeatherType.MMY.getCode();
            case 11:
                return WeatherType.ZZY.getCode();
            case 12:
                return WeatherType.MODERATE_RAIN.getCode();
            case 13:
                return WeatherType.XYJX.getCode();
            case 39:
            case 45:
                return WeatherType.ZZY.getCode();
            case 16:
                return WeatherType.ZX.getCode();
            case 41:
            case 46:
                return WeatherType.ZZX.getCode();
            case 14:
                return WeatherType.XX.getCode();
            case 42:
                return WeatherType.DX.getCode();
            case 20:
                return WeatherType.ZW.getCode();
            case 29:
            case 30:
                return WeatherType.YXY.getCode();
            case 24:
            case 25:
            case 27:
            case 28:
                return WeatherType.DY.getCode();
            case 26:
                return WeatherType.YT.getCode();
            case 31:
            case 32:
                return WeatherType.WLWY.getCode();
            case 3:
                return WeatherType.JF.getCode();
            case 47:
            case 37:
            case 38:
                return WeatherType.ZLZY.getCode();
            case 40:
                return WeatherType.HEAVY_RAIN.getCode();
            case 33:
            case 34:
                return WeatherType.YYDDY.getCode();
            case 43:
                return WeatherType.BX.getCode();
            default:
                return WeatherType.NONE.getCode();
        }
    }

    /**
     * The flag alone picks the table. The converter passes true for hourly items and for the days'
     * icons.
     */
    public static int mapIconCode(int originIconCode, boolean isDayIcon) {
        // Only false reaches the night table. With true, a night-only code such as 43 gives NONE,
        // which is what happens in the converter's hourly and daily calls.
        if (isDayIcon) {
            return mapDayIconCode(originIconCode);
        }
        return mapNightIconCode(originIconCode);

    }
}
