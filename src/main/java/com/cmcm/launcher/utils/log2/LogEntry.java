/*
 * Plain holder for one queued record; toString joins level, tag and message with spaces, e.g.
 * "2000  [x] hi" for an empty tag.
 */
package com.cmcm.launcher.utils.log2;

public class LogEntry {

    public int level;
    public String tag;
    public String message;

    public LogEntry(int level, String tag, String message) {
        this.level = level;
        this.tag = tag;
        this.message = message;
    }

    @Override
    public String toString() {
        return (level + " " + tag + " " + message);
    }
}
