/*
 * Declares what the commercial module takes from the host app: context and ids, screen metrics and
 * view helpers, event reporting, ad units and switches, server settings, fonts, and ways to post
 * work to run later or in the background. CommercialManager holds the one instance given at init
 * and forwards many of its calls to it.
 */
package panda.keyboard.emoji.commercial;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

/**
 * What the host app gives the commercial (earn-coin) module: its context, ids, server settings,
 * ad units, reporting, fonts and threads.
 */
public interface CommercialConfig {
    Context getContext();

    String getDeviceId();

    String getVersionCode();

    String getChannelId();

    int dpToPx(float dp);

    void setBackground(View view, Drawable drawable);

    void setShowing(boolean isShow);

    void setClicked(boolean isClick);

    void setFirstSwitchToScreenMagic();

    int getScreenWidth();

    RotateAnimation createRotateAnimation();

    void reportEvent(boolean in, String key, String... vals);

    boolean isNetworkAvailable();

    int getStatusBarHeight();

    String getProductId();

    String getAppType();

    int getFirstSlot();

    int getSecondSlot();

    int getThirdSlot();

    int getFourthSlot();

    int getFifthSlot();

    int getSixthSlot();

    int getSeventhSlot();

    /**
     * Read by CommercialManager.isEarnCoinEnabled, which EarnCoinManager.isEnabled uses to switch
     * the earn-coin features on or off.
     */
    boolean isPointsEnabled();

    boolean isAdEnabled();

    String getKeyPrefix();

    boolean isReleaseBuild();

    /**
     * CommercialManager.getTaskUrl falls back to this when the earn-coin setting "server" is not
     * stored.
     */
    String getServerUrl();

    void onAdRequested(String adId);

    String[] getAdUnitIds();

    String getAdUnitId();

    String getServiceAppId();

    String getContactEmail();

    String getAppName();

    Context wrapContext(Context baseContext);

    void applyFont(Context context, TextView view);

    void post(Runnable runnable);

    void postDelayed(Runnable runnable, long delay);

    void postInBackground(Runnable runnable);
}
