/*
 * Puts the device in an A/B bucket from 0 to 3, using a cloud JSON config, and reports whether
 * that bucket's post-install delay has passed. isDelayElapsed first runs refreshConfig.
 * refreshConfig parses the config again only when it has changed, matches one device ID character
 * against each bucket's list and loads the install time. The bucket, install time and cached
 * config are static state shared by every caller.
 */
package com.tornenia;

import android.text.TextUtils;

import com.cmcm.launcher.utils.LauncherUtils;
import com.cmcm.launcher.utils.logging.Logger2;
import com.drarivik.cloudconfig.deepcloudconfig.CloudConfig;
import com.telbenex.basesdk.sp.impl.cross.commonpre.CommonPrefs;
import com.telbenex.launcher.cube.CubeConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class NotiCleanAbTest {
	private static byte bucket = 0;

	private static long installTime;

	private static String cachedConfig;

	public static void refreshConfig() {
		String config = fetchConfig();
		// A null config, or one equal to the last one handled, skips parsing and leaves the bucket
		// unchanged.
		if (config != null && !TextUtils.equals(cachedConfig, config)) {
			try {
				JSONObject configObj = new JSONObject(config);
				for (byte i = 0; i < 4; i++) {
					// Keys "0" to "3" are tried in order and the first list holding the device
					// character wins; if none match, the bucket keeps its previous value.
					if (containsDeviceDigit(11, configObj.optString(i + ""))) {
						bucket = i;
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				bucket = 0;
			}
			// The config is cached even after a parse failure, so the same bad config is not
			// parsed again and the bucket stays 0.
			cachedConfig = config;
		}
		initInstallTime();
	}

	private static void initInstallTime() {
		// The install time is loaded once per process from CommonPrefs; if none is stored, the
		// current time is used and saved.
		if (0L == installTime) {
			long ts = CommonPrefs.getInstance().getInstallTime();
			if (0L == ts) {
				installTime = System.currentTimeMillis();
				CommonPrefs.getInstance().setInstallTime(installTime);
			} else {
				installTime = ts;
			}
		}
	}

	/**
	 * @return delay after install, two days per bucket
	 */
	public static int getDelayMillis() {
		// Bucket 2 gives 2*24*3600*1000*2 = 345,600,000 ms, which is four days; the largest
		// bucket, 3, still fits in an int.
		return bucket * 24 * 3600 * 1000 * 2;
	}

	public static boolean isDelayElapsed() {
		refreshConfig();
		Logger2.debug("NotiCleanABTestUtils","Install513Time : " + installTime + " ;   Now is:  "
						+ System.currentTimeMillis());
		// bucket != 0时才有效
		return bucket != 0 && (System.currentTimeMillis() >= installTime
				+ getDelayMillis());
	}

	private static boolean containsDeviceDigit(int which, String digits) {
		if (TextUtils.isEmpty(digits)) {
			return false;
		}

		String deviceId = LauncherUtils.getDeviceId();
		if (TextUtils.isEmpty(deviceId)) {
			return false;
		}

		if (deviceId.length() > which) {
			// which counts from 1, so 11 takes index 10, and the ID must be longer than 11
			// characters.
			String digit = deviceId.substring(which - 1, which);
			if (!TextUtils.isEmpty(digit) && digits.contains(digit)) {
				return true;
			}
		}
		return false;
	}

	public static String fetchConfig() {
		// The default lists every hex digit under key "1", so a device whose ID has a hex
		// character at that position lands in bucket 1.
		return CloudConfig.getString(
				CubeConstants.fallbackSlot,
				"launcher_notice_clean",
				"notice_clean",
				"{\"0\":\"\",\"1\":\"0,1,2,3,4,5,6,7,8,9,a,b,c,d,e,f\",\"2\":\"\",\"3\":\"\"}");
	}
}
