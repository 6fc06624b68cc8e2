/*
 * Sets up each of the app's processes at start. onCreate records timing, registers a SIM-state
 * receiver and wires the shared context holders and prefs. It then classifies the current process
 * by name into an integer type and runs the matching init routine, which ranges from full
 * main-process setup to just the crash handler. Many steps are posted to ThreadManager handler
 * queues (2, 6 and 8) or gated on PolicyAuthManager callbacks, so they finish after onCreate
 * returns. Static fields such as instance, processType and moveMode hold state that the rest of
 * the app reads through static getters, and startActivity is overridden to redirect certain ad
 * activity classes.
 */
package com.telbenex.launcher;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alterel.base.crash.CrashHandlerSDK;
import com.alterel.base.crash.util.system.ConflictCommons;
import com.alterel.base.crash.util.system.ProductId;
import com.alterel.cover.data.message.NotificationProxy;
import com.alterel.dao.NCDAOFactory;
import com.alterel.util.CommonUtils;
import com.alterel.util.DeviceUtils;
import com.cmcm.dmc.sdk.DmcSdk;
import com.cmcm.dmc.sdk.IConfig;
import com.cmcm.dmc.sdk.IPolicy;
import com.cmcm.gl.engine.GLEngineConfig;
import com.cmcm.gl.view.GLView;
import com.cmcm.launcher.utils.AppContextHolder;
import com.cmcm.launcher.utils.AppInfoUtils;
import com.cmcm.launcher.utils.CancelableTask;
import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.PermissionUtils;
import com.cmcm.launcher.utils.ScreenUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.ThreadUtils;
import com.cmcm.launcher.utils.TaskScheduler;
import com.cmcm.launcher.utils.log.FileUtils;
import com.cmcm.launcher.utils.log.LogPaths;
import com.cmcm.launcher.utils.log2.LogFacade;
import com.cmcm.launcher.utils.logging.Logger2;
import com.duapps.ad.base.PackageAddReceiver;
import com.example.administrator.thereallockernd.LockerContext;
import com.global.GlobalAppContext;
import com.google.android.collect.Lists;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.context.PrefsContextHolder;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.ncmanager_launcher.NcManagerPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.business.sdk.AdCallback;
import com.telbenex.business.sdk.AdOptions;
import com.telbenex.business.sdk.BusinessSdkManager;
import com.telbenex.business.sdk.bitmapcache.BitmapCache;
import com.telbenex.business.sdk.bitmapcache.BitmapCacheConfig;
import com.telbenex.business.sdk.imageload.ImageLoaderManager;
import com.telbenex.business.sdk.search.model.TrendingSearchManager;
import com.telbenex.business.sdk.wrapper.FontProvider;
import com.telbenex.business.sdk.wrapper.ProductInfo;
import com.telbenex.infoc.ProcessRole;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.infoc.userbehavior.UserBehaviorManager;
import com.telbenex.keyboard.KeyboardSdk;
import com.telbenex.keyboard.commonutils.KeyboardCommonUtils;
import com.telbenex.launcher.adconfig.AdConfigHolder;
import com.telbenex.launcher.applayout.AppLayoutManager;
import com.telbenex.launcher.bubble.MessageElves.setting.UnreadInstallReceiver;
import com.telbenex.launcher.business.BusinessCleanup;
import com.telbenex.launcher.business.BusinessSync;
import com.telbenex.launcher.business.checker.CheckerEventSubscriber;
import com.telbenex.launcher.charge.ChargeReceiver;
import com.telbenex.launcher.cmbase.util.Clock;
import com.telbenex.launcher.cmbase.util.ProcessType;
import com.telbenex.launcher.cmbase.util.RootChecker;
import com.telbenex.launcher.commercial.CommercialConfigProvider;
import com.telbenex.launcher.commercial.NoOpCommercialListener;
import com.telbenex.launcher.compat.NougatFix;
import com.telbenex.launcher.cortana.impl.CortanaServiceImpl;
import com.telbenex.launcher.crash_upload.CrashLogManager;
import com.telbenex.launcher.crash_upload.CrashUploadService;
import com.telbenex.launcher.cube.CubeManager;
import com.telbenex.launcher.database.core.LauncherDatabase;
import com.telbenex.launcher.theme.apply.ThemeApplyManager;
import com.telbenex.launcher.dialog.DialogManager;
import com.telbenex.launcher.bitmap.IconBitmapHelper;
import com.telbenex.launcher.insertpage.InsertPageLifecycle;
import com.telbenex.launcher.insertpage.InterstitialEvent;
import com.telbenex.launcher.insertpage.StartPageAdLoader;
import com.telbenex.launcher.insertpage.model.CompatRepository;
import com.telbenex.launcher.insertpage.model.ConstellationRequestPolicy;
import com.telbenex.launcher.install.LegacyInstaller;
import com.telbenex.launcher.locker.AccessibilityKillService;
import com.telbenex.launcher.locker.LockerCallback;
import com.telbenex.launcher.locker.LockerManager;
import com.telbenex.launcher.memory.AlarmReportIntentService;
import com.telbenex.launcher.notification.proxy.NotificationProxyImpl;
import com.telbenex.launcher.notification.push.PushNotificationManager;
import com.telbenex.launcher.phone.PhoneStateChangedReceiver;
import com.telbenex.launcher.shortcut.PolicyAuthManager;
import com.telbenex.launcher.procheck.ProLauncherChecker;
import com.telbenex.launcher.promotion.PromotionManager;
import com.telbenex.launcher.push.PushManager;
import com.telbenex.launcher.screensaver.ScreensaverSettings;
import com.telbenex.launcher.screensaver.status.ScreensaverStatus;
import com.telbenex.launcher.search.model.SearchDataModel;
import com.telbenex.launcher.search.model.SearchItemModel;
import com.telbenex.launcher.remoteconfig.StatsReporter;
import com.telbenex.launcher.theme.ThemeLifecycle;
import com.telbenex.launcher.trace.StartupTrace;
import com.telbenex.launcher.typeface.TypefaceManager;
import com.telbenex.launcher.userbehavior.UserBehaviorReporter;
import com.telbenex.launcher.util.BrandUtils;
import com.telbenex.business.sdk.utils.BroadcastReceiverService;
import com.telbenex.launcher.util.ChannelUtil;
import com.telbenex.launcher.util.InstallUtils;
import com.telbenex.launcher.util.PackageHelper;
import com.telbenex.launcher.util.PolicyBrodcastReceiver;
import com.telbenex.launcher.util.SafeModeGuard;
import com.telbenex.launcher.wallpaper.WallpaperCache;
import com.telbenex.launcher.wallpaper.WallpaperLoader2;
import com.telbenex.launcher.wallpaper.WallpaperManager;
import com.telbenex.launcher.wallpaper.WallpaperSetter;
import com.telbenex.launcher.weather.location.LocationHelper;
import com.telbenex.launcher.wifi.WifiNameHelper;
import com.telbenex.theme.ThemeManager;
import com.telbenex.theme.effect2.WallpaperEffect;
import com.telbenex.thirdsdk.cortana.util.CortanaHelper;
import com.telbenex.thirdsdk.cortana.listener.HostRegistry;
import com.welrovan.dialer.country.DialerEnv;
import com.mnt.MntBroadcastReceiver;
import com.tornenia.MemBatteryNotifier;
import com.tornenia.NotificationCleanManager;
import com.registry.ServiceRegistry;
import com.service.ServiceProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import panda.keyboard.emoji.commercial.CommercialManager;
import panda.keyboard.emoji.commercial.earncoin.aidl.EarnManagerClient;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * One instance is created per process, and every process runs onCreate before taking the init path
 * chosen by its process type. Most helpers here are static and read the static instance field, so
 * they must run only after onCreate has assigned it.
 */
public class LauncherApplication extends Application {
    private static final String TAG = "LauncherApplication";

    private static final int PRODUCT_MODULE = 1;

    public static boolean globalFlag;
    public static boolean sharedFlag;

    /**
     * Assigned in onCreate before the skip-boot check, so getInstance and getAppContext return
     * this object even when the rest of startup is skipped. They return null if called before
     * onCreate, for example from attachBaseContext.
     */
    private static LauncherApplication instance;
    /**
     * Integer code from ProcessType.processTypeOf for this process's name; it selects the branch
     * in onCreate and is reused by onTrimMemory. When startup is skipped it keeps the default 0,
     * the value whose branch runs initMainProcess, which is why onTrimMemory also checks
     * isSkipBoot.
     */
    private static int processType;

    /**
     * Volatile because setMoveMode and loadMoveMode write it and the static getters may read it
     * from any thread; it stays NO until loadMoveMode finds a valid stored ordinal.
     */
    private static volatile MoveMode moveMode = MoveMode.NO;

    /**
     * Milliseconds spent in the install block of attachBaseContext; stays 0 on Lollipop and later,
     * or when startup is skipped, because that block does not run then.
     */
    private static long installDuration;

    public static long launcherStartTime = 0;
    private MemBatteryNotifier ncManager;
    public int lastProcessState = -100;

    /**
     * elapsedRealtime counts from boot and includes deep sleep, so this can be compared with later
     * elapsedRealtime readings but not with wall-clock times such as launcherStartTime.
     */
    private static long createdElapsedTime = 0;

    /**
     * The activity currently resumed, as tracked by activityCallbacks; null between one activity's
     * pause and the next one's resume, and whenever no activity of this process is in front.
     */
    private Activity currentActivity;

    /**
     * Kept in static fields so the same receiver objects that registerLocalReceivers adds can
     * later be removed by unregisterLocalReceivers, because LocalBroadcastManager matches
     * receivers by instance.
     */
    private static PackageAddReceiver packageAddReceiver = new PackageAddReceiver();
    private static MntBroadcastReceiver mntReceiver = new MntBroadcastReceiver();

    /**
     * Every SIM state change is logged, but only the READY state calls LauncherUtils.onSimReady;
     * absent, locked and other states produce just the log line.
     */
    static class SimStateReceiver extends BroadcastReceiver {
        private static final String TAG = "LauncherApplication$c";

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The literal is on the left so a broadcast with a null action falls through instead
            // of throwing.
            if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
                final TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // getSystemService can return null, in which case the broadcast is ignored.
                if (tm != null) {
                    final int simState = tm.getSimState();
                    Logger2.debug(TAG, "Sim State Changed: " + simState);
                    if (TelephonyManager.SIM_STATE_READY == simState) {
                        LauncherUtils.onSimReady(context);
                    }
                }
            }
        }

        /**
         * Registers a fresh receiver on each call. onCreate calls this once per process before the
         * skip-boot check, so every process listens, even one that skips startup, and nothing here
         * unregisters it.
         */
        public static void register(Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
            context.registerReceiver(new SimStateReceiver(), intentFilter);
        }
    }

    /**
     * Only the resume and pause callbacks do work. The object is registered as the last step of
     * onCreate, so activities resumed before then are not tracked, and a skipped startup never
     * registers it.
     */
    private final ActivityLifecycleCallbacks activityCallbacks
            = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityStarted(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {
            Logger2.debug(TAG, "onActivityResumed activity=" + activity);
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger2.debug(TAG, "onActivityPaused activity=" + activity);
            // Cleared on every pause, so during a switch between two activities getCurrentActivity
            // returns null until the next one resumes.
            currentActivity = null;
        }

        @Override
        public void onActivityStopped(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    };

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Startup entry point for every process, and the order of steps matters. Tracing starts first,
     * and context holders and prefs are set before anything reads them. The process type is
     * computed before the switch. After the type-specific work, all processes that did not skip
     * startup bind reporting, start cloud config and report their foreground state.
     */
    @Override
    public void onCreate() {

        SafeModeGuard.init();
        StartupTrace.enableTracing();
        // This trace section wraps only super.onCreate and is closed as soon as it returns.
        StartupTrace.beginStartupSection(this, "super.onCreate");
        super.onCreate();

        StartupTrace.endSection();
        createdElapsedTime = SystemClock.elapsedRealtime();

        // Runs before instance is assigned and before the skip-boot check, so it passes this
        // directly.
        SimStateReceiver.register(this);

        instance = this;

        // When isSkipBoot is true, onCreate stops here, with no process-specific setup, no
        // reporting and no activity callbacks; instance and the SIM receiver are already in place.
        if (InstallUtils.isSkipBoot()) {
            return;
        }

        // This one name feeds PrefsContextHolder, ProcessRole and ProcessType.processTypeOf below,
        // so all three agree on which process is running.
        final String processName = BrandUtils.getProcessName();

        LockerContext.getInstance().setContext(instance);

        // DialogManager events are turned into reporting events. An evaded popup is reported with
        // its type and class name, and a crash reason with crash_type fixed to 3 plus the reason
        // text.
        DialogManager.getInstance(instance).setListener(new DialogManager.DialogListener() {
            @Override
            public void onPopupEvade(String className, int type) {
                UserBehaviorIpcManager.getInstance().reportEvent(false,
                        "launcher_popup_evade",
                        "value",
                        String.valueOf(type),
                        "evade",
                        className);
            }

            @Override
            public void onCrashReason(String reason) {
                UserBehaviorIpcManager.getInstance().reportEvent(false,
                        "launcher_crash_reason",
                        "crash_type",
                        String.valueOf(3),
                        "crash_reason",
                        reason);
            }
        });
        // NotificationProxy.onCreate has to run before getInstance().setProxy installs the
        // NotificationProxyImpl.
        NotificationProxy.onCreate(instance);
        NotificationProxy.getInstance().setProxy(new NotificationProxyImpl());
        // The prefs holders get the context and process name here, ahead of NcManagerPrefs,
        // ScreensaverSettings and every branch below that reads CommonPrefs.
        PrefsContextHolder.init(instance, processName);
        NcManagerPrefs.init(instance);
        AppContextHolder.init(instance);
        com.telbenex.infoc.depends.ContextHolder.getInstance().setContext(instance);
        ProcessRole.setCurrentProcess(processName);

        ScreensaverSettings.getInstance().init(instance);
        // Only queues the logging setup on handler 6, so file logging is not yet ready when
        // onCreate continues.
        initLogging();

        com.telbenex.business.sdk.SdkContextHolder.setContext(getApplicationContext());
        LauncherApplication.launcherStartTime = Clock.now();

        WifiNameHelper.getInstance().init(getApplicationContext());

        UpgradeSettings.setApplication(this);

        // begin and finish run back to back, so the measured span covers only these two calls.
        LaunchTimer.begin();
        LaunchTimer.finish(true);

        // LauncherHolder is initialised before setProcessType is called on it and before
        // LauncherUtils.init.
        LauncherHolder.init(this);
        processType = ProcessType.processTypeOf(processName, getPackageName());
        LauncherHolder.getInstance().setProcessType(processType);

        LauncherUtils.init(this);

        // Initialize theme.
        ThemeManager.getInstance().init(this);

        ScreenUtils.init(this);
        String appName = BrandUtils.isBlackFuture()
                ? "Black Future launcher" : "CMLauncher";
        // Set after ThemeManager.init; BrandUtils.isBlackFuture picks one of two fixed display
        // names.
        ThemeManager.getInstance().setAppName(appName);

        ServiceRegistry.getInstance().register(new ServiceProvider());

        // Each case runs the setup for one process type. Values with no case, such as 4, 7, 8, 11
        // and 15, get no extra setup but still reach the shared steps after the switch. Types 1
        // and 9 never call initCrashHandlerSdk; type 18 runs it synchronously, and all other
        // listed types queue it on handler 6.
        switch (processType) {
            // Type -1 only queues the crash handler.
            case -1:
                initCrashHandlerAsync();
                break;

            case 0:
                initMainProcess(this);
                break;

            case 1:
                initInfocProcess();
                break;

            case 2:
                initBasicProcess();
                break;

            case 3:
                initWallpaperProcess();
                break;

            case 5:
                initPushProcess();
                break;

            case 6:
                initCommercialProcess();
                break;

            // Sets up the wallpaper manager, cache and default font, without the image loader,
            // crash handler, typeface or business sync that initWallpaperProcess adds for type 3.
            case 9:
                initWallpaper();
                CalligraphyConfig.initDefault("sans-serif-light");
                break;

            case 10:
                initReportProcess();
                break;

            case 12:
                initCrashHandlerAsync();
                startNotificationClean();
                break;

            // The locker process gets the crash handler, the locker callback and the one-time
            // disturb-list migration, followed by the notification cleaner.
            case 13:
                initCrashHandlerAsync();
                initLocker();
                mergeDisturbUserLists();
                if (DeviceUtils.canSupportLocker()) {
                    try {
                        // Calls the hidden static UserManager.get(Context) through reflection,
                        // only when DeviceUtils.canSupportLocker is true. Any exception, including
                        // the class or method being absent, is swallowed and startup continues.
                        Class<?> UserManagerClazz = Class.forName("android.os.UserManager");
                        Method clazzGetM = UserManagerClazz.getMethod("get", Context.class);
                        clazzGetM.invoke(null, getApplicationContext());
                    } catch (Exception ex) {
                    }
                }
                startNotificationClean();
                break;

            // A single business sync run, not repeated daily and without the cleanup step.
            case 14:
                initCrashHandlerAsync();
                scheduleBusinessSync(false, false);
                break;

            case 16:
                initCrashHandlerAsync();
                break;

            case 17:
                initCrashHandlerAsync();
                break;

            // The only type that installs the crash handler on the calling thread, so it is active
            // before onCreate returns.
            case 18:
                initCrashHandlerNow();
                break;

            case 19:
                initCrashHandlerAsync();
                initDialer();
                break;

            case 20:
                initDefaultProcess();
                break;

            default:
                break;
        }

        // Shared tail for every process that did not skip startup: binds reporting IPC, starts
        // cloud config, logs the process name and type, and reports the start.
        UserBehaviorIpcManager.getInstance().bind(this);

        CubeManager.startCloudConfig(this);
        Logger2.logFile(TAG, "My process Name is : " + processName + ", type : " + processType);
        // true marks a start; onTrimMemory reports the same type with false.
        reportProcessState(processType, true);

        this.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    /**
     * The commercial process gets the business SDK with isCold false (one sync, no cleanup), the
     * default font and the Cortana host. The keyboard SDK starts only when the policy request
     * answers 1.
     */
    private void initCommercialProcess() {
        initBusinessSdk(false);
        CalligraphyConfig.initDefault("sans-serif-light");

        registerCortanaHost();

        PolicyAuthManager.getInstance().request(new PolicyAuthManager.PolicyCallback() {
            @Override
            public void onResult(int authResult) {
                if (authResult == 1) {
                    initKeyboardSdk();
                }
            }
        });
    }

    /**
     * Gives LockerManager a callback built on instance, so it must run after onCreate assigns
     * instance.
     */
    private void initLocker() {
        LockerCallback callback = new LockerCallback(instance);
        LockerManager.getInstance().setCallback(callback);
    }

    private void initDefaultProcess() {
        initCrashHandlerAsync();
    }

    private static void registerCortanaHost() {
        HostRegistry.setHost(new CortanaServiceImpl());
    }

    /**
     * Once the policy request answers 1, BusinessSync runs on handler 2; any other answer does
     * nothing. isDaily makes the runnable repost itself every 86,400,000 ms (24 h), and isInit
     * adds BusinessCleanup after each sync. For example, the main process passes (true, true)
     * through initBusinessSdk: sync, report and cleanup now and then daily. The report process
     * passes (false, true): one run with cleanup.
     */
    private static void scheduleBusinessSync(final boolean isDaily, final boolean isInit) {
        PolicyAuthManager.getInstance().request(new PolicyAuthManager.PolicyCallback() {

            @Override
            public void onResult(int authResult) {
                if (authResult == 1) {
                    final Handler handler = ThreadManager.getHandler(2);
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (isDaily) {
                                    // The repost happens before the work, so an exception from the
                                    // sync or cleanup, which the catch swallows, still leaves the
                                    // next day's run queued.
                                    handler.postDelayed(this, 24 * 60 * 60 * 1000);
                                }
                                BusinessSync.run();

                                // After each sync, a fixed event code is reported through
                                // GlobalAppContext with the holder's context.
                                GlobalAppContext.getInstance().report(LauncherHolder.getInstance()
                                        .getContext(), "301", "", false);

                                if (isInit) {
                                    BusinessCleanup.run();
                                }
                            } catch (Throwable e) {
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets up the keyboard and earn-coin modules; it is called from the main-process policy
     * callback and from the commercial process. Rx errors without a handler are swallowed globally
     * first. Then the default font, KeyboardSdk, its common utils and CommercialManager are
     * initialised. EarnManagerClient comes last, after the task router is in place.
     */
    private static void initKeyboardSdk() {
        // Ignore Rx errors that have no handler.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
            }
        });
        CalligraphyConfig.initDefault("sans-serif-light");
        KeyboardSdk.init(getInstance());
        KeyboardCommonUtils.init(getInstance());
        CommercialManager.init(new CommercialConfigProvider(), new NoOpCommercialListener());
        // The earn tasks the module leaves to its host: applying a theme (type 7) is done in the theme store.
        CommercialManager.setTaskRouter(new CommercialManager.TaskRouter() {
            @Override
            public void startTask(Activity activity, int rate, int type) {
                // The activity passed in starts PersonalizationActivity with source "earn_coin",
                // so no new-task flag is needed, and the task is marked started. Every other type
                // is only logged and never marked started.
                if (type == 7) {
                    activity.startActivity(new Intent(activity, com.telbenex.launcher.wallpaper.PersonalizationActivity.class)
                            .putExtra("source", "earn_coin"));
                    EarnManagerClient.getInstance().setTaskStarted(true);
                } else {
                    Logger2.info(TAG, "No launcher screen for earn task type " + type);
                }
            }
        });
        EarnManagerClient.getInstance().init(getInstance());
    }

    /**
     * Only process type 19 calls this; it gives the dialer a ThemeApplyManager as its factory.
     */
    private static void initDialer() {
        DialerEnv.getInstance().setFactory(new ThemeApplyManager());
    }

    /**
     * One-time migration on handler 6 that copies two ';'-separated lists from NcManagerPrefs into
     * the disturb-list DAO, a white list and a black list, each with its own done flag. The flag
     * is set when a batch write returns more than 0, or at once when the string is empty or has no
     * ';'. A write returning 0 or less leaves the flag unset, so the merge is tried again the next
     * time this runs.
     */
    private static void mergeDisturbUserLists() {
        ThreadManager.post(6, new Runnable() {

            @Override
            public void run() {
                NcManagerPrefs.init(instance);
                boolean willMerge = NcManagerPrefs.getInstance().getBoolean("isWhiteMerge", false);
                if (!willMerge) {
                    String strUserWhiteList = NcManagerPrefs.getInstance().getString("dis_not_user_white", "");
                    if (!TextUtils.isEmpty(strUserWhiteList)
                            && strUserWhiteList.contains(";")) {
                        // For example, "a;b;c" splits into three entries that are passed to
                        // applyToWhiteListBatch.
                        List<String> whiteList = Lists.newArrayList(strUserWhiteList.split(";"));
                        long ret = NCDAOFactory.getsDisturbUserListDAO(instance)
                                .applyToWhiteListBatch(whiteList);
                        if (ret > 0) {
                            NcManagerPrefs.getInstance().setBoolean("isWhiteMerge", true);
                        }
                    } else {
                        NcManagerPrefs.getInstance().setBoolean("isWhiteMerge", true);
                    }
                }
                // Uses the same steps with a separate flag, so one list can be done while the
                // other is still retried.
                boolean willMergeBlackList = NcManagerPrefs.getInstance().getBoolean("isBlackMerge", false);
                if (!willMergeBlackList) {
                    String strUserBlackList = NcManagerPrefs.getInstance().getString("dis_not_user_black", "");
                    if (!TextUtils.isEmpty(strUserBlackList)
                            && strUserBlackList.contains(";")) {
                        List<String> blackList = Lists.newArrayList(strUserBlackList.split(";"));
                        long ret = NCDAOFactory.getsDisturbUserListDAO(instance)
                                .applyToBlackListBatch(blackList);
                        if (ret > 0) {
                            NcManagerPrefs.getInstance().setBoolean("isBlackMerge", true);
                        }
                    } else {
                        NcManagerPrefs.getInstance().setBoolean("isBlackMerge", true);
                    }
                }
            }
        });
    }

    private static void initWallpaper() {
        // Initialize cm wallpaper.
        WallpaperManager.getInstance().init(instance);
        WallpaperCache.getInstance().init(instance);
    }

    /**
     * Reads the top activity of the most recent task through the deprecated getRunningTasks(1). An
     * empty ComponentName comes back when the service is null, the call throws one of the caught
     * errors, or the list is empty. The caller can then compare packages without a null check.
     */
    private static ComponentName getTopActivity(Context context) {
        @SuppressWarnings("deprecation")
        ActivityManager actMan = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (actMan == null) {
            return new ComponentName("", "");
        }

        List<ActivityManager.RunningTaskInfo> taskLst = null;
        try {
            taskLst = actMan.getRunningTasks(1);
        } catch (SecurityException e) {
        } catch (NullPointerException e) {
        } catch (NoSuchFieldError e) {
        }

        if (taskLst != null && taskLst.size() > 0) {
            ActivityManager.RunningTaskInfo taskInfo = taskLst.get(0);
            if (taskInfo != null) {
                return taskInfo.topActivity;
            }
        }
        return new ComponentName("", "");
    }

    /**
     * Runs before onCreate, so instance is still null and only base and this are used. On
     * pre-Lollipop devices that do not skip startup, a pending install shows InstallActivity when
     * this package is on top, or starts InstallService otherwise. Then it runs LegacyInstaller,
     * marks the install done and broadcasts "install finish action". With no pending install, only
     * LegacyInstaller runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long start = SystemClock.elapsedRealtime();
        if (!InstallUtils.isSkipBoot() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (InstallUtils.needsInstall(base)) {
                ComponentName componentName = getTopActivity(base);
                String packageName = this.getPackageName();
                String currentRunningPackageName = componentName.getPackageName();


                // When getTopActivity fails, its empty package never equals ours, so a failure
                // takes the service branch.
                if (!TextUtils.isEmpty(packageName) && packageName.equals(currentRunningPackageName)) {

                    Intent installIntent = new Intent();
                    installIntent.setComponent(new ComponentName(this.getPackageName(),
                            InstallActivity.class.getName()));
                    // base is not an Activity, and starting an activity from a non-Activity
                    // context without this flag throws.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    base.startActivity(installIntent);

                } else {

                    // startService may throw, for example when a background start is refused. The
                    // exception is printed and the install still continues with LegacyInstaller.
                    try {
                        Intent installSeviceIntent = new Intent(this, InstallService.class);
                        startService(installSeviceIntent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                LegacyInstaller.install(base);

                // Because the install is marked after it runs, the next start finds nothing
                // pending and takes the else branch.
                InstallUtils.markInstalled(base);

                Intent installedIntent = new Intent("install finish action");
                this.sendBroadcast(installedIntent);
            } else {
                LegacyInstaller.install(base);
            }
            // Measured from just after super.attachBaseContext and covers both branches.
            installDuration = SystemClock.elapsedRealtime() - start;
        }

    }

    /**
     * The wallpaper process sets the dialog mode on handler 2 and initialises the image loader,
     * the queued crash handler, the wallpaper manager and cache, the font and typeface. It then
     * resets the bitmap cache, registers the policy receiver and runs one business sync.
     * GLEngineConfig comes last with true, where the main process passes false.
     */
    private static void initWallpaperProcess() {
        ThreadManager.post(2, new Runnable() {

            @Override
            public void run() {
                // Initialize dialog mode.
                DialogManager.getInstance(instance).
                        setDialogMode(CommonPrefs.getInstance().getDialogMode());
            }
        });
        initImageLoader();

        initCrashHandlerAsync();

        // Initialize cm wallpaper.
        WallpaperManager.getInstance().init(instance);
        WallpaperCache.getInstance().init(instance);

        CalligraphyConfig.initDefault("sans-serif-light");

        initTypeface();
        resetBitmapCache();

        PolicyBrodcastReceiver.register(instance);

        scheduleBusinessSync(false, false);

        GLEngineConfig.init(instance, true);
    }

    /**
     * Starts the reporting IPC service and creates a CrashLogManager with a null upload intent,
     * without the register call that registerCrashLogManager makes.
     */
    private static void initInfocProcess() {
        UserBehaviorIpcManager.getInstance().start();
        CrashLogManager.createInstance(instance, null);
    }

    private static void initBasicProcess() {
        initCrashHandlerAsync();
    }

    /**
     * Push registration is queued on handler 6 ahead of the crash handler, and PackageHelper
     * starts only when the policy request answers 1.
     */
    private static void initPushProcess() {
        ThreadManager.post(6, new Runnable() {

            @Override
            public void run() {
                PushManager.register(instance, false);
            }
        });

        initCrashHandlerAsync();

        UserBehaviorIpcManager.getInstance().start();

        PolicyAuthManager.getInstance().request(new PolicyAuthManager.PolicyCallback() {

            @Override
            public void onResult(int authResult) {
                if (authResult == 1) {
                    PackageHelper.init(instance);
                }
            }
        });
    }

    /**
     * The report process gets the image loader, the crash handler, then one business sync with
     * cleanup (isDaily false, isInit true).
     */
    private static void initReportProcess() {
        initImageLoader();

        initCrashHandlerAsync();
        scheduleBusinessSync(false, true);
    }

    /**
     * Main-process setup. Synchronous work covers tracing, the reporting header, the business SDK,
     * the external manager, the holder start, receivers and the database. Other work is deferred:
     * the dialog mode on handler 2, policy-gated receivers and the keyboard SDK, ad config after 5
     * s, and initDeferredTasks after 20 s. myApplication is the same object as instance and is
     * used for the charge receiver and a second lifecycle callback.
     */
    private static void initMainProcess(LauncherApplication myApplication) {
        ThreadManager.post(2, new Runnable() {

            @Override
            public void run() {
                // Initialize dialog mode.
                DialogManager.getInstance(instance).
                        setDialogMode(CommonPrefs.getInstance().getDialogMode());
            }
        });
        // Runs just before GLEngineConfig.init.
        applyNougatFix();
        GLEngineConfig.init(instance, false); // the home screen's 3-D widgets load their textures through it

        ChannelUtil.load(instance);
        // The EU-flow flag puts reporting into test mode and suspends trending search; initDmcSdk
        // checks it again and returns early.
        boolean isEuropeUnionFlow = CommonUtils.isEuropeUnionFlow(instance);
        UserBehaviorIpcManager um = UserBehaviorIpcManager.getInstance();
        // The header is built from moveMode, channel ids and prefs as they are at this moment;
        // later changes reach reporting only through addParams.
        um.init(buildInfocHeader());
        um.setTestMode(isEuropeUnionFlow);

        TrendingSearchManager.getInstance().setSuspended(isEuropeUnionFlow);

        SharedPreferences sp = instance.getSharedPreferences("feedback_sp", Context.MODE_PRIVATE);
        // apply writes in the background; the value is this process start in wall-clock
        // milliseconds.
        sp.edit().putLong("launcher_process_start_time", System.currentTimeMillis()).apply();

        // Method tracing starts only for one fixed channel id, writing under the trace path with a
        // 32 * 1024 * 1024 = 33,554,432-byte buffer.
        if (ChannelUtil.getChannelId(instance).equals("99999990")) {
            Debug.startMethodTracing(ScreenUtils.getTracePath(getAppContext()) + "/launcher", 32 * 1024 * 1024);
        }


        ProLauncherChecker.getInstance().registerSubscribers();

        ProLauncherChecker.getInstance().bind(instance, true);

        // This section stays open until the endSection after the locker check below, and the
        // paired sections in between nest inside it.
        StartupTrace.beginStartupSection(instance, "mainProcessInitialize");
        initImageLoader();
        StartupTrace.beginStartupSection(instance, "attachBusinessSdk");
        attachBusinessSdk(true);
        StartupTrace.endSection();

        StartupTrace.beginStartupSection(instance, "ExternalClientManager.setApplicationContext");
        com.telbenex.launcher.external.ExternalManager.getInstance().init(instance);
        StartupTrace.endSection();

        StartupTrace.beginStartupSection(instance, "CalligraphyConfig.initDefault");
        CalligraphyConfig.initDefault("sans-serif-light");
        StartupTrace.endSection();

        StartupTrace.beginStartupSection(instance, "AppsFlyerUtil.init");

        registerCortanaHost();

        // requestWithFlags is passed 17. An answer of 1 registers the local receivers and starts
        // PackageHelper, purchase reporting, Cortana and the keyboard SDK. An answer of 16
        // unregisters the local receivers, and any other answer does nothing.
        PolicyAuthManager.getInstance().requestWithFlags(new PolicyAuthManager.PolicyCallback() {
            @Override
            public void onResult(int authResult) {
                if (1 == authResult) {
                    registerLocalReceivers();

                    PackageHelper.init(instance);
                    reportPurchaseType();
                    CortanaHelper.initCortana();
                    initKeyboardSdk();
                } else if (16 == authResult) {
                    unregisterLocalReceivers();
                }
            }
        }, 17);


        StartupTrace.endSection();



        // After 20,000 ms on ThreadUtils' handler, the work moves to the looper of handler 6, so
        // initDeferredTasks runs on that thread.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                Looper looper = ThreadManager.getHandler(6).getLooper();
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        initDeferredTasks();
                    }
                });
            }
        }, 20 * 1000);


        StartupTrace.beginStartupSection(instance, "CalligraphyConfig.initDefault");
        ChannelUtil.init(instance);
        StartupTrace.endSection();
        StartupTrace.beginStartupSection(instance, "initCrashLogManager");
        initCrashHandlerAsync();
        StartupTrace.endSection();

        StartupTrace.beginStartupSection(instance, "LauncherAppState.initializeOnMainProcess");
        // Starts the LauncherHolder that was initialised in onCreate; onTerminate stops it.
        LauncherHolder.getInstance().start();
        StartupTrace.endSection();

        StartupTrace.beginStartupSection(instance, "WallpaperIntentReceiver.registerWallpaperReceiver");
        ExtraPageRegistry.register(instance);
        StartupTrace.endSection();

        StartupTrace.beginStartupSection(instance, "BroadcastReceiverService.startup");
        BroadcastReceiverService.getInstance().register(instance);
        StartupTrace.endSection();

        StartupTrace.beginStartupSection(instance, "DataPushManage.startup");
        PromotionManager.getInstance().start(instance);
        StartupTrace.endSection();
        // Without locker support, the notification cleaner is not started and a
        // launcher_block_locker event is reported instead.
        if (DeviceUtils.canSupportLocker()) {
            startNotificationClean();
        } else {
            UserBehaviorIpcManager.getInstance().reportEvent(false, "launcher_block_locker", "isblock", "1");
        }

        StartupTrace.endSection();

        initTypeface();
        com.telbenex.launcher.bubble.MessageElves.setting.UnreadSettingManager.getInstance().init(instance);
        registerPackageReceivers();
        ThemeManager.getInstance().setCallback(new ThemeCallbacks());
        // After 5,000 ms on handler 2, this sets up the WebView cache dir, loads the ad config,
        // then runs the clear-guide and ad-preload check, so that check sees the loaded config.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                ensureWebViewCacheDir();
                AdConfigHolder.load();
                checkClearGuideAndPreloadAd();
            }
        }, 5 * 1000);

        ChargeReceiver.register(myApplication);

        LauncherDatabase.getInstance().prepare();

        // A second lifecycle callback, alongside activityCallbacks, which is registered at the end
        // of onCreate.
        myApplication.registerActivityLifecycleCallbacks(new InsertPageLifecycle());
    }

    /**
     * Two independent checks. ClearGuideHelper starts when prefs say the user is in a third-party
     * app. The start-page ad is preloaded only when the unlock-show-page setting is on and
     * ConstellationRequestPolicy is enabled and not blocked.
     */
    private static void checkClearGuideAndPreloadAd() {
        boolean isInThirdApp = CommonPrefs.getInstance().isInThirdApp();
        Logger2.logRemote("ClearGuideHelper",
                "mainProcessInitialize isInThirdApp:" + isInThirdApp);
        if (isInThirdApp) {
            ClearGuideHelper.INSTANCE.start();
        }

        if (UpgradeSettings.getInstance().isKeyUnlockShowPage()) {
            if (ConstellationRequestPolicy.isEnabled() &&
                    !ConstellationRequestPolicy.isBlocked()) {
                StartPageAdLoader.getInstance().loadAd(false);
                Logger2.info(TAG, " ===------------------- 预拉取 requestInstitialAd ----------------------------------===");
            }
        }
    }

    /**
     * Called at the end of initDeferredTasks; in the EU flow it returns before any setup.
     * Otherwise it sets a fixed app id and a config that forwards each integer lookup to
     * CloudConfig with the caller's default. The policy's isEnabled and isAllowed always return
     * true, and DmcSdk is then initialised with instance.
     */
    public static void initDmcSdk() {
        boolean isEuropeUnionFlow = CommonUtils.isEuropeUnionFlow(instance);
        if (isEuropeUnionFlow) {
            return;
        }

        int appId = 10005;
        DmcSdk.getInstance().setAppId(appId);

        IConfig config = new IConfig() {
            @Override
            public int getIntValue(Integer appId, String section,
                                   String key, int defValue) {
                return CloudConfig.getConfigValue(appId, section, key, defValue);
            }
        };

        IPolicy policy = new IPolicy() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean isAllowed() {
                return true;
            }
        };

        DmcSdk.getInstance().init(instance,
                0, config, policy);
    }

    /**
     * Runs only on API 24 (N) and later. Both Exception and Error are caught and printed, so a
     * failure in NougatFix.apply does not abort main-process startup.
     */
    private static void applyNougatFix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                NougatFix.apply();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
    }

    public static boolean isMoveModeNone() {
        return moveMode == MoveMode.NO;
    }

    public static boolean isMoveModeAll() {
        return moveMode == MoveMode.ALL;
    }

    public static boolean isMoveModeDock() {
        return moveMode == MoveMode.DOCK;
    }

    /**
     * Changes only the in-memory mode; nothing here writes it to CommonPrefs.
     */
    public static void setMoveMode(LauncherApplication.MoveMode moveMode) {
        LauncherApplication.moveMode = moveMode;
    }
    public static MoveMode getMoveMode() {
        return LauncherApplication.moveMode;
    }
    /**
     * Runs on handler 6 about 20 seconds after the main process starts. It schedules the daily
     * permission report when permissions are enabled, and queues a crash upload and stats
     * scheduling once the policy answers 1. It re-queues the upload whenever WifiNameHelper
     * notifies an observer. Then, in this order, it starts reporting, the app-active report, the
     * alarm service, the hourly notifier, CompatRepository and DmcSdk.
     */
    private static void initDeferredTasks() {
        if (PermissionUtils.isEnabled()) {
            CancelableTask scheduleTask = new CancelableTask() {
                @Override
                public void run() {
                    reportPermissionStatus();
                }
            };

            // Initial delay 0, period 86,400,000 ms (24 h).
            TaskScheduler.getInstance().schedule(scheduleTask, 0, 24 * 60 * 60 * 1000);
        }

        StartupTrace.beginStartupSection(instance, "UploadCrashLogTask");
        PolicyAuthManager.getInstance().request(new PolicyAuthManager.PolicyCallback() {

            @Override
            public void onResult(int authResult) {
                if (1 == authResult) {
                    ThreadManager.post(6, new Runnable() {

                        @Override
                        public void run() {
                            crashUploadTask.run();

                            StatsReporter.INSTANCE.scheduleReport(instance);
                        }

                    });
                }
            }
        });
        StartupTrace.endSection();


        // Each notification asks the policy again, and only an answer of 1 queues the upload; the
        // observer's handler is bound to handler 6's looper.
        WifiNameHelper.getInstance().addObserver(new Observer() {
            Looper looper = ThreadManager.getHandler(6).getLooper();
            private Handler handler = new Handler(looper);

            @Override
            public void update(Observable observable, Object data) {
                PolicyAuthManager.getInstance().request(new PolicyAuthManager.PolicyCallback() {
                    @Override
                    public void onResult(int authResult) {
                        if (1 == authResult) {
                            // Removing before posting keeps at most one copy queued on this
                            // handler when notifications arrive in a burst; the task's own time
                            // check still applies when it runs.
                            handler.removeCallbacks(crashUploadTask);
                            handler.post(crashUploadTask);
                        }
                    }
                });
            }
        });

        UserBehaviorIpcManager.getInstance().start();

        StartupTrace.beginStartupSection(instance, "AppActiveReportUtils");
        UserBehaviorReporter.reportAppActive();
        StartupTrace.endSection();
        AlarmReportIntentService.schedule(instance);
        instance.startNcManager();
        CompatRepository.init(instance);
        initDmcSdk();

    }

    /**
     * Only when DeviceUtils.needhandleChromiumCrash is true, this creates the WebView folder under
     * the app cache dir if it is not already a directory.
     */
    private static void ensureWebViewCacheDir() {
        if (DeviceUtils.needhandleChromiumCrash()) {
            File webviewCacheDir = new File(instance.getCacheDir(),
                    "WebView");
            if (null != webviewCacheDir && !webviewCacheDir.isDirectory()) {
                webviewCacheDir.mkdirs();
            }
        }
    }

    /**
     * Creates a new notifier and schedules its sendNotification through TaskScheduler with delay 0
     * and a period of 3,600,000 ms (1 h); the task reads the field on each run.
     */
    private void startNcManager() {

        this.ncManager = new MemBatteryNotifier(instance);

        CancelableTask scheduleTask = new CancelableTask() {
            @Override
            public void run() {
                LauncherApplication.this.ncManager.sendNotification();
            }
        };

        com.cmcm.launcher.utils.TaskScheduler.getInstance().schedule(scheduleTask,
                0, 60 * 60 * 1000);

    }

    /**
     * Performs the same two steps as initCrashHandlerAsync, in the same order, but on the calling
     * thread.
     */
    private static void initCrashHandlerNow() {
        registerCrashLogManager();
        initCrashHandlerSdk();
    }

    /**
     * Queues registration and SDK setup on handler 6, so both finish after the caller has
     * returned.
     */
    private static void initCrashHandlerAsync() {
        ThreadManager.post(6, new Runnable() {

            @Override
            public void run() {
                registerCrashLogManager();
                initCrashHandlerSdk();
            }
        });
    }

    /**
     * Creates the CrashLogManager with an upload intent built for CrashUploadService, then
     * registers it.
     */
    private static void registerCrashLogManager() {
        Intent crashUploadIntent = CrashUploadService.buildIntent(instance);

        CrashLogManager.createInstance(instance, crashUploadIntent)
                .register();
    }

    /**
     * Configures CrashHandlerSDK and calls init only after every setting is in place. The save
     * path is the external storage path, or the internal files path when that is empty, plus a
     * separator and a fixed folder name with a trailing slash. For example, "/sdcard" becomes
     * "/sdcard/" followed by that folder. Integer.valueOf throws NumberFormatException if the
     * version code string is not a decimal number.
     */
    private static void initCrashHandlerSdk() {
        String sdcardPath = ScreenUtils.getExternalStoragePath(instance);

        if (TextUtils.isEmpty(sdcardPath)) {
            sdcardPath = ScreenUtils.getInternalFilesPath(instance);
        }

        sdcardPath += File.separator;

        String crashLogSavePath = sdcardPath + "CMLauncher/";

        int versionCode = Integer.valueOf(AppInfoUtils.getVersionCode(instance));
        // 版本号
        CrashHandlerSDK.INSTANCE.setChannelIdString(ChannelUtil.getChannelId(instance));
        CrashHandlerSDK.INSTANCE.setDataVersionInt(versionCode);
        CrashHandlerSDK.INSTANCE.setVersionCode(versionCode);

        CrashHandlerSDK.INSTANCE.setFileSavePath(crashLogSavePath);
        CrashHandlerSDK.INSTANCE.setProcName(BrandUtils.getProcessName());
        CrashHandlerSDK.INSTANCE.setReportUrl("https://crash-report.example/api/index");

        CrashHandlerSDK.INSTANCE.init(instance, "58");

        ConflictCommons.setProductId(ProductId.OU);
    }


    /**
     * Fills InitParams and initialises LocationHelper before the SDK; initEnvironment then waits
     * for a policy answer of 1. isCold feeds both flags of scheduleBusinessSync, so true gives a
     * daily sync with cleanup and false gives one sync without it. It also queues the crash
     * handler and resets the bitmap cache.
     */
    private static void initBusinessSdk(final boolean isCold) {
        initCrashHandlerAsync();

        BusinessSdkManager.InitParams params = new BusinessSdkManager.InitParams();

        params.prefs = CommonPrefs.getInstance();
        params.context = instance;
        params.debug = false;
        params.reporter = UserBehaviorIpcManager.getInstance();

        //for search
        params.searchDataModel = new SearchDataModel();
        params.searchItemModel = new SearchItemModel();

        params.eventSubscriber = CheckerEventSubscriber.getInstance();

        params.hostInfo = new HostInfoImpl();

        params.adOptions = new AdOptions() {
        };

        // The typeface is loaded from assets on the first call and reused after that, so contexts
        // passed on later calls do not change it.
        params.fontProvider = new FontProvider() {

            private Typeface typeface;

            @Override
            public Typeface getTypeface(Context context) {
                if (null == typeface) {
                    typeface = TypefaceUtils.load(context.getAssets(),
                            "sans-serif-light");
                }
                return typeface;
            }
        };

        // The product id is a fixed string, while the channel is read from ChannelUtil on every
        // call.
        params.productInfo = new ProductInfo() {
            @Override
            public String getProductId() {
                return "launcher";
            }

            @Override
            public String getChannel() {
                return com.telbenex.launcher.util.ChannelUtil.getChannelId(instance);
            }
        };

        LocationHelper.getInstance().init(instance);

        params.adCallback = new AdCallback() {
            @Override
            public boolean isSuppressed() {
                return false;
            }
        };

        BusinessSdkManager.getInstance().initialize(params);

        PolicyAuthManager.getInstance().request(new PolicyAuthManager.PolicyCallback() {
            @Override
            public void onResult(int authResult) {
                if (authResult == 1) {
                    BusinessSdkManager.getInstance().initEnvironment();
                }
            }
        });

        scheduleBusinessSync(isCold, isCold);

        resetBitmapCache();
    }

    private static void attachBusinessSdk(boolean isCold) {
        initBusinessSdk(isCold);
        resetBitmapCache();
    }

    /**
     * The clear runs on the caller's thread; the flush is queued on handler 8 and runs later.
     */
    private static void resetBitmapCache() {
        BitmapCache.getInstance().clear();
        ThreadManager.post(8, new Runnable() {
            @Override
            public void run() {
                BitmapCache.getInstance().flush();
            }
        });
    }

    /**
     * Caps the configured size at 7 * 1024 * 1024 = 7,340,032. For example, 10,485,760 becomes
     * 7,340,032, while 4,194,304 stays as it is.
     */
    private static void initImageLoader() {
        int cacheSize = BitmapCacheConfig.getCacheSize(instance);
        int max = 7 * 1024 * 1024;
        if (cacheSize > max) {
            cacheSize = max;
        }

        ImageLoaderManager.init(instance, cacheSize);
    }

    public static LauncherApplication getInstance() {
        return LauncherApplication.instance;
    }

    /**
     * null when no activity is resumed or the lifecycle callbacks were never registered.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public static long getInstallDuration() {
        return installDuration;
    }

    public static long getCreatedElapsedTime() {
        return createdElapsedTime;
    }

    /**
     * Android calls onTerminate only in emulated process environments, not when a process is
     * killed on a device, so this teardown cannot be relied on. It stops the holder, unregisters
     * the extra-page registry and the charge receiver, and releases the theme, push-notification
     * and pro-checker resources.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        LauncherHolder.getInstance().stop();
        ExtraPageRegistry.unregister(this);
        ThemeLifecycle.release();
        PushNotificationManager.getInstance().shutdown();
        ProLauncherChecker.getInstance().release();
        ChargeReceiver.unregister(this);

    }

    /**
     * A background state is reported only at TRIM_MEMORY_COMPLETE and only if startup was not
     * skipped, because a skipped start leaves processType at the default 0.
     */
    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_COMPLETE && !InstallUtils.isSkipBoot()) {
            reportProcessState(processType, false);
        }
        super.onTrimMemory(level);
    }

    public static int getProcessType() {
        return processType;
    }

    /**
     * If prefs report a move mode, the stored value is first overwritten with ALL's ordinal, 1.
     * The stored value is applied only when it is a valid ordinal from 0 to 2; otherwise moveMode
     * keeps its current value. The reporting param sends the ordinal, or the raw stored value when
     * the mode is NO. For example, stored 2 gives DOCK and "2", while stored 5 leaves NO in place
     * and sends "5".
     */
    public static void loadMoveMode() {
        if (CommonPrefs.getInstance().hasMoveMode()) {
            CommonPrefs.getInstance().setMoveModeValue(MoveMode.ALL.ordinal());
        }

        int moveModeValue = CommonPrefs.getInstance().getMoveModeValue();
        if (moveModeValue >= 0 && moveModeValue < LauncherApplication.MoveMode.values().length) {
            LauncherApplication.moveMode = LauncherApplication.MoveMode.values()[moveModeValue];
        }

        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        int ord = LauncherApplication.moveMode.ordinal();
        map.put("move_mode_type", String.valueOf(ord == 0 ? CommonPrefs.getInstance().getMoveModeValue() : ord));
        UserBehaviorIpcManager.getInstance().addParams(map);

    }

    /**
     * Builds the common reporting header that UserBehaviorIpcManager.init receives in the main
     * process. pro_id is 1 when isProEnabled is true and 2 otherwise, and is_upgrade is "1" when
     * the stored upgrade flag is nonzero. move_mode_type follows the same rule as in loadMoveMode.
     */
    private static Map<String, String> buildInfocHeader() {
        Map<String, String> headerMap = new ConcurrentHashMap<String, String>();
        headerMap.put("application_name", instance.getString(R.string.application_name));
        int ord = LauncherApplication.moveMode.ordinal();
        headerMap.put("move_mode_type", String.valueOf(ord == 0 ? CommonPrefs.getInstance().getMoveModeValue() : ord));
        headerMap.put("product_id", String.valueOf(30));
        headerMap.put("method_id", String.valueOf(AppLayoutManager.getInstance().getMethodId()));
        headerMap.put("is_mobile_root", String.valueOf(RootChecker.getInstance().isRooted() ? "1" : "0"));
        headerMap.put("pro_id", String.valueOf(isProEnabled() ? 1 : 2));
        headerMap.put("channel_id1", ChannelUtil.getChannelId(getInstance()));
        headerMap.put("channel_id2", ChannelUtil.getSubChannelId(getInstance()));
        headerMap.put("pkgname", instance.getPackageName());
        headerMap.put("productmodule", String.valueOf(PRODUCT_MODULE));
        int upgradeFlag = CommonPrefs.getInstance().getUpgradeFlag(0);
        boolean isUpgrade = upgradeFlag == 0 ? false : true;
        headerMap.put("lastver", String.valueOf(CommonPrefs.getInstance().getLastVersionCode(0)));
        headerMap.put("is_upgrade", isUpgrade ? "1" : "0");
        return headerMap;
    }


    /**
     * In the locker process, matched by its full process name, the result is the screensaver's
     * enabled state; in any other process it is AdSettings' ad flag.
     */
    private static boolean isProEnabled() {
        String processName = InstallUtils.getCurrentProcessName(getInstance().getApplicationContext());

        if ("com.telbenex.launcher:locker".equals(processName)) {
            ScreensaverStatus screensaverStatus = ScreensaverStatus.getInstance();
            return screensaverStatus.isEnabled();
        }
        return AdSettings.getInstance().isAdEnabled();
    }


    /**
     * On every version, registers UnreadInstallReceiver for package add, change and remove. On API
     * 26 (O) and later it also registers a runtime PackageChangedReceiver, which also hears
     * fully-removed packages, and calls setComponentEnabled(false) for that class before and
     * after. It further adds a PhoneStateChangedReceiver for outgoing calls and phone state.
     */
    private static void registerPackageReceivers() {
        UnreadInstallReceiver packageChangedReceiver = new UnreadInstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, and a filter without this scheme would not
        // match them.
        filter.addDataScheme("package");
        instance.registerReceiver(packageChangedReceiver, filter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppInfoUtils.setComponentEnabled(instance, false, PackageChangedReceiver.class.getName());
            PackageChangedReceiver packageReceiver = new PackageChangedReceiver();
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addAction("android.intent.action.PACKAGE_FULLY_REMOVED");
            packageFilter.addDataScheme("package");
            instance.registerReceiver(packageReceiver, packageFilter);
            AppInfoUtils.setComponentEnabled(instance, false, PackageChangedReceiver.class.getName());

            PhoneStateChangedReceiver receiver = new PhoneStateChangedReceiver();
            IntentFilter phoneFilter = new IntentFilter();
            phoneFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            phoneFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            instance.registerReceiver(receiver, phoneFilter);
        }
    }

    public static void initTypeface() {
        Typeface typeface = TypefaceUtils.load(instance.getAssets(),
                "sans-serif-light");
        TypefaceManager.getInstance().setTypeface(typeface);
    }

    private static void startNotificationClean() {
        // 初始化 NotificationCleanManager
        NotificationCleanManager.InstanceHolder.INSTANCE.start();
    }

    /**
     * Stored in CommonPrefs by ordinal (NO 0, ALL 1, DOCK 2), so reordering or inserting values
     * would change the meaning of stored settings and of reported move_mode_type values.
     */
    public enum MoveMode {
        NO, ALL, DOCK
    }

    /**
     * Wallpaper-effect callbacks handed to ThemeManager. Stream and bitmap loads go to
     * WallpaperSetter with true as the last flag, whatever canApply is. Draw tasks come from
     * WallpaperLoader2 with a null first argument, and opaque bounds come from IconBitmapHelper.
     */
    private static class ThemeCallbacks extends WallpaperEffect {
        @Override
        public void loadFromStream(Context context, boolean landscape, InputStream in, int currentPage, int pageCount,
                                   boolean invalidate, boolean canApply) throws IOException {
            WallpaperSetter.setFromStream(context, landscape, in, currentPage, pageCount, invalidate, true);
        }

        @Override
        public Runnable createDrawTask(boolean withEffect, int page) {
            return WallpaperLoader2.createTask(null, withEffect, page);
        }

        @Override
        public boolean applyBitmap(Context context, Bitmap bmp, boolean landscape, boolean invalidate, boolean canApply) {
            return WallpaperSetter.setFromBitmap(context, bmp, landscape, invalidate, true);
        }

        @Override
        public Rect getBitmapBounds(Bitmap bitmap) {
            return IconBitmapHelper.getOpaqueBounds(bitmap);
        }

        @Override
        public int getViewLayer(GLView view) {
            // For a CellLayout, the layer type is read from its child container's render node
            // rather than the layout's own.
            if (view instanceof CellLayout) {
                return ((CellLayout) view).getChildContainer().getRenderNode().getProperties().getLayerType();
            }
            return view.getRenderNode().getProperties().getLayerType();
        }
    }

    // Uploads pending crash logs at most once every four hours.
    private static Runnable crashUploadTask = new Runnable() {
        // Starts four hours in the past, so the first run passes the time check whenever
        // elapsedRealtime is non-negative.
        private long lastCrashUploadTime = -4L * 60 * 60 * 1000;

        @Override
        public void run() {
            long sysTime = SystemClock.elapsedRealtime();
            final CrashLogManager manager = CrashLogManager.getInstance();
            // Both conditions must hold, and the timestamp moves only when an upload is sent. With
            // an upload at 10 h elapsed, a run at 12 h is skipped and one at 14 h passes if
            // shouldUploadCrashLog is true. A run where shouldUploadCrashLog is false leaves the
            // timestamp unchanged.
            if (sysTime - lastCrashUploadTime >= 4L * 60 * 60 * 1000
                    && manager.shouldUploadCrashLog()) {

                this.lastCrashUploadTime = sysTime;

                manager.sendCrashLog(false);
            }
        }
    };

    /**
     * Queued on handler 6: FileUtils gets the application context before LogFacade is initialised
     * with LogPaths.
     */
    private static void initLogging() {

        ThreadManager.post(6, new Runnable() {
            @Override
            public void run() {
                FileUtils.setContext(instance.getApplicationContext());
                LogFacade.init(LogPaths.getInstance());
            }
        });
    }

    // Reports the process state together with the current hour.
    private static void reportProcessState(final int type, final boolean isForeground) {

        // Runs on handler 6 with a new formatter each time. Type 0 maps to 1, 7 to 2 and 3 to 3;
        // any other type keeps 5 and returns without reporting. process_state is "1" at start and
        // "2" otherwise, and ss_time is the hour from "00" to "23" in the default time zone. For
        // example, type 0 starting at 14:05 reports 1, "1" and "14".
        ThreadManager.post(6, new Runnable() {

            @Override
            public void run() {
                SimpleDateFormat sdfTime2Hour = new SimpleDateFormat(
                        "HH");
                String time2Hour = sdfTime2Hour.format(new Date(
                        System.currentTimeMillis()));
                int processName = 5;
                switch (type) {
                    case 0:

                        processName = 1;
                        break;
                    case 7:
                        processName = 2;
                        break;
                    case 3:
                        processName = 3;

                        break;
                }

                if (processName == 5) {
                    return;
                }

                if (processName == 1) {
                    UserBehaviorIpcManager.getInstance().reportEvent(false,
                            "launcher_state_times",
                            "process_name",
                            String.valueOf(processName),
                            "process_state", isForeground ? "1" : "2",

                            "ss_time", String.valueOf(time2Hour));

                } else {
                    UserBehaviorIpcManager.getInstance().reportEvent(false,
                            "launcher_state_times",
                            "process_name",
                            String.valueOf(processName),
                            "process_state", isForeground ? "1" : "2",
                            "ss_time", String.valueOf(time2Hour));
                }

            }
        });
    }

    /**
     * Overrides only Application.startActivity, so activities started through an Activity context
     * are not seen here. An explicit intent for one of five ad activity classes gets
     * FLAG_ACTIVITY_NEW_TASK and is redirected to a replacement class in the package of the
     * intent's own component. Any other intent posts InterstitialEvent(true) on the default
     * EventBus and starts unchanged. Exceptions from the start are printed and swallowed.
     */
    @Override
    public void startActivity(Intent intent) {
        if (isAdMobActivity(intent)) {
            // getComponent() is non-null here, because each matching check returns false for an
            // intent with no component.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName((intent.getComponent().getPackageName()),
                    "com.telbenex.launcher.insertpage.AdMobAdMainActivity"));
        } else if (isFacebookAdActivity(intent)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName((intent.getComponent().getPackageName()),
                    "com.telbenex.launcher.insertpage.InterstitialFbActivity"));
        } else if (isMntActivity(intent)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName((intent.getComponent().getPackageName()),
                    "com.telbenex.launcher.insertpage.BatMobAdMainActivity"));
        } else if (isDioActivity(intent)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName((intent.getComponent().getPackageName()),
                    "com.telbenex.launcher.insertpage.DisplayActivity"));
        } else if (isDioTranslucentActivity(intent)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName((intent.getComponent().getPackageName()),
                    "com.telbenex.launcher.insertpage.DisplayTranslucentActivity"));
        } else {
            EventBus.getDefault().post(new InterstitialEvent(true));
        }
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the four helpers after it, this returns false for a null intent or one without an
     * explicit component, and otherwise compares only the class name, exactly, without checking
     * the package.
     */
    private static boolean isDioActivity(Intent i) {
        if (i != null) {
            ComponentName componentName = i.getComponent();
            if (componentName == null) {
                return false;
            }
            return TextUtils.equals(componentName.getClassName(), "io.display.sdk.DioActivity");
        }
        return false;
    }

    private static boolean isDioTranslucentActivity(Intent i) {
        if (i != null) {
            ComponentName componentName = i.getComponent();
            if (componentName == null) {
                return false;
            }
            return TextUtils.equals(componentName.getClassName(), "io.display.sdk.DioTranslucentActivity");
        }
        return false;
    }

    private static boolean isMntActivity(Intent i) {
        if (i != null) {
            ComponentName componentName = i.getComponent();
            if (componentName == null) {
                return false;
            }
            return TextUtils.equals(componentName.getClassName(), "com.mnt.MntActivity");
        }
        return false;
    }

    private static boolean isAdMobActivity(Intent i) {
        if (i != null) {
            ComponentName componentName = i.getComponent();
            if (componentName == null) {
                return false;
            }
            return TextUtils.equals(componentName.getClassName(), "com.google.android.gms.ads.AdActivity");
        }
        return false;
    }

    private static boolean isFacebookAdActivity(Intent i) {
        if (i != null) {
            ComponentName componentName = i.getComponent();
            if (componentName == null) {
                return false;
            }
            return TextUtils.equals(componentName.getClassName(), "com.facebook.ads.AudienceNetworkActivity");
        }
        return false;
    }

    public static Class<? extends AccessibilityService> getAccessibilityServiceClass() {
        return AccessibilityKillService.class;
    }

    /**
     * Adds the stored purchase type as the "pur" reporting param. When it is empty or "none" in
     * any letter case, it also starts WhiteCardManager, records that the white card was shown with
     * source "launcher_whitecard", and reports the default state.
     */
    private static void reportPurchaseType() {
        String purType = CommonPrefs.getInstance().getPurchaseType();
        ConcurrentHashMap<String, String> pur = new ConcurrentHashMap<String, String>();
        pur.put("pur", purType);
        UserBehaviorIpcManager.getInstance().addParams(pur);

        if (TextUtils.isEmpty(purType) || "none".equalsIgnoreCase(purType)) {
            WhiteCardManager.getInstance().init(instance);
            CommonPrefs.getInstance().setWhiteCardShown(true);
            CommonPrefs.getInstance().setWhiteCardSource("launcher_whitecard");
            StatsReporter.INSTANCE.reportDefault(instance);
        }
    }

    /**
     * Both receivers are registered with LocalBroadcastManager, so they get only intents sent
     * through LocalBroadcastManager in this process, not system package broadcasts; mntReceiver
     * also hears removals.
     */
    private static void registerLocalReceivers() {
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addDataScheme("package");

        LocalBroadcastManager.getInstance(instance)
                .registerReceiver(packageAddReceiver, intentFilter);

        IntentFilter mntIntentFilter = new IntentFilter(
                Intent.ACTION_PACKAGE_ADDED);
        mntIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        mntIntentFilter.addDataScheme("package");

        LocalBroadcastManager.getInstance(instance)
                .registerReceiver(mntReceiver, mntIntentFilter);
    }

    private static void unregisterLocalReceivers() {
        LocalBroadcastManager.getInstance(instance).unregisterReceiver(packageAddReceiver);
        LocalBroadcastManager.getInstance(instance).unregisterReceiver(mntReceiver);
    }

    /**
     * Builds a nine-character string with one "1" or "0" per check: seven permissions in the order
     * 1, 6, 2, 4, 5, 3, 7, then overlay and write-settings access. For example, all granted except
     * overlay gives "111111101". isEnabled is checked again on every run of the daily task, not
     * only when it was scheduled.
     */
    private static void reportPermissionStatus() {
        if (!PermissionUtils.isEnabled()) {
            return;
        }

        StringBuilder sb = new StringBuilder();

        sb.append(PermissionUtils.isGranted(instance, PermissionUtils.PERMISSION_1) ? "1" : "0");
        sb.append(PermissionUtils.isGranted(instance, PermissionUtils.PERMISSION_6) ? "1" : "0");
        sb.append(PermissionUtils.isGranted(instance, PermissionUtils.PERMISSION_2) ? "1" : "0");
        sb.append(PermissionUtils.isGranted(instance, PermissionUtils.PERMISSION_4) ? "1" : "0");
        sb.append(PermissionUtils.isGranted(instance, PermissionUtils.PERMISSION_5) ? "1" : "0");
        sb.append(PermissionUtils.isGranted(instance, PermissionUtils.PERMISSION_3) ? "1" : "0");
        sb.append(PermissionUtils.isGranted(instance, PermissionUtils.PERMISSION_7) ? "1" : "0");

        sb.append(Settings.canDrawOverlays(instance) ? "1" : "0");
        sb.append(Settings.System.canWrite(instance) ? "1" : "0");

        UserBehaviorManager.getInstance(instance).report(true,
                "launcher_permission_guide_popup_status", "class", sb.toString());
    }
}
