/*
 * Receives behavior events in this process and turns them into report strings for InfocReporter
 * once setup is complete. report logs the event, and dispatch posts it to a worker queue.
 * scheduleReport retries every five seconds until init's posted task has started the library, sets
 * up dependencies once, and adds a one-minute delay on a first launch or a missing channel id.
 * routeReport then sends launcher_active and launcher_startup through builders that add device
 * details, and all other models through reportImpl, which formats key=value pairs. Common params,
 * the startup flag and test mode are plain fields set from the IPC side.
 */
package com.telbenex.infoc.userbehavior;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.launcher.utils.AdvertisingIdHelper;
import com.cmcm.launcher.utils.AppInfoUtils;
import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.infoc.InfocParams;
import com.telbenex.infoc.InfocReporter;
import com.telbenex.infoc.core.InfocInitializer;
import com.telbenex.infoc.depends.ContextHolder;
import com.telbenex.infoc.depends.InfocConfigImpl;
import com.telbenex.infoc.depends.InfocEnvironment;
import com.telbenex.infoc.depends.ReportPrefs;
import com.telbenex.infoc.env.EnvironmentInfo;
import com.telbenex.infoc.env.InfocConfig;
import com.telbenex.launcher.crash_upload.CrashLogManager;

import java.util.Map;

/**
 * 负责公共参数设置及上报接口调用
 */
public class UserBehaviorManager {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile UserBehaviorManager instance;
    private Context appContext;
    /**
     * Read once from ReportPrefs in initDependencies and never reset here. In a run where it is
     * true, every report takes the one-minute delay.
     */
    private boolean needsSetup = false;
    private boolean initialized = false;
    /**
     * Set by init's worker task; scheduleReport keeps polling until it is true.
     */
    private boolean started = false;
    private Map<String, String> commonParams;
    /**
     * When false, routeReport drops every model except launcher_active with at least three args.
     */
    private boolean startupEnabled = true;
    private boolean testMode = false;

    private UserBehaviorManager(Context context) {
        // Prefers the application context and falls back to the given one when that is null. A
        // null context leaves appContext null and skips ContextHolder.
        if (context != null) {
            appContext = context;
            Context ctx = context.getApplicationContext();
            if (ctx != null) {
                appContext = ctx;
            }

            ContextHolder.getInstance().setContext(appContext);
        }
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static UserBehaviorManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (UserBehaviorManager.class) {
            if (instance == null) {
                instance = new UserBehaviorManager(context);
            }
            return instance;
        }
    }

    public void setCommonParams(Map commonParams) {
        // Stores the map itself, so addParams later writes into the map the caller handed in.
        this.commonParams = commonParams;
    }

    public void setStartupEnabled(boolean startupEnabled) {
        this.startupEnabled = startupEnabled;
    }

    public boolean getTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    @SuppressWarnings("unchecked")
    public void addParams(Map params) {
        // Does nothing until setCommonParams has supplied a map. It locks on the map itself, the
        // same monitor readCommonParam uses.
        Map<String, String> target = commonParams;
        if (target == null) {
            return;
        }
        synchronized (target) {
            target.putAll(params);
        }
        InfocParams.onChanged();
    }

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    /**
     * Returns "" when no map is set, but null when the map lacks the key.
     */
    private String readCommonParam(String key) {
        Map<String, String> params = commonParams;
        if (params == null) {
            return "";
        }
        synchronized (params) {
            return params.get(key);
        }
    }

    public void init() {
        // Posts the library start instead of running it inline; started becomes true only after
        // InfocInitializer.init returns.
        postTask(new Runnable() {
            @Override
            public void run() {
                initReporter();
                started = true;
            }
        }, 0);
    }

    private static void initReporter() {
        String processName = AppInfoUtils.getProcessName();
        String suffix = parseSuffix(processName);
        InfocInitializer.init(suffix);
    }

    /**
     * Takes the part after a single colon: "pkg:worker" gives "worker", while "pkg" or "pkg:a:b"
     * gives "".
     */
    private static String parseSuffix(String processName) {
        String suffix = "";
        if (!TextUtils.isEmpty(processName)) {
            String[] pair = processName.split(":");
            if (pair.length == 2) {
                suffix = pair[1];
            }
        }
        return suffix;
    }

    public void report(boolean immediately, final String model, final String... args) {
        Logger2.info("UserBehaviorManager", "-----model:" + model);
        // Logs whole pairs only; with an odd count the last key is not logged, and reportImpl
        // later rejects it.
        for (int i = 0; i < args.length / 2; i++) {
            Logger2.info("UserBehaviorManager", "---key" + args[2 * i] + ", value:" + args[2 * i + 1]);
        }
        dispatch(immediately, model, args);
    }

    private static void postTask(Runnable task, long delayInMillis) {
        // A zero delay posts at once; any other delay uses postDelayed on the same queue.
        if (0 == delayInMillis) {
            ThreadManager.post(6, task);
        } else {
            ThreadManager.postDelayed(6, task, delayInMillis);
        }
    }

    /**
     * Yields "" when the id is empty or the lookup throws, so callers never get null.
     */
    private String getGaid() {
        try {
            AdvertisingIdHelper advertInfo = AdvertisingIdHelper.getInstance(appContext);
            String gaid = advertInfo.getAdvertisingId();
            if (TextUtils.isEmpty(gaid)) {
                return "";
            } else {
                return gaid;
            }
        } catch (Exception e) {
            Logger2.debugWithThrowable("UserBehaviorManager","Failed to get gaid", e);
        }

        return "";
    }

    private void appendBaseInfo(final StringBuilder url) {
        url.append("vercode=").append(AppInfoUtils.getVersionCode(appContext));
        // Seconds, not milliseconds: 1234567890123 ms becomes 1234567890.
        url.append("&clktime=").append(System.currentTimeMillis() / 1000);
    }

    private void initDependencies() {
        InfocConfig.setEnvironment(new InfocEnvironment());
        InfocConfig.setImpl(new InfocConfigImpl());

        // True only when prefs record no earlier launcher report. It is marked done at once, so a
        // later process start reads false.
        needsSetup = ReportPrefs.getInstance(appContext).isFirstLauncherReport();
        if(needsSetup) {
            ReportPrefs.getInstance(appContext).markFirstLauncherReportDone();
        }

        // Runs once, lazily, on the first report handled after started.
        initialized = true;
    }

    private void recordOperation(String model, String... args) {
        StringBuffer sb = new StringBuffer();
        sb.append("model:").append(model);
        int num = args.length;
        int i = 0;
        // Needs a full pair: model "m" with args {"a","1","b","2"} gives "model:m args:a(1)-b(2)",
        // and an odd last key is dropped.
        while (i + 1 < num) {
            if (i == 0) {
                sb.append(" args:");
            } else {
                sb.append("-");
            }
            sb.append(args[i]).append("(").append(args[i + 1]).append(")");
            i += 2;
        }
        try {
            CrashLogManager.getInstance().addOperationRecord(sb.toString());
        } catch (Exception e) {
            Logger2.debug("UserBehaviorManager", "report CrashLogManager addOperationRecord not found");
        }
    }

    private void dispatch(final boolean immediately, final String model, final String... args) {
        // Events with an empty or null model are dropped before anything is queued.
        if (TextUtils.isEmpty(model)) {
            return;
        }
        postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Recording failures are caught so they never stop the report itself.
                    if (CrashLogManager.OPEN_RECORD_OPERATION) {
                        recordOperation(model, args);
                    }
                } catch (Exception e) {
                    Logger2.debug("UserBehaviorManager", "report CrashLogManager not found");
                }
                scheduleReport(immediately, model, args);
            }
        }, 0);
    }

    private void scheduleReport(final boolean immediately, final String model, final String[] args) {
        // Re-posts itself every 5000 ms until init's task sets started, so events wait on the
        // queue until then.
        if (!started) {
            // Library尚未初始化完成之前需要耐心等待
            postTask(new Runnable() {
                @Override
                public void run() {
                    scheduleReport(immediately, model, args);
                }
            }, 5000);
            return;
        }

        if (!initialized) {
            initDependencies();
        }

        String channelId = "";
        if (commonParams != null) {
            channelId = readCommonParam("channel_id1");
        }

        // A null map, a missing key (null) and a blank value all count as no channel id; isEmpty
        // catches null before trim is called.
        if (needsSetup || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelId.trim())) {
            // 首次上报或渠道号缺失时，延迟一分钟再上报
            postTask(new Runnable() {
                @Override
                public void run() {
                    routeReport(immediately, model, args);
                }
            }, 60000);
        } else {
            routeReport(immediately, model, args);
        }
    }

    private void routeReport(final boolean immediately, final String model, final String[] args) {
        // Routed before the startupEnabled check, so launcher_active is sent even when reporting
        // is disabled; only its first three args are used.
        if (model.equals("launcher_active") && args != null && args.length >= 3) {
            reportActive(args[0], args[1], args[2]);
            return;
        }

        if (!startupEnabled) {
            return;
        }

        // launcher_startup takes its own path only with exactly five args; any other count goes
        // through reportImpl as plain pairs.
        if (model.equals("launcher_startup") && args.length == 5) {
            reportStartup(args[0], args[1], args[2], args[3], args[4]);
            return;
        }

        reportImpl(immediately, model, args);
    }

    private void reportImpl(final boolean immediately, final String model, final String... args) {
        // When reached through dispatch, this exception and the null-key one end the worker task
        // instead of reaching the caller of report.
        if (args.length % 2 == 1) {
            throw new IllegalArgumentException("args should be even");
        }

        // Queued reports start with "vercode=V&clktime=T&k1=v1…". Immediate ones start with
        // "k1=v1&k2=v2". Values have their separators escaped, and a null value becomes "null".
        StringBuilder url = new StringBuilder("");
        if (!immediately) {
            appendBaseInfo(url);
        }

        for (int i = 0; i < args.length; i++) {
            if (i % 2 == 0) { // key
                if (args[i] == null) {
                    throw new NullPointerException("key should not be null");
                }
                // Queued reports already begin with the base info, so their first key needs a
                // leading "&", and immediate ones do not. With immediately true, args
                // {"a","1","b","2"} build "a=" plus the encoded 1, then "&b=" plus the encoded 2.
                url.append((immediately && i == 0 ? "" : "&") + args[i]);
            } else { // value
                url.append("=" + InfocReporter.encodeValue(args[i]));
            }
        }
        Logger2.debug("UserBehaviorManager", "reportImpl" + " model=" + model + " forceReport=" + immediately);
        if (immediately) {
            InfocReporter.getInstance().reportNow(model, url.toString());
        } else {
            InfocReporter.getInstance().report(model, url.toString());
        }
    }

    private void reportActive(String status, String upgradeFlag, String wallpaperFlag) {
        final EnvironmentInfo environment = EnvironmentInfo.getInstance();
        String tempDpi = String.valueOf(environment.getDpi());
        // A dpi or vga string over 20 characters is cut with substring(0, 19), and a screen string
        // over 4 characters with substring(0, 3).
        String dpi = tempDpi.length() > 20 ? tempDpi.substring(0, 19) : tempDpi;
        String tempVga = environment.getScreenWidth() + "x" + environment.getScreenHeight();
        String vga = tempVga.length() > 20 ? tempVga.substring(0, 19) : tempVga;
        String tempScreen = String.valueOf(environment.getScreenSize());
        String screen = tempScreen.length() > 4 ? tempScreen.substring(0, 3) : tempScreen;
        String cores = environment.getCpuCores();
        String mem = environment.getMemory();
        String gaid = getGaid();
        String romname = LauncherUtils.getRomName();
        // Concatenating with "" turns a null flag into the text "null".
        String wallpaper = "" + wallpaperFlag;
        // readCommonParam gives "" with no map and null when the key is absent.
        String way = readCommonParam("is_upgrade");
        // "1" when this app is the default launcher, otherwise "2".
        String defaultLauncher = AppInfoUtils.isDefaultLauncher(appContext) ? "1" : "2";
        // Always sent immediately, with the lockscreen, systemlock and password fields fixed at
        // "0".
        reportImpl(true, "launcher_active", "gaid", gaid, "vga", vga, "dpi", dpi, "screen", screen,
                "cores", cores, "mem", mem, "value", status, "way", way, "wallpaper", wallpaper,
                "default_launcher", defaultLauncher, "romname", romname,
                "lockscreen", "0", "systemlock", "0", "password", "0");
    }

    /**
     * Public, so it can be called without going through dispatch, and it then runs on the caller's
     * thread. Parameter names differ from the keys they fill: isShow goes out as isdef, isLock as
     * isact and isNeedLock as islauncher.
     */
    public void reportStartup(final String appName, final String isShow, final String isLock,
                              final String isNeedLock, final String version) {
        EnvironmentInfo environment = EnvironmentInfo.getInstance();
        String tempDpi = String.valueOf(environment.getDpi());
        String dpi = tempDpi.length() > 20 ? tempDpi.substring(0, 19) : tempDpi;
        String tempVga = environment.getScreenWidth() + "x" + environment.getScreenHeight();
        String vga = tempVga.length() > 20 ? tempVga.substring(0, 19) : tempVga;
        String cores = environment.getCpuCores();
        String mem = environment.getMemory();
        String gaid = getGaid();

        reportImpl(true, "launcher_startup", "gaid", gaid, "vga", vga, "dpi", dpi, "cores", cores,
                "mem", mem, "appname", appName, "isdef", isShow,
                "isact", isLock, "islauncher", isNeedLock, "appver", version);
    }

    /**
     * True once initDependencies has run on the first report after started.
     */
    public boolean isInitialized() {
        return initialized;
    }
}
