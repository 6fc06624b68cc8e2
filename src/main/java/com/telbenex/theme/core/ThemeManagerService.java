/*
 * Bound service that lets other processes apply and query themes through the IThemeApplyController
 * AIDL interface. onBind accepts one action only, starts ThemeManager initialization in the
 * background when it has not yet run, and hands out a single ThemeBinder that it creates on first
 * use. The binder's methods delegate to the ThemeManager singleton, UpgradeSettings or
 * CommonPrefs. applyTheme wraps the caller's IThemeApplyCallback in an ApplyCallback and reports
 * the outcome back as a result code. After a successful apply it may also run ThemeManager's
 * applied hook and post a notification, at most once per 48-hour window.
 */
package com.telbenex.theme.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.basesdk.sp.impl.cross.settingsmodel.UpgradeSettings;
import com.telbenex.launcher.theme.core.IThemeApplyCallback;
import com.telbenex.launcher.theme.core.IThemeApplyController;
import com.telbenex.theme.ThemeManager;
import com.telbenex.theme.util.ThemeUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Theme service
 */
public class ThemeManagerService extends Service {

    /**
     * Created on the first accepted bind and returned on every later one.
     */
    private ThemeBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any other action gets null, so that bind is refused.
        String action = intent.getAction();
        // Launcher handle action require
        if (!"android.service.theme.ManagerService".equals(action)) {
            return null;
        }
        // init theme manager
        if (!ThemeManager.getInstance().isInitialized()) {
            // init() runs on a new background thread and onBind does not wait for it, so early
            // binder calls may reach ThemeManager before init() finishes.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ThemeManager.getInstance().init();
                }
            });
            // shutdown lets the queued init() finish and accepts no further tasks.
            executor.shutdown();
        }
        if (binder != null) {
            return binder;
        }
        binder = new ThemeBinder();
        return binder;
    }

    private class ThemeBinder extends IThemeApplyController.Stub {
        @Override
        public void applyTheme(String data, final IThemeApplyCallback callback)
                throws RemoteException
        {
            Logger2.debug("ThemeManagerService", "applyTheme data=" + data);
            // Computed once and captured by the callback below, where type 3 skips the
            // post-success work.
            final int type = ThemeManager.getInstance().getApplyType(1, data);
            ThemeManager.getInstance().applyTheme(ThemeManagerService.this, new ApplyCallback() {
                @Override
                public void onSuccess() {
                    // A null callback ends success here, so onThemeApplied and the notification
                    // check run only for callers that passed one.
                    if (callback == null) {
                        return;
                    }
                    // If the caller's process is gone, onApplyResult throws RemoteException. The
                    // exception is printed and the steps after it still run.
                    try {
                        // Callback
                        callback.onApplyResult(0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    Context ctx = getApplicationContext();
                    if (ctx == null || type == 3) {
                        return;
                    }
                    ThemeManager.onThemeApplied(ctx);
                    String appliedThemePackage = ThemeManager.getInstance().getAppliedThemePackage();
                    // Packages rejected by isThemeSupported, including the built-in ones, never
                    // get a notification.
                    if (TextUtils.isEmpty(appliedThemePackage)
                            || !ThemeUtils.isThemeSupported(ctx, appliedThemePackage)) {
                        return;
                    }
                    long now = System.currentTimeMillis();
                    long lastChanged = ThemeManager.getInstance().getLastNotifyTime();
                    // The comparison is strict: exactly 172800000 ms since the last notify sends
                    // nothing, while 172800001 ms sends.
                    if ( now - lastChanged > 172800000) {    //2天
                        // The time is saved first, which restarts the window, and the same new
                        // UUID is stored and passed to sendNotification with code 11.
                        ThemeManager.getInstance().saveNotifyTime();
                        String uuid = UUID.randomUUID().toString();
                        ThemeManager.getInstance().setNotifyId(uuid);
                        ThemeManager.getInstance().sendNotification(uuid, 11);
                    }
                }

                @Override
                public void onCancel() {
                    if (callback == null) {
                        return;
                    }
                    try {
                        // Callback
                        callback.onApplyResult(1);
                        getApplicationContext();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {
                    if (callback == null) {
                        return;
                    }
                    // Error reports code 2 and then broadcasts state 2; a null callback skips
                    // both.
                    try {
                        // Callback
                        callback.onApplyResult(2);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    ThemeUtils.broadcastApplyResult(getApplicationContext(), 2);
                }
            }, type, data);
        }

        @Override
        public void commit() throws RemoteException {
            // A null application context drops the commit silently.
            Context ctx = getApplicationContext();
            if (ctx != null) {
                ThemeManager.getInstance().commit(ctx);
            }
        }

        @Override
        public boolean isApplying() throws RemoteException {
            return UpgradeSettings.getInstance().isThemeSoundEffect(ThemeManager.getInstance().getSoundEffectKey());
        }

        @Override
        public Map getThemeConfig() throws RemoteException {
            return null;
        }

        @Override
        public void setCurrentTheme(String pkgName) throws RemoteException {
            // The theme is set through ThemeManager but read back from CommonPrefs in
            // getCurrentTheme.
            ThemeManager.getInstance().setCurrentTheme(pkgName);
        }

        @Override
        public String getCurrentTheme() throws RemoteException {
            return CommonPrefs.getInstance().getCurrentThemePackage();
        }

        @Override
        public boolean isApplied() throws RemoteException {
            return ThemeManager.getInstance().isApplied();
        }

        @Override
        public Map getApplyStatus() throws RemoteException {
            return ThemeManager.getInstance().getApplyStatus();
        }
    }

    /**
     * ThemeManager.applyTheme and ThemeListener.onThemeApply take this type, and ThemeBinder turns
     * onSuccess, onCancel and onError into result codes 0, 1 and 2.
     */
    public interface ApplyCallback {
        void onSuccess();
        void onCancel();
        void onError();
    }
}
