package com.telbenex.launcher;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telbenex.launcher.cmbase.util.ActionLauncher;

/**
 * The strip that offers the paid Pro launcher (no ads) to the free version; a tap opens its store
 * page. Type 1 is the menu's strip.
 */
public class LauncherProSpreadLayout extends FrameLayout implements View.OnClickListener {
    public static final int TYPE_MENU = 1;
    private final TextView text;
    private int type = TYPE_MENU;

    public LauncherProSpreadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    public void setCurrentType(int type) {
        this.type = type;
    }

    /** Shown only to the free version. */
    public void refresh() {
        text.setText(R.string.pro_spread_text);
        setVisibility(AdSettings.getInstance().shouldShowProSpread() ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        ActionLauncher.openDownload(getContext(), AdSettings.PRO_LAUNCHER, "_spread" + type);
    }
}
