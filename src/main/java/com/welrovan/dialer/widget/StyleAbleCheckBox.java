/*
 * A checkbox whose button tint follows ThemeManager's font color type. Type 0 uses default colors
 * or all-white colors depending on useDefaultTheme, types 1 and 3 use light colors, type 2 uses
 * dark colors, and any other type leaves the tint unchanged. Each color set is a pair of color
 * resource ids, unchecked first then checked, turned into a two-state ColorStateList. setColorSet
 * and applyDarkTint tint directly, and a later setUseDefaultTheme call reapplies the theme tint
 * over them.
 */
package com.welrovan.dialer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.welrovan.dialer.R;
import com.welrovan.dialer.theme2.ThemeManager;

public class StyleAbleCheckBox extends AppCompatCheckBox {

    private boolean useDefaultTheme;

    public StyleAbleCheckBox(Context context) {
        this(context, null);
    }

    public StyleAbleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        // Starting as true makes the constructor's tint use the default colors under type 0.
        useDefaultTheme = true;
        setBackgroundColor(getResources().getColor(R.color.transparent));

        applyThemeTint();
    }

    private void applyThemeTint() {
        switch (ThemeManager.getInstance().getFontColorType()) {
            case 0:
                setSupportButtonTintList(createTintList(getCheckBoxColorForDefaultTheme()));
                break;
            case 1:
            case 3:
                setSupportButtonTintList(createTintList(getCheckBoxColorForLightTheme()));
                break;
            case 2:
                setSupportButtonTintList(createTintList(getCheckBoxColorForDarkTheme()));
        }
    }

    /**
     * colors must hold two color resource ids, unchecked then checked, not resolved color values.
     */
    public void setColorSet(int[] colors) {
        setSupportButtonTintList(createTintList(colors));
    }

    /**
     * The flag changes the result only under type 0, but the tint is reapplied every time,
     * overwriting any setColorSet colors.
     */
    public void setUseDefaultTheme(boolean useDefaultTheme) {
        this.useDefaultTheme = useDefaultTheme;

        applyThemeTint();
    }

    private ColorStateList createTintList(int[] colors) {
        // The checked state must come first: the empty set matches every state, so placed earlier
        // it would win for checked boxes too.
        int[][] states = new int[][] {
                new int[]{android.R.attr.state_checked},
                new int[] {}
        };

        // Indexes are swapped to match the states, e.g. dark colors give checked white and
        // unchecked dialer_tab_default_normal.
        int[] tints = new int[] {
                getResources().getColor(colors[1]),
                getResources().getColor(colors[0])
        };
        return new ColorStateList(states, tints);
    }

    private int[] getCheckBoxColorForDefaultTheme() {
        if (useDefaultTheme) {
            return defaultThemeColors();
        }

        return whiteColors();
    }

    private int[] getCheckBoxColorForLightTheme() {
        return lightThemeColors();
    }

    private int[] getCheckBoxColorForDarkTheme() {
        return darkThemeColors();
    }

    private int[] defaultThemeColors() {
        return new int[] {R.color.dialtacts_sub_text_color, R.color.dialer_section_text};
    }

    private int[] lightThemeColors() {
        return new int[] {R.color.dialtacts_sub_text_color, R.color.dialtacts_primary_text_color};
    }

    private int[] darkThemeColors() {
        return new int[] {R.color.dialer_tab_default_normal, R.color.white};
    }

    private int[] whiteColors() {
        return new int[] {R.color.white, R.color.white};
    }

    public void applyDarkTint() {
        setSupportButtonTintList(createTintList(getCheckBoxColorForDarkTheme()));
    }
}
