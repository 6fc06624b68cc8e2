package com.telbenex.launcher.insertpage.model;

/**
 * What the horoscope page hands to the compatibility page: the two signs to start with (the first
 * is the user's, on the left) and where the tap came from ("1" the matcher card, "2" the heart).
 */
public class ConstellationCompatData implements InsertItem {
    private ConstellationItem first;
    private ConstellationItem second;
    private String source;

    public void setFirst(ConstellationItem first) {
        this.first = first;
    }

    public void setSecond(ConstellationItem second) {
        this.second = second;
    }

    public ConstellationItem getLeftItem() {
        return first;
    }

    public ConstellationItem getRightItem() {
        return second;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
