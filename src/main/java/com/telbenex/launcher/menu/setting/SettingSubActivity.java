/*
 * Shows one settings sub-page whose items come from a provider chosen by the string key in the
 * launching intent, listed through an adapter that posts each tap to the nested SubHandler.
 * onCreate must run its steps in order: the handler exists before the adapter takes it, views are
 * bound before loadList fills listView, and loadList sets provider before updateTitle reads it.
 * SubHandler dispatches each posted SettingItem by concrete type and numeric id, writes the new
 * value to preference singletons, and often reports a user-behaviour event. The dock-name switch
 * toggles a flag that makes onDestroy refresh the launcher.
 */
package com.telbenex.launcher.menu.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Hotseat;
import com.telbenex.launcher.IconRenderer;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.cmcm.launcher.app.FixBackPressActivity;
import com.telbenex.launcher.charge.ChargePrefs;
import com.telbenex.launcher.effect.EffectManager;
import com.telbenex.launcher.eyeprotect.EyeProtectSettingItem;
import com.telbenex.launcher.menu.MenuHelper;
import com.telbenex.launcher.menu.setting.callback.SettingCallback;
import com.telbenex.launcher.menu.setting.dialog.ChangeIconDialogWrapper;
import com.telbenex.launcher.menu.setting.dialog.DialogDismissTask;
import com.telbenex.launcher.menu.setting.item.SettingActionCallback;
import com.telbenex.launcher.menu.setting.item.SettingItem;
import com.telbenex.launcher.menu.setting.item.SwitchSettingItem;
import com.telbenex.launcher.menu.setting.provider.ISubSettingProvider;
import com.telbenex.launcher.menu.setting.provider.NotificationSwitchData;
import com.telbenex.launcher.menu.setting.provider.PerformanceDataProvider;
import com.telbenex.launcher.menu.setting.provider.SubSettingProviderFactory;
import com.telbenex.launcher.notification.shortcutbar.ShortcutBarManager;
import com.telbenex.launcher.screensaver.ScreensaverSettings;
import com.telbenex.theme.ThemeManager;
import com.protection.ProtectionSettingsSource;

import java.lang.ref.SoftReference;
import java.util.List;

public class SettingSubActivity extends FixBackPressActivity implements KTitle.BackListener, SettingCallback {
    /**
     * Extra name shared by createIntent and readIntentKey; both must use it for the key to arrive.
     */
    private static final String SETTING_KEY = "key";
    private KTitle titleBar;
    private ListView listView;
    /**
     * Holds this activity only through a SoftReference; onDestroy clears its queue and nulls it.
     */
    private SubHandler handler;
    private SubSettingAdapter adapter;
    private ISubSettingProvider provider;
    // 离开此页时是否刷新启动器
    private boolean launcherRefresh;
    /**
     * Chooses the provider in loadList and gates the eye-protect removal; null or empty makes
     * readIntentKey leave the page.
     */
    private String settingKey;
    /**
     * Shown when the HD-icon switch changes, hidden from bind() on a background thread, and
     * released in onDestroy.
     */
    private ChangeIconDialogWrapper presenter;
    /**
     * Created last in onCreate and handed to the model loader in the HD-icon case; onDestroy calls
     * clearTarget on it.
     */
    private DialogDismissTask settingsListener;

    /**
     * Builds the only kind of intent readIntentKey accepts: the key rides as a string extra under
     * SETTING_KEY.
     */
    public static Intent createIntent(Context context, String key) {
        Intent intent = new Intent(context, SettingSubActivity.class);
        intent.putExtra(SETTING_KEY, key);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new SubHandler(this);
        presenter = new ChangeIconDialogWrapper(this);
        // If the key is missing, onBackPressed is called but onCreate still runs every later step
        // with that key.
        readIntentKey();
        setContentView(getLayoutId());
        bindViews();
        initBackListener();
        loadList();
        updateTitle();
        // Messages only arrive after user taps, so creating this after loadList still precedes its
        // use in the HD-icon case.
        settingsListener = new DialogDismissTask(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows each time the page returns to the foreground; adapter stays null if
        // loadList failed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Catches the factory's instantiation failures and NullPointerException by printing them,
     * leaving adapter null and the list empty; provider may also stay null, which updateTitle
     * tolerates.
     */
    private void loadList() {
        try {
            provider = SubSettingProviderFactory.createProvider(settingKey);
            List<SettingItem> settingItems = provider.getItems();

            // 显示设置中去掉末尾的护眼项
            if (!TextUtils.isEmpty(settingKey) && settingKey.equals("display_setting_data")) {
                // Only the last item is checked, so the list is assumed non-empty for the display
                // key.
                SettingItem settingItem = settingItems.get(settingItems.size() - 1);
                if (settingItem instanceof EyeProtectSettingItem) {
                    // Removes the item from the list the provider returned, before the adapter
                    // sees it.
                    settingItems.remove(settingItem);
                }
            }

            adapter = new SubSettingAdapter(this, handler, settingItems);
            listView.setAdapter(adapter);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    private void initBackListener() {
        // Routes the title bar's back button to onBackPressed2, which calls onBackPressed.
        titleBar.setonBackListener(this);
    }

    private void updateTitle() {
        if (provider != null) {
            titleBar.setTitle(provider.getTitleRes());
        }
    }

    private void bindViews() {
        titleBar = (KTitle) findViewById(R.id.k_title);
        listView = (ListView) findViewById(R.id.lv_setting_sub);
    }

    private void readIntentKey() {
        Intent intent = getIntent();
        if (intent != null) {
            settingKey = intent.getStringExtra(SETTING_KEY);
        }
        if (TextUtils.isEmpty(settingKey)) {
            // Leaves the page when no key was passed.
            onBackPressed();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed2() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops every pending message so no queued setting is handled after destroy; nulling
            // the field follows.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (presenter != null) {
            presenter.release();
        }
        if (settingsListener != null) {
            settingsListener.clearTarget();
        }
        // Refreshes the launcher only if the flag is true at exit; the dock-name switch toggles
        // it, so an even number of changes means no refresh.
        if (launcherRefresh) {
            Launcher launcher = LauncherHolder.getInstance().getLauncher();
            if (launcher != null) {
                launcher.refresh();
            }
        }
    }

    @Override
    public void bind() {
        // A Thread object is passed as a task to ThreadUtils, so its run() executes on whatever
        // thread ThreadUtils uses rather than being started itself.
        ThreadUtils.execute(new Thread() {
            @Override
            public void run() {
                // Thread.run() of a Thread built without a target does nothing, so this call has
                // no effect before hide().
                super.run();
                if (presenter != null) {
                    presenter.hide();
                }
            }
        });
    }

    private int getLayoutId() {
        return R.layout.activity_setting_sub;
    }

    /**
     * Static, and holds the activity by SoftReference, so queued messages do not keep the activity
     * strongly reachable.
     */
    public static class SubHandler extends Handler {

        final SoftReference<SettingSubActivity> activityRef;

        public SubHandler(SettingSubActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        /**
         * Leaves activityRef null, while handleSettingMessage calls activityRef.get() for every
         * message it handles.
         */
        public SubHandler() {
            activityRef = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages whose obj is a SettingItem go to the dispatcher; all others reach an empty
            // method and are ignored.
            if (msg.obj instanceof SettingItem) {
                handleSettingMessage(msg);
            } else {
                handleOtherMessage(msg);
            }
        }

        private void handleOtherMessage(Message msg) {

        }

        private void handleSettingMessage(Message msg) {
            SettingSubActivity activity = activityRef.get();

            SettingItem settingItem = (SettingItem) msg.obj;
            // Switch items are matched by getSettingId(); every case except 20 casts getValue() to
            // boolean.
            if (settingItem instanceof SwitchSettingItem) {
                SwitchSettingItem switchSettingItem = (SwitchSettingItem) settingItem;
                switch (switchSettingItem.getSettingId()) {
                    case 15:

                        // Stores the switch state; no event is reported for this id.
                        boolean isChecked = (boolean) switchSettingItem
                                .getValue();
                        UpgradeSettings.getInstance()
                                .setShowUnlocker(isChecked);

                        break;
                    case 5:
                        isChecked = (boolean) switchSettingItem
                                .getValue();
                        UpgradeSettings.getInstance().setEffectModeEnabled(isChecked);
                        // Stores the flag and also applies it to EffectManager at once, then
                        // reports 1 for on and 0 for off.
                        EffectManager.getInstance().setEffectEnabled(isChecked);
                        UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_mode",
                                "value", (isChecked ? "1" : "0"));
                        break;
                    case 6:
                        isChecked = (boolean) switchSettingItem.getValue();
                        UpgradeSettings.getInstance().setThemeSoundEnabled(isChecked);
                        // Reports the inverse of the state: enabling sends 0, disabling sends 1.
                        UserBehaviorIpcManager.getInstance().report(false, "launcher_setting_theme_sound",
                                "value", (isChecked ? "0" : "1"));
                        break;
                    case 9:
                        isChecked = (boolean) switchSettingItem.getValue();
                        UpgradeSettings.getInstance()
                                .setSearchRightSlipEnter(isChecked);
                        // Forces the launcher model to reload so the changed flag takes effect.
                        LauncherHolder.getInstance().getModel().forceReload(true);
                        UserBehaviorIpcManager.getInstance().report(false, "launcher_negativescreen_switch",
                                "click", (isChecked ? "1" : "0"));
                        break;
                    case 20:
                        // Stores the value as text; the report sends 1 only when it is exactly
                        // "true", otherwise 2.
                        String value = switchSettingItem.getValue().toString();
                        UpgradeSettings.getInstance().setCallResultPage(value);
                        UserBehaviorIpcManager.getInstance().report(false, "launcher_call_resultpage_setting",
                                "setting", ("true".equals(value) ? "1" : "2"));
                        break;
                    case 21:
                        isChecked = (boolean) switchSettingItem.getValue();
                        UpgradeSettings.getInstance()
                                .setKeyShowCareStateSwitch(isChecked);
                        break;
                    case 22:
                        isChecked = (boolean) switchSettingItem.getValue();
                        UpgradeSettings.getInstance()
                                .setKeyShowAllAppNativeAd(isChecked);
                        break;
                    case 11:
                        isChecked = (boolean) switchSettingItem.getValue();
                        // Passes isMoveModeAll() alongside the state; the report is inverted, so
                        // on sends 0.
                        UpgradeSettings.getInstance()
                                .setAutoSearch(isChecked, LauncherApplication.isMoveModeAll());
                        UserBehaviorIpcManager.getInstance()
                                .report(false, "launcher_setting_aroundapp", "value", isChecked ? "0" : "1");
                        break;
                    case 12:
                        isChecked = (boolean) switchSettingItem.getValue();
                        UpgradeSettings.getInstance()
                                .setShowMoreAppPlusSign(isChecked, LauncherApplication.isMoveModeAll());
                        UserBehaviorIpcManager.getInstance()
                                .report(false, "launcher_setting_moreapp", "value",
                                        ((boolean) switchSettingItem.getValue()) ? "0" : "1");
                        break;
                    case 3:
                        isChecked = (boolean) switchSettingItem.getValue();
                        UpgradeSettings.getInstance()
                                .setShowNameOnDockBar(isChecked);
                        // Updates the static Hotseat flag and clears icon caches before notifying
                        // SettingsPresenter with the current hotseat count.
                        Hotseat.enabled = isChecked;
                        IconRenderer.resetCaches();
                        SettingsPresenter.onHotseatChanged(CommonPrefs.getInstance().getHotseatCount(), isChecked);
                        if (activityRef.get() != null) {
                            // Toggles rather than sets: on then off returns the flag to false, so
                            // onDestroy skips the refresh.
                            activityRef.get().launcherRefresh = !activityRef.get().launcherRefresh;
                        }
                        break;
                    case 1:
                        isChecked = (boolean) switchSettingItem.getValue();
                        UpgradeSettings.getInstance().setEndlessScrollScreenLocalSwitch(isChecked);
                        break;
                    case 2:
                        isChecked = (boolean) switchSettingItem.getValue();
                        UpgradeSettings.getInstance().setUseHdIcon(isChecked);
                        // Shows the presenter's dialog, then restarts the model loader with
                        // settingsListener as its second argument, only while the activity is
                        // still reachable.
                        SettingSubActivity currentActivity = activityRef.get();
                        if (currentActivity != null) {
                            if (currentActivity.presenter != null) {
                                currentActivity.presenter.show();
                            }
                            LauncherHolder.getInstance().getModel().startLoader(null, currentActivity.settingsListener);
                        }
                        break;
                    case 10:
                        boolean checked = (boolean) switchSettingItem.getValue();
                        // Does not write the value itself; ScreensaverSettings.update() is called,
                        // and the boolean only shapes the report, 1 for on.
                        ScreensaverSettings.getInstance().update();

                        //userbehavior
                        UserBehaviorIpcManager.getInstance().report(false,
                                "launcher_setting_activate_screensaver",
                                "value",
                                (checked ? "1" : "0"));
                        break;
                    case 7:
                        isChecked = (boolean) switchSettingItem.getValue();
                        UpgradeSettings.getInstance()
                                .setAllocFolderForNewInstall(isChecked, LauncherApplication.isMoveModeAll());
                        break;
                    case 17:
                        isChecked = (boolean) switchSettingItem.getValue();
                        UpgradeSettings.getInstance().setNoticeSwitchEnabled(isChecked);
                        // Report action is 1 when enabled and 0 when disabled.
                        String action = isChecked ? "1" : "0";
                        UserBehaviorIpcManager.getInstance().report(false, "launcher_notcie_swi", "action", action);
                        break;
                    case 1001:
                        isChecked = (boolean) switchSettingItem.getValue();
                        UpgradeSettings.getInstance().setExtraFeatureEnabled(isChecked);
                        break;
                    default:
                        break;
                }
            } else if (settingItem instanceof SettingActionCallback) {
                SettingActionCallback actionCallback = (SettingActionCallback) settingItem;
                // Action items open the animation settings screen unless the current theme
                // disables effects, in which case a short toast is shown instead.
                switch (actionCallback.getSettingId()) {
                    case 4:
                        if (ThemeManager.getInstance().isEffectDisabled()) {
                            Toast.makeText(activityRef.get(),
                                    R.string.setting_current_no_set_effect, Toast.LENGTH_SHORT).show();
                        } else {
                            if (activityRef.get() != null) {
                                Intent intent = MenuHelper.createAnimationSettingIntent(activityRef.get());
                                // This extra marks the entry from id 4; id 18 sets a different
                                // extra.
                                intent.putExtra("show_modify_icon_text_view", true);
                                activityRef.get().startActivity(intent);
                            }
                        }
                        break;
                    case 18:
                        if (ThemeManager.getInstance().isEffectDisabled()) {
                            Toast.makeText(activityRef.get(),
                                    R.string.setting_current_no_set_effect, Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = MenuHelper.createAnimationSettingIntent(activityRef.get());
                            // Here the activity is dereferenced without the null check that case 4
                            // makes.
                            intent.putExtra("AnimationSetting_from_CMSetting", true);
                            activityRef.get().startActivity(intent);
                        }
                        break;
                }
            } else if (settingItem instanceof NotificationSwitchData) {
                NotificationSwitchData data = (NotificationSwitchData) settingItem;
                NotificationSwitchData.NotificationClickType clickType = data.getClickType();
                SettingSubActivity that = activityRef.get();
                // Stops when the activity has been reclaimed, before any setting is written.
                if (that == null) {
                    return;
                }
                if (clickType == NotificationSwitchData.NotificationClickType.ITEM_TYPE_SWITCH_SHOW_STATUS_BAR) {
                    boolean isChecked = (boolean) data.getClickValue();
                    UpgradeSettings.getInstance().setShowNotification(isChecked);
                    // The shortcut bar is refreshed right after the flag changes so it matches the
                    // stored value; the report is inverted, on sends 0.
                    ShortcutBarManager.getInstance().refresh();

                    UserBehaviorIpcManager.getInstance().report(false,
                            "launcher_setting_toolbar", "value",
                            (isChecked ? "0" : "1"));
                } else if (clickType == NotificationSwitchData.NotificationClickType.ITEM_TYPE_SWITCH_PUSH_NOTIFICATION) {
                    boolean isChecked = (boolean) data.getClickValue();
                    // Stores the push flag and reports 1 for on, 0 for off.
                    UpgradeSettings.getInstance().setPushNotificationEnabled(isChecked);

                    UserBehaviorIpcManager.getInstance().report(false,
                            "launcher_setting_notification", "value",
                            (isChecked ? "1" : "0"));
                }
            } else if (settingItem instanceof PerformanceDataProvider) {
                PerformanceDataProvider data = (PerformanceDataProvider) settingItem;
                PerformanceDataProvider.PerformanceClickType clickType = data.getClickType();
                SettingSubActivity that = activityRef.get();
                if (that == null) {
                    return;
                }
                // Only the optimize-on-plug switch is handled; other click types do nothing.
                if (clickType == PerformanceDataProvider.PerformanceClickType.ITEM_TYPE_SWITCH_OPTIMIZE_PLUG_IN_OUT) {
                    boolean isChecked = (boolean) data.getSwitchValue();
                    ProtectionSettingsSource.getInstance().setOptimizeEnabled(isChecked);
                    if (isChecked) {
                        // Enabling resets the charge prefs' last show time to 0; disabling leaves
                        // it as it is.
                        ChargePrefs.getInstance().setLastShowTime(0);
                    }
                }
            }
        }
    }

}
