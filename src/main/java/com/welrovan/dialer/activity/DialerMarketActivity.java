/*
 * Hosts the theme market screen. It paints the title bar and background from ThemeManager and
 * keeps the tab index requested in EXTRA_SHOW_TAB (1 when the extra is missing) for getShowTab to
 * return.
 */
package com.welrovan.dialer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrovan.dialer.R;
import com.welrovan.dialer.theme2.ThemeManager;

public class DialerMarketActivity extends DialerThemeBaseActivity {

    private static final String EXTRA_SHOW_TAB = "EXTRA_SHOW_TAB";
    private int mShowTab;

    private View titleContainer;
    private View themeBackground;

    public static void start(Context context, int showTab) {
        Intent i = new Intent(context, DialerMarketActivity.class);
        i.putExtra(EXTRA_SHOW_TAB, showTab);
        // Launch failures are printed and swallowed, so callers never get an exception from start.
        try {
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setShowTab(int showTab) {
        mShowTab = showTab;
    }

    /**
     * Returns 0 until onCreate has read the intent; after that it returns the requested tab, or 1.
     */
    public int getShowTab(){
        return mShowTab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer_layout_theme_main);
        titleContainer = findViewById(R.id.title_container);
        themeBackground = findViewById(R.id.dialer_theme_bg);
        applyBackgrounds();
        setShowTab(getIntent().getIntExtra(EXTRA_SHOW_TAB, 1));
    }

    private void applyBackgrounds() {
        titleContainer.setBackgroundDrawable(ThemeManager.getInstance().getActionBarBackground());
        themeBackground.setBackgroundDrawable(ThemeManager.getInstance().getDialerBackground());
    }
}
