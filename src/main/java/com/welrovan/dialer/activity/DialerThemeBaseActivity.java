/*
 * Base class for themed dialer screens. Before the framework creates the activity, and again for
 * each new intent, it copies personality and theme settings from intent extras into the shared
 * ThemeManager. It then picks a style from the font colour type.
 */
package com.welrovan.dialer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cmcm.launcher.app.BaseFragmentActivity;
import com.welrovan.dialer.R;
import com.welrovan.dialer.theme2.ThemeManager;

import java.util.HashMap;

public class DialerThemeBaseActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setTheme must be called before the content views are created, so the theme is chosen
        // before super.onCreate runs.
        onIntentReady(getIntent());// before onCreate()
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        onIntentReady(intent);
        super.onNewIntent(intent);
    }

    private void onIntentReady(Intent intent) {
        // "all_personality" turns off both the default and the wallpaper theme. "half_personality"
        // turns on the wallpaper theme without the default one. Any other value falls back to the
        // default theme.
        if(intent.hasExtra("EXTRA_CONTACT_PERSONALITY_TYPE")) {
            String personalityType = intent.getStringExtra("EXTRA_CONTACT_PERSONALITY_TYPE");
            if(personalityType.equals("all_personality")) {
                ThemeManager.getInstance().setDefaultTheme(false);
                ThemeManager.getInstance().setWallpaperTheme(false);
            } else if(personalityType.equals("half_personality")) {
                ThemeManager.getInstance().setDefaultTheme(false);
                ThemeManager.getInstance().setWallpaperTheme(true);
            } else {
                ThemeManager.getInstance().setDefaultTheme(true);
                ThemeManager.getInstance().setWallpaperTheme(false);
            }
        }

        // When present, the map of theme values is handed to ThemeManager before the font colour
        // type is read below.
        if(intent != null && intent.hasExtra("EXTRA_THEME_CONFIG")) {
            ThemeManager.getInstance().setThemeValues((HashMap<String, String>) intent.getSerializableExtra("EXTRA_THEME_CONFIG"));
        }

        // Types 1, 2 and 3 select the light, dark and half styles; any other value leaves the
        // theme the activity already has.
        int fontColorType = ThemeManager.getInstance().getFontColorType();
        if (fontColorType == 1) {
            setTheme(R.style.DialtactsThemeLight);
        } else if (fontColorType == 2) {
            setTheme(R.style.DialtactsThemeDark);
        } else if (fontColorType == 3) {
            setTheme(R.style.DialtactsThemeHalf);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed can throw IllegalStateException after fragment state has been saved.
        // The exception is printed and ignored, so that back press then does nothing.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
