/*
 * Static helpers that report device and app environment details: MAC address, available memory,
 * locale strings, serial, presence of su, Android ID, version info, CPU core count and screen
 * traits. Methods with no Context parameter use ContextHolder's context. Package name, Android ID,
 * version info and core count are cached in static fields after the first lookup, and only the
 * version lookup runs under a lock. The channel methods pass straight through to AppChannel.
 */
package com.alterel.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.telbenex.basesdk.sp.context.ContextHolder;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.regex.Pattern;

public class AppEnvUtils {
	private static final String LOGTAG = "AppEnvUtils";
	public static final String PACKAGE_NAME = "com.cm.launcher";
	private static String sIMEI;

	/**
	 * Returns "" when there is no Wi-Fi service, no connection info, no MAC value, or any
	 * exception.
	 */
	public static String getRawMacAddress(Context context) {
		String res = null;
		try {
			WifiManager wifi = null;
			wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			res = info == null ? null : info.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res == null ? "" : res;
	}

	private static final long sLowMem = 1024 * 1024;

	/**
	 * 判断内存是否足够
	 *
	 * @return
	 */
	public static boolean isMemoryOk(Context context) {
		long memavailabe = getAvailabeMemoryM(context);
		// Counts as ok only above 256 MB available; exactly 256 MB returns false.
		if (memavailabe > 256) {
			return true;
		} else {
			return false;
		}
	}

	private static long getAvailabeMemoryM(Context context) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Integer division truncates twice: 300,000,000 bytes becomes 292,968 KB, then 286 MB.
		long availMem = mi.availMem / 1024 / 1024;

		return availMem;
	}

	public static String getMacAddress(Context context) {
		final String rawMacAddress = getRawMacAddress(context);
		// Strips colons, for example "aa:bb:cc:dd:ee:ff" to "aabbccddeeff"; an empty address stays
		// empty.
		return rawMacAddress.replace(":", "");
	}


	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	private static String sPackageName;

	public static String getPackageName() {
		// The cache test is emptiness, so an empty package name is looked up again on every call.
		if (!TextUtils.isEmpty(sPackageName)) {
			return sPackageName;
		}
		initPackageName();
		return sPackageName;
	}

	private static void initPackageName() {
		Context context = ContextHolder.getContext();
		sPackageName = context.getPackageName();
	}

    // V2 版本语言参数, 使用 '-' 分隔
    public static String getLanguage2() {
        String lang = getLanguage();
        String country = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(lang)) {
            if (TextUtils.isEmpty(country)) {
                return lang;
            }
            // A language and country give "en-US", a language with no country gives just "en", and
            // with no language the fixed "en-US" is returned regardless of country.
            return String.format("%s-%s", lang, country);
        } else {
            return "en-US";
        }
    }

    // V3 版本语言参数, 使用 '_' 分隔
    public static String getLanguage3() {
        String lang = getLanguage();
        String country = Locale.getDefault().getCountry();
        if (!TextUtils.isEmpty(lang)) {
            if (TextUtils.isEmpty(country)) {
                return lang;
            }
            // Same rules as getLanguage2 but joined with an underscore, with "en_US" as the
            // fallback.
            return String.format("%s_%s", lang, country);
        } else {
            return "en_US";
        }
    }

    // 获取 serial number
    public static String getSerial() {
        String serial = "";

        try {
            // Any exception while reading the field leaves the result as "".
            serial = Build.SERIAL;
        } catch (Exception ex) {
            // 忽略这个异常
        }

        return serial;
    }

    public static boolean getRootAhth() {
        try {
            File file = new File("/system/bin/su");
            // True only if /system/bin/su exists; any exception gives false.
            return file.exists();

        } catch (Exception e) {
           return false;
        }
    }

	/** Android ID */
	private static String sAndroidID;

	public static String GetAndroidID() {
		// Cached only when non-null, so a null result from the settings lookup is fetched again on
		// the next call.
		if (sAndroidID != null) {
			return sAndroidID;
		}
		sAndroidID = Settings.System.getString(ContextHolder
				.getContext().getContentResolver(),
				Settings.System.ANDROID_ID);

		return sAndroidID;
	}

	private static String sVersionCode;
	private static String sVersionName;

	// 获取VersionCode
	public static String getVersionCode() {
		if (sVersionCode != null) {
			return sVersionCode;
		}
		initVersionInfo();
		return sVersionCode;
	}

	// 获取VersionName
	public static String getVersionName() {
		if (sVersionName != null) {
			return sVersionName;
		}
		initVersionInfo();
		return sVersionName;
	}

	public static String getFullVersion() {
		// Joins name then code, so name "1.2" with code "34" gives "1.2.34"; if the package lookup
		// failed, both are null and the result is "null.null".
		if (sVersionCode == null || sVersionName == null) {
			initVersionInfo();
		}
		return String.format("%s.%s", sVersionName, sVersionCode);
	}

	/**
	 * 获取手机型号
	 *
	 * @return
	 */
	public static String getPhoneType() {
		return Build.MODEL;
	}

	private static synchronized void initVersionInfo() {
		// Re-checked inside the synchronized method so concurrent first callers query the package
		// manager only once; on NameNotFoundException both fields stay null and a later call
		// retries.
		if (sVersionCode != null) {
			return;
		}
		Context cxt = ContextHolder.getContext();
		try {
			PackageInfo pi = cxt.getPackageManager().getPackageInfo(
					cxt.getPackageName(), 0);
			sVersionCode = Integer.toString(pi.versionCode);
			sVersionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException nameNotFound) {
			Log.e(LOGTAG, "Package is not found: " + cxt.getPackageName());
		}
	}

	private static final String MEM_TOTAL = "MemTotal:";
	private static final String MEM_UNIT = " kB";

	public static String getNumCoresStr() {
		return "" + getNumCores();
	}

	/**
	 * Reads only the first line of /proc/meminfo and returns the number between "MemTotal:" and "
	 * kB", in kilobytes: "MemTotal:   1863004 kB" gives 1863004. A read failure, an empty line or
	 * a missing marker gives -1.
	 */
	private static long getTotalRAM() {
		RandomAccessFile rdm = null;
		String load = null;
		try {
			rdm = new RandomAccessFile("/proc/meminfo", "r");
			load = rdm.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (rdm != null) {
				try {
					rdm.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (TextUtils.isEmpty(load)) {
			return -1;
		}
		int startIndex = load.indexOf(MEM_TOTAL);
		if (startIndex == -1) {
			Log.e("CHECK", "Can't get memory total:" + load);
			return -1;
		}
		startIndex += MEM_TOTAL.length();

		int endIndex = load.indexOf(MEM_UNIT);
		if (endIndex == -1) {
			Log.e("CHECK", "Can't get memory total:" + load);
			return -1;
		}
		String total = load.substring(startIndex, endIndex).trim();
		return Long.valueOf(total);
	}

	/**
	 * 0 means not counted yet; only isLowEndModels fills it.
	 */
	private static int sNumCores = 0;

	public static int getNumCores() {
		// Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Check if filename is "cpu", followed by a single digit
				// number
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		// Any exception, including a null listing, falls back to 1 core; the count is not cached
		// here.
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());

			// Return the number of cores (virtual CPU devices)
			return files.length;
		} catch (Exception e) {
			// Default to return 1 core
			return 1;
		}
	}

	/**
	 * 单核CPU手机型号
	 *
	 * @return
	 */
	public static boolean isLowEndModels() {
		if (sNumCores == 0) {
			sNumCores = getNumCores();
		}
		// Low-end means exactly one core, which also covers the fallback value of 1. A count of 0
		// stays uncached, so the directory is scanned again on each call.
		return sNumCores == 1;
	}

	public static String getInstallChannel() {
		// Uses ContextHolder's context because this overload takes none.
		return AppChannel.getInstallChannel(ContextHolder.getContext());
	}

	public static String getChannel(Context context) {
		return AppChannel.getChannel(context);
	}

	public static String getChannel2(Context context) {
		return AppChannel.getChannel2(context);
	}

	public static void setChannel(Context context, String channel, String channel2) {
		AppChannel.setChannel(context, channel, channel2);
	}

	public static boolean isTablet(Context context) {
		// Masks out the size bits of screenLayout; a large or xlarge layout counts as a tablet.
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size == Configuration.SCREENLAYOUT_SIZE_LARGE
				|| size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public static boolean isMdpi(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Densities at or below DENSITY_MEDIUM (160 dpi), including low density, count as mdpi.
		if (metrics.densityDpi > DisplayMetrics.DENSITY_MEDIUM) {
			return false;
		} else {
			return true;
		}

	}

	public static boolean isOSApiLevelEqualOrHigher(int checkApiLevel) {
		// For example, SDK_INT 23 checked against 21 returns true.
		return Build.VERSION.SDK_INT >= checkApiLevel;
	}

}
