/*
 * Holds a hot-word request's settings: the engine, fixed when the object is made, and two groups
 * of five values each (preset and hot), which are read back through getters.
 */
package com.telbenex.business.trendingwords.config;

/**
 * What a hot-word request asks for: the engine, and for the preset and hot groups whether they
 * are wanted and their display, action, count and keyword-type flags.
 */
public class TrendingConfig {

    /**
     * Set only by the constructor; no setter changes it.
     */
    private int engine;
    /**
     * The preset group's five values all stay false or zero until setPreset is called.
     */
    private boolean presetEnabled;
    private int presetDisplay;
    private int presetAction;
    private int presetCount;
    private int presetKtype;
    /**
     * The hot group mirrors the preset group and stays false or zero until setHot is called.
     */
    private boolean hotEnabled;
    private int hotDisplay;
    private int hotAction;
    private int hotCount;
    private int hotKtype;

    public TrendingConfig(int engine) {
        this.engine = engine;
    }

    /**
     * Replaces all five preset values at once; there is no way to set one of them alone.
     */
    public void setPreset(boolean enabled, int display, int action, int count, int ktype) {
        presetEnabled = enabled;
        presetDisplay = display;
        presetAction = action;
        presetCount = count;
        presetKtype = ktype;
    }

    /**
     * Replaces all five hot values together, as setPreset does for the preset group.
     */
    public void setHot(boolean enabled, int display, int action, int count, int ktype) {
        hotEnabled = enabled;
        hotDisplay = display;
        hotAction = action;
        hotCount = count;
        hotKtype = ktype;
    }

    public int getEngine() {
        return engine;
    }

    public boolean isPresetEnabled() {
        return presetEnabled;
    }

    public int getPresetDisplay() {
        return presetDisplay;
    }

    public int getPresetAction() {
        return presetAction;
    }

    public int getPresetCount() {
        return presetCount;
    }

    public int getPresetKtype() {
        return presetKtype;
    }

    public boolean isHotEnabled() {
        return hotEnabled;
    }

    public int getHotDisplay() {
        return hotDisplay;
    }

    public int getHotAction() {
        return hotAction;
    }

    public int getHotCount() {
        return hotCount;
    }

    public int getHotKtype() {
        return hotKtype;
    }
}
