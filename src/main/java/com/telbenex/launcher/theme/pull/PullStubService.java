/*
 * A background service that decides from time to time whether to start ThemePullService.
 * registerEvents asks PolicyAuthManager for a status: status 1 starts this service if pull
 * notifications are enabled and ads are not off, and status 16 stops it. schedulePull runs
 * registerEvents after five minutes. onCreate sets up a repeating alarm that restarts the service.
 * Starts are limited to one per minute; each one binds SettingService and reads settings through
 * ISetting. The service then either stops itself or starts ThemePullService if shouldPull agrees,
 * and unbinds afterwards.
 */
package com.telbenex.launcher.theme.pull;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.AdSettings;
import com.telbenex.launcher.ISetting;
import com.telbenex.launcher.SettingService;
import com.telbenex.launcher.shortcut.PolicyAuthManager;

public class PullStubService extends Service {
    private ServiceConnection connection;
    private Context context;
    /**
     * Starts at zero, so the first start after the service is created always passes the one-minute
     * check.
     */
    private long lastStartTime = 0l;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void registerEvents(final Context context) {
        PolicyAuthManager.getInstance().request(new PolicyAuthManager.PolicyCallback() {
            @Override
            public void onResult(int status) {
                if (1 == status) {
                    boolean pullEnable = UpgradeSettings.getInstance().isPullNotificationEnable();
                    boolean adsOff = AdSettings.getInstance().isAdsOff();
                    if (pullEnable && !adsOff) {
                        Intent intent = new Intent(context, PullStubService.class);
                        try {
                            // Wrapped in a try so that a refused service start does not escape the
                            // policy callback.
                            context.startService(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else if (16 == status) {
                    Intent intent = new Intent(context, PullStubService.class);
                    context.stopService(intent);
                }
            }
        });
    }
    public static void schedulePull(Context c) {
        // The application context is captured so the five-minute delayed runnable does not hold
        // the caller's context.
        final Context context = c.getApplicationContext();
        ThreadManager.postDelayed(0, new Runnable() {
            @Override
            public void run() {
                registerEvents(context);
            }
        }, 5 * 60 * 1000); // 5min
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Created once here and reused by both bindSettingService and unbindSettingService, so
        // that unbinding matches the same connection.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    ISetting settings = ISetting.Stub.asInterface(service);
                    boolean enablePull = settings.isPullEnabled();
                    String title = settings.getTitleValue();
                    long firstLauncherTime = settings.getTimestampValue();
                    boolean isUpgradeEnabled = settings.isUpgrade();
                    boolean isActivityAlive = settings.isActivityAlive();

                    // When pull is disabled, the service stops itself; onDestroy then cancels the
                    // repeating alarm.
                    if (!enablePull) {
                        stopSelf();
                    } else if (shouldPull()) {
                        startThemePull(title, firstLauncherTime, isUpgradeEnabled, isActivityAlive);
                    }
                    // Unbinds right after the settings are read, whichever branch ran.
                    unbindSettingService();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // The alarm first fires at the current elapsed time, so it triggers a start straight away
        // and then repeats.
        scheduleAlarm();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here means stopSelf also ends the alarm-driven restarts.
        cancelAlarm();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int r = super.onStartCommand(intent, flags, startId);
        // ignore start requests within a minute of the last one
        long now = System.currentTimeMillis();
        // Starts at t and t+30s: the second is ignored. A start at t+61s binds again and moves the
        // window.
        if (now - lastStartTime < 60000l) {
            return r;
        }
        lastStartTime = now;
        bindSettingService();
        return r;
    }

    private void scheduleAlarm() {
        // 7,260,000 ms is 121 minutes. The action string must match the one in cancelAlarm so the
        // same PendingIntent is found.
        PullUtils.scheduleRepeatingService(getApplicationContext(), 7260000, PullStubService.class, "com.ksmoible.launcher.theme.pull.PullStubService");
    }

    private void cancelAlarm() {
        PullUtils.cancelService(getApplicationContext(), PullStubService.class, "com.ksmoible.launcher.theme.pull.PullStubService");
    }

    private void bindSettingService() {
        if (context != null)
            context.bindService(new Intent(context, SettingService.class), connection, BIND_AUTO_CREATE);
    }

    private void unbindSettingService () {
        if (context != null)
            context.unbindService(connection);
    }

    /**
     * Both conditions must hold. For example, first launch 3 hours ago and last pull 25 hours ago
     * give true, while a last pull 23 hours ago gives false.
     */
    private boolean shouldPull() {
        Context context = getApplicationContext();
        long now = System.currentTimeMillis();
        boolean isInterval24Hours = now - PullUtils.getLastPullTime(context) > 86400000L;
        boolean is2HoursAfterInstall = (now - PullUtils.getFirstLaunchTime(context)) > 7200000L;

        return is2HoursAfterInstall && isInterval24Hours;
    }

    private void startThemePull(String title, long firstLauncherTime, boolean isUpgradeEnabled, boolean isActivityAlive) {
        if (context != null) {
            Intent themeIntent = new Intent(context, ThemePullService.class);
            themeIntent.putExtra("currentTheme", title);
            themeIntent.putExtra("firstLauncherTime", firstLauncherTime);
            themeIntent.putExtra("isUpgrade", isUpgradeEnabled);
            themeIntent.putExtra("isActivityAlive", isActivityAlive);
            try {
                context.startService(themeIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The time is recorded after the start attempt, whether or not startService threw, so
            // the 24-hour window counts from this attempt.
            recordPullTime(context);
        }
    }

    private void recordPullTime(Context context) {
        PullUtils.setLastPullTime(context, System.currentTimeMillis());
    }

}
