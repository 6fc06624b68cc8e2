/*
 * Shows a checkbox-style logo whose image follows eventData.repeating, and reports taps anywhere
 * on the row to an AllDayListener. toggle, check and uncheck change that shared flag and then
 * redraw the logo. Other views reading the same DurationFormatter therefore see the new value.
 */
package com.telbenex.thirdsdk.cortana.login.item;

import android.view.View;
import android.widget.ImageView;

import com.telbenex.thirdsdk.R;
import com.telbenex.thirdsdk.cortana.model.calendar.event.DurationFormatter;

public class AllDayItemView extends CortanaItemView {
    private ImageView logoView;
    /**
     * Read at tap time, so a listener set after construction still receives taps.
     */
    private AllDayListener listener;

    public AllDayItemView(View itemView, DurationFormatter eventData) {
        super(itemView, eventData);
    }

    public void setListener(AllDayListener listener){
        this.listener = listener;
    }

    @Override
    protected void bindViews() {
        // Runs from the base constructor before this class's own field setup, so these fields must
        // keep having no initializers or they would overwrite what is assigned here.
        logoView = (ImageView)itemView.findViewById(R.id.iv_all_day_logo);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onAvatarClick();
                }
            }
        });
        refreshLogo();
    }

    public void toggle(){
        eventData.repeating = !eventData.repeating;
        refreshLogo();
    }

    private void refreshLogo(){
        if (eventData.repeating){
            logoView.setImageResource(R.drawable.cortana_icon_checkbox_selected);
        }else{
            logoView.setImageResource(R.drawable.cortana_icon_checkbox_unselect);
        }
    }

    public void show(){
        itemView.setVisibility(View.VISIBLE);
    }

    public void hide(){
        // INVISIBLE keeps the row's space in the layout, unlike GONE.
        itemView.setVisibility(View.INVISIBLE);
        refreshLogo();
    }

    public void check(){
        eventData.repeating = true;
        refreshLogo();
    }

    public void uncheck(){
        eventData.repeating = false;
        refreshLogo();
    }


    public interface AllDayListener {
        void onAvatarClick();
    }
}
