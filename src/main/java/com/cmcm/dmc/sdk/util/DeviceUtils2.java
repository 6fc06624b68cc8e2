package com.cmcm.dmc.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.cmcm.dmc.sdk.device.ErrorCollector;

import java.io.File;

/**
 * Device facts of the data SDK; a fact that cannot be read counts as an error of the pass.
 */
public class DeviceUtils2 {

    /**
     * The SIM operator's country and network codes ("" when unknown).
     */
    public static String[] getMccMnc(Context context) {
        String[] result = {"", ""};
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = tm == null ? null : tm.getSimOperator();
            if (operator != null && operator.length() >= 5) {
                result[0] = operator.substring(0, 3);
                result[1] = operator.substring(3);
            }
        } catch (Exception e) {
            ErrorCollector.getInstance().add();
        }
        return result;
    }

    /**
     * True when an su binary is on the device.
     */
    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * When the system partition was made (ms), as the device's first-use time.
     */
    public static long getDeviceBirthday() {
        return new File("/system/build.prop").lastModified();
    }

    public static int getHostVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            ErrorCollector.getInstance().add();
            return 0;
        }
    }

    /**
     * Size of the data partition in bytes.
     */
    public static long getRomMemory() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            ErrorCollector.getInstance().add();
            return 0;
        }
    }

    /**
     * Total memory in bytes.
     */
    public static long getRamMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            ErrorCollector.getInstance().add();
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
