package com.telbenex.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.shortcut.CustomItemManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The host's part, not the app's: LauncherApplication as Robolectric runs it, with binding as Android does it. Android
 * creates the app's own service when it is bound (by its name, or by an intent kept to this package that the service's
 * filter answers) and hands its binder over; Robolectric only does that for a binder registered first, so this registers
 * the service's own binder for that intent before the bind goes through. An implicit intent that no
 * installed service answers is refused, as Android does (Robolectric would connect a null binder). Android also starts each
 * run in a fresh process, while the tests share one: the shared worker threads end, the process-wide event bus starts empty again, no crash handler is installed yet, the launcher's own items are placed anew, the start page's ad timer is
 * not yet started and the theme store keeps no list yet. The providers that
 * the manifest puts in other processes start there first; here they are created before this process's own start-up,
 * so the main process's own flags, set by its start-up, stand beside theirs.
 */
public class TestLauncherApplication extends LauncherApplication {
    @Override
    public void onCreate() {
        // a fresh process has none of the last run's worker threads: each ends once what it has due is done, on that run's bus
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && thread.getName().startsWith("ThreadManager-")) {
                ((HandlerThread) thread).quitSafely();
                try {
                    thread.join(5000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Arrays.fill(ReflectionHelpers.<Handler[]>getStaticField(ThreadManager.class, "handlers"), null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Thread.setDefaultUncaughtExceptionHandler(null); // no crash handler yet (the last run's may be another sandbox's)
        ReflectionHelpers.setStaticField(com.alterel.base.crash.MyCrashHandler.class, "mRegisted", false);
        ReflectionHelpers.setStaticField(com.telbenex.launcher.crash_upload.CrashLogManager.class, "instance", null);
        ReflectionHelpers.setField(CustomItemManager.getInstance(), "initialized", false);
        ReflectionHelpers.setStaticField(com.telbenex.launcher.insertpage.TimerAdService.class, "started", false);
        ReflectionHelpers.setStaticField(com.telbenex.launcher.theme.ThemeManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.telbenex.launcher.charge.ChargeConfig.class, "cachedChargeConfig", null); // read anew for this run's device id
        try {
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                if (!getPackageName().equals(provider.processName)) {
                    Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(
                            android.content.ContentProvider.class), provider.authority);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName component = intent.getComponent();
        ResolveInfo own = component == null && getPackageName().equals(intent.getPackage())
                ? getPackageManager().resolveService(intent, 0) : null;
        if (own != null) {
            component = new ComponentName(this, own.serviceInfo.name);
        }
        if (component != null && getPackageName().equals(component.getPackageName())) {
            try {
                Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
                shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, component,
                        Robolectric.buildService(type, intent).create().get().onBind(intent));
            } catch (ClassNotFoundException e) {
                return false;
            }
        } else if (getPackageManager().resolveService(intent, 0) == null) {
            return false; // as Android: no installed service answers the intent
        }
        return super.bindService(intent, connection, flags);
    }
}
