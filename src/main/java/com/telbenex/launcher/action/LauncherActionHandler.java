package com.telbenex.launcher.action;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.business.sdk.utils.SearchDataCallback;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.R;
import com.telbenex.launcher.action.toggle.ToggleActions;
import com.telbenex.launcher.menu.setting.SettingActivity;
import com.telbenex.launcher.util.ViewUtils;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class LauncherActionHandler {

    private final Launcher launcher;

    public LauncherActionHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Returns false only for a null or empty string; any other input returns true, even when the
     * action code is ignored or the intent cannot be parsed or started.
     */
    public boolean dispatchUri(String uri) {
        if (uri == null || uri.length() == 0) {
            return false;
        }

        // "cmcm://<action>" runs a built-in launcher action
        if (uri.contains("cmcm://")) {
            int action = Integer.parseInt(uri.substring(
                    7,
                    uri.length()));
            // Codes above 10000 are ignored. Codes at or below it with no case in performAction
            // turn a switch of ToggleActions, or do nothing.
            if (action <= 10000) {
                performAction(action);
            }
        } else {
            try {
                // Errors such as a malformed URI land in the catch below and are only printed.
                Intent intent = Intent.parseUri(uri, 0);
                launchIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public void launchIntent(Intent intent) {
        // Every intent is forced to ACTION_MAIN in a new task, replacing whatever action the URI
        // carried.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_MAIN);
        try {
            // Any start failure, such as no matching activity, shows the activity_not_found toast
            // instead of propagating.
            launcher.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(launcher, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public static ArrayList<HashMap<String, Object>> buildActionList (Context context) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        // The list order is fixed here: "none" (100) first, the Cortana entry (112) second and
        // only when Cortana is available, then 101–110 and 113.
        list.add(buildAction(context, 100));
        if (CortanaHelper.isCortanaAvailable()) {
            list.add(buildAction(context, 112));
        }
        list.add(buildAction(context, 101));
        list.add(buildAction(context, 102));
        list.add(buildAction(context, 103));
        list.add(buildAction(context, 104));
        list.add(buildAction(context, 105));
        list.add(buildAction(context, 106));
        list.add(buildAction(context, 107));
        list.add(buildAction(context, 108));
        list.add(buildAction(context, 109));
        list.add(buildAction(context, 110));
        list.add(buildAction(context, 113));
        return list;
    }

    /**
     * Always stores the code under "action"; codes with no case here, such as 111, get no
     * "appName" entry.
     */
    public static HashMap<String, Object> buildAction(Context context, int action) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("action", action);
        switch (action) {
            case 100:
                map.put("appName", context.getString(R.string.mn_gesture_none));
                break;
            case 101:
                map.put("appName", context.getString(R.string.action_open_all_apps));
                break;
            case 102:
                map.put("appName", context.getString(R.string.action_open_one_tap));
                break;
            case 103:
                map.put("appName", context.getString(R.string.action_open_screen_manager));
                break;
            case 104:
                map.put("appName", context.getString(R.string.action_add_system_widget));
                break;
            case 105:
                map.put("appName", context.getString(R.string.action_open_cm_setting));
                break;
            case 106:
                map.put("appName", context.getString(R.string.action_show_recent_apps));
                break;
            case 107:
                map.put("appName", context.getString(R.string.action_show_notification));
                break;
            case 108:
                map.put("appName", context.getString(R.string.action_open_search));
                break;
            case 109:
                map.put("appName", context.getString(R.string.action_open_menu));
                break;
            case 110:
                map.put("appName", context.getString(R.string.hide_folder_title));
                break;
            case 113:
            	map.put("appName", context.getString(R.string.setting_open_screen));
            	break;
            case 112:
                map.put("appName", context.getString(R.string.cortana_setting_gesture_title));
                break;
        }
        return map;
    }

    private void performAction(int action) {
        // Most cases run only while the workspace is not switching state, no overlay is showing
        // and no page is moving. This keeps an action from starting mid-transition. 109 checks
        // only the switching state, and 112 has no guard.
        switch (action) {
            case 101:
                if (launcher != null && !launcher.getWorkspace().isSwitchingState() && !launcher.isOverlayShowing() && !launcher.getWorkspace().isPageMoving()) {
                    launcher.showAllApps(new int[]{0, 0});
                }
                break;
            case 102:
                if (launcher != null && !launcher.getWorkspace().isSwitchingState() && !launcher.isOverlayShowing() && !launcher.getWorkspace().isPageMoving()) {
                    launcher.showOneTap();
                }
                break;
            case 103:
                if (launcher != null && !launcher.getWorkspace().isSwitchingState() && !launcher.isOverlayShowing() && !launcher.getWorkspace().isPageMoving()) {
                    launcher.showScreenManager(true, 9);
                }
                break;
            case 104:
                if (launcher != null && !launcher.getWorkspace().isSwitchingState() && !launcher.isOverlayShowing() && !launcher.getWorkspace().isPageMoving()) {
                    launcher.showWidgetPicker();
                }
                break;
            case 105:
                if (launcher != null && !launcher.getWorkspace().isSwitchingState() && !launcher.isOverlayShowing() && !launcher.getWorkspace().isPageMoving()) {
                    Intent intent = new Intent(launcher, SettingActivity.class);
                    launcher.startActivityForResult(intent, 3);
                }
                break;
            case 106:
                if (launcher != null && !launcher.getWorkspace().isSwitchingState() && !launcher.isOverlayShowing() && !launcher.getWorkspace().isPageMoving()) {
                    launcher.showRecentApps();
                }
                break;
            case 107:
                if (launcher != null && !launcher.getWorkspace().isSwitchingState() && !launcher.isOverlayShowing() && !launcher.getWorkspace().isPageMoving()) {
                    ViewUtils.expandNotificationBar(launcher);
                }
                break;
            case 108:
                if (launcher != null && !launcher.getWorkspace().isSwitchingState() && !launcher.isOverlayShowing() && !launcher.getWorkspace().isPageMoving()) {
                    launcher.getSearchController().showSearch(SearchDataCallback.from_pull);
                }
                break;
            case 109:
                if (launcher != null && launcher.getWorkspace() != null
                        && !launcher.getWorkspace().isSwitchingState()) {
                    launcher.showMenu("1");
                }
                break;
            case 110:
                if (!launcher.getWorkspace().isSwitchingState() && !launcher.isOverlayShowing() && !launcher.getWorkspace().isPageMoving()) {
                    launcher.getFolderController().hideHideFolder();
                }
                break;
            case 112:
                applyCortanaSetting();
                break;
            case 113:
				if (launcher != null && !launcher.getWorkspace().isSwitchingState() && !launcher.isOverlayShowing() && !launcher.getWorkspace().isPageMoving()) {
                    // Code 113 makes the same call as 103.
                    launcher.showScreenManager(true, 9);
                }
				break;
            default:
                // Code 100, listed as "none", has no case and also arrives here.
                ToggleActions.perform(launcher, action);
                break;
        }
    }
    
    /**
     * Does nothing when Cortana is unavailable. Otherwise it reports a launcher_cortana_in event,
     * launches Cortana with argument 1, and records the first entry in CommonPrefs.
     */
    public void applyCortanaSetting() {
        if (CortanaHelper.isCortanaAvailable()) {
            UserBehaviorIpcManager.getInstance().report(false, "launcher_cortana_in", "value", "0");

            CortanaHelper.launchCortana(LauncherApplication.getInstance(), 1);
            // Checking first means the entered flag is written only once.
            if (!CommonPrefs.getInstance().isCortanaEntered()) {
                CommonPrefs.getInstance().setCortanaEntered();
            }
        }
    }

}
