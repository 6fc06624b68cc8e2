package com.telbenex.launcher;

import android.content.Context;
import android.util.DisplayMetrics;

import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;

/**
 * Scales the home screen's sizes to the screen: a screen narrower than the 360 dp the layouts are made for scales
 * down, and the user's icon size (five steps, the middle one the default) scales the icons.
 */
public class DensityScaler {
    private static final float BASE_WIDTH_DP = 360f;
    private static final float[] ICON_SCALES = {0.8f, 0.9f, 1.0f, 1.1f, 1.2f};
    private static final int DEFAULT_ICON_SIZE_DP = 52;

    private static DensityScaler instance;

    private float scale = 1f;
    private float iconScale = 1f;
    private int iconSize;

    public static synchronized DensityScaler getInstance() {
        if (instance == null) {
            instance = new DensityScaler();
            instance.recalculate(LauncherHolder.getInstance().getContext());
        }
        return instance;
    }

    public void recalculate(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float widthDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;
        scale = Math.min(1f, widthDp / BASE_WIDTH_DP);
        int step = UpgradeSettings.getInstance().getDisplayAppIconSize();
        iconScale = step >= 0 && step < ICON_SCALES.length ? ICON_SCALES[step] : 1f;
        iconSize = Math.round(DEFAULT_ICON_SIZE_DP * metrics.density * scale * iconScale);
    }

    public float scale(float value) {
        return value * scale;
    }

    public float getScale() {
        return scale;
    }

    public float getIconScale() {
        return iconScale;
    }

    /** The side of an app icon in pixels. */
    public int getIconSize() {
        return iconSize;
    }
}
