/*
 * Preference that shows an icon, read from the first attribute of the IconPreference styleable, in
 * the icon view of its own row layout. It keeps that view's enabled state in step with the
 * preference.
 */
package com.telbenex.launcher.gesture;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telbenex.launcher.R;

public class IconPreference extends Preference {

    /**
     * iconView holds the view from the last bind, so setEnabled can update it between binds.
     */
    private Drawable icon;

    private ImageView iconView;

    public IconPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayoutResource(R.layout.action_icon_preferences);

        // The styled attribute array is recycled right after index 0 is read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconPreference, defStyle, 0);
        this.icon = a.getDrawable(0);
        a.recycle();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (iconView != null) {
            iconView.setEnabled(enabled);
        }
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        iconView = (ImageView) view.findViewById(R.id.icon);

        if (iconView != null && icon != null) {
            iconView.setImageDrawable(icon);
        }

        // On each bind, a disabled preference also disables the icon view.
        if (!isEnabled()) {
            iconView.setEnabled(false);
        }
    }

    @Override
    public void setIcon(Drawable icon) {
        // Only a real change stores the icon and asks for a rebind; null replacing null, or an
        // icon equal to the current one, does nothing.
        if ((icon == null && this.icon != null) || (icon != null && !icon.equals(this.icon))) {
            this.icon = icon;
            notifyChanged();
        }
    }

    @Override
    public Drawable getIcon() {
        return this.icon;
    }
}
