/*
 * Tracks a remote version number, taken from push config or from a broadcast, and sets an unread
 * flag when it is higher than the installed versionCode. The constructor registers a broadcast
 * receiver on the Launcher, so the Launcher must be usable at construction time. loadRemoteVersion
 * reads the version on a background queue, sets ready, and ten seconds later compares versions if
 * the shelf state is "true". destroy unregisters the receiver and drops the Launcher.
 */
package com.telbenex.launcher.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.Launcher;
import com.telbenex.launcher.bubble.UnreadPushCounter;
import com.telbenex.launcher.push.notification.PushConfig;

public class VersionUpgradeManager {

    /**
     * volatile because the ThreadManager task sets it while notifyUpgrade reads it from the
     * caller.
     */
    public static volatile boolean ready = false;

    public static int defaultVersion;
    /**
     * defaultVersion has no initializer, so at class load it is 0 and remoteVersion starts as 0.
     */
    public static int remoteVersion = defaultVersion;

    private UpgradeReceiver receiver;

    class UpgradeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                if ("action_notify_upgrate_version_msg".equals(intent.getAction())) {
                    // A missing extra falls back to defaultVersion; the message is then shown with
                    // type 1.
                    remoteVersion = intent.getIntExtra("upgrate_version", defaultVersion);
                    UpgradeMessageHandler.getInstance().showMessage(null, 1);
                }
            }
        }
    }

    private Launcher launcher;

    public VersionUpgradeManager(Launcher mlauncher) {
        this.launcher = mlauncher;
        register();
    }

    public void loadRemoteVersion() {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                String ver = PushConfig.getUpgradeVersion();
                // An empty or null version skips parsing, but ready is still set below.
                if (!TextUtils.isEmpty(ver)){
                    try {
                        // A non-numeric value throws and is swallowed, leaving remoteVersion
                        // unchanged and scheduling no shelf check.
                        remoteVersion = Integer.parseInt(ver);
                        //check isShelf
                        ThreadManager.postDelayed(2, new Runnable() {
                            @Override
                            public void run() {
                                String isShelf = PushConfig.getShelfState();
                                // Only the exact string "true" starts the comparison, run 10 000
                                // ms after parsing.
                                if (!TextUtils.isEmpty(isShelf) && "true".equals(isShelf)) {
                                    checkUpgrade();
                                }
                            }
                        }, 10 * 1000);
                    } catch (Exception e) {
                    }
                }
                ready = true;
            }
        });
    }

    /**
     * 检测升级，远端版本号大于当前版本时标记未读
     */
    private void checkUpgrade() {
        // launcher is null after destroy, so a comparison still pending after destroy does
        // nothing.
        if (null != launcher) {
            PackageManager p = launcher.getPackageManager();

            try {
                // For example, remote 120 against installed 118 sets unread; an equal or lower
                // value leaves it alone, and lookup errors are swallowed.
                int nowversion = Integer.parseInt("" + p.getPackageInfo(launcher.getPackageName(), 0).versionCode);
                if (remoteVersion > nowversion) {
                    UnreadPushCounter.getInstance().setUnread(true);
                }
            } catch (Exception e) {
            }
        }
    }

    public void register() {
        receiver = new UpgradeReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("action_notify_upgrate_version_msg");
        launcher.registerReceiver(receiver, mFilter);
    }

    public void unregister() {
        launcher.unregisterReceiver(receiver);
    }

    public void notifyUpgrade(Intent launchIntent, boolean isDelay, final int type) {
        // With isDelay false nothing is shown; if loading is not yet finished, the message is
        // shown once after 1000 ms whether or not ready has been set by then.
        if (isDelay) {
            if (ready) {
                UpgradeMessageHandler.getInstance().showMessage(null, type);
            } else {
                ThreadManager.postDelayed(0, new Runnable() {
                    @Override
                    public void run() {
                        UpgradeMessageHandler.getInstance().showMessage(null, type);
                    }
                }, 1000);
            }
        }
    }

    public void destroy() {
        // unregister needs launcher, so it must run before launcher is set to null.
        unregister();
        UpgradeMessageHandler.getInstance().clear();
        launcher = null;
    }
}
