package com.telbenex.launcher;

/**
 * The sizes of the home screen's icons on this device.
 */
public class DeviceProfile {
    /** The labels' text size, in sp. */
    public float iconTextSize = 12f;
    /** A cell's height and the top of its icon, in px (the all-apps rows take half their difference). */
    public int y;
    public int t;
}
