package com.telbenex.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.launcher.shortcut.CustomItemManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part, not the app's: LauncherApplication as Robolectric runs it, with binding as Android does it. Android
 * creates the app's own service when it is bound (by its name, or by an intent kept to this package that the service's
 * filter answers) and hands its binder over; Robolectric only does that for a binder registered first, so this registers
 * the service's own binder for that intent before the bind goes through. An implicit intent that no
 * installed service answers is refused, as Android does (Robolectric would connect a null binder). Android also starts each
 * run in a fresh process, while the tests share one: the shared worker threads end, the process-wide event bus starts empty again, no crash handler is installed yet, the launcher's own items are placed anew, the start page's ad timer is
 * not yet started, the theme store keeps no list yet, no forecast or horoscope is in memory and the screen's metrics and icon scale are read anew. The providers that
 * the manifest puts in other processes start there first; here they are created before this process's own start-up,
 * so the main process's own flags, set by its start-up, stand beside theirs. The device has its Android id, as every
 * Android device has, and the window gives each attached surface view its surface ({@link WindowSurface}).
 */
public class TestLauncherApplication extends LauncherApplication {
    @Override
    public void onCreate() {
        for (WindowSurface surface : new ArrayList<WindowSurface>(WindowSurface.live)) {
            surface.destroy(); // a fresh process has none of the last run's surfaces
        }
        // a fresh process has none of the last run's worker threads: each ends once what it has due is done, on that run's
        // bus and in its crash log; one that a worker starts while they end (for its last report) ends too
        for (boolean ending = true; ending; ) {
            ending = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof HandlerThread && thread.getName().startsWith("ThreadManager-")) {
                    ending = true;
                    ((HandlerThread) thread).quitSafely();
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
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
        ReflectionHelpers.setStaticField(com.cmcm.launcher.utils.DisplayUtils.class, "cachedMetrics", null); // this run's screen
        ReflectionHelpers.setStaticField(com.telbenex.launcher.DensityScaler.class, "instance", null); // and icon scale
        ReflectionHelpers.setField(com.telbenex.launcher.weather.CacheHelper.getInstance(), "data", null); // no forecast in memory yet
        com.telbenex.launcher.insertpage.model.ConstellationData.beans.clear(); // nor today's horoscopes
        ReflectionHelpers.setStaticField(com.telbenex.launcher.insertpage.model.ConstellationData.class, "beansDate", 0L);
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
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "3f8a61c07e2d94b5");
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

    /**
     * The window's part that Robolectric's surface view lacks (named in robolectric.properties): as on Android, an
     * attached surface view gets its surface, here a bitmap that its holder's canvas draws on, when it is laid out
     * (surfaceCreated, then surfaceChanged with its size, and again on a new size), and loses it when it is detached
     * (surfaceDestroyed).
     */
    @Implements(SurfaceView.class)
    public static class WindowSurface extends ShadowSurfaceView
            implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
        /** The surfaces that this process's windows hold. */
        static final List<WindowSurface> live = new ArrayList<WindowSurface>();
        @RealObject
        private SurfaceView view;
        private volatile Bitmap surface;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                Bitmap bitmap = surface;
                return bitmap == null ? null : new Canvas(bitmap);
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        public FakeSurfaceHolder getFakeSurfaceHolder() {
            return holder;
        }

        @Override
        @Implementation
        protected void onAttachedToWindow() {
            view.getViewTreeObserver().addOnPreDrawListener(this);
            view.removeOnAttachStateChangeListener(this);
            view.addOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            int width = view.getWidth(), height = view.getHeight();
            if (width > 0 && height > 0 && (surface == null || surface.getWidth() != width || surface.getHeight() != height)) {
                boolean created = surface == null;
                surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                List<SurfaceHolder.Callback> callbacks = new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks());
                for (int i = 0; created && i < callbacks.size(); i++) {
                    callbacks.get(i).surfaceCreated(holder);
                }
                if (created) {
                    live.add(this);
                }
                for (SurfaceHolder.Callback callback : callbacks) {
                    callback.surfaceChanged(holder, holder.getRequestedFormat(), width, height);
                }
            }
            return true;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            v.getViewTreeObserver().removeOnPreDrawListener(this);
            destroy();
        }

        void destroy() {
            live.remove(this);
            if (surface != null) {
                for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                    callback.surfaceDestroyed(holder);
                }
                surface = null;
            }
        }
    }
}
