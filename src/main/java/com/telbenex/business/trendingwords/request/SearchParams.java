/*
 * Translates a TrendingConfig into the string values HotSearchRequest sends. Enabled states become
 * "1" or "0", the engine and counts become decimal text, and display, action and ktype values
 * become hex through ParamUtils.toHex. Values of zero or below for those hex fields become an
 * empty string; for example, a display of 3 gives "03" and 0 gives "".
 */
package com.telbenex.business.trendingwords.request;

import com.telbenex.business.trendingwords.config.TrendingConfig;

public class SearchParams {

    private TrendingConfig source;

    public SearchParams(TrendingConfig source) {
        this.source = source;
    }

    public String getEngine() {
        return String.valueOf(source.getEngine());
    }

    public String getPresetFlag() {
        return source.isPresetEnabled() ? "1" : "0";
    }

    public String getPresetDisplay() {
        int value = source.getPresetDisplay();
        return value > 0 ? ParamUtils.toHex(value) : "";
    }

    public String getPresetAction() {
        int value = source.getPresetAction();
        return value > 0 ? ParamUtils.toHex(value) : "";
    }

    public String getPresetCount() {
        return String.valueOf(source.getPresetCount());
    }

    public String getHotFlag() {
        return source.isHotEnabled() ? "1" : "0";
    }

    public String getHotDisplay() {
        int value = source.getHotDisplay();
        return value > 0 ? ParamUtils.toHex(value) : "";
    }

    public String getHotAction() {
        int value = source.getHotAction();
        return value > 0 ? ParamUtils.toHex(value) : "";
    }

    public String getHotCount() {
        return String.valueOf(source.getHotCount());
    }

    public String getPresetKtype() {
        return formatHex(source.getPresetKtype());
    }

    public String getHotKtype() {
        return formatHex(source.getHotKtype());
    }

    /**
     * Applies the same positive-only hex rule that the display and action getters use inline.
     */
    private String formatHex(int value) {
        return value > 0 ? ParamUtils.toHex(value) : "";
    }

}
