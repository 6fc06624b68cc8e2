/*
 * Handles the cloud-config update broadcast by moving the work onto a ThreadManager thread. There
 * it classifies the current process from the group id and the process name. If the update came
 * from the network, it refreshes DeepCloudConfig when that result is 0 and DeepCloudConfigManager
 * otherwise. For result 0 only, it copies a changed "popups_avoid" value from cloud config into
 * DialogManager and CommonPrefs.
 */
package com.telbenex.launcher.cube;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cmcm.launcher.utils.AppInfoUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigManager;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.cmbase.util.ProcessType;
import com.telbenex.launcher.dialog.DialogManager;
import com.telbenex.launcher.util.GroupIdHelper;

public final class CubeReceiver extends BroadcastReceiver {

    public static final String UPDATE_FLAG = "com.cmplay.activesdk.cloud_cfg.update";
    /**
     * 网络更新
     */
    public static final String UPDATE_EXTRA_NETWORK = "com.cmplay.activesdk.cloud_cfg.update.EXTRA.network";

    /**
     * Written by the posted runnable, not on the receiving thread; each broadcast overwrites it.
     */
    private int configResult;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(UPDATE_FLAG)) {
            // Copied into a final local so the runnable can read it later; it is false when the
            // extra is absent.
            final boolean networkUpdate = intent.getBooleanExtra(UPDATE_EXTRA_NETWORK, false);

            ThreadManager.post(6, new Runnable() {
                @Override
                public void run() {
                    String groupId = GroupIdHelper.getGroupId();

                    configResult = ProcessType.processTypeOf(groupId,
                            AppInfoUtils.getProcessName());

                    // The refresh runs only for network-triggered updates, while the popups_avoid
                    // check below runs for every update.
                    if (networkUpdate) {
                        if (configResult == 0) {
                            DeepCloudConfig.getInstance().refresh();
                        } else {
                            DeepCloudConfigManager.getInstance().refresh();
                        }

                        switch (configResult) {
                            case 1:
                                break;
                            case 0:
                                break;
                            case 2:
                                break;
                            case 3:
                                break;

                        }
                    }
                    switch (configResult) {
                        case 0:
                            String cloudPopupsAvoid = CloudConfig.getString((Integer) 9, "popups_avoid",
                                    "popups_avoid", "");
                            String localPopupsAvoid = CommonPrefs.getInstance().getPopupsAvoid();
                            boolean needUpdate = false;
                            // An empty cloud value never clears the local one, and the check
                            // ignores case, so cloud "A" against a stored "a" is not an update.
                            if (!TextUtils.isEmpty(cloudPopupsAvoid)
                                    && !cloudPopupsAvoid.equalsIgnoreCase(localPopupsAvoid)) {
                                needUpdate = true;
                            }
                            if (needUpdate) {
                                DialogManager dialogManager = DialogManager.getInstance(context.getApplicationContext());
                                // Applied to DialogManager before it is stored, so the stored
                                // value changes only after the dialogs have received it.
                                dialogManager.applyPopupsAvoid(cloudPopupsAvoid);
                                CommonPrefs.getInstance().setPopupsAvoid(cloudPopupsAvoid);
                            }
                            break;
                    }
                }
            });


        }
    }
}
