/*
 * Works out the app's distribution channel and a second channel value, and keeps both in a private
 * preferences file. getChannel and getChannel2 load lazily, once per process: first the stored
 * referrer or channel value, then the "cn" and "cn2" assets, and any value found in the assets is
 * saved back to preferences. setChannel stores a value only when neither source gave one, and
 * startup does the same with the official channel after a delay. getInstallChannel is separate and
 * reads only the "cn" asset.
 */
package com.alterel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cmcm.launcher.utils.ThreadManager;

import java.io.IOException;
import java.io.InputStream;

public class AppChannel {

    /** 应用分发渠道 */
    private static final String CHANNEL_PREFERENCES = "channel";
    private static final String KEY_CHANNEL = "channel";
    /**
     * Preference keys: the channel and channel2 keys are written by saveChannelLocked, while the
     * referrer key is only read here and wins over the channel key.
     */
    private static final String KEY_CHANNEL2 = "channel2";

    private static final String KEY_REFERRER = "referrer";
    /**
     * Volatile so the unlocked checks in the getters see a finished load; set only in
     * initChannelLocked's finally block.
     */
    private static volatile boolean sInited;
    /**
     * Cached results, empty until loaded or set; saveChannelLocked turns null into "".
     */
    private static String sChannel = "";
    private static String sChannel2 = "";
    private static final String ASSETS_CHANNEL = "cn";
    private static final String ASSETS_CHANNEL2 = "cn2";
    /**
     * 30000 ms, so the default channel is written 30 seconds after startup.
     */
    private static final long DELAY_TASK = 30000L;

    /**
     * Cached for the process once computed, and never replaced afterwards.
     */
    private static String sInstallChannel;

    public static void startup(final Context context) {
        // Runs the check later on a ThreadManager thread; if nothing has resolved a channel by
        // then, the official channel is stored with an empty second channel.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                // 设置默认渠道
                String channel = AppChannel.getChannel(context);
                if (TextUtils.isEmpty(channel)) {
                    AppChannel.setChannel(context, AppEnv.OFFICIAL_CHANNEL, null);
                }
            }
        }, DELAY_TASK);
    }

	public static String getInstallChannel(Context context) {
		// Double-checked so concurrent first callers read the asset only once; preferences and
		// setChannel do not affect this value, and a missing or blank asset gives
		// OFFICIAL_CHANNEL.
		if (sInstallChannel == null) {
			synchronized (AppChannel.class) {
				if (sInstallChannel == null) {
					sInstallChannel = readChannelFromAsset(context,
							ASSETS_CHANNEL);
					if (TextUtils.isEmpty(sInstallChannel))
						sInstallChannel = AppEnv.OFFICIAL_CHANNEL;
				}
			}
		}

		return sInstallChannel;
	}
    /**
     * 获取应用分发渠道
     *
     * @param context
     * @return
     */
    public static String getChannel(Context context) {
        // Fast path skips the lock once the load has finished; before that, callers serialize on
        // the class lock and only the first one loads.
        if (!sInited) {
            synchronized (AppChannel.class) {
                if (!sInited) {
                    initChannelLocked(context);
                }
            }
        }
        return sChannel;
    }

    /**
     * 获取应用分发渠道1
     *
     * @param context
     * @return
     */
    public static String getChannel2(Context context) {
        if (!sInited) {
            synchronized (AppChannel.class) {
                if (!sInited) {
                    initChannelLocked(context);
                }
            }
        }
        return sChannel2;
    }

    public static void init(Context context) {
    }

    /**
     * 设置应用分发渠道
     *
     * @param context
     * @param channel
     */
    public static void setChannel(Context context, String channel, String channel2) {
        // First value wins: once a channel is known, later calls do nothing, even if their
        // arguments differ.
        if (!TextUtils.isEmpty(sChannel)) {
            return;
        }
        synchronized (AppChannel.class) {
            if (!sInited) {
                initChannelLocked(context);
            }
            // Checked again after loading, because preferences or the asset may have supplied a
            // channel that the unlocked check could not see yet.
            if (TextUtils.isEmpty(sChannel)) {
                SharedPreferences preferences = context.getSharedPreferences(CHANNEL_PREFERENCES, Context.MODE_PRIVATE);
                saveChannelLocked(preferences, channel, channel2);
            }
        }
    }

    /**
     * 保存渠道信息
     *
     * @param preferences
     * @param channel
     * @param channel2
     */
    private static void saveChannelLocked(SharedPreferences preferences,
            String channel, String channel2) {
        // Memory holds "" for null, while the editor gets the raw arguments.
        sChannel = (channel == null ? "" : channel);
        sChannel2 = (channel2 == null ? "" : channel2);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_CHANNEL, channel);
        editor.putString(KEY_CHANNEL2, channel2);
        // apply writes to disk asynchronously; the in-memory fields above already hold the new
        // values.
        editor.apply();
    }

    private static SharedPreferences initChannelFromPreferencesLocked(
            Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                CHANNEL_PREFERENCES, Context.MODE_PRIVATE);
        // A referrer value takes priority over the plain channel key.
        sChannel = preferences.getString(KEY_REFERRER, "");
        if (TextUtils.isEmpty(sChannel)) {
            sChannel = preferences.getString(KEY_CHANNEL, "");
        }
        if (!TextUtils.isEmpty(sChannel)) {
            // channel2 is read only when a channel was found, so a lone channel2 entry is ignored.
            sChannel2 = preferences.getString(KEY_CHANNEL2, "");
        }
        return preferences;
    }

    private static void initChannelLocked(Context context) {
        // Set in finally, so loading is attempted at most once per process even if it throws,
        // and the flag is only seen once loading has ended.
        try {
            SharedPreferences preferences = initChannelFromPreferencesLocked(context);
            // Asset fallback; a non-empty result is saved, so later launches find it in
            // preferences and skip the assets.
            if (TextUtils.isEmpty(sChannel)) {
                // 如果从preference没有取到数据，
                // 则尝试从assets/cn文件里面读取分发渠道信息
                sChannel = readChannelFromAsset(context, ASSETS_CHANNEL);
                if (!TextUtils.isEmpty(sChannel)) {
                    sChannel2 = readChannelFromAsset(context, ASSETS_CHANNEL2);
                    saveChannelLocked(preferences, sChannel, sChannel2);
                }
            }
        } finally {
            sInited = true;
        }
    }

    /**
     * 读取channel数据，不能超过256字节
     *
     * @param context
     * @return
     */
    private static String readChannelFromAsset(Context context, String filename) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(filename);
            byte[] bytes = new byte[256];
            int length = 0;
            while (true) {
                int readLen = stream.read(bytes, length, bytes.length - length);
                // Adds each read to length and stops at end of stream or when all 256 bytes are
                // filled. A 5-byte asset ends with length 5; with a 300-byte asset the loop stops
                // at 256 and the rest is never read.
                if (readLen == -1 || (length += readLen) == bytes.length) {
                    break;
                }
            }
            // Decoded with the platform default charset and trimmed, so a trailing newline or
            // spaces are dropped.
            return new String(bytes, 0, length).trim();
        } catch (IOException e) {
            // A missing or unreadable asset yields "", which callers treat as having no channel.
            return "";
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
