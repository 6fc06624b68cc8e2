/*
 * Tests whether the current time, in epoch milliseconds, falls between a start and an end
 * timestamp, optionally shifting the current time by the device's zone and DST offsets first. A
 * window whose start is not before its end is always rejected.
 */
package com.cmcm.orion.utils.internal;

import java.util.Calendar;

import com.cmcm.launcher.utils.logging.Logger2;

public final class TimeWindow {
    private long startTime;
    private long endTime;
    private boolean useLocalOffset;

    public TimeWindow(final long startTime, final long endTime, final boolean useLocalOffset) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.useLocalOffset = useLocalOffset;
    }

    public final boolean isInWindow() {
        if (startTime >= endTime) {
            return false;
        } else {
            long nowTime = currentTime();
            Logger2.info("TimeHelper", "after:st:" + startTime + ";et:" + endTime + ";now:" + nowTime);
            // Both bounds are exclusive, so a current time equal to startTime or endTime is
            // outside the window.
            if (nowTime > startTime && nowTime < endTime) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * startTime is used only for the empty-window check, so this is also true before the window
     * opens.
     */
    public final boolean isBeforeEnd() {
        if (startTime >= endTime) {
            return false;
        }
        long nowTime = currentTime();
        if (nowTime < endTime) {
            return true;
        } else {
            return false;
        }
    }

    private long currentTime() {
        long nowTime;
        if (!useLocalOffset) {
            nowTime = System.currentTimeMillis();
        } else {
            Calendar calendar = Calendar.getInstance();
            int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
            int dstOffset = calendar.get(Calendar.DST_OFFSET);
            // Example: in a UTC+8 zone without DST, zoneOffset is 28,800,000 ms, so the current
            // time moves back eight hours.
            calendar.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
            nowTime = calendar.getTime().getTime();
        }
        return nowTime;
    }
}
