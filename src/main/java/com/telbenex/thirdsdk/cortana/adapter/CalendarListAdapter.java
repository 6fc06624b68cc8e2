/*
 * Turns a list of SDK appointments into a RecyclerView list grouped by day. setAppointments copies
 * each appointment into a CalendarAppointment, sorts the copies by start time, drops cloud-sourced
 * entries and inserts a header item before the first appointment of each calendar day. The
 * resulting flat list backs getItemCount and getItemViewType, and getItemViewType picks the header
 * or normal layout for each row. Binding a header shows a relative day. Binding a normal row shows
 * title, time range and divider, and wires a click that opens the appointment and reports an event
 * whose source depends on fromSettings.
 */
package com.telbenex.thirdsdk.cortana.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.model.calendar.CalendarAppointment;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.util.DateUtils3;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAttendee;
import com.microsoft.cortana.sdk.api.calendar.ICortanaCalendarNavigationListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cortana calendar RecyclerView Adapter
 */

public class CalendarListAdapter extends RecyclerView.Adapter {

    private Context context = null;
    /**
     * After setAppointments this holds header items and appointments interleaved, so each position
     * maps to exactly one RecyclerView row.
     */
    private List<CalendarAppointment> appointments = new ArrayList<>();
    private boolean fromSettings = false;//为 true 时点击统计中 source 为 2，否则为 1

    /**
     * View type ids returned by getItemViewType and checked again in inflateViewHolder and
     * bindAppointment; any value other than VIEW_HEADER gets the normal row layout.
     */
    private static final int VIEW_HEADER = 1;
    private static final int VIEW_NORMAL = 2;

    public CalendarListAdapter(Context context) {
        this.context = context;
    }

    /**
     * On null or empty input, returns false and leaves the current list and the view untouched.
     * Otherwise it rebuilds the list, notifies the RecyclerView and returns true only if at least
     * one non-cloud appointment remained.
     */
    public boolean setAppointments(List<CortanaAppointment> list) {
        boolean ret = false;
        if (list == null || list.size() == 0) {
            return ret;
        }
        appointments.clear();

        // A null entry ends the loop, so every item after the first null is dropped rather than
        // skipped.
        for (CortanaAppointment item : list) {
            if (item == null) {
                break;
            }
            appointments.add(toCalendarItem(item));
        }

        // Sorting by start time through CalendarAppointment.compareTo makes same-day entries
        // adjacent, which lets a single pass place the day headers.
        Collections.sort(appointments);

        List<CalendarAppointment> newAppointments = new ArrayList<>();
        CalendarAppointment preAppointment = null;
        int posIndex = 0;

        for (CalendarAppointment curAppointment : appointments) {

            // Cloud entries are filtered here, after sorting, so they never reach the display list
            // and never trigger a header.
            if (curAppointment == null || curAppointment.isFromCloud()) {
                continue;
            }

            // The first kept appointment always gets a header; later ones get one only when their
            // start day differs from the previous kept one. For example, starts on Monday 9:00,
            // Monday 15:00 and Tuesday 8:00 yield header, item, item, header, item.
            if (posIndex == 0) {
                CalendarAppointment titleItem = new CalendarAppointment();
                titleItem.setHeader(true);
                titleItem.setStartTime(curAppointment.getStartTime());
                newAppointments.add(titleItem);
                newAppointments.add(curAppointment);
            } else if (!DateUtils3.isSameDay(
                    curAppointment.getStartTime(), preAppointment.getStartTime())) {
                CalendarAppointment titleItem = new CalendarAppointment();
                titleItem.setHeader(true);
                titleItem.setStartTime(curAppointment.getStartTime());
                newAppointments.add(titleItem);
                newAppointments.add(curAppointment);
            } else {
                newAppointments.add(curAppointment);
            }
            // posIndex counts only kept appointments, so preAppointment is always set by the time
            // the same-day check reads it.
            posIndex++;
            preAppointment = curAppointment;

        }
        // Header items carry nothing but a start time, which is all bindAppointment reads for
        // them.
        appointments = newAppointments;
        this.notifyDataSetChanged();

        // Stays false when every entry was from the cloud or the first entry was null; the adapter
        // then shows an empty list.
        if (appointments.size() > 0) {
            ret = true;
        }

        return ret;
    }

    /**
     * Copies every field of the SDK appointment, attendees one by one, into the local subclass so
     * it can carry the header flag and be sorted.
     */
    private CalendarAppointment toCalendarItem(CortanaAppointment appointment) {
        CalendarAppointment ret = new CalendarAppointment();
        ret.setEventId(appointment.getEventId());
        ret.setCalendarId(appointment.getCalendarId());
        ret.setTitle(appointment.getTitle());
        ret.setLocationName(appointment.getLocationName());
        ret.setStartTime(appointment.getStartTime());
        ret.setEndTime(appointment.getEndTime());
        ret.setIsAllDay(appointment.isAllDay());
        ret.setIsFromCloud(appointment.isFromCloud());
        ret.setClickUrl(appointment.getClickUrl());

        if (appointment.getAttendees() != null) {
            for (CortanaAttendee attendee : appointment.getAttendees()) {
                ret.addAttendee(attendee);
            }
        }

        return ret;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns AppointmentViewHolder
        // instances from inflateViewHolder.
        bindAppointment((AppointmentViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return appointments.size();
    }

    @Override
    public int getItemViewType(int position) {
        return appointments.get(position).isHeader() ? VIEW_HEADER : VIEW_NORMAL;
    }

    /**
     * One holder type serves both layouts. viewType is stored so bindAppointment can branch on it
     * without looking at the list again.
     */
    class AppointmentViewHolder extends RecyclerView.ViewHolder {

        ViewGroup calendarRoot;
        TextView titleView;
        TextView timeView;
        View dividerView;

        int viewType = 0;

        public AppointmentViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            calendarRoot = (ViewGroup) view.findViewById(R.id.calendar_root);
            titleView = (TextView) view.findViewById(R.id.card_title);
            timeView = (TextView) view.findViewById(R.id.card_time);
            dividerView = view.findViewById(R.id.card_divider);

        }
    }

    public AppointmentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        if (viewType == VIEW_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cortana_calendar_list_item_title_layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cortana_calendar_list_item_layout, parent, false);
        }

        return new AppointmentViewHolder(view, viewType);
    }

    /**
     * Branches on the holder's stored view type. Header rows get only a title; normal rows get
     * title, time, divider and a click handler.
     */
    public void bindAppointment(AppointmentViewHolder holder, int position) {
        final CortanaAppointment appointment = appointments.get(position);

        if (holder.viewType == VIEW_HEADER) {
            // Header text comes from Android's relative-time formatting of the day's start against
            // the current time, with a minimum resolution of one day and date and weekday flags.
            long time = appointment.getStartTime();
            long now = System.currentTimeMillis();
            long dayMillis = DateUtils.DAY_IN_MILLIS;

            String fewDaysAgo = DateUtils.getRelativeTimeSpanString(time, now, dayMillis,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY).toString();

            holder.titleView.setText(fewDaysAgo);

        } else {
            // Untitled appointments fall back to a default string resource. When context is null,
            // the empty title is set as it is.
            if (TextUtils.isEmpty(appointment.getTitle()) && context != null) {
                holder.titleView.setText(context.getResources().getString(R.string.cortana_schedule_empty_default_title_text));
            } else {
                holder.titleView.setText(appointment.getTitle());
            }

            long startTime = appointment.getStartTime();
            long endTime = appointment.getEndTime();

            // A zero start or end time hides the time line. CalendarAppointment.parseTimeField
            // yields 0 when a JSON time field can't be read.
            if (startTime == 0 || endTime == 0) {
                holder.timeView.setVisibility(View.GONE);
            } else {
                if (endTime - startTime == DateUtils.DAY_IN_MILLIS) {
                    endTime = endTime - 1;//时长恰为一天时结束时间减 1 毫秒，避免显示跨到次日
                }
                // Formats the range with a 24-hour clock, numeric date and year, using the
                // adjusted end time.
                String timerangShow = DateUtils.formatDateRange(context, startTime, endTime, DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_NUMERIC_DATE);

                holder.timeView.setText(timerangShow);
                holder.timeView.setVisibility(View.VISIBLE);
            }

            // Hides the divider on the last row of a day, that is when the next row is a header.
            // The very last row keeps its divider, because there is no next row.
            if (appointments.size() > position + 1 &&
                    appointments.get(position + 1).isHeader()) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // The listener is set again on every bind so it captures the appointment now at this
            // position, since holders are recycled.
            holder.calendarRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context != null) {
                        CortanaHelper.viewAppointment(context, appointment, new ICortanaCalendarNavigationListener() {
                            @Override
                            public void onError(long l) {

                            }
                        });
                    }
                    // The event is reported whether or not context was available to open the
                    // appointment; action is always "2".
                    CortanaHelper.reportEvent(false, "launcher_cortana_calendar_schedule"
                            , "source", fromSettings ? "2" : "1", "action", "2");
                }
            });
        }

    }

    /**
     * Takes effect for all rows at their next click, since the listeners read the field when
     * clicked.
     */
    public void setFromSettings(boolean fromSettings) {
        this.fromSettings = fromSettings;
    }
}
