package com.telbenex.theme.festival;

/**
 * Seasonal effects drawn over the workspace.
 */
public enum EffectType {
    NONE, SNOW_FALLING
}
