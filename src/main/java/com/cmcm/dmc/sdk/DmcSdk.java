package com.cmcm.dmc.sdk;

import android.content.Context;

import com.cmcm.dmc.sdk.device.DeviceInfo;

/**
 * The device data SDK: once initialised with the host's consent it collects the device summary
 * (DeviceInfo) in the background, every "collect_interval_hours" of its cloud section "dmc"
 * (24 by default) when asked again.
 */
public class DmcSdk {

    private static final DmcSdk INSTANCE = new DmcSdk();

    private int appId;
    private Context context;
    private IConfig config;
    private IPolicy policy;
    private volatile String deviceJson;
    private volatile long collectedAt;

    public static DmcSdk getInstance() {
        return INSTANCE;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAppId() {
        return appId;
    }

    /**
     * @param flags start options (0 for none)
     */
    public void init(Context context, int flags, IConfig config, IPolicy policy) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.policy = policy;
        collect();
    }

    /**
     * Collects the device summary in the background unless consent is missing or the last one is
     * still fresh.
     */
    public void collect() {
        if (context == null || policy == null || !policy.isEnabled() || !policy.isAllowed()) {
            return;
        }
        int hours = config == null ? 24 : config.getIntValue(appId, "dmc", "collect_interval_hours", 24);
        if (deviceJson != null && System.currentTimeMillis() - collectedAt < hours * 3600000L) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                deviceJson = DeviceInfo.toJson(context);
                collectedAt = System.currentTimeMillis();
            }
        }, "dmc-collect").start();
    }

    /**
     * The last collected summary, or null before the first one.
     */
    public String getDeviceJson() {
        return deviceJson;
    }
}
