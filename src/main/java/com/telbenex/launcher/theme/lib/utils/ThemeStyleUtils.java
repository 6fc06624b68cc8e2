/*
 * Maps a festival theme and effect type to a visible effect; only XMAS with SNOW_FALLING starts
 * one, showing Christmas snow, and reset releases the snow manager.
 */
package com.telbenex.launcher.theme.lib.utils;

import com.telbenex.launcher.theme.SnowEffectManager;
import com.telbenex.theme.festival.EffectType;
import com.telbenex.theme.festival.ThemeGroup;

public class ThemeStyleUtils {
    /**
     * apply theme effect
     * @param theme theme style
     * @param type theme effect type
     */
    public static void applyThemeEffect(ThemeGroup theme, EffectType type) {
        // Only the theme is null-checked; for XMAS the inner switch needs a non-null type.
        if (theme == null) {
            return;
        }

        switch (theme) {
            default:
                break;
            case XMAS:
                switch (type) {
                    default:
                        break;
                    case SNOW_FALLING:
                        SnowEffectManager.getInstance().show(SnowEffectManager.SnowSeason.CHRISTMAS);
                        break;
                }
                break;
        }
    }

    /**
     * reset theme effect to default
     */
    public static void resetThemeEffect() {
        // Releases the snow manager whatever effect was applied.
        SnowEffectManager.release();
    }
}
