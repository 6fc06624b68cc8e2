/*
 * Sets up cloud configuration for the launcher through a lazily created singleton. init runs once:
 * it builds a channel key by stripping dashes, underscores and spaces, and passes that key to
 * CloudConfigHelper and the loader parameters. It then refreshes DeepCloudConfig and schedules a
 * refresh every hour. The static startCloudConfig path does not use init or the instance state: it
 * initializes the helper, loads DeepCloudConfigManager on a new thread and registers a receiver
 * for the update broadcast.
 */
package com.telbenex.launcher.cube;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alterel.common.Commons;
import com.cmcm.launcher.utils.CancelableTask;
import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.TaskScheduler;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigManager;
import com.drarivik.cloudconfig.helper.CloudConfigHelper;
import com.drarivik.cloudconfig.loader.CloudConfigLoader;
import com.drarivik.cloudconfig.loader.CloudConfigParams;
import com.telbenex.launcher.LauncherApplication;
import com.telbenex.launcher.util.ChannelUtil;
import com.telbenex.launcher.wallpaper.WallpaperLoader2;

import java.util.concurrent.TimeUnit;

public final class CubeManager {
    private static CubeManager instance;

    /**
     * Set before any setup step runs, so a second init call returns at once, even if an earlier
     * call failed partway.
     */
    private boolean initialized;
    private String channel;
    private CancelableTask refreshTask;

    private CubeManager() {}

    public static synchronized CubeManager getInstance() {
        if (instance == null)
            instance = new CubeManager();

        return instance;
    }

    public void init(Context context) {
        if (initialized)
            return;

        initialized = true;

        // The channel has to be computed first, since CloudConfigHelper.setup and the loader
        // parameters below both read the field.
        initChannel(context);
        CloudConfigHelper.setup(channel, "cm_launcher");
        DeepCloudConfig.getInstance().init();
        DeepCloudConfig.getInstance().refresh();

        String packageName = context.getPackageName();
        LauncherApplication application = LauncherApplication.getInstance();
        if(TextUtils.isEmpty(packageName)){
            packageName = context.getPackageName();
        }
        // The parameters fix the cleaned channel and the package name now, while the version name
        // and channel id are looked up on each getter call.
        CloudConfigParams configParams = new ConfigParams(application, channel, packageName);
        CloudConfigLoader.load(configParams);

        if (!WallpaperLoader2.isReady())
            DeepCloudConfigManager.getInstance().load();

        CloudConfigHelper.start();

        startHourlyRefresh();
    }

    /**
     * Removes every dash, underscore and space, in that order; for example, a channel of a_b-c d
     * becomes abcd.
     */
    private void initChannel(Context context) {
        channel = ChannelUtil.getChannel(context);
        if (channel.contains("-")) {
            channel = channel.replace("-", "");
        }
        if (channel.contains("_")) {
            channel = channel.replace("_", "");
        }
        if (channel.contains(" ")) {
            channel = channel.replace(" ", "");
        }
    }

    private void startHourlyRefresh() {
        refreshTask = new CancelableTask() {
            @Override
            public void run() {
                DeepCloudConfig.getInstance().refresh();
            }
        };
        // The first run comes one hour after scheduling and then one each hour; the task is held
        // in refreshTask.
        TaskScheduler.getInstance().schedule(refreshTask, TimeUnit.HOURS.toMillis(1),
                TimeUnit.HOURS.toMillis(1));
    }

    private void refresh() {
        DeepCloudConfig.getInstance().refresh();
    }

    /**
     * Initializes the helper on the calling thread, starts the load on a new thread and registers
     * the receiver without waiting for that load to finish.
     */
    public static void startCloudConfig(Context context) {
        CloudConfigHelper.init(context);
        fetchConfigAsync();
        registerUpdateReceiver(context);
    }

    /**
     * 拉取配置文件.
     */
    private static void fetchConfigAsync() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                DeepCloudConfigManager.getInstance().load();
            }
        }).start();
    }

    /**
     * 注册一个云控更新广播接收器.
     */
    private static void registerUpdateReceiver(Context context) {
        final IntentFilter filter = new IntentFilter();
        // Each call registers a fresh CubeReceiver, so calling startCloudConfig twice leaves two
        // receivers for this action.
        filter.addAction("com.cmplay.activesdk.cloud_cfg.update");
        context.registerReceiver(new CubeReceiver(), filter);
    }

    /**
     * Supplies loader parameters from the values given at construction, plus the launcher version
     * and channel id read on each call.
     */
    private static class ConfigParams implements CloudConfigParams {
        private String channelKey;
        private String packageName;
        private final Context appContext;

        public ConfigParams(Context context, String channelKey, String packageName) {
            this.appContext = context;
            this.channelKey = channelKey;
            this.packageName = packageName;
        }

        @Override
        public String getChannelKey() {
            return channelKey;
        }

        @Override
        public String getPackageName() {
            return packageName;
        }

        @Override
        public String getVersionName() {
            return LauncherUtils.getLauncherVersion();
        }

        @Override
        public String getChannelId() {
            return Commons.getChannelIdString();
        }
    }

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

}
