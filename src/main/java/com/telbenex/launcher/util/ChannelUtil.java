/*
 * Reads the build's channel and sub-channel from the manifest meta-data once per process and
 * caches them in static fields. Every getter calls load first, so the values are filled on first
 * use even without init. channelId doubles as the "loaded" flag.
 */
package com.telbenex.launcher.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel of this build, as the manifest's meta-data names it ("channel_id", "sub_channel_id");
 * "0" when the build names none.
 */
public final class ChannelUtil {
    private static final String DEFAULT = "0";
    /**
     * Null until load runs; volatile so other threads see the values once they are set.
     */
    private static volatile String channelId;
    private static volatile String subChannelId;

    private ChannelUtil() {
    }

    /** Reads the channel once, at the process's start. */
    public static void load(Context context) {
        // Returns early once loaded, so later calls never touch the package manager.
        if (channelId != null) {
            return;
        }
        Bundle meta = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            meta = null;
        }
        // The sub-channel is set first because a non-null channelId tells other callers that both
        // values are ready.
        subChannelId = read(meta, "sub_channel_id");
        channelId = read(meta, "channel_id");
    }

    public static void init(Context context) {
        load(context);
    }

    private static String read(Bundle meta, String key) {
        Object value = meta == null ? null : meta.get(key);
        // A missing key gives "0"; a non-string value such as the integer 12 becomes "12".
        return value == null ? DEFAULT : String.valueOf(value);
    }

    public static String getChannelId(Context context) {
        load(context);
        return channelId;
    }

    public static String getSubChannelId(Context context) {
        load(context);
        return subChannelId;
    }

    public static String getChannel(Context context) {
        return getChannelId(context);
    }
}
