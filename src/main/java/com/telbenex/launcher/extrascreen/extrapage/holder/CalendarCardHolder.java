/*
 * Shows a month calendar card with a "today" button that brings the view back to the current
 * month. The month-change listener shows that button only while some other month is on screen, and
 * it reports user-behavior events for change reasons 1 and 2. Clicking the button redraws the
 * current month and reports action 3. refresh and reload both draw through updateCalendar.
 */
package com.telbenex.launcher.extrascreen.extrapage.holder;

import android.view.View;
import android.widget.TextView;

import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.R;
import com.telbenex.launcher.cleandar.view.CalendarView;
import com.telbenex.launcher.extrascreen.extrapage.ExtraPageView;

import java.util.Calendar;
import java.util.Locale;

public class CalendarCardHolder extends CardHolder {

    private CalendarView calendarView;
    private TextView todayButton;
    public CalendarCardHolder(View itemView) {
        super(itemView);
        calendarView = (CalendarView) itemView.findViewById(R.id.extra_calendar_view);
        // This listener is installed before todayButton is assigned below, so its null check skips
        // any callback that arrives in between.
        calendarView.setMonthChangeListener(new CalendarView.MonthChangeListener() {
            @Override
            public void onMonthChanged(int month, int year, int reason) {
                // 根据月份年份是否是当月变更“今天”按钮的显示
                if (todayButton != null) {
                    // Both month and year are compared with the device clock. For example, the
                    // same month of next year still shows the button because the years differ.
                    Calendar calendar = Calendar.getInstance();
                    int today_month = calendar.get(Calendar.MONTH);
                    int today_year = calendar.get(Calendar.YEAR);
                    if (month == today_month && year == today_year) {
                        todayButton.setVisibility(View.INVISIBLE);
                    } else {
                        todayButton.setVisibility(View.VISIBLE);
                    }
                    // Only reasons 1 and 2 set outUse and are reported; any other reason just
                    // updates the button.
                    if(reason == 1){
                        ExtraPageView.outUse = "8";
                        UserBehaviorIpcManager.getInstance().report(false,"launcher_negativescreen_calendar", "action", "1");
                    }else if(reason == 2){
                        ExtraPageView.outUse = "8";
                        UserBehaviorIpcManager.getInstance().report(false,"launcher_negativescreen_calendar", "action", "2");
                    }
                }
            }
        });

        todayButton = (TextView) itemView.findViewById(R.id.extra_calendar_today);
        // The button starts hidden, which is the state the listener keeps while the current month
        // is shown.
        todayButton.setVisibility(View.INVISIBLE);
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calendarView != null) {
                    updateCalendar();
                }
                ExtraPageView.outUse = "8";
                UserBehaviorIpcManager.getInstance().report(false,"launcher_negativescreen_calendar", "action", "3");
            }
        });
    }

    @Override
    public void refresh() {
        updateCalendar();
    }

    public void reload() {
        updateCalendar();
    }

    public void release() {
    }

    private void updateCalendar() {
        if (calendarView != null) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            // Adding zero months leaves the date at now, so updateCalendar always shows the
            // current month.
            calendar.add(Calendar.MONTH, 0);
            calendarView.setMode(1);
            calendarView.showMonth(calendar, 0);
        }
    }
}
