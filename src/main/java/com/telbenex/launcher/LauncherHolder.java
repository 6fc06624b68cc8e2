package com.telbenex.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The process-wide holder of the launcher's shared objects: the application context, the running {@link Launcher}
 * (while it exists), the model of the home-screen items, the icon cache and the display configuration.
 */
public class LauncherHolder {
    private static final LauncherHolder INSTANCE = new LauncherHolder();

    private static Application application;

    private Context context;
    private Launcher launcher;
    private LauncherModel model;
    private ThemeResolver themeResolver;
    private DisplayConfig displayConfig;
    private int processType = -1;
    private boolean started;

    public static LauncherHolder getInstance() {
        return INSTANCE;
    }

    private Activity currentActivity;

    /** Called first thing in the application's onCreate, in every process. */
    public static void init(Application app) {
        application = app;
        INSTANCE.follow(app.getApplicationContext() != null ? app.getApplicationContext() : app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                INSTANCE.currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (INSTANCE.currentActivity == activity) {
                    INSTANCE.currentActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Application getLauncherApplication() {
        return application;
    }

    public void setProcessType(int processType) {
        this.processType = processType;
    }

    public int getProcessType() {
        return processType;
    }

    /** The main process starts the model, so the home-screen items are kept up to date with installs. */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        getModel().init(getContext());
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        if (model != null) {
            model.release();
        }
    }

    /** Makes sure the context exists, also where launcher code runs before the application's set-up. */
    public void ensureInitialized() {
        if (context == null && launcher != null) {
            context = launcher.getApplicationContext();
        }
    }

    public Context getContext() {
        ensureInitialized();
        return context;
    }

    public Context getAppContext() {
        return getContext();
    }

    public Launcher getLauncher() {
        return launcher;
    }

    public Launcher getActivity() {
        return launcher;
    }

    /** The activity in front, the launcher or another of this app's screens. */
    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity : launcher;
    }

    /** The launcher was created; the holder's objects follow the application it runs in. */
    synchronized void setLauncher(Launcher launcher) {
        this.launcher = launcher;
        follow(launcher.getApplicationContext());
    }

    /** The holder's objects follow the application they run in: another one starts them anew. */
    private synchronized void follow(Context app) {
        if (context != app) {
            context = app;
            model = null;
            themeResolver = null;
            displayConfig = null;
            started = false;
        }
    }

    void clearLauncher(Launcher launcher) {
        if (this.launcher == launcher) {
            this.launcher = null;
        }
    }

    public Workspace getWorkspace() {
        return launcher == null ? null : launcher.getWorkspace();
    }

    public synchronized LauncherModel getModel() {
        if (model == null) {
            model = new LauncherModel(getContext());
        }
        return model;
    }

    public synchronized ThemeResolver getThemeResolver() {
        if (themeResolver == null) {
            themeResolver = new ThemeResolver(getContext());
        }
        return themeResolver;
    }

    public ThemeResolver getIconCache() {
        return getThemeResolver();
    }

    /** The icon size or theme changed: icons are made again, on screen too. */
    public void refreshIconCache(Context context) {
        getThemeResolver().flush();
        if (launcher != null) {
            launcher.refreshIcons();
        }
    }

    public synchronized DisplayConfig getDisplayConfig() {
        if (displayConfig == null) {
            displayConfig = new DisplayConfig(getContext());
        }
        return displayConfig;
    }

    public DisplayConfig getSettings() {
        return getDisplayConfig();
    }

    /** The grid and profile of the home screen, as DisplayConfig holds them. */
    public DisplayConfig getDynamicGrid() {
        return getDisplayConfig();
    }

    public DisplayConfig getProfileHolder() {
        return getDisplayConfig();
    }

    public float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    /** The user's country, which decides e.g. the European consent flow. */
    public String getRegion() {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        if (country == null || country.length() == 0) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.US);
    }

    /** The bottom menu was hidden without animation: the launcher restores its state. */
    public static void onMenuHidden(Object menu) {
        Launcher launcher = INSTANCE.launcher;
        if (launcher != null) {
            launcher.updateState();
        }
    }

    public static void onExtraPageHidden(Object page) {
        Launcher launcher = INSTANCE.launcher;
        if (launcher != null) {
            launcher.updateState();
        }
    }

    public static void notifyFolderClosed(Object folderController) {
        Launcher launcher = INSTANCE.launcher;
        if (launcher != null) {
            launcher.updateState();
        }
    }
}
