/*
 * Forwards behavior reports and reporting settings from the current process to
 * UserBehaviorLogService over Binder, buffering whatever arrives before the connection is up. bind
 * starts the connection. Until onServiceConnected runs, each public call stores its data in the
 * pending fields under lock, and flushPending then replays them in a fixed order. A disconnect
 * clears the service and lets init apply again, and a start that was ever requested is queued
 * again for the next connection. reportEvent from BehaviorReporter maps directly onto report.
 */
package com.telbenex.infoc.userbehavior;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.business.sdk.BehaviorReporter;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 在其他进程中埋点时，通过IPC远程接口，将日志交给UserBehaviorLogService进行上报
 */
public class UserBehaviorIpcManager implements BehaviorReporter{

    /**
     * Volatile so the unlocked read in getInstance sees a fully built object.
     */
    private static volatile UserBehaviorIpcManager instance;
    /**
     * Guards the pending fields, the connection state and every outgoing service call, so
     * buffering and flushing never interleave.
     */
    private final Object lock = new Object();
    private IUserBehaviorLogService service;
    private volatile boolean connected = false;
    private volatile boolean initialized = false;
    /**
     * Params given to init that have not reached the service yet; set to null once setCommonParams
     * succeeds.
     */
    private Map<String, String> initParams;
    private Map<String, String> pendingParams = new ConcurrentHashMap<String, String>();
    /**
     * -1 means no test mode was set, 0 means false and 1 means true.
     */
    private int pendingTestMode = -1;
    private ArrayList<PendingReport> pendingReports = new ArrayList<PendingReport>();
    private boolean pendingStart = false;
    /**
     * Remembers that start was called at least once, so a later disconnect can queue it again.
     */
    private boolean startRequested = false;
    private boolean pendingStartupEnabled = false;
    /**
     * Tells whether pendingStartupEnabled holds a value still waiting to be sent.
     */
    private boolean hasPendingStartupEnabled = false;
    /**
     * One buffered report; args keeps the same array reference the caller passed.
     */
    private class PendingReport {
        private boolean immediate;
        private String model;
        private String[] args;
        public PendingReport(boolean immediate,
                             String model, String[] args) {
            this.immediate = immediate;
            this.model = model;
            this.args = args;
        }
    }
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Resets under lock, so calls made after a disconnect are buffered again until the
            // next onServiceConnected.
            synchronized (lock) {
                connected = false;
                initialized = false;
                service = null;
                initParams = null;
                // Re-queues start so the service side is started again after a reconnect.
                if (startRequested) {
                    pendingStart = true;
                }
            }
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // asInterface returns the service's own Stub when it runs in this process, and a Proxy
            // otherwise.
            service = IUserBehaviorLogService.Stub.asInterface(iBinder);
            connected = true;
            flushPending();
        }
    };

    @Override
    public void reportEvent(boolean onlyImportant, String category, String... keyValuePairs) {
        report(onlyImportant, category, keyValuePairs);
    }

    /**
     * Double-checked locking: the first check avoids taking the lock once the instance exists.
     */
    public static UserBehaviorIpcManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (UserBehaviorIpcManager.class) {
            if (instance == null) {
                instance = new UserBehaviorIpcManager();
            }
            return instance;
        }
    }

    /**
     * Sends, in order: common params, test mode, extra params, reports, start, then startup flag.
     * Items whose send succeeded are not sent again on a later connection, except test mode and
     * start.
     */
    private void flushPending() {
        // Common params go first because UserBehaviorManager.addParams does nothing while its
        // common params map is null. One-way calls on one binder are delivered in the order sent,
        // so this order also holds on the service side.
        synchronized (lock) {
            if (initParams != null) {
                try {
                    service.setCommonParams(initParams);
                    initParams = null;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            if (-1 != pendingTestMode) {
                try {
                    service.setTestMode(pendingTestMode == 1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            if (pendingParams.size() > 0) {
                try {
                    service.addParams(pendingParams);
                    pendingParams.clear();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Iterates a copy so that successful sends can be removed from the field list without
            // a ConcurrentModificationException. A report whose send throws stays queued for the
            // next connection.
            ArrayList<PendingReport> pendingReports =
                    (ArrayList<PendingReport>) this.pendingReports.clone();
            for (PendingReport pending : pendingReports) {
                try {
                    service.report(pending.immediate,
                            pending.model, pending.args);
                    this.pendingReports.remove(pending);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            pendingReports.clear();
            if (pendingStart) {
                try {
                    service.start();
                    pendingStart = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (hasPendingStartupEnabled) {
                try {
                    service.setStartupReportEnabled(pendingStartupEnabled);
                    hasPendingStartupEnabled = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. onServiceConnected is called
     * later on the main thread, so nothing is sent from here.
     */
    public void bind(Context context) {
        Intent it = new Intent(context, UserBehaviorLogService.class);
        context.bindService(it, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 设置公共参数，只有首次调用生效.
     * @param initParams 公共参数
     */
    public void init(Map<String, String> initParams) {
        // Only the first call after construction, or after a disconnect, takes effect. The params
        // are sent now if the service is connected; otherwise flushPending sends them on the next
        // connection.
        Logger2.debug("UserBehaviorIPCManager", "init mIsInited=" + initialized);
        synchronized (lock) {
            if (initialized) {
                return;
            }
            initialized = true;
            this.initParams = initParams;
            if (connected && service != null) {
                try {
                    service.setCommonParams(initParams);
                    this.initParams = null;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 提供随时修改上报公共参数的功能
     */
    public void addParams(Map<String, String> params) {
        synchronized (lock) {
            // While unbound, params merge into pendingParams, and later values replace earlier
            // ones for the same key. A null key or value throws NullPointerException, because
            // ConcurrentHashMap rejects nulls.
            if (!connected) {
                pendingParams.putAll(params);
                return;
            }

            // Connected but with no service, the params are dropped rather than buffered; the
            // other setters and report behave the same way.
            if (service == null) {
                return;
            }

            try {
                service.addParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置是否允许上报
     */
    public void setStartupEnabled(boolean startupEnabled) {
        synchronized (lock) {
            if (!connected) {
                // Only the last value set while unbound is sent.
                pendingStartupEnabled = startupEnabled;
                hasPendingStartupEnabled = true;
                return;
            }
            if (service == null) {
                return;
            }
            try {
                service.setStartupReportEnabled(startupEnabled);
                // Clears any older buffered value so a later flush cannot replace this newer one.
                hasPendingStartupEnabled = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置测试模式标记
     */
    public void setTestMode(boolean testMode) {
        synchronized (lock) {
            if (!connected) {
                pendingTestMode = testMode ? 1 : 0;
                return;
            }

            if (service == null) {
                return;
            }

            try {
                service.setTestMode(testMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上报数据，进程间调用。
     * @param immediately 是否立即上报
     * @param model 上报打点的模块
     * @param args 打点项,key-value形式，例如k1,v1,k2,v2
     */
    public void report(boolean immediately, String model, String... args) {
        synchronized (lock) {
            if (!connected) {
                // Buffered reports are replayed in the order they were added.
                pendingReports.add(new PendingReport(immediately, model, args));
                return;
            }
            if (service == null) {
                return;
            }
            try {
                service.report(immediately, model, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        synchronized (lock) {
            // Set before the connection check, so a start requested even while unbound is repeated
            // after any later disconnect.
            startRequested = true;
            if (!connected) {
                pendingStart = true;
                return;
            }
            if (service == null) {
                return;
            }
            try {
                service.start();
                pendingStart = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
