package com.telbenex.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A switch's icon, tinted by its state: the checked colour when on, the disabled colour when the
 * switch can't be used, the pressed colour (if set) while pressed, the normal colour otherwise.
 */
public class ColorImageView extends ImageView {
    private int normalColorId;
    private int checkedColorId;
    private int disableColorId;
    private int pressedColorId;
    private boolean checked;

    public ColorImageView(Context context) {
        this(context, null);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalColorId(int colorId) {
        normalColorId = colorId;
        updateTint();
    }

    public void setCheckedColorId(int colorId) {
        checkedColorId = colorId;
        updateTint();
    }

    public void setDisableColorId(int colorId) {
        disableColorId = colorId;
        updateTint();
    }

    /** The colour while pressed (the market's category buttons). */
    public void setPressedColorId(int colorId) {
        pressedColorId = colorId;
        updateTint();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateTint();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateTint();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateTint();
    }

    private void updateTint() {
        int id = !isEnabled() ? disableColorId : checked ? checkedColorId
                : isPressed() && pressedColorId != 0 ? pressedColorId : normalColorId;
        if (id != 0) {
            setColorFilter(getResources().getColor(id));
        } else {
            clearColorFilter();
        }
    }
}
