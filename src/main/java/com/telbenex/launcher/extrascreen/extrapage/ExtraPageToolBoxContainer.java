/*
 * Drives a row of quick toggles for wifi, mobile data, rotation, hotspot, bluetooth, flashlight
 * and location, plus a settings shortcut, inside a given root view. The constructor finds the
 * views, wires the clicks and tints each icon from the current system state. A tap calls the
 * matching SettingsLauncher or ShortcutBarManager2 action, updates a local flag, re-tints the icon
 * and reports a toolbar event. Between startObserving and stopObserving, a SwitchPanelModel pushes
 * lists of changed settings to update, which re-reads those settings and re-tints them.
 * applyDragOffset blends the row between its collapsed and dropped-down looks as a fraction goes
 * from 0 to 1, and a ToolBoxCallback hears about the more button and dismissals.
 */
package com.telbenex.launcher.extrascreen.extrapage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.ThreadUtils;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.R;
import com.telbenex.launcher.notification.quicksetting.QuickSettingType;
import com.telbenex.launcher.notification.shortcutbar.SettingsLauncher;
import com.telbenex.launcher.notification.shortcutbar.ShortcutBarManager2;
import com.telbenex.launcher.switchpanel.SwitchPanelModel;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ExtraPageToolBoxContainer implements View.OnClickListener, Observer {
    /**
     * Used to read tint colors and to start the wifi settings activity.
     */
    @NonNull
    private Context context;
    /**
     * show and hide toggle this view's visibility.
     */
    @NonNull
    private View rootView;
    private View contentRoot;
    private View moreButton;
    /**
     * Starts at 100 pixels and is replaced by the more button's measured width on each click.
     * applyDragOffset shrinks the button from this width.
     */
    private int moreButtonWidth = 100;
    private View divider;

    /**
     * dropHeight keeps the layout height dropRoot had at init as its fully open height.
     * applyDragOffset rewrites dropLayoutParams.height as a fraction of it.
     */
    private View dropRoot;
    private LinearLayout.LayoutParams dropLayoutParams;
    private int dropHeight;

    private View wifiItem;
    private View cellularItem;
    private View rotateItem;
    private View hotspotItem;
    private View bluetoothItem;
    private View flashlightItem;
    private View gpsItem;
    private View settingItem;
    private View wifiTitle;
    private View flashlightTitle;
    private View dataTitle;

    /**
     * Seeded from system state at init, then changed on each tap without reading the system again
     * (only flashlight re-reads). refreshStates and update tint from fresh reads but leave these
     * flags as they are.
     */
    private boolean wifiOn;
    private boolean cellularOn;
    private boolean rotateOn;
    private boolean hotspotOn;
    private boolean bluetoothOn;
    private boolean flashlightOn;
    private boolean gpsOn;
    private ToolBoxCallback listener;
    /**
     * True between startObserving and stopObserving. It stops either call from running twice, and
     * update drops lists while it is false.
     */
    private boolean attached = false;
    private SwitchPanelModel switchPanelModel;

    public interface ToolBoxCallback {
        void onMoreClicked();

        void onDismiss();
    }

    /**
     * rootView must contain every tool box id that initViews looks up.
     */
    public ExtraPageToolBoxContainer(@NonNull Context context, @NonNull View rootView) {
        this.context = context;
        this.rootView = rootView;

        initViews(rootView);

        switchPanelModel = new SwitchPanelModel(context);
    }


    private void initViews(@NonNull View rootView) {
        contentRoot = rootView.findViewById(R.id.ll_tool_box_content_root);

        divider = contentRoot.findViewById(R.id.tool_box_divider);

        dropRoot = rootView.findViewById(R.id.fl_tool_box_drop_root);
        // The drop area starts fully transparent, and its open height is captured before any drag
        // changes it.
        dropRoot.setAlpha(0);
        dropLayoutParams = (LinearLayout.LayoutParams) dropRoot.getLayoutParams();
        dropHeight = dropLayoutParams.height;
        // Tapping the drop area asks the listener to dismiss; without a listener the tap does
        // nothing.
        dropRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });


        moreButton = rootView.findViewById(R.id.iv_tool_box_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClicked();
                }

                // The width is taken at click time, so later drag offsets scale from the real
                // measured width.
                moreButtonWidth = moreButton.getWidth();

                UserBehaviorIpcManager.getInstance().report(false, "launcher_negativescreen_toolbar",
                        "action", "5");
            }
        });

        wifiItem = rootView.findViewById(R.id.wifi_tool_box_item);
        wifiItem.setOnClickListener(this);
        // Long-press opens the system wifi settings screen in a new task. A failure to start it is
        // swallowed, and the press is still consumed by returning true.
        wifiItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName("com.android.settings",
                            "com.android.settings.Settings$WifiSettingsActivity");
                    context.startActivity(intent);
                } catch (Exception e) {

                }
                return true;
            }
        });
        wifiTitle = wifiItem.findViewById(R.id.wifi_tool_box_item_title);
        wifiOn = SettingsLauncher.WifiToggle.isWifiEnabled();
        tintIcon(wifiItem, wifiOn);

        cellularItem = rootView.findViewById(R.id.cellular_tool_box_item);
        cellularItem.setOnClickListener(this);
        dataTitle = cellularItem.findViewById(R.id.data_tool_box_item_title);
        cellularOn = SettingsLauncher.MobileData.isMobileDataEnabled();
        tintIcon(cellularItem, cellularOn);

        rotateItem = rootView.findViewById(R.id.rotate_tool_box_item);
        rotateItem.setOnClickListener(this);
        rotateOn = SettingsLauncher.AutoRotation.isAutoRotationEnabled();
        tintIcon(rotateItem, rotateOn);

        hotspotItem = rootView.findViewById(R.id.hotspot_tool_box_item);
        hotspotItem.setOnClickListener(this);
        hotspotOn = SettingsLauncher.WifiApToggle.isWifiApEnabled();
        tintIcon(hotspotItem, hotspotOn);

        bluetoothItem = rootView.findViewById(R.id.bluetooth_tool_box_item);
        bluetoothItem.setOnClickListener(this);
        bluetoothOn = SettingsLauncher.BluetoothToggle.isBluetoothEnabled();
        tintIcon(bluetoothItem, bluetoothOn);

        flashlightItem = rootView.findViewById(R.id.flashlight_tool_box_item);
        flashlightItem.setOnClickListener(this);
        flashlightTitle = flashlightItem.findViewById(R.id.flashlight_tool_box_item_title);
        flashlightOn = ShortcutBarManager2.getInstance().isFlashlightOn();
        tintIcon(flashlightItem, flashlightOn);

        gpsItem = rootView.findViewById(R.id.gps_tool_box_item);
        gpsItem.setOnClickListener(this);
        gpsOn = SettingsLauncher.LocationSettings
                .isGpsEnabled(LauncherApplication.getAppContext());
        tintIcon(gpsItem, gpsOn);

        settingItem = rootView.findViewById(R.id.setting_tool_box_item);
        settingItem.setOnClickListener(this);
    }

    public void refreshStates() {
        tintIcon(wifiItem, SettingsLauncher.WifiToggle.isWifiEnabled());
        tintIcon(cellularItem, SettingsLauncher.MobileData.isMobileDataEnabled());
        tintIcon(flashlightItem, ShortcutBarManager2.getInstance().isFlashlightOn());
        tintIcon(gpsItem, SettingsLauncher.LocationSettings
                .isGpsEnabled(LauncherApplication.getAppContext()));
    }

    /**
     * The item's first child must be an ImageView. Its drawable is multiplied by the enabled color
     * when on, or by white when off, which keeps the original colors. A non-ViewGroup item is left
     * alone, and any exception, such as a wrong child type or a null drawable, is printed and
     * ignored.
     */
    private void tintIcon(View item, boolean on) {
        try {
            if (item instanceof ViewGroup) {
                ImageView wifiicon = (ImageView) ((ViewGroup) item).getChildAt(0);
                Drawable drawable = wifiicon.getDrawable();
                if (on) {
                    int activeColor = context.getResources()
                            .getColor(R.color.switch_state_enabled);
                    drawable.setColorFilter(activeColor, PorterDuff.Mode.MULTIPLY);
                } else {
                    int activeColor = context.getResources()
                            .getColor(R.color.white);
                    drawable.setColorFilter(activeColor, PorterDuff.Mode.MULTIPLY);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Stores the listener, replacing any earlier one; null turns the more and dismiss callbacks
     * off.
     */
    public void handleToggleEvent(final ToolBoxCallback listener) {
        this.listener = listener;
    }

    /**
     * INVISIBLE keeps the titles' layout space, so the items do not shift. Only the wifi, data and
     * flashlight items have titles.
     */
    public void setTitlesHidden(boolean hidden) {
        if (wifiTitle != null) {
            wifiTitle.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }

        if (dataTitle != null) {
            dataTitle.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }

        if (flashlightTitle != null) {
            flashlightTitle.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Dispatches by view id, and ids not listed are ignored. The toolbar report action codes are 2
     * for wifi, 1 for data, 6 for rotation, 12 for hotspot, 8 for bluetooth, 3 for flashlight, 9
     * for location and 13 for settings; the more button reports 5.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wifi_tool_box_item) {
            this.toggleWifi();
        } else if (v.getId() == R.id.cellular_tool_box_item) {
            this.toggleCellular();
        } else if (v.getId() == R.id.rotate_tool_box_item) {
            this.toggleRotate();
        } else if (v.getId() == R.id.hotspot_tool_box_item) {
            this.toggleHotspot();
        } else if (v.getId() == R.id.bluetooth_tool_box_item) {
            this.toggleBluetooth();
        } else if (v.getId() == R.id.flashlight_tool_box_item) {
            this.toggleFlashlight();
        } else if (v.getId() == R.id.gps_tool_box_item) {
            this.toggleGps();
        } else if (v.getId() == R.id.setting_tool_box_item) {
            this.openSettings();
        }
    }

    private void toggleWifi() {
        SettingsLauncher.WifiToggle.toggleWifi();
        // The flag is flipped rather than re-read, so the tint follows this call's expectation.
        wifiOn = !wifiOn;
        tintIcon(wifiItem, wifiOn);
        UserBehaviorIpcManager.getInstance().report(false, "launcher_negativescreen_toolbar",
                "action", "2");
    }

    private void toggleCellular() {
        SettingsLauncher.MobileData.toggleMobileData();
        cellularOn = !cellularOn;
        tintIcon(cellularItem, cellularOn);
        UserBehaviorIpcManager.getInstance().report(false, "launcher_negativescreen_toolbar",
                "action", "1");
    }

    private void toggleRotate() {
        SettingsLauncher.AutoRotation.toggleAutoRotation();
        rotateOn = !rotateOn;
        tintIcon(rotateItem, rotateOn);
        UserBehaviorIpcManager.getInstance().report(false, "launcher_negativescreen_toolbar",
                "action", "6");
    }

    private void toggleHotspot() {
        // The system toggle runs later through the posted runnable, while the flag and tint change
        // immediately.
        ThreadManager.post(3, hotspotRunnable);
        hotspotOn = !hotspotOn;
        tintIcon(hotspotItem, hotspotOn);
        UserBehaviorIpcManager.getInstance().report(false, "launcher_negativescreen_toolbar",
                "action", "12");
    }

    private void toggleBluetooth() {
        SettingsLauncher.BluetoothToggle.toggleBluetooth();
        bluetoothOn = !bluetoothOn;
        tintIcon(bluetoothItem, bluetoothOn);
        UserBehaviorIpcManager.getInstance().report(false, "launcher_negativescreen_toolbar",
                "action", "8");
    }

    /**
     * CAMERA permission is required. Without it, the toggle runs only from the grant callback. A
     * denied request, or a launcher that is null or destroyed, changes nothing. Both branches must
     * keep the same toggle, state, tint and report steps.
     */
    private void toggleFlashlight() {
        if (!(PermissionUtils.hasPermission(LauncherHolder.getInstance().getContext(), Manifest.permission.CAMERA))) {
            Launcher launcherActivity = LauncherHolder.getInstance().getLauncher();
            if (launcherActivity != null && !launcherActivity.isDestroyed()) {
                launcherActivity.requestPermissions(new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, boolean allGranted,
                                         PermissionUtils.PermissionResult result) {
                        if (allGranted) {
                            ShortcutBarManager2.getInstance().toggleFlashlight();
                            flashlightOn = ShortcutBarManager2.getInstance().isFlashlightOn();
                            tintIcon(flashlightItem, flashlightOn);
                            UserBehaviorIpcManager.getInstance().report(false, "launcher_negativescreen_toolbar",
                                    "action", "3");
                        }
                    }
                }, true, 32, Manifest.permission.CAMERA);
            }
        } else {
            ShortcutBarManager2.getInstance().toggleFlashlight();
            // Unlike the other toggles, the flag is re-read after toggling instead of being
            // flipped.
            flashlightOn = ShortcutBarManager2.getInstance().isFlashlightOn();
            tintIcon(flashlightItem, flashlightOn);
            UserBehaviorIpcManager.getInstance().report(false, "launcher_negativescreen_toolbar",
                    "action", "3");
        }
    }

    private void toggleGps() {
        // This opens the location settings screen rather than toggling location; the flag and tint
        // still flip right away.
        SettingsLauncher.LocationSettings.openLocationSettings();
        gpsOn = !gpsOn;
        tintIcon(gpsItem, gpsOn);
        UserBehaviorIpcManager.getInstance().report(false, "launcher_negativescreen_toolbar",
                "action", "9");
    }

    private void openSettings() {
        // Opens the animation setting shortcut; there is no state to tint.
        SettingsLauncher.AnimationSettingShortcut.openAnimationSetting();
        UserBehaviorIpcManager.getInstance().report(false, "launcher_negativescreen_toolbar",
                "action", "13");
    }

    /**
     * Kept as a single instance; each tap posts it once on ThreadManager queue 3.
     */
    private Runnable hotspotRunnable = new Runnable() {
        @Override
        public void run() {
            SettingsLauncher.WifiApToggle.toggleWifiAp();
        }
    };

    private void postTask(Runnable task) {
        ThreadManager.removeCallbacks(3, task);
        ThreadManager.post(3, task);
    }

    /**
     * alpha is a fraction from 0 to 1. With dropHeight 200 and alpha 0.5, the drop area is 100
     * high, the divider alpha is 0.5, the background is black at 0.6 × 255 = 153, and the more
     * button is half its stored width. The background runs from 102 at alpha 0 to 204 at alpha 1.
     */
    public void applyDragOffset(float alpha) {
        if (dropRoot != null) {
            if (dropLayoutParams != null) {
                // The drop area is made visible on every call, even when its height works out to
                // 0.
                dropRoot.setVisibility(View.VISIBLE);
                dropLayoutParams.height = (int) (alpha * dropHeight);
                dropRoot.setLayoutParams(dropLayoutParams);
            }
            dropRoot.setAlpha(alpha);
        }
        if (divider != null) {
            divider.setAlpha(1 - alpha);
        }
        if (contentRoot != null) {
            float alphaBgColor = 0.4f * alpha + 0.4f;
            int alphaASColor = (int) (alphaBgColor * 255);
            int alphaColor = Color.argb(alphaASColor, 0, 0, 0);
            contentRoot.setBackgroundColor(alphaColor);
        }

        if (moreButton != null) {
            ViewGroup.LayoutParams lp = moreButton.getLayoutParams();
            lp.width = (int) ((1 - alpha) * moreButtonWidth);
            moreButton.setLayoutParams(lp);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg is treated as a List of QuickSettingType. Null or empty lists, and lists arriving
        // while detached, are ignored.
        final List<QuickSettingType> items = (List<QuickSettingType>) arg;
        if (items == null || items.isEmpty() || !attached) {
            return;
        }
        // The re-tint is posted with a 1 ms delay and checks attached again, so a stopObserving in
        // between cancels it.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!attached) {
                    return;
                }
                for (QuickSettingType item : items) {
                    applyQuickSetting(item);
                }
            }
        }, 1);
    }

    /**
     * Matches by enum name and re-reads the real system state for each of the six handled types;
     * other types are ignored. The local on flags are not touched.
     */
    private void applyQuickSetting(QuickSettingType quickSetting) {
        String name = quickSetting.name();
        if (QuickSettingType.WifiOn.name().equals(name)) {
            tintIcon(wifiItem, SettingsLauncher.WifiToggle.isWifiEnabled());
        } else if (QuickSettingType.MobileData.name().equals(name)) {
            tintIcon(cellularItem, SettingsLauncher.MobileData.isMobileDataEnabled());
        } else if (QuickSettingType.AutoRotate.name().equals(name)) {
            tintIcon(rotateItem, SettingsLauncher.AutoRotation.isAutoRotationEnabled());
        } else if (QuickSettingType.Bluetooth.name().equals(name)) {
            tintIcon(bluetoothItem, SettingsLauncher.BluetoothToggle.isBluetoothEnabled());
        } else if (QuickSettingType.GPS.name().equals(name)) {
            tintIcon(gpsItem, SettingsLauncher.LocationSettings
                    .isGpsEnabled(LauncherApplication.getAppContext()));
        } else if (QuickSettingType.HotSpot.name().equals(name)) {
            tintIcon(hotspotItem, SettingsLauncher.WifiApToggle.isWifiApEnabled());
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * attached is set first, then this container is added as an observer before the model starts.
     */
    public void startObserving() {
        if (attached) {
            return;
        }

        attached = true;

        switchPanelModel.addObserver(this);
        switchPanelModel.start();
    }

    public void stopObserving() {
        if (!attached) {
            return;
        }

        attached = false;

        // The model is stopped before this container stops observing it, the reverse of
        // startObserving.
        switchPanelModel.stop();
        switchPanelModel.deleteObserver(this);
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (rootView != null) {
            // GONE also removes the row from layout, unlike the INVISIBLE used for titles.
            rootView.setVisibility(View.GONE);
        }
    }
}
