/*
 * Shows a short list of calendar appointments as RecyclerView cards. setAppointments fills the
 * adapter's own list with the leading local appointments from the given list, stopping at the
 * first cloud appointment or after three entries, and then refreshes the view. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which hand off to createHolder and bindHolder. Each
 * bound card shows a title, an optional date-time range and an optional location. Tapping a card
 * opens the appointment through CortanaHelper, notifies the registered host if one exists, and
 * reports a click event.
 */
package com.telbenex.launcher.extrascreen.extrapage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.thirdsdk.cortana.listener.CortanaHost;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.microsoft.cortana.sdk.api.answer.calendar.CortanaAppointment;
import com.microsoft.cortana.sdk.api.calendar.ICortanaCalendarNavigationListener;

import java.util.ArrayList;
import java.util.List;

public class CalendarCardAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CortanaAppointment> appointments = new ArrayList<>();

    public CalendarCardAdapter(Context context) {
        this.context = context;
    }

    public void setAppointments(List<CortanaAppointment> appointments) {
        // maxCount holds the number of entries kept so far. It is checked before each add, so at
        // most three are kept: with four local entries followed by a cloud one, indices 0 to 2 are
        // added and the loop breaks on the fourth. The list is cleared first, so an empty input
        // leaves no cards. The argument must not be null, because the loop iterates over it.
        int maxCount = 0;
        this.appointments.clear();
        for (CortanaAppointment appointment : appointments) {
            if (appointment.isFromCloud() || maxCount > 2) {
                // 只取云端日程之前的前3个本地日程
                break;
            }
            this.appointments.add(appointment);
            ++maxCount;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CalendarViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CalendarViewHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_schedule_card_item_layout, parent, false);
        return new CalendarViewHolder(rootView);
    }

    public void bindHolder(CalendarViewHolder holder, int position) {
        // position indexes the adapter's own trimmed list, whose size getItemCount reports.
        final CortanaAppointment appointment = appointments.get(position);

        // A null or empty title falls back to the default string resource. If context is null, the
        // empty title is set as it is.
        if (TextUtils.isEmpty(appointment.getTitle()) && null != context) {
            holder.titleView.setText(context.getResources().getString(R.string.cortana_schedule_empty_default_title_text));
        } else {
            holder.titleView.setText(appointment.getTitle());
        }

        long startTime = appointment.getStartTime();
        long endTime = appointment.getEndTime();

        // The time row is shown only when both ends are non-zero. Otherwise it is hidden, so a
        // recycled card does not keep an earlier appointment's time.
        if (startTime != 0 && endTime != 0) {
            // 正好一天的事件 结束时间减1毫秒
            long allDayEndTime = endTime - startTime == 86400000L ? endTime - 1 : endTime;
            // The end passed in is one millisecond earlier when the span is exactly 86,400,000 ms
            // (24 hours). For example, 00:00 to the next day's 00:00 becomes 00:00 to 23:59:59.999
            // of the start day, so the range stays within one date. The flags ask for a numeric
            // date with the year plus a 24-hour time, formatted with the application context.
            String time = DateUtils.formatDateRange(LauncherApplication.getAppContext(), startTime, allDayEndTime, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
            holder.timeView.setText(time);
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        // The location row follows the same rule as the time row: it is hidden when the name is
        // null or empty, so a recycled card shows no stale address.
        if (!TextUtils.isEmpty(appointment.getLocationName())) {
            holder.addressView.setText(appointment.getLocationName());
            holder.addressView.setVisibility(View.VISIBLE);
        } else {
            holder.addressView.setVisibility(View.GONE);
        }
        // 单击日程卡片，跳转到Cortana
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null context no navigation or host event happens, but the click report
                // after this block is still sent. The navigation listener's onError does nothing.
                if (null != context) {
                    CortanaHelper.viewAppointment(context, appointment, new ICortanaCalendarNavigationListener() {

                        @Override
                        public void onError(long calendarId) {
                        }
                    });
                    // The host may be absent, and the active-status event is sent only when one is
                    // registered.
                    CortanaHost host = HostRegistry.getHost();
                    if (host != null) {
                        host.notifyEvent(true, "launcher_cortana_active_status", "status", "1", "source", "6");
                    }
                }
                // 单击日程卡片上报数据
                UserBehaviorIpcManager.getInstance().report(false, "launcher_corana_negative_page_card_click", "card", "2");
            }
        });
    }

    @Override
    public int getItemCount() {
        return appointments.size();
    }

    /**
     * Caches the card's root and its three text views, looked up once per inflated item, so
     * bindHolder does not search the layout on every bind.
     */
    class CalendarViewHolder extends RecyclerView.ViewHolder {
        ViewGroup root;
        TextView titleView;
        TextView timeView;
        TextView addressView;

        public CalendarViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.calendar_root);
            titleView = (TextView) itemView.findViewById(R.id.card_title);
            timeView = (TextView) itemView.findViewById(R.id.card_time);
            addressView = (TextView) itemView.findViewById(R.id.card_address);
        }
    }


}
