package com.telbenex.launcher.menu.setting.feedback.util;

import com.telbenex.launcher.cmbase.util.Event2;

/**
 * Feedback text with the time elapsed since the given start time; expired after 40 seconds
 *
 */
public class TimedFeedbackText extends Event2 {
    public String text;
    public long timestamp;
    private boolean expired = false;

    public TimedFeedbackText(String text, long startTime) {
        this.text = text;
        this.timestamp = System.currentTimeMillis() - startTime;
        expired = timestamp > 40000;
    }

    public boolean isExpired() {
        return expired;
    }

    public String getText() {
        return text;
    }

}
