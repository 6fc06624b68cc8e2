package com.telbenex.launcher;

/**
 * The sizes of the home screen's icons on this device.
 */
public class DeviceProfile {
    /** The labels' text size, in sp. */
    public float iconTextSize = 12f;
}
