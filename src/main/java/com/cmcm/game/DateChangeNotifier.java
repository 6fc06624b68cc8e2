/*
 * Tells listeners when a given time falls on a later calendar day than the one stored under the
 * "date" key of DateChangePreference. Days are compared as "yyyy-MM-dd" strings in the default
 * time zone. The stored day advances only after a pass that has at least one listener.
 */
package com.cmcm.game;

import android.content.Context;

import com.cmcm.game.preference.DateChangePreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DateChangeNotifier {

    public interface OnDateChangeListener {
        public void onDateChanged(String date);
    }

    private ArrayList<OnDateChangeListener> listeners = new ArrayList<OnDateChangeListener>();

    private Context context = null;
    private String lastDate = "";

    public DateChangeNotifier(Context context) {
        super();

        this.context = context;
        lastDate =  DateChangePreference.getInstance(this.context).getString("date", "");

        SimpleDateFormat   formatter   =   new   SimpleDateFormat("yyyy-MM-dd");
        if (lastDate.isEmpty()) {
            // With nothing stored, the day of time 0 is saved, so the first notifyDate call on any
            // later day fires.
            DateChangePreference.getInstance(this.context).putString("date", formatter.format(0));
            lastDate =  DateChangePreference.getInstance(this.context).getString("date", "");
        }

    }

    public void notifyDate(long time) {
        for (int i = 0 ; i < listeners.size() ; i++) {
            OnDateChangeListener listen = listeners.get(i);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String date = formatter.format(time);
            int betweenDays = daysBetween(lastDate,date);
            // Only forward moves of a day or more notify. lastDate changes only after the loop, so
            // every listener sees the same gap.
            if (betweenDays >= 1) {
                listen.onDateChanged(date);
            }
        }
        String date = new SimpleDateFormat("yyyy-MM-dd").format(time);
        if (!listeners.isEmpty() && daysBetween(lastDate, date) >= 1) {
            DateChangePreference.getInstance(context).putString("date", date);
            lastDate = date;
        }
    }

    private int daysBetween(String fromDateString, String toDateString) {
        long fromDate = 0;
        long toDate = 0;
        long betweenDays = 0;
        try {
            SimpleDateFormat formatter   =   new   SimpleDateFormat("yyyy-MM-dd");
            fromDate = formatter.parse(fromDateString).getTime();
            toDate = formatter.parse(toDateString).getTime();
            // Rounding absorbs clock-change days: 23 hours gives 0.958, which rounds to 1. A parse
            // failure returns 0, so nothing fires.
            betweenDays = Math.round((toDate - fromDate) / 86400000.0);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) betweenDays;
    }

    public void addListener(OnDateChangeListener listener) {
        // Null is ignored; a duplicate is kept, and each copy is called.
        if (listener != null)
            listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }
}
