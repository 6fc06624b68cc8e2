package com.telbenex.launcher.customitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alterel.func.process.ProcessInfoHelper;
import com.telbenex.launcher.DensityScaler;
import com.telbenex.launcher.R;
import com.telbenex.launcher.customitem.boost.BoostIconWidget;
import com.telbenex.launcher.customitem.boost.ProgressAnimator;
import com.telbenex.launcher.customitem.boost.ProgressColors;

/**
 * The themed boost icon: the boost icon with a fill that shows the memory in use. A tap drains
 * the fill where it was touched and refills it (BoostIconWidget), then the launcher boosts.
 * The bitmaps are made when first asked for, since the widget asks during construction.
 */
public class BoostIconThemeView extends BoostIcon2View {
    private BoostIconWidget widget;
    private Bitmap lowFill;
    private Bitmap mediumFill;
    private Bitmap highFill;
    private Bitmap icon;

    public BoostIconThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }

    @Override
    protected ProgressAnimator createRenderer() {
        widget = new BoostIconWidget(this);
        return widget;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && widget != null) {
            widget.setRange(event.getX(), event.getY());
        }
        return true;
    }

    /** The fill shows the memory in use now. */
    public void resetState() {
        int percent = ProcessInfoHelper.getUsedMemoryPercentage();
        setProgressAndColor(percent, ProgressColors.getFillColor(percent / 100f).argb);
    }

    public Bitmap getLowFillBitmap() {
        if (lowFill == null) {
            lowFill = fillBitmap(ProgressColors.getFillColor(0f).argb);
        }
        return lowFill;
    }

    public Bitmap getMediumFillBitmap() {
        if (mediumFill == null) {
            mediumFill = fillBitmap(ProgressColors.getFillColor(.85f).argb);
        }
        return mediumFill;
    }

    public Bitmap getHighFillBitmap() {
        if (highFill == null) {
            highFill = fillBitmap(ProgressColors.getFillColor(1f).argb);
        }
        return highFill;
    }

    public Bitmap getIconBitmap() {
        if (icon == null) {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.booster);
        }
        return icon;
    }

    /** The plain theme has no badge. */
    public Bitmap getBadgeBitmap() {
        return null;
    }

    private static Bitmap fillBitmap(int color) {
        int size = DensityScaler.getInstance().getIconSize();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
