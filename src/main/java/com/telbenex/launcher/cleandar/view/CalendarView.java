/*
 * Shows one month as a title and a grid of days, and reports every change of month to an optional
 * listener. The header and the grid are built once in the constructor, and the grid's rows are
 * rebuilt from scratch each time. Every change goes through showMonth: it copies the time into the
 * shared shown calendar, sets the title, rebuilds the grid and then calls the listener. The header
 * buttons step a copy of shown by one month and pass it to showMonth, and setMode only rebuilds
 * the grid for the current month.
 */
package com.telbenex.launcher.cleandar.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * A month calendar: a header with the month's name and previous/next buttons over a grid of the
 * days, today in bold. Mode 1 shows the whole month, mode 0 only today's week. The listener hears
 * every change of month with its reason: 0 shown by the code, 1 previous button, 2 next button.
 */
public class CalendarView extends LinearLayout {
    public static final int REASON_CODE = 0;
    public static final int REASON_PREVIOUS = 1;
    public static final int REASON_NEXT = 2;

    public interface MonthChangeListener {
        void onMonthChanged(int month, int year, int reason);
    }

    private final HeaderView header;
    private final LinearLayout grid;
    private final Calendar shown = Calendar.getInstance(Locale.getDefault());
    private MonthChangeListener listener;
    private int mode = 1;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new HeaderView(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setLeftClickListener(new HeaderView.LeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                // Steps a copy, so shown changes only inside showMonth; Calendar.add keeps the day
                // in range, so 31 March minus one month gives 28 or 29 February.
                Calendar month = (Calendar) shown.clone();
                month.add(Calendar.MONTH, -1);
                showMonth(month, REASON_PREVIOUS);
            }
        });
        header.setRightClickListener(new HeaderView.RightClickListener() {
            @Override
            public void onRightClick(View v) {
                Calendar month = (Calendar) shown.clone();
                month.add(Calendar.MONTH, 1);
                showMonth(month, REASON_NEXT);
            }
        });
        // No listener can be set yet, so this first month is never reported.
        showMonth(Calendar.getInstance(Locale.getDefault()), REASON_CODE);
    }

    public void setMonthChangeListener(MonthChangeListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        buildGrid();
    }

    public void showMonth(Calendar calendar, int reason) {
        // Only the time value is taken, so later changes to the caller's Calendar don't move the
        // view.
        shown.setTimeInMillis(calendar.getTimeInMillis());
        header.setTitle(DateFormat.format("MMMM yyyy", shown).toString());
        buildGrid();
        if (listener != null) {
            listener.onMonthChanged(shown.get(Calendar.MONTH), shown.get(Calendar.YEAR), reason);
        }
    }

    private void buildGrid() {
        grid.removeAllViews();
        Calendar today = Calendar.getInstance(Locale.getDefault());
        Calendar day = (Calendar) shown.clone();
        // The date is set to the 1st so that DAY_OF_WEEK gives the weekday the month starts on.
        day.set(Calendar.DAY_OF_MONTH, 1);
        int firstDay = day.getFirstDayOfWeek();
        // Counts the blank cells before the 1st; a month starting on Wednesday (4) with Monday (2)
        // as the first weekday gives (4 - 2 + 7) % 7 = 2.
        int offset = (day.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean currentMonth = today.get(Calendar.YEAR) == shown.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == shown.get(Calendar.MONTH);
        // Row of today's date counting from 0; with offset 2 and today the 15th, (2 + 15 - 1) / 7
        // = 2. Outside the current month it is 0, so week mode shows the first week.
        int todayRow = currentMonth ? (offset + today.get(Calendar.DAY_OF_MONTH) - 1) / 7 : 0;

        LinearLayout names = newRow();
        Calendar name = (Calendar) day.clone();
        // Moves to the first weekday of the same week, and the loop then steps one day at a time
        // for the seven column names.
        name.set(Calendar.DAY_OF_WEEK, firstDay);
        for (int i = 0; i < 7; i++) {
            names.addView(newCell(DateFormat.format("EEE", name).toString(), false));
            name.add(Calendar.DAY_OF_MONTH, 1);
        }
        grid.addView(names);
        // Rounds up to whole weeks: offset 2 and 31 days give (2 + 31 + 6) / 7 = 5 rows.
        int rows = (offset + days + 6) / 7;
        for (int row = 0; row < rows; row++) {
            // Any mode other than 1 keeps only today's row; the name row above is always added.
            if (mode != 1 && row != todayRow) {
                continue;
            }
            LinearLayout line = newRow();
            for (int col = 0; col < 7; col++) {
                // Cells before the 1st or after the last day come out below 1 or above days and
                // stay blank; row 0, col 0 with offset 2 gives -1.
                int date = row * 7 + col - offset + 1;
                boolean isToday = currentMonth && date == today.get(Calendar.DAY_OF_MONTH);
                line.addView(newCell(date >= 1 && date <= days ? String.valueOf(date) : "", isToday));
            }
            grid.addView(line);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView newCell(String text, boolean bold) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(0xFFFFFFFF);
        cell.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        cell.setPadding(0, 8, 0, 8);
        // Zero width with weight 1 splits each row into seven equal columns.
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }
}
