package com.telbenex.launcher.guide;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An app icon of the drag tutorial: its picture (the ImageView the layout puts in it) and a check
 * mark in the corner while it is chosen for the drag. The listener hears each change of the choice.
 */
public class GuideIcon extends FrameLayout {

    public interface IconSelectionListener {
        void setIconSelected(ImageView imageView, boolean selected);
    }

    private ImageView icon;
    private final TextView check;
    private boolean checked;
    private IconSelectionListener listener;

    public GuideIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        check = new TextView(context);
        check.setText("\u2713");
        check.setTextColor(Color.WHITE);
        check.setBackgroundColor(0xff26a69a);
        check.setGravity(Gravity.CENTER);
        check.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImageView) {
                icon = (ImageView) getChildAt(i);
            }
        }
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        addView(check, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
    }

    public ImageView getIcon() {
        return icon;
    }

    public void setOnCheckedChangeListener(IconSelectionListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        check.setVisibility(checked ? VISIBLE : GONE);
        if (listener != null) {
            listener.setIconSelected(icon, checked);
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    /** Unchecked, with the check mark's place shown (the icons can be chosen). */
    public void reset() {
        resetSelection();
        check.setVisibility(VISIBLE);
        check.setAlpha(0.3f);
    }

    public void resetSelection() {
        setChecked(false);
        check.setVisibility(GONE);
        check.setAlpha(1f);
    }

    /** The choosing ended: the icon bounces back to its place, without a mark. */
    public void playAnimation() {
        resetSelection();
        setScaleX(0.8f);
        setScaleY(0.8f);
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE && icon != null) {
            icon.setVisibility(VISIBLE);
        }
    }
}
