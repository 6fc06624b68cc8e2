/*
 * Inflates the banner layout into itself and keeps its parts; bindAd fills the ad's title, body
 * and call to action, while the media and ad-choices views are handed out through the getters for
 * the caller to fill.
 */
package com.telbenex.launcher.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.adsdk.nativead.NativeAd2;
import com.telbenex.launcher.R;

/**
 * The menu's promotion banner: the ad's title, text and button, a place for its media and the
 * ad-choices mark.
 */
public class SettingMenuPromotionBanner extends LinearLayout {
    private final View mediaViewLayout;
    private final View catView;
    private final TextView title;
    private final TextView body;
    private final TextView button;

    public SettingMenuPromotionBanner(Context context, AttributeSet attrs, int defStyle, NativeAd2 ad) {
        super(context, attrs, defStyle);
        // attachToRoot is true, so the layout's views become this banner's children and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.menu_promotion_banner, this, true);
        mediaViewLayout = findViewById(R.id.menu_banner_media);
        catView = findViewById(R.id.menu_banner_cat);
        title = (TextView) findViewById(R.id.menu_banner_title);
        body = (TextView) findViewById(R.id.menu_banner_body);
        button = (TextView) findViewById(R.id.menu_banner_button);
    }

    /**
     * Sets text only; the media and ad-choices views are left to whoever reads them through the
     * getters.
     */
    public void bindAd(ViewGroup container, NativeAd2 ad) {
        title.setText(ad.getAdTitle());
        body.setText(ad.getAdBody());
        button.setText(ad.getAdCallToAction());
    }

    public View getmMediaViewLayout() {
        return mediaViewLayout;
    }

    public View getCatView() {
        return catView;
    }

    /** The ad itself handles taps then; the banner's parts stop taking them. */
    public void setOnClickListenerToNull() {
        title.setOnClickListener(null);
        body.setOnClickListener(null);
        button.setOnClickListener(null);
        mediaViewLayout.setOnClickListener(null);
    }
}
