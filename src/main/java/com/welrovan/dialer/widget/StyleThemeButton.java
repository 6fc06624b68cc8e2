/*
 * An OpenSansTextView whose background is a StateListDrawable of rounded color drawables, chosen
 * by ThemeManager's font color type. applyThemeBackground runs the parent's version first, then
 * replaces the background with the themed selector. The static factories build fixed call-log and
 * contacts selectors. setDrawableSelector installs any selector, which a later
 * applyThemeBackground call replaces.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.welrovan.dialer.R;
import com.welrovan.dialer.theme2.ThemeManager;
import com.welrovan.dialer.util.DrawableUtils;

public class StyleThemeButton extends OpenSansTextView {

    public StyleThemeButton(Context context) {
        super(context);
    }

    public StyleThemeButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleThemeButton(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void applyThemeBackground() {
        super.applyThemeBackground();
        // Replaces whatever background the parent applied just before.
        setBackgroundDrawable(createStateSelector(getBtnSelectorForTheme()));
    }

    private Drawable[] getBtnSelectorForTheme() {
        // Type 0 is default, 1 and 3 are light and 2 is dark; any other value falls back to
        // default below.
        switch (ThemeManager.getInstance().getFontColorType()) {
            case 0:
                return defaultDrawables();
            case 1:
            case 3:
                return lightDrawables();
            case 2:
                return darkDrawables();
        }

        return defaultDrawables();
    }

    public void setDrawableSelector(StateListDrawable selector) {
        setBackgroundDrawable(selector);
    }

    // Expects drawables in the order: normal, pressed, disabled.
    private StateListDrawable createStateSelector(Drawable[] selectors) {
        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so a pressed button that is also
        // disabled shows the pressed drawable. The empty set goes last as the fallback.
        selector.addState(new int[] {android.R.attr.state_pressed}, selectors[1]);
        // The negative attribute matches views whose enabled state is absent, i.e. disabled.
        selector.addState(new int[] {-android.R.attr.state_enabled}, selectors[2]);
        selector.addState(new int[] {}, selectors[0]);

        return selector;
    }

    /**
     * Ordered normal, pressed, disabled to match createStateSelector's indexes.
     */
    private Drawable[] defaultDrawables() {
        return new Drawable[] {
                DrawableUtils.createRoundedColorDrawable(getResources().getColor(
                        R.color.dialer_add_custom_connect_color)),
                DrawableUtils.createRoundedColorDrawable(getResources().getColor(
                        R.color.dialer_clean_contact_button_pressed_color)),
                DrawableUtils.createRoundedColorDrawable(getResources().getColor(
                        R.color.dialer_clean_contact_disable_color))
        };
    }

    private Drawable[] lightDrawables() {
        return new Drawable[] {
                DrawableUtils.createRoundedColorDrawable(getResources().getColor(
                        R.color.dialer_black_60_percent)),
                DrawableUtils.createRoundedColorDrawable(getResources().getColor(
                        R.color.dialer_black_80_percent)),
                DrawableUtils.createRoundedColorDrawable(getResources().getColor(
                        R.color.dialer_black_40_percent))
        };
    }

    private Drawable[] darkDrawables() {
        return new Drawable[] {
                DrawableUtils.createRoundedColorDrawable(getResources().getColor(
                        R.color.dialer_white_80_percent)),
                DrawableUtils.createRoundedColorDrawable(getResources().getColor(
                        R.color.dialer_clip_line_dark_theme)),
                DrawableUtils.createRoundedColorDrawable(getResources().getColor(
                        R.color.dialer_white_40_percent))
        };
    }

    /**
     * Uses the same state order as createStateSelector, with fixed colors independent of the
     * theme. Each call builds new drawables.
     */
    public static StateListDrawable createCallLogSelector(Context context) {
        StateListDrawable selector = new StateListDrawable();
        Resources resources = context.getResources();
        selector.addState(new int[] {android.R.attr.state_pressed},
                DrawableUtils.createRoundedColorDrawable(resources.getColor(
                        R.color.dialer_clean_call_log_button_pressed_color)));
        selector.addState(new int[] {-android.R.attr.state_enabled},
                DrawableUtils.createRoundedColorDrawable(resources.getColor(
                        R.color.dialer_clean_call_log_button_disable)));
        selector.addState(new int[] {},
                DrawableUtils.createRoundedColorDrawable(resources.getColor(
                        R.color.dialer_recent_actionbar_background_color)));

        return selector;
    }

    /**
     * Same structure as createCallLogSelector, using the contacts colors.
     */
    public static StateListDrawable createContactsSelector(Context context) {
        StateListDrawable sL = new StateListDrawable();
        Resources resources = context.getResources();
        sL.addState(new int[] {android.R.attr.state_pressed},
                DrawableUtils.createRoundedColorDrawable(resources.getColor(
                        R.color.dialer_clean_contact_button_pressed_color)));
        sL.addState(new int[] {-android.R.attr.state_enabled},
                DrawableUtils.createRoundedColorDrawable(resources.getColor(
                        R.color.dialer_clean_contact_disable_color)));
        sL.addState(new int[] {},
                DrawableUtils.createRoundedColorDrawable(resources.getColor(
                        R.color.dialer_contacts_actionbar_background_color)));

        return sL;
    }
}
