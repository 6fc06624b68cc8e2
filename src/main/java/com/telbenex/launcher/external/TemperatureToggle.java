/*
 * Declares the single temperature toggle action.
 */
package com.telbenex.launcher.external;

public class TemperatureToggle {
    public enum ToggleAction {
        TOGGLE_TEMPERATURE
    }

}
