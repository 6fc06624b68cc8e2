package com.telbenex.business.sdk.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.R;

/**
 * Icons and the default hint of the search views.
 */
public class IconLoader {

    /**
     * The hint the bar shows when it has no hot word.
     */
    public static String getDefaultKeyword() {
        if (BusinessSdkManager.getInstance().getContext() == null) {
            return "";
        }
        return BusinessSdkManager.getInstance().getContext().getString(R.string.search_default_hint);
    }

    /**
     * The app icon as a drawable; the default app icon when there is none.
     */
    public static Drawable loadIcon(Bitmap icon) {
        android.content.Context context = BusinessSdkManager.getInstance().getContext();
        if (icon == null) {
            return context == null ? null : context.getResources().getDrawable(R.drawable.search_default_app_icon);
        }
        return context == null ? new BitmapDrawable(icon) : new BitmapDrawable(context.getResources(), icon);
    }
}
