/*
 * Custom shortcut whose click opens one of two lottery screens, chosen by a server switch, the API
 * level and an ad setting, then reports the choice and notifies the reminder manager. Its view
 * shows a dot and owns a BlurLoader created in createView. loadBlur swaps the icon for the loaded
 * image and releases the loader when done; onStop releases it too.
 */
package com.telbenex.launcher.customitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.cmcm.gl.view.GLView;
import com.cmcm.gl.view.GLViewGroup;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.BubbleTextView;
import com.telbenex.launcher.IconUtils;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.ThemeResolver;
import com.telbenex.launcher.customui.reminderview.ReminderViewManager;
import com.telbenex.launcher.customui.turnable.BlurLoader;
import com.telbenex.launcher.extrascreen.ExtraScreenStats;
import com.telbenex.launcher.folder.CloseFolderDataManager;

import panda.keyboard.emoji.commercial.lottery.ui.LotteryActivity;

public class MagicShowShourtcutInfo extends BaseShortcutInfo {

    private boolean enabled = true;
    private BlurLoader blurLoader;
    private Launcher launcher;

    /**
     * Sets targetPackage so getComponent can build a component once an intent with a class name is
     * bound.
     */
    protected MagicShowShourtcutInfo() {
        targetPackage = "com.test.MagicShow";
    }

    @Override
    protected Drawable loadDrawable(Context context, ThemeResolver resolver) {
        // Without a resolver this returns null, and updateIcon then keeps the previous icon unless
        // the theme supplies one.
        if (resolver != null) {
            return resolver.getDrawable(context.getResources(),
                    R.drawable.ic_turnable_no_ad);
        }
        return null;
    }

    @Override
    protected String loadTitle(Context context) {
        return context.getString(R.string.lottery_show);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopBlur();
    }

    @Override
    public String getTitle() {
        return "cm finance";
    }

    @Override
    public String getClassName() {
        return "com.telbenex.launcher.customitem.FinanceShourtcutInfo";
    }

    @Override
    public boolean isCustomizable() {
        return true;
    }

    @Override
    public GLView createView(Context context, ThemeResolver resolver, GLViewGroup parent) {
        // With checkIsShowOnce true, this records category 7 the first time a view is created and
        // skips the write afterwards.
        reportShowOnce(this, true);
        BubbleTextView v = inflateView(
                context, resolver, parent,
                this);
        // inflateView has just stored the new view in the field, so this configures the same view
        // returned below; the loader starts disabled.
        if (view != null && view instanceof BubbleTextView) {
            view.setShowDot(true);
            blurLoader = new BlurLoader(view.getResources());
            blurLoader.setEnabled(false);
        }

        return v;
    }

    public void loadBlur() {
        // Does nothing until createView has built the loader.
        if (blurLoader != null) {
            BlurLoader.BlurCallback callback = new BlurLoader.BlurCallback() {
                @Override
                public void onBlurLoaded(BitmapDrawable processedBitmap) {
                    // The callback writes into the view field, so a view must still be bound when
                    // the image arrives.
                    Bitmap blur = processedBitmap.getBitmap();

                    view.setIconDrawables(null,
                            com.android.volley.extra.a_2.a(blur, IconUtils.getIconSize(), IconUtils.getIconSize()),
                            null, null);
                    view.invalidate();
                }

                @Override
                public void onComplete() {
                    stopBlur();
                }
            };
            blurLoader.loadBlur(callback);
        }
    }

    public void stopBlur() {
        if (blurLoader != null) {
            blurLoader.release();
        }
    }

    @Override
    public void launch(Context context) {
        // The launcher is fetched on every launch and kept in the field.
        launcher = LauncherHolder.getInstance().getLauncher();
        // Marks fromOtherApp whenever a folder, the app list or edit mode is showing at launch.
        if (launcher.isFolderOpen() || launcher.isAllAppsVisible() || launcher.isInEditMode()) {
            CloseFolderDataManager.getInstance().fromOtherApp = true;
        }
        // The earn-cash page needs both the server switch, which defaults to false, and API level
        // 16 or higher.
        boolean apiLevelSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        boolean mmEnabled = CloudConfig.getBoolean(Integer.valueOf(13), "launcher_earn_cash",
                "switch", false)
                && apiLevelSupported;
        // Stays 1 when the earn-cash page opens or the lottery switch is off; only the fallback
        // page sets 0, and either value is reported below.
        String color_luck_type = "1";
        if (UpgradeSettings.getInstance().getLotterySwitch(true)) {
            // Fall back to the launcher's own lottery page when the earn-cash page is unavailable
            if (!mmEnabled || AdSettings.getInstance().useLegacyLottery()) {
                com.telbenex.launcher.business.lottery.ui.LotteryActivity.start(context, (byte) 1);
                color_luck_type = "0";
            } else {

                // The visited flag is written once and is not cleared anywhere here.
                if (!CommonPrefs.getInstance().isEarnCashVisited()) {
                    CommonPrefs.getInstance().setEarnCashVisited();
                }
                LotteryActivity.start(context, 0);
            }
        }


        ExtraScreenStats.report("1", color_luck_type);

        ReminderViewManager.getInstance().onReminderClicked(true);
    }
}
