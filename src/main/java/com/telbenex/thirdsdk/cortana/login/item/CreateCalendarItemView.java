/*
 * Header row for creating a calendar event, with a cancel icon and a create icon, that uses
 * eventData.allDay as its editing-mode flag. The click handlers pick a listener callback from that
 * flag and then flip it. showEditing and showNormal set the flag together with the icons and the
 * title's visibility.
 */
package com.telbenex.thirdsdk.cortana.login.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.model.calendar.event.DurationFormatter;

public class CreateCalendarItemView extends CortanaItemView {
    private ImageView cancelIcon;
    private ImageView createIcon;
    private TextView titleText;
    private CreateCalendarListener listener;

    public CreateCalendarItemView(View itemView, DurationFormatter eventData) {
        super(itemView, eventData);
    }

    public void setListener(CreateCalendarListener listener){
        this.listener = listener;
    }

    @Override
    protected void bindViews() {
        cancelIcon = (ImageView) itemView.findViewById(R.id.cortana_create_calendar_cancel);
        createIcon = (ImageView)itemView.findViewById(R.id.cortana_create_calendar_create);
        titleText = (TextView)itemView.findViewById(R.id.cortana_create_calendar_title);

        // Cancel while editing calls onDiscardEdit and leaves editing mode; otherwise it calls
        // onClose and leaves the flag as it is.
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the flag changes, so it still sees the old mode; if it
                // calls showNormal the flag ends false either way.
                if (eventData.allDay){
                    if (listener != null){
                        listener.onDiscardEdit();
                    }
                    eventData.allDay = false;
                }else{
                    if (listener != null){
                        listener.onClose();
                    }
                }
            }
        });

        // Create outside editing calls onStartEdit and then enters editing mode; a press while
        // editing calls onSave and leaves the flag set, so saving does not itself exit editing
        // mode.
        createIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!eventData.allDay){
                    if (listener != null){
                        listener.onStartEdit();
                    }
                    eventData.allDay = true;
                }else{
                    if (listener != null){
                        listener.onSave();
                    }
                }
            }
        });
    }

    public void showEditing(){
        eventData.allDay = true;
        cancelIcon.setImageResource(R.drawable.cortana_icon_close);
        createIcon.setImageResource(R.drawable.cortana_icon_save);
        titleText.setVisibility(View.VISIBLE);
    }

    public void showNormal(){
        eventData.allDay = false;
        cancelIcon.setImageResource(R.drawable.cortana_icon_back);
        createIcon.setImageResource(R.drawable.cortana_icon_edit);
        titleText.setVisibility(View.INVISIBLE);
    }

    public interface CreateCalendarListener {
        void onClose();
        void onStartEdit();
        void onDiscardEdit();
        void onSave();
    }
}
