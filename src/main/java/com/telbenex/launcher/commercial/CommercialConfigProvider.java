/*
 * Supplies the commercial module with what it asks of the host launcher through the
 * CommercialConfig interface. Most methods delegate to launcher utilities for context, device and
 * channel data, display sizes, view backgrounds, event reporting and task posting. The rest return
 * fixed identifiers, slot numbers, switches and addresses. Context is looked up from
 * LauncherApplication on each call, so the provider holds no state of its own.
 */
package com.telbenex.launcher.commercial;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.cmcm.launcher.utils.DisplayUtils;
import com.cmcm.launcher.utils.AppInfoUtils;
import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.business.sdk.utils.ViewBackgroundUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;

import java.util.Locale;

import panda.keyboard.emoji.commercial.CommercialConfig;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.d_2;

public class CommercialConfigProvider implements CommercialConfig {
    @Override
    public Context getContext() {
        return LauncherApplication.getInstance().getApplicationContext();
    }

    @Override
    public String getDeviceId() {
        return LauncherUtils.getDeviceId();
    }

    @Override
    public String getVersionCode() {
        return AppInfoUtils.getVersionCode(LauncherApplication.getAppContext());
    }

    @Override
    public String getChannelId() {
        return LauncherUtils.getChannelId(getContext());
    }

    @Override
    public int dpToPx(float dp) {
        // Converts through the application context returned by getContext.
        return DisplayUtils.toPixelsInt(getContext(), dp);
    }

    @Override
    public void setBackground(View view, Drawable drawable) {
        ViewBackgroundUtils.setBackground(view, drawable);
    }

    @Override
    public void setShowing(boolean isShow) {

    }

    @Override
    public void setClicked(boolean isClick) {

    }

    @Override
    public void setFirstSwitchToScreenMagic() {
        // Records in shared preferences that the first switch has happened and logs it remotely;
        // calling again only writes true again.
        CommonPrefs.getInstance().setKeyFirstSwitchToScreenMagic(true);
        Logger2.logRemote("LuckyboxReminderManager","setKeyFirstSwitchToScreenMagic: true");

    }

    @Override
    public int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public RotateAnimation createRotateAnimation() {
        // Rotates one full turn about the view's centre every 1000 ms at constant speed and
        // restarts forever, so the caller must cancel it.
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, +360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);

        return rotateAnimation;
    }

    @Override
    public void reportEvent(boolean in, String key, String... vals) {
        // Forwards the direction flag, key and values unchanged to the user-behaviour IPC manager.
        UserBehaviorIpcManager.getInstance().report(in, key, vals);
    }

    @Override
    public boolean isNetworkAvailable() {
        return LauncherUtils.isNetworkAvailable();
    }

    @Override
    public int getStatusBarHeight() {
        return ScreenUtils.getStatusBarHeight(LauncherApplication.getAppContext());
    }

    @Override
    public String getProductId() {
        // Product id and app type return the same value, "5".
        return "5";
    }

    @Override
    public String getAppType() {
        return "5";
    }

    @Override
    public int getFirstSlot() {
        // The seven slot getters return 3, 2, 4, 0, 1, 5 and 6, a permutation of 0 to 6, so each
        // slot maps to a distinct position.
        return 3;
    }

    @Override
    public int getSecondSlot() {
        return 2;
    }

    @Override
    public int getThirdSlot() {
        return 4;
    }

    @Override
    public int getFourthSlot() {
        return 0;
    }

    @Override
    public int getFifthSlot() {
        return 1;
    }

    @Override
    public int getSixthSlot() {
        return 5;
    }

    @Override
    public int getSeventhSlot() {
        return 6;
    }

    @Override
    public boolean isPointsEnabled() {
        return true;
    }

    @Override
    public boolean isAdEnabled() {
        return true;
    }

    @Override
    public String getKeyPrefix() {
        return "launcher_";
    }

    @Override
    public boolean isReleaseBuild() {
        return false;
    }

    @Override
    public String getServerUrl() {
        return "https://rewards.example";
    }

    @Override
    public void onAdRequested(String adId) {

    }

    @Override
    public String[] getAdUnitIds() {
        return new String[] {"ca-app-pub-0000000000000000/1111111111", "ca-app-pub-0000000000000000/2222222222"};
    }

    @Override
    public String getAdUnitId() {
        // Returns the same string as the second entry of getAdUnitIds.
        return "ca-app-pub-0000000000000000/2222222222";
    }

    @Override
    public String getServiceAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getContactEmail() {
        return "support@mail.example";
    }

    @Override
    public String getAppName() {
        // Reads the name from English resources, so it is the same whatever the device locale.
        return getEnglishString(R.string.app__name);
    }

    /**
     * Temporarily switches the shared application Resources to English, reads the string, then
     * restores the saved locale. The second updateConfiguration is required: without it, every
     * later resource lookup in the app would stay English.
     */
    private String getEnglishString(int resId) {
        final Resources resources = LauncherApplication.getAppContext().getResources();
        final Configuration configuration = resources.getConfiguration();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        final Locale savedLocale = configuration.locale;
        configuration.locale = Locale.ENGLISH;
        // Applying the English locale before getString is what makes the lookup resolve against
        // English resources.
        resources.updateConfiguration(configuration, displayMetrics);
        String string = resources.getString(resId);
        configuration.locale = savedLocale;
        resources.updateConfiguration(configuration, displayMetrics);
        return string;
    }

    @Override
    public Context wrapContext(Context baseContext) {
        // Wraps the context with the Calligraphy wrapper so views inflated from it get the
        // library's font handling.
        return new CalligraphyContextWrapper(baseContext);
    }

    @Override
    public void applyFont(Context context, TextView view) {
        d_2.a(context, view);
    }

    @Override
    public void post(Runnable runnable) {
        // post and postDelayed pass 0 as ThreadManager's first argument, while postInBackground
        // passes 6.
        ThreadManager.post(0, runnable);
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        ThreadManager.postDelayed(0, runnable, delay);
    }

    @Override
    public void postInBackground(Runnable runnable) {
        ThreadManager.post(6, runnable);
    }
}
