/*
 * Builds its own row in code, a back arrow followed by a title text, and forwards a tap on the
 * arrow to the BackListener the screen sets.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbenex.launcher.R;

/**
 * Title bar of the settings screens: a back arrow and the screen's title.
 */
public class KTitle extends LinearLayout implements View.OnClickListener {

    /**
     * Screens implement this to close themselves; the settings screens here either call
     * onBackPressed or finish.
     */
    public interface BackListener {
        void onBackPressed2();
    }

    private final TextView titleView;
    private BackListener backListener;

    public KTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        ImageView back = new ImageView(context);
        back.setId(R.id.k_title_back);
        back.setImageResource(R.drawable.ic_setting_back);
        // The arrow is the only view this class listens to, so onClick needs no check of which
        // view was tapped.
        back.setOnClickListener(this);
        addView(back);
        titleView = new TextView(context);
        titleView.setTextAppearance(context, R.style.KItemContent);
        addView(titleView);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setonBackListener(BackListener listener) {
        backListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap on the arrow does nothing.
        if (backListener != null) {
            backListener.onBackPressed2();
        }
    }
}
