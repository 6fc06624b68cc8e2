/*
 * Shows a greeting page whose title and background drawable are both picked from greetingType:
 * 4003, 4004 and 4005 select the morning, noon and evening string and drawable. setTips fills the
 * tips line once the view exists.
 */
package com.telbenex.launcher.insertpage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbenex.launcher.R;

public class GreetingView extends BaseInsertPageView {
    private TextView titleText;
    private TextView tipsText;
    private int greetingType;

    public GreetingView(int greetingType, ViewGroup container) {
        super(container);
        this.greetingType = greetingType;
    }

    @Override
    View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_insert_greeting, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View root) {
        tipsText = (TextView) root.findViewById(R.id.insert_greeting_tips);

        titleText = (TextView) root.findViewById(R.id.insert_greeting_title);
        if (titleText != null) {
            titleText.setText(getGreetingText(greetingType));
        }
    }

    // 4003: morning, 4004: noon, 4005: evening
    private String getGreetingText(int type) {
        switch (type) {
            case 4003:
                return context.getString(R.string.message_greeting_morning);
            case 4004:
                return context.getString(R.string.message_greeting_noon);
            case 4005:
                return context.getString(R.string.message_greeting_evening);
        }
        // Any type other than the three known ones gives an empty title.
        return "";
    }

    @Override
    void onShow() {

    }

    @Override
    void release() {

    }

    @Override
    int getBackgroundRes() {
        switch (greetingType) {
            case 4003:
                return R.drawable.insert_greeting_morning_bg;
            case 4004:
                return R.drawable.insert_greeting_noon_bg;
            case 4005:
                return R.drawable.insert_greeting_evening_bg;
        }
        // Unknown types fall back to the morning background, while their title stays empty.
        return R.drawable.insert_greeting_morning_bg;
    }

    public void setTips(String tips) {
        // Calls made before createView are ignored, because tipsText is only found in initViews.
        if (tipsText != null) {
            tipsText.setText(tips);
        }
    }
}
