// Stand-in for the Cortana SDK's calendar client (not rebuilt): reads and writes the device's calendars and events
// through the platform's CalendarContract provider.
package com.microsoft.cortana.sdk.api.client;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;

import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaCalendarData;
import com.microsoft.cortana.sdk.api.calendar.ICortanaCalendarClient;
import com.microsoft.cortana.sdk.api.calendar.ICortanaCalendarListener;
import com.microsoft.cortana.sdk.api.calendar.ICortanaCalendarNavigationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

class CalendarClient implements ICortanaCalendarClient {
    /** The service's error when the calendar can't be read or written. */
    private static final long ERROR_CALENDAR = -2146430975L;

    private final Context context;
    private final Handler handler;

    CalendarClient(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public List<CortanaCalendarData> getLocalCalendars() {
        List<CortanaCalendarData> calendars = new ArrayList<>();
        Cursor cursor = query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                calendars.add(new CortanaCalendarData(cursor.getInt(0)));
            }
            cursor.close();
        }
        return calendars;
    }

    @Override
    public CortanaAppointment getLocalAppointment(String eventId) {
        Cursor cursor = query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID,
                CalendarContract.Events.CALENDAR_ID, CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND, CalendarContract.Events.ALL_DAY, CalendarContract.Events.EVENT_LOCATION,
                CalendarContract.Events.RRULE, CalendarContract.Events.RDATE, CalendarContract.Events.DURATION},
                CalendarContract.Events._ID + "=?", new String[]{eventId});
        CortanaAppointment appointment = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                appointment = new CortanaAppointment();
                appointment.setEventId(cursor.getLong(0));
                appointment.setCalendarId(cursor.getInt(1));
                appointment.setTitle(cursor.getString(2));
                appointment.setStartTime(cursor.getLong(3));
                appointment.setEndTime(cursor.getLong(4));
                appointment.setIsAllDay(cursor.getInt(5) != 0);
                appointment.setLocationName(cursor.getString(6));
                appointment.setRecurrenceRule(cursor.getString(7));
                appointment.setRecurrenceDate(cursor.getString(8));
                appointment.setRecurrenceDuration(cursor.getString(9));
            }
            cursor.close();
        }
        return appointment;
    }

    @Override
    public void createAppointmentAsync(final CortanaAppointment appointment, final ICortanaCalendarListener listener) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, appointment.getCalendarId());
        values.put(CalendarContract.Events.TITLE, appointment.getTitle());
        values.put(CalendarContract.Events.DTSTART, appointment.getStartTime());
        values.put(CalendarContract.Events.ALL_DAY, appointment.isAllDay() ? 1 : 0);
        values.put(CalendarContract.Events.EVENT_LOCATION, appointment.getLocationName());
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        if (appointment.isRecurrence()) {
            values.put(CalendarContract.Events.RRULE, appointment.getRecurrenceRule());
            values.put(CalendarContract.Events.RDATE, appointment.getRecurrenceDate());
            values.put(CalendarContract.Events.DURATION, appointment.getRecurrenceDuration());
        } else {
            values.put(CalendarContract.Events.DTEND, appointment.getEndTime());
        }
        Uri uri = null;
        try {
            uri = context == null ? null : context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI,
                    values);
        } catch (RuntimeException e) {
            // no calendar provider, or no permission
        }
        final Uri created = uri;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (created == null) {
                    listener.onError(ERROR_CALENDAR);
                } else {
                    appointment.setEventId(ContentUris.parseId(created));
                    listener.onComplete(appointment);
                }
            }
        });
    }

    @Override
    public void viewAppointmentAsync(long eventId, ICortanaCalendarNavigationListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            listener.onError(ERROR_CALENDAR);
        }
    }

    private Cursor query(Uri uri, String[] projection, String selection, String[] args) {
        if (context == null) {
            return null;
        }
        try {
            return context.getContentResolver().query(uri, projection, selection, args, null);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
