/*
 * Estimates the remaining battery time for a charge level from three parts. The first is a history
 * figure built from per-10% drain durations kept in BatteryPrefs. The second is a correction from
 * the current device settings, such as radios, sync, vibration, screen timeout, brightness, volume
 * and charging. The third is an extend time kept in BatteryPrefs. getAvailableTime drives the
 * flow: it calls getAvailableTimeInXml, then computeTimeBySysStatus, which sums getTimeOffset
 * values, and each offset passes through the temperature scaling. Intermediate results are cached
 * in static fields shared by every caller, and the final estimate and level are written back to
 * BatteryPrefs.
 */
package com.telbenex.launcher.externals.battery.estimate;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Log;

import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.externals.battery.stats.BatteryLogWriter;
import com.telbenex.launcher.externals.battery.stats.BatteryUtils;

public class AvailableTimeUtil {
    /**
     * The last level seen by getAvailableTime, where -1 means not yet loaded; in that case it is
     * seeded from BatteryPrefs before being compared with the new level.
     */
    public static int lastLevel = -1;
    /**
     * Level and value of the last getAvailableTimeInXml result. The cache only hits when the level
     * matches and the value is above zero, so a result of zero is recomputed on every call.
     */
    private static int lastLevelForXml = -1;
    /**
     * The settings-based correction, where -1 marks it as not computed. Any negative sum also
     * fails the check in getAvailableTime, so a negative correction is recomputed on each call.
     */
    private static int timeBySysStatus = -1;
    /**
     * Zero means getBaseTime has not computed the value yet.
     */
    private static float baseTime = 0.0f;
    private static float availableTime = -1.0f;
    private static float availableTimeInXml = -1.0f;
    /**
     * When true, intermediate values are appended to a log file through BatteryLogWriter.
     */
    public static boolean debugEnabled = false;

    /**
     * Returns the brightness cost. For example, at level 50 with brightness 255 the factor is 156,
     * so the off cost is (int)(156*50/100) = 78 and the dim cost is (int)(50*47/100) = 23.
     * Non-adaptive mode returns 78 and adaptive mode returns 23. Both costs are floored at 1, and
     * in adaptive mode equal costs return dim+1, so brightness 0 at level 1 gives 2.
     */
    private static int computeBrightnessDelta(boolean isAdaptive,
            int brightnessOffLevel, int batteryLevel) {
        // integer scaling of the brightness value, as in the original formula
        float brightnessFactor = brightnessOffLevel * 156 / 255;
        float level = batteryLevel;
        int timeOffOfBrightnessOff = (int)(brightnessFactor * level / 100f);
        int timeOffOfBrightnessDim = (int)(level * 47f / 100f);
        if (timeOffOfBrightnessOff <= 1) {
            timeOffOfBrightnessOff = 1;
        }
        if (timeOffOfBrightnessDim <= 1) {
            timeOffOfBrightnessDim = 1;
        }
        if (isAdaptive) {
            if (timeOffOfBrightnessOff - timeOffOfBrightnessDim == 0) {
                return timeOffOfBrightnessDim + 1;
            } else {
                return timeOffOfBrightnessDim;
            }
        } else {
            return timeOffOfBrightnessOff;
        }
    }

    /**
     * Returns volume/max * 50 scaled by level, then adjusted for temperature. For example, volume
     * 7 of 15 at level 80 gives (7/15)*50*0.8 = 18.67, truncated to 18. If reading the volume
     * throws NullPointerException, or max is 0, the cost is 0.
     */
    private static int computeVolumeDelta(AudioManager mAudioManager,
            ContentResolver contentResolver, int batteryLevel, Context c) {
        int volume = 0;
        int max = 0;

        try {
            // Streams 5 and 2 are the AudioManager notification and ring streams. Which one is
            // read depends on BatteryUtils.usesRingVolumeForNotifications.
            if (BatteryUtils.usesRingVolumeForNotifications()) {
                // read the notification stream with notifications_use_ring_volume enabled, then restore it
                if (Settings.System.getInt(contentResolver,
                        "notifications_use_ring_volume", 0) == 0) {
                    Settings.System.putInt(contentResolver,
                            "notifications_use_ring_volume", 1);
                    volume = mAudioManager.getStreamVolume(5);
                    max = mAudioManager.getStreamMaxVolume(5);
                    Settings.System.putInt(contentResolver,
                            "notifications_use_ring_volume", 0);
                } else {
                    volume = mAudioManager.getStreamVolume(5);
                    max = mAudioManager.getStreamMaxVolume(5);
                }
            } else {
                volume = mAudioManager.getStreamVolume(2);
                max = mAudioManager.getStreamMaxVolume(2);
            }
        } catch (NullPointerException e) {
            Logger2.error("AvailableTimeUtil", Log.getStackTraceString(e));
        }
        float tmp = max > 0 ? (volume / (float)max) * 50f * (batteryLevel / 100f) : 0f;
        return adjustForTemperature(c, (int)tmp);
    }

    /**
     * Each listed condition adds its getTimeOffset value: airplane mode, a short timeout, mobile
     * data off, Wi-Fi off, not charging, Bluetooth off, sync off and vibration off. The brightness
     * and volume costs are subtracted, so the result can be negative. Returns 0 when there is no
     * AudioManager.
     */
    private static int computeTimeBySysStatus(Context c, int batteryLevel) {
        int timeOffDelta = 0;
        AudioManager audioManager = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return 0;
        }
        ContentResolver contentResolver = c.getContentResolver();
        boolean isWifi = BatteryUtils.isWifiEnabled(c);
        boolean isBluetooth = false;
        boolean isOffline = BatteryUtils.isAirplaneModeOn(contentResolver);
        boolean isAutomaticSync = BatteryUtils.isAutoSyncEnabled();
        boolean isVibrator = BatteryUtils.getVibrateSetting(audioManager) != AudioManager.VIBRATE_SETTING_OFF;
        boolean isGPRS = BatteryUtils.isMobileDataEnabled(c);
        boolean isCharging = BatteryUtils.isCharging(c);
        int destTimeout = BatteryUtils.getScreenOffTimeout(contentResolver, 60000);
        int diffBrightness = getTimeOffset(TIMEOFF_AUTO_BRIGHTNESS, batteryLevel, c);
        try {
            if (BatteryUtils.hasBluetoothAdapter() && BatteryUtils.isBluetoothEnabled()) {
                isBluetooth = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger2.debug(TAG, "isWifi: " + isWifi + " isBluetooth: " + isBluetooth + " isOffline: "
                + isOffline + " isAutomaticSync: " + isAutomaticSync + " isVibrator: " + isVibrator
                + " isGPRS: " + isGPRS + " destTimeout: " + destTimeout + " diffBrightness: "
                + diffBrightness);
        if(isOffline) {
            timeOffDelta += getTimeOffset(TIMEOFF_FLY, batteryLevel, c);
        }
        timeOffDelta -= diffBrightness;
        // Timeouts of 60000 or less earn the screen-timeout offset, which at level 50 is
        // (int)(50*62/100) = 31 before temperature scaling.
        if (destTimeout <= 60000) {
            timeOffDelta += getTimeOffset(TIMEOFF_SCREENTIMEOUT, batteryLevel, c);
        }
        if(!isGPRS) {
            timeOffDelta += getTimeOffset(TIMEOFF_RELAX_CELLULAR, batteryLevel, c);
        }
        if(!isWifi) {
            timeOffDelta += getTimeOffset(TIMEOFF_WIFI, batteryLevel, c);
        }
        if (!isCharging) {
             timeOffDelta += getTimeOffset(TIMEOFF_CHARGE, batteryLevel, c);
        }

        timeOffDelta -= computeVolumeDelta(
                audioManager, contentResolver, batteryLevel, c);
        if(!isBluetooth) {
            timeOffDelta += getTimeOffset(TIMEOFF_BLUETOOTH, batteryLevel, c);
        }
        if(!isAutomaticSync) {
            timeOffDelta += getTimeOffset(TIMEOFF_SYNC, batteryLevel, c);
        }
        if(!isVibrator) {
            timeOffDelta += getTimeOffset(TIMEOFF_VIBRATOR, batteryLevel, c);
        }
        return timeOffDelta;
    }

    /**
     * Clamps the level to 0–100, then adds the history figure, the cached settings correction and
     * the extend time. The sum is clamped to 0–5760, stored in static fields and saved to
     * preferences.
     */
    public static float getAvailableTime(Context c, int batteryLevel, boolean isInit) {

        float temp = -1.0f;

        if (batteryLevel > 100) {
            batteryLevel = 100;
        }

        if (batteryLevel < 0) {
            batteryLevel = 0;
        }

        BatteryPrefs pref = BatteryPrefs.getInstance(c);

        if (lastLevel == -1) {
            lastLevel = pref.getLastLevel();
        }

        // A change of level discards the accumulated extend time and its count, so extend time
        // only counts while the level stays the same.
        if (lastLevel != batteryLevel) {
            pref.resetExtendTime();
        }

        // get approximately time based on historical data
        float availableTimeInXml = getAvailableTimeInXml(c, batteryLevel);
        // This local variable shadows the static cache field of the same name; the cache itself is
        // maintained inside getAvailableTimeInXml.
        temp = availableTimeInXml;

        Logger2.info(TAG, "mLastLevel:" + lastLevel + "batteryLevel:" + batteryLevel + "/availableTimeInXml:" + availableTimeInXml);
        // adjust time by the current system state, recomputed on init or when not yet known
        if (isInit || timeBySysStatus < 0) {
            timeBySysStatus = computeTimeBySysStatus(c, batteryLevel);
        }
        Logger2.debug(TAG, "mTimeBySysStatus: " + timeBySysStatus);
        temp += timeBySysStatus;

        // add the extra time gained from memory cleaning
        temp += pref.getExtendTime();

        if(debugEnabled) {
            BatteryLogWriter.writeLog(BatteryLogWriter.getLogDir(), "avitime_en.txt", "availableTime:" + temp + "/batteryLevel:" + batteryLevel
                    + "/timeBySysStatus:" + timeBySysStatus + "/pref.getExtendTime:" + pref.getExtendTime()
                    + "/mLastLevel:" + lastLevel);
        }
        Logger2.info(TAG, "availableTime: " + temp + " batteryLevel: " + batteryLevel +
                            " /timeBySysStatus: " + timeBySysStatus + " /mAddTimeFromMemCln: " + pref.getExtendTime());
        temp = temp > 5760 ? 5760 : temp;
        temp = temp < 0 ? 0 : temp;
        Logger2.info(TAG, "CurrentAviableTime: " + temp + " CurrentLevel: " + batteryLevel);
        availableTime = temp;
        // lastLevel is updated only after the comparison above, which is what lets the next call
        // detect a change of level.
        lastLevel = batteryLevel;

        try {
            pref.saveAvailableTime(availableTime);
        } catch (Exception e) {
            // ignore failures while saving the preference
        }
        pref.saveLastLevel(lastLevel);

        return availableTime;
    }

    // 根据对应电量计算可用时间
    public static float getAvailableTimeInXml(Context c, int batteryLevel) {
        // Turns a level into time by summing ten buckets. Bucket 0 is the BatteryPrefs total for
        // levels below 10, and buckets 1–9 are the stored durations for 10, 20, … 90.
        if (batteryLevel > 100) {
            batteryLevel = 100;
        }

        if (batteryLevel < 0) {
            batteryLevel = 0;
        }

        if(debugEnabled) {
            BatteryLogWriter.writeLog(BatteryLogWriter.getLogDir(), "avitime_en.txt", "getAvailableTimeInXml,mLastLevelForXml:" + lastLevelForXml
                + ",mAvailableTimeInXml:" + availableTimeInXml);
        }
        if (lastLevelForXml == batteryLevel && availableTimeInXml > 0) {
            return availableTimeInXml;
        }
        BatteryPrefs pref = BatteryPrefs.getInstance(c);
        float everage[] = new float[10];
        everage[0] = pref.getTotalDuration(9);
        if(debugEnabled) {
            BatteryLogWriter.writeLog(BatteryLogWriter.getLogDir(), "avitime_en.txt", "getDurationLess10:" + everage[0]);
        }
        for (int i = 1, j = 10; j <= 90; i++, j += 10) {
            everage[i] = pref.getDuration(j, 0);
        }

        // At level 35, divider is 3 and moduler is 5, so buckets 0–2 are added in full and half of
        // bucket 3 is added. At level 100, divider is 10 and moduler is 0, so all ten buckets are
        // summed and index 10 is never read.
        int moduler = batteryLevel % 10;
        int divider = batteryLevel / 10;

        for (int k = 0; k < everage.length; k++) {
            // A bucket that is empty or negative falls back to a tenth of getBaseTime, and bucket
            // 0 gets half of that.
            if (everage[k] <= 0.0) {
                everage[k] = getBaseTime(c) / 10f;
                if (k == 0) {
                    everage[k] = everage[k] / 2;
                }
            }
            if(debugEnabled) {
                BatteryLogWriter.writeLog(BatteryLogWriter.getLogDir(), "avitime_en.txt", "k:" + k + ",dur[k]:" + everage[k]);
            }
        }
        float difference = 0;
        for (int k = 0; k < divider; k++) {
            // The floor of 60 applies only to whole buckets; the partial bucket uses its raw
            // value.
            everage[k] = everage[k] < 60 ? 60f : everage[k];
            difference += everage[k];
        }

        if (moduler != 0) {
            difference += everage[divider] * (moduler / 10f);
        }

        difference = difference > 5760 ? 5760 : difference;
        difference = difference < 0 ? 0 : difference;
        lastLevelForXml = batteryLevel;
        availableTimeInXml = difference;
        return difference;
    }

    /**
     * Switch keys for getTimeOffset; only their distinct values matter.
     */
    private static final int TIMEOFF_FLY = 0x3;
    private static final int TIMEOFF_SYNC = 0x5;
    private static final int TIMEOFF_ACCELEROMETER = 0x6;
    private static final int TIMEOFF_BRIGHTNESS = 0x7;
    private static final int TIMEOFF_SCREENTIMEOUT = 0x8;
    private static final int TIMEOFF_CHARGE = 0x9;
    private static final int TIMEOFF_RELAX_CELLULAR = 0x2;
    private static final int TIMEOFF_VIBRATOR = 0xb;
    private static final int TIMEOFF_BLUETOOTH = 0x4;
    private static final int TIMEOFF_WIFI = 0x1;
    // brightness offset that takes the automatic brightness mode into account
    private static final int TIMEOFF_AUTO_BRIGHTNESS = 0xa;

    private static final String TAG = "AvailableTimeUtil";

    /**
     * Computed once and then cached: 1217.6892 is scaled by 16/T² when the reported temperature T
     * is positive, so T = 8 gives a factor of 0.25. Because the cache test is baseTime != 0, later
     * temperature changes have no effect within the process.
     */
    public static float getBaseTime(Context self) {
        if (baseTime != 0) {
            return baseTime;
        } else {
            baseTime = 1217.6892f;
            if (BatteryUtils.hasTemperature(self)) {
                float temperature = (float) BatteryUtils.getTemperature(self);
                if (temperature > 0) {
                    baseTime *= 16f / (temperature * temperature);
                }
            }
            return baseTime;
        }
    }

    /**
     * Scales an offset by 4/T, and the compound assignment truncates the result back to int. So 31
     * at T = 5 becomes 24, and T = 4 leaves it unchanged. A missing or non-positive temperature
     * returns the offset as it is.
     */
    private static int adjustForTemperature(Context self, int timeoff) {
        if (BatteryUtils.hasTemperature(self)) {
            float temperature = (float) BatteryUtils.getTemperature(self);
            if (temperature > 0) {
                timeoff *= (4.0f / temperature);
            }
        }
        return timeoff;
    }

    /**
     * Most cases compute ratio * k / 100 with their own k, truncate it and floor it at 1; the
     * temperature adjustment then always runs. An unknown type stays 0. Callers pass the battery
     * level as ratio, so Wi-Fi at level 50 gives 31.
     */
    public static int getTimeOffset(int timeOffType, int ratio, Context self) {
        int timeOff = 0;
        switch (timeOffType) {
            case TIMEOFF_WIFI:
                timeOff = (int)(ratio * 62f / 100f);
                if (timeOff <= 1) {
                    timeOff = 1;
                }
                break;
            case TIMEOFF_BLUETOOTH:
                timeOff = (int)(ratio * 47f / 100f);
                if (timeOff <= 1) {
                    timeOff = 1;
                }
                break;
            case TIMEOFF_SYNC:
                timeOff = (int)(ratio * 72f / 100f);
                if (timeOff <= 1) {
                    timeOff = 1;
                }
                break;
            case TIMEOFF_ACCELEROMETER:
                timeOff = (int)(ratio * 0f / 100f);
                if (timeOff <= 1) {
                    timeOff = 1;
                }
                break;
            // Returns the bright cost minus the dim cost, each floored at 1, and forces a
            // difference of zero or less to 1.
            case TIMEOFF_BRIGHTNESS:
                float tmp = BatteryUtils.getScreenBrightness(self.getContentResolver()) * 156 / 255;
                int brightnessTime = (int)(tmp * ratio / 100f);
                int dimTime = (int)(ratio * 47f / 100f);
                timeOff = (brightnessTime <= 1 ? 1 : brightnessTime) - (dimTime <= 1 ? 1 : dimTime);
                if (timeOff <= 0) {
                    timeOff = 1;
                }
                break;
            case TIMEOFF_AUTO_BRIGHTNESS:
                int brightness = BatteryUtils.getScreenBrightness(self.getContentResolver());
                timeOff = computeBrightnessDelta(
                        BatteryUtils.isAutoBrightness(self.getContentResolver()), brightness, ratio);
                break;
            case TIMEOFF_SCREENTIMEOUT:
                timeOff = (int)(ratio * 62f / 100f);
                if (timeOff <= 1) {
                    timeOff = 1;
                }
                break;

            case TIMEOFF_CHARGE:
                timeOff = (int)(ratio * 128f / 100f);
                if (timeOff <= 1) {
                    timeOff = 1;
                }
                break;
            case TIMEOFF_FLY:
                timeOff = (int)(ratio * 197f / 100f);
                if (timeOff <= 1) {
                    timeOff = 1;
                }
                break;
            case TIMEOFF_RELAX_CELLULAR:
                timeOff = (int)(ratio * 103f / 100f);
                if (timeOff <= 1) {
                    timeOff = 1;
                }
                break;
            case TIMEOFF_VIBRATOR:
                timeOff = (int)(ratio * 50f / 100f);
                if (timeOff <= 1) {
                    timeOff = 1;
                }
                break;
        }
        return adjustForTemperature(self, timeOff);
    }
}
