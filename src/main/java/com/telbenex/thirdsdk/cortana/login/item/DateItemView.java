/*
 * Shows the event's start date from the shared DurationFormatter as Today, Tomorrow or a formatted
 * date, and reports taps to a DateListener. setDate writes both the separate year, month and day
 * fields and the startDate object, then redraws the text.
 */
package com.telbenex.thirdsdk.cortana.login.item;

import android.view.View;
import android.widget.TextView;

import com.cmcm.launcher.utils.AppContextHolder;
import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.model.calendar.event.DurationFormatter;
import com.telbenex.thirdsdk.cortana.util.DateUtils2;

public class DateItemView extends CortanaItemView {

    private TextView dateText;
    private DateListener listener;

    public DateItemView(View itemView, DurationFormatter eventData) {
        super(itemView, eventData);
    }

    public void setListener(DateListener listener){
        this.listener = listener;
    }

    @Override
    protected void bindViews() {
        dateText = (TextView)itemView.findViewById(R.id.tv_cortana_date_content);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onInputEmpty();
                }
            }
        });
        refreshText();
    }

    public void setDate(int year, int month, int day){
        eventData.startYear=year;
        eventData.startMonth = month;
        eventData.startDay = day;

        // Setting the day to 1 first keeps an old day such as 31 from overflowing a shorter target
        // month and rolling the date forward while year and month change; the real day is applied
        // last, and setYear takes the year minus 1900.
        eventData.startDate.setDate(1);
        eventData.startDate.setYear(year-1900);
        eventData.startDate.setMonth(month);
        eventData.startDate.setDate(day);
        refreshText();
    }

    private void refreshText(){
        String dateString = buildDateText();
        dateText.setText(dateString);
    }

    private String buildDateText(){
        // The label depends on the current day, so it goes stale across midnight until refresh or
        // setDate redraws it.
        if (DateUtils2.isToday(eventData.startDate)){
            return AppContextHolder.getContext().getString(R.string.cortana_today);
        }else if (DateUtils2.isTomorrow(eventData.startDate)){
            return AppContextHolder.getContext().getString(R.string.cortana_tomorrow);
        }else{
            return eventData.getStartDateText();
        }
    }

    public void refresh(){
        refreshText();
    }

    public void reset(){

    }

    public interface DateListener{
        void onInputEmpty();
    }
}
