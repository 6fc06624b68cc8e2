/*
 * A frame layout that inflates the theme card layout into itself on construction and fills it from
 * a CustomItemInfo in setThemeData. The item is kept as the view's tag so click handling can read
 * it back.
 */
package com.telbenex.launcher.screensaver.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telbenex.business.sdk.bitmapcache.AppIconImageView;
import com.telbenex.launcher.R;
import com.telbenex.launcher.customitem.CustomItemInfo;

public class ThemeCardView extends FrameLayout {
    private AppIconImageView iconView;

    public ThemeCardView(Context context) {
        super(context);
        initView(context);
    }

    public ThemeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ThemeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_theme_card, this);

    }

    public void setThemeData(CustomItemInfo item) {
        // Child views are looked up on every call. The default image is set before any load, so it
        // shows while loading or when the load is skipped.
        iconView = (AppIconImageView)findViewById(R.id.theme_card_imageview);
        iconView.setDefaultImageResId(R.drawable.search_game_default_ad);
        // An item with resType -2 gets no URL load and keeps the default image.
        if(item.resType != -2){
            iconView.loadImage(item.iconUrl, true);
        }
        setTag(item);
        TextView titleView = (TextView)findViewById(R.id.locker_ad_title);
        TextView actionView = (TextView)findViewById(R.id.apply_theme);
        // A null or empty title falls back to the stock new-theme title with a Go label. Otherwise
        // the item's title is shown and the action reads the free string.
        if (TextUtils.isEmpty(item.title)) {
            titleView.setText(getResources().getString(R.string.menu_new_theme_today));
            actionView.setText("Go");
        } else {
            titleView.setText(item.title);
            actionView.setText(getResources().getString(R.string.free));
        }
    }

}
