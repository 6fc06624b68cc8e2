/*
 * Turns the eye-protection overlay on and off and sends commands to it. Each send method puts a
 * mode number, plus an alpha value for the alpha command, into an Intent for EyeProtectService,
 * and the service's onStartCommand dispatches on that number. switchEyeProtect is the main toggle:
 * it keeps the persisted flag in EyeProtectManager in step with the command it sends and reports
 * each change as user behaviour. When accessibility is off, turning protection on opens a guide
 * screen instead. The methods share one instance from getInstance, and service starts use the
 * application context captured when that instance is built.
 */
package com.telbenex.launcher.eyeprotect;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.accessibility.AccessibilityState;
import com.telbenex.launcher.menu.setting.SettingEyeProtectedActivity;
import com.telbenex.launcher.menu.setting.SettingEyeProtectedGuideActivity;
import com.telbenex.launcher.notification.shortcutbar.ShortcutBarManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class EyeProtectHelper {
    private static EyeProtectHelper instance;

    /**
     * isWhitelisted matches against this list. Because the list is read-only, getWhitelist
     * replaces the reference instead of adding to it.
     */
    private static List<String> whitelist = Collections.unmodifiableList(new ArrayList<String>() {
        {
            add("com.android.packageinstaller");
            add("com.google.android.packageinstaller");
            add("com.android.settings");
            add("eu.chainfire.supersu");
        }
    });
    private String logTag = "EyeDefendModel";
    private Context context = LauncherApplication.getAppContext();
    private EyeProtectSettingsBase settings = EyeProtectManager.getInstance();

    public static EyeProtectHelper getInstance() {
        if (instance == null) {
            synchronized (EyeProtectHelper.class) {
                instance = new EyeProtectHelper();
            }
        }
        return instance;
    }

    private List<String> getWhitelist() {
        // The comma-separated string is split into a new list, which is used only when it has more
        // entries than the current one. Here both hold four packages, so the sizes tie and the
        // existing list is returned.
        String param = "com.google.android.packageinstaller,com.android.packageinstaller," +
                "com.android.settings,eu.chainfire.supersu";
        if (!TextUtils.isEmpty(param)) {
            List<String> newWhitelist = Arrays.asList(param.split(","));
            whitelist = newWhitelist.size() > whitelist.size() ? newWhitelist : whitelist;
        }
        return whitelist;
    }

    public boolean isWhitelisted(String packageName) {
        // A null or empty name is never whitelisted.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return getWhitelist().contains(packageName);
    }

    public boolean isAccessibilityEnabled() {
        // Either source alone is enough: the accessibility setting being on, or the service being
        // found running.
        return AccessibilityState.isEnabledInSettings()
                || AccessibilityState.isServiceRunning();
    }

    public void showGuide(Context context) {
        Intent intent = new Intent(context, SettingEyeProtectedGuideActivity.class);
        // NEW_TASK lets a context that is not an activity, such as the service, start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void showDetail(Context context, int entrance) {
        Intent intent = new Intent(context, SettingEyeProtectedActivity.class);
        intent.putExtra("key", "display_setting_data");
        intent.putExtra("from", entrance);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Logger2.logRemote(logTag, "showEyeProtectDetail: " + entrance);

        // Entrance 2 is the value EyeProtectService passes for a notification click. Only that
        // path tells ShortcutBarManager that the detail screen was shown.
        if (entrance == 2) {
            ShortcutBarManager.getInstance().onDetailShown();
        }
    }

    public void sendEnableCommand() {
        Logger2.info(logTag, "EyeProtectHelper send enable command");
        Intent intent = new Intent(context, EyeProtectService.class);
        // Mode 2 is the value EyeProtectService.onStartCommand sends to enableEyeProtect.
        intent.putExtra("mode", 2);
        try {
            // On a start failure the persisted flag is set back to off, so it matches the overlay.
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            EyeProtectManager.getInstance().setEnabled(false);
        }
    }

    public void sendDisableCommand() {
        Logger2.info(logTag, "EyeProtectHelper send disable command");
        Intent intent = new Intent(context, EyeProtectService.class);
        // Mode 3 goes to disableEyeProtect in the service. A failed start here only prints the
        // error and leaves the persisted flag as it is.
        intent.putExtra("mode", 3);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendAlphaCommand(int alpha) {
        Logger2.info(logTag, "EyeProtectHelper send adjust eye protected color command");
        Intent intent = new Intent(context, EyeProtectService.class);
        intent.putExtra("value_alpha", alpha);
        // Mode 10 makes the service read value_alpha and apply it as the cover view's mask alpha.
        // If the extra is missing, the service uses DEFAULT_MASK_ALPHA.
        intent.putExtra("mode", 10);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendHighlightCancelCommand() {
        Intent intent = new Intent(context, EyeProtectService.class);
        // Mode 5 clears the highlight cut-out, so the view goes back to drawing the tint.
        intent.putExtra("mode", 5);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchEyeProtect(Context context, boolean isOn, int entrance) {
        // This event is reported on every call, even when the state does not change: action 43
        // means on and 44 means off.
        UserBehaviorIpcManager.getInstance().report(
                false, "launcher_locker_newset",
                "locker_enable", "1",
                "chargemaster_enable", "1", "action", isOn ? "43" : "44");
        Logger2.logRemote(logTag, "switchEyeProtect - isOn:" + isOn + " - from:" + entrance);

        if (isOn) {
            // Without accessibility, the overlay is not started and the guide screen opens
            // instead. If protection is already enabled, nothing further happens.
            if (EyeProtectHelper.getInstance().isAccessibilityEnabled()) {
                if (!EyeProtectManager.getInstance().isEnabled()) {
                    // The flag is set before the command is sent. sendEnableCommand sets it back
                    // to false if the service cannot start, and the re-check below then returns
                    // before reporting a switch that did not happen.
                    EyeProtectManager.getInstance().setEnabled(true);
                    EyeProtectHelper.getInstance().sendEnableCommand();
                    if (!EyeProtectManager.getInstance().isEnabled()) {
                        return;
                    }

                    Calendar c = Calendar.getInstance();
                    // The time has no zero padding: 9:05 becomes "9:5".
                    String switch_time = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);

                    // Entrance 1 reports to the page event and entrance 2 to the toolbar event,
                    // both with switch value 2 for on. Any other entrance reports nothing.
                    if (entrance == 1) {
                        UserBehaviorIpcManager.getInstance().report(
                                false, "launcher_nightshift_page", "adjust",
                                "", "switch", "2", "switch_time", switch_time);
                    } else if (entrance == 2) {
                        UserBehaviorIpcManager.getInstance().report(
                                false, "launcher_nightshift_toolbar", "switch",
                                "2", "switch_time", switch_time);
                    }
                }
            } else {
                EyeProtectHelper.getInstance().showGuide(context);
            }
        } else {
            // Turning off acts only when protection is currently enabled. The flag is cleared
            // before the disable command, and switch value 1 marks off in the same two reports.
            if (EyeProtectManager.getInstance().isEnabled()) {
                EyeProtectManager.getInstance().setEnabled(false);
                EyeProtectHelper.getInstance().sendDisableCommand();

                Calendar c = Calendar.getInstance();
                String switch_time = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);

                if (entrance == 1) {
                    UserBehaviorIpcManager.getInstance().report(
                            false, "launcher_nightshift_page", "adjust",
                            "", "switch", "1", "switch_time", switch_time);
                } else if (entrance == 2) {
                    UserBehaviorIpcManager.getInstance().report(
                            false, "launcher_nightshift_toolbar", "switch",
                            "1", "switch_time", switch_time);
                }
            }
        }
    }

    public void stopService() {
        // This ends the service, whose onDestroy removes the overlay and kills its process.
        Intent intent = new Intent(context, EyeProtectService.class);
        context.stopService(intent);
    }
}
