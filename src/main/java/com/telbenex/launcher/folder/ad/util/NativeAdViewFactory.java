package com.telbenex.launcher.folder.ad.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.adsdk.nativead.NativeAd2;

/**
 * The view of a folder's native ad: its title, text and call to action, registered with the ad
 * for its clicks.
 */
public class NativeAdViewFactory {

    public static View createView(Context context, NativeAd2 ad) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text(context, ad.getAdTitle(), 18));
        layout.addView(text(context, ad.getAdBody(), 14));
        layout.addView(text(context, ad.getAdCallToAction(), 16));
        ad.registerViewForInteraction(layout);
        return layout;
    }

    private static TextView text(Context context, String value, int size) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        return view;
    }
}
