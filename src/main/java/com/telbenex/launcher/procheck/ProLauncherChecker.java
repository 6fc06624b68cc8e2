/*
 * Asks a service in another package, over AIDL, whether this launcher counts as the pro edition,
 * and keeps the answer as a code: 0 for pro, 1 for refused, -1 for no answer or failure. bind()
 * either reposts a cached code or binds to the service; the connection registers a callback and
 * starts the check. Every callback and failure path ends in onResult, which records the code under
 * the lock, persists it in CommonPrefs, posts a ProCheckResultEvent, unbinds and reports to infoc.
 * The class also registers and unregisters a fixed set of ad subscribers on EventBus.
 */
package com.telbenex.launcher.procheck;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.alterel.boost.onetap.data.BoostAdNewStyleProvider;
import com.alterel.boost.onetap.data.BoostAdProvider;
import com.alterel.boost.onetap.data.BoostInterstitialAdProvider;
import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.infoc.userbehavior.UserBehaviorIpcManager;
import com.telbenex.launcher.IChecker;
import com.telbenex.launcher.ICheckerCallback;
import com.telbenex.launcher.LauncherHolder;
import com.telbenex.launcher.business.ads.AdEventBridge;
import com.telbenex.launcher.business.ads.AdStateSubscriber;
import com.telbenex.launcher.business.ads.AdSwitchSubscriber;
import com.telbenex.launcher.business.ads.MenuAdProvider;
import com.telbenex.launcher.business.event.ProCheckResultEvent;
import com.telbenex.launcher.insertpage.StartPageAdLoader;
import com.telbenex.launcher.weather.WeatherAdLoader;

import org.greenrobot.eventbus.EventBus;

public class ProLauncherChecker {
    private static ProLauncherChecker instance;
    private IChecker service;
    /**
     * Loaded from CommonPrefs in the constructor, so a code persisted by onResult carries over to
     * later instances; -1 means no usable answer yet.
     */
    private int checkResult;

    /**
     * Guards checkResult and checked, which are written from service callbacks and read by
     * callers.
     */
    private Object lock = new Object();
    private boolean checked = false;
    private boolean skipped = false;

    /**
     * Copied from bind's queryState; when true, onServiceConnected stops the service right after
     * starting it.
     */
    private boolean stopRequested = false;
    private boolean pending = false;

    private ProLauncherChecker() {
        checkResult = CommonPrefs.getInstance().getProCheckResult();
    }

    public static ProLauncherChecker getInstance() {
        if (instance == null) {
            synchronized (ProLauncherChecker.class) {
                if (instance == null) {
                    instance = new ProLauncherChecker();
                }
            }
        }
        return instance;
    }

    /**
     * @return 是否是pro launcher
     */
    public boolean isAllowed() {
        boolean result = false;
        synchronized (lock) {
            // Only 0 counts as pro; both 1 and -1 give false.
            result = (checkResult == 0);
        }
        return result;
    }

    public void bind(Context context, boolean queryState) {
        stopRequested = queryState;
        // Any cached code other than -1 skips binding: a stored 1, for example, is posted again as
        // an event and the service is never contacted.
        if (checkResult != -1) {
            checked = true;
            postResult(checkResult);

        } else {
            boolean result = false;
            Intent intent = new Intent("com.telbenex.pro.launcher.AIDL_SERVICE");
            intent.setPackage("com.telbenex.pro.launcher");
            // BIND_AUTO_CREATE lets the system start the remote service; false means no binding
            // was made.
            result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!result) {
                onResult(-1);
                PackageManager pm = LauncherHolder.getInstance().getContext().getPackageManager();
                if (pm != null) {
                    try {
                        // An installed package that still cannot be bound is reported as code 5;
                        // NameNotFoundException means it is absent, and the earlier onResult(-1)
                        // reports nothing because -1 is skipped there.
                        PackageInfo info = pm.getPackageInfo("com.telbenex.pro.launcher", 0);
                        if (info != null) {
                            reportError(5);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // ignore
                    }
                }
            }
        }
    }

    /**
     * Persists -1, disables the check and sets the skipped flag in CommonPrefs; it posts no event
     * and leaves the in-memory checkResult as it was.
     */
    public void markSkipped() {
        synchronized (lock) {
            skipped = true;
            CommonPrefs.getInstance().setProCheckResult(-1);
            CommonPrefs.getInstance().setProCheckEnabled(false);
            CommonPrefs.getInstance().setProCheckSkipped(true);
        }
    }

    /**
     * Remote exceptions, such as from a dead service, are ignored so release can be called on any
     * path.
     */
    public void release() {
        try {
            if (service != null) {
                service.unregisterCallback(callback);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Each callback funnels into onResult: allow gives 0, while dontAllow and applicationError
     * both give 1.
     */
    private ICheckerCallback callback = new ICheckerCallback.Stub() {

        @Override
        public void allow() {
            onResult(0);
        }

        @Override
        public void dontAllow(String extra) {
            log("pro checker dont allow: " + extra);
            onResult(1);
        }

        @Override
        public void applicationError(int errorCode) {
            log("pro checker applicationError: " + String.valueOf(errorCode));
            onResult(1);
        }
    };

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {

            service = IChecker.Stub.asInterface(binder);
            if (service != null) {
                try {
                    service.registerCallback(callback);
                    service.start();
                    if (stopRequested) {
                        service.stop();
                    }
                } catch (Exception e) {
                    log("checkservice exception: " + e.getMessage());
                    // Any failure while registering, starting or stopping counts as -1 and drops
                    // the callback registration.
                    onResult(-1);
                    release();
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A lost connection is treated like a failed check and records -1.
            onResult(-1);
            log("connect service failed");
        }
    };

    /**
     * The steps run under the lock in a fixed order: mark checked, store, post the event, persist,
     * unbind, then report.
     */
    private void onResult(int result) {
        synchronized (lock) {
            checked = true;
            checkResult = result;
            postResult(result);
            CommonPrefs.getInstance().setProCheckResult(result);

            if (service != null) {
                // service is set only in onServiceConnected, so the path where bindService
                // returned false does not call unbindService.
                LauncherHolder.getInstance().getContext().unbindService(connection);
            }

            if (checkResult != -1) {
                // The reported code is shifted by one: 0 becomes 1 and 1 becomes 2, while -1 is
                // not reported here.
                reportError(checkResult + 1);
            }

            log("CheckerResult: " + ((result == 0) ? "pro launcher" : "free launcher"));
        }
    }

    public boolean isChecked() {
        synchronized (lock) {
            return checked;
        }
    }

    public boolean isSkipped() {
        // Read without the lock, unlike isChecked.
        return skipped;
    }

    /**
     * 上报检测结果到infoc
     *
     * @param errorCode
     */
    public void reportError(int errorCode) {
        UserBehaviorIpcManager.getInstance().report(false, "launcher_pro_check", "class", String.valueOf(errorCode));
    }

    public void registerSubscribers() {
        // Registration is handed to ThreadManager queue 6, the same queue postResult uses, rather
        // than running on the caller's thread.
        ThreadManager.post(6, new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().register(AdEventBridge.getInstance());
                EventBus.getDefault().register(BoostAdNewStyleProvider.getInstance());
                EventBus.getDefault().register(BoostAdProvider.getInstance());
                EventBus.getDefault().register(BoostInterstitialAdProvider.INSTANCE);
                EventBus.getDefault().register(AdSwitchSubscriber.getInstance());
                EventBus.getDefault().register(MenuAdProvider.getInstance());
                EventBus.getDefault().register(WeatherAdLoader.getInstance());
                EventBus.getDefault().register(AdStateSubscriber.getInstance());
                EventBus.getDefault().register(StartPageAdLoader.getInstance());
            }
        });

    }

    /**
     * Unlike registerSubscribers, this runs on the caller's thread straight away.
     */
    public void unregisterSubscribers() {
        EventBus.getDefault().unregister(AdEventBridge.getInstance());
        EventBus.getDefault().unregister(BoostAdNewStyleProvider.getInstance());
        EventBus.getDefault().unregister(BoostAdProvider.getInstance());
        EventBus.getDefault().unregister(BoostInterstitialAdProvider.INSTANCE);
        EventBus.getDefault().unregister(AdSwitchSubscriber.getInstance());
        EventBus.getDefault().unregister(MenuAdProvider.getInstance());
        EventBus.getDefault().unregister(WeatherAdLoader.getInstance());
        EventBus.getDefault().unregister(AdStateSubscriber.getInstance());
        EventBus.getDefault().unregister(StartPageAdLoader.getInstance());
    }

    private void postResult(final int result) {
        ThreadManager.post(6, new Runnable() {
            @Override
            public void run() {
                // Subscribers receive the raw code (0, 1 or -1) inside the event.
                EventBus.getDefault().post(new ProCheckResultEvent(result));
            }
        });
    }

    private void log(String message) {
    }
}
