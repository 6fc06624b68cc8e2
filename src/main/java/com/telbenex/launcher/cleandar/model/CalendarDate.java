/*
 * Value object for one calendar day with selection, mark, event and highlight flags. Setters
 * return this for chaining, and dates order by year, then month, then day.
 */
package com.telbenex.launcher.cleandar.model;

import java.util.Calendar;
import java.util.Locale;

public final class CalendarDate implements Comparable {
    private int day;
    private int month;
    private int year;
    //是否选中
    private boolean selected;
    private boolean marked;
    private boolean hasEvent;
    //是否点亮
    private boolean highlighted;

    public int getDay() {
        return day;
    }

    public CalendarDate setDay(int day) {
        this.day = day;
        return this;
    }

    public CalendarDate setMonth(int month) {
        this.month = month;
        return this;
    }

    public CalendarDate setYear(int year) {
        this.year = year;
        return this;
    }

    public CalendarDate setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public boolean isMarked() {
        return marked;
    }

    public CalendarDate setMarked(boolean marked) {
        this.marked = marked;
        return this;
    }
    public CalendarDate setHasEvent(boolean hasEvent) {
        this.hasEvent = hasEvent;
        return this;
    }

    public CalendarDate setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        return this;
    }


    /**
     * Starts from the current moment, so the hour and minute are kept. The month goes into
     * Calendar.MONTH unchanged, and Calendar counts months from 0.
     */
    public Calendar toCalendar(Locale locale) {
        Calendar cal = Calendar.getInstance(locale);
        cal.set(Calendar.DATE, day);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        return cal;
    }

    /**
     * Returns the difference in the first field that differs. For example, the same year and month
     * with days 5 and 9 gives -4, so callers should rely only on the sign.
     */
    public int compareWith(CalendarDate date){
        if(year == date.year){
            if (month == date.month) {
                return this.day - date.day;
            }
            return this.month - date.month;
        }
        return this.year - date.year;
    }

    @Override
    public int compareTo(Object o) {
        // Any argument that is not a CalendarDate throws ClassCastException.
        return compareWith((CalendarDate) o);
    }

    @Override
    public String toString() {
        return day + "-" + month + "-" + year;
    }


}
