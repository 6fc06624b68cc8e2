package com.telbenex.launcher.notification.quicksetting;

/**
 * The toggles and entries of the quick-settings panel and the card page's toolbox.
 */
public enum QuickSettingType {
    WifiOn, MobileData, Bluetooth, HotSpot, GPS, AutoRotate, Flashlight, Ring, Vibrate,
    AdaptiveBrightness, BrightnessLevel, EffectsSettings, SystemSettings, CMSettings, AllApps
}
