/*
 * Shows the event's start time and duration rows from the shared DurationFormatter and reports
 * taps to a DurationListener. setTime and setDuration update the data and redraw it. show displays
 * the full view, and showCollapsed hides the duration row and puts a summary in the time text.
 * eventData.repeating decides whether the whole item is shown in show, refreshVisibility, check
 * and uncheck. hasReminder decides whether the duration can be tapped and what it displays.
 */
package com.telbenex.thirdsdk.cortana.login.item;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.model.calendar.event.DurationFormatter;
import com.telbenex.thirdsdk.cortana.model.DateTimePair;

public class DurationItemView extends CortanaItemView {
    private TextView durationTitle;
    private View startTimeRow;
    private View durationRow;
    private TextView timeText;
    private View dividerView;

    private TextView durationText;

    private DurationListener listener;

    public DurationItemView(View itemView, DurationFormatter eventData) {
        super(itemView, eventData);
    }

    public void setListener(DurationListener listener){
        this.listener = listener;
    }

    @Override
    protected void bindViews() {
        durationTitle = (TextView)itemView.findViewById(R.id.tv_cortana_duration_title);
        startTimeRow = itemView.findViewById(R.id.root_cortana_start_time);
        durationRow = itemView.findViewById(R.id.cortana_rl_duration);
        timeText = (TextView)itemView.findViewById(R.id.tv_cortana_time_content);

        durationText = (TextView)itemView.findViewById(R.id.tv_cortana_duration_content);
        dividerView = itemView.findViewById(R.id.line_divider);

        startTimeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onInputNotEmpty();
                }
            }
        });

        durationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // With a reminder set the duration row ignores taps; durationTitle is handed
                    // to the listener as the target view.
                    if (!eventData.hasReminder){
                        listener.onDurationClick(durationTitle);
                    }
                }
            }
        });
        refreshDurationText();
        refreshTimeText();
    }

    public void setDuration(DateTimePair duration){
        if (duration != null){
            // A null pair leaves durationMinutes unchanged, but the text is still redrawn.
            eventData.durationMinutes = duration.getNumber();
        }
        refreshDurationText();
    }

    private void refreshDurationText(){
        if (eventData.hasReminder){
            // With a reminder, the row shows a fixed repeat label in white at 0x99 alpha, about 60
            // percent opacity, instead of the computed duration.
            durationText.setText(R.string.cortana_calendar_duration_repeat);
            durationText.setTextColor(Color.parseColor("#99ffffff"));
        }else{
            durationText.setText(eventData.getDurationText());
            durationText.setTextColor(Color.parseColor("#ffffffff"));
        }
    }

    public void setTime(int hour, int minute){
        // Both the startDate object and the separate hour and minute fields are written so the two
        // copies agree.
        eventData.startDate.setHours(hour);
        eventData.startDate.setMinutes(minute);

        eventData.startHour = hour;
        eventData.startMinute = minute;

        refreshTimeText();
    }

    private void refreshTimeText() {
        timeText.setText(eventData.getStartTimeText());
    }

    public void show() {
        durationRow.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);

        // dont show duration if this item is repeat
        if (eventData.repeating){
            itemView.setVisibility(View.GONE);
        }else{
            itemView.setVisibility(View.VISIBLE);
        }
        refreshTimeText();
    }

    public void showCollapsed(){
        // GONE takes the duration row and divider out of the layout; show restores them.
        durationRow.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        // Unlike show, this keeps the item visible even when repeating is set.
        itemView.setVisibility(View.VISIBLE);
        if (eventData.hasReminder){
            // The summary overwrites the start-time text, which is why show calls refreshTimeText
            // to restore it.
            timeText.setText(eventData.getRepeatLabel(eventData.repeating));
        }else{
            timeText.setText(eventData.getTimeRangeText(eventData.repeating));
        }
        refreshDurationText();
    }

    public void refreshVisibility(){
        if (eventData.repeating){
            itemView.setVisibility(View.GONE);
        }else{
            itemView.setVisibility(View.VISIBLE);
        }
    }

    public void check(){
        eventData.repeating = true;
        refreshVisibility();
    }

    public void uncheck(){
        eventData.repeating = false;
        refreshVisibility();
    }

    public interface DurationListener{
        void onInputNotEmpty();
        void onDurationClick(View target);
    }
}
