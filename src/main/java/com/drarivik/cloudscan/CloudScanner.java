/*
 * Batches package and MD5 pairs into a signed cloud query and turns the JSON reply into ScanTask
 * objects keyed by file signature. queryHashes and queryOne build the arrays and a 16-char device
 * id, then call parseResults. parseResults gets the reply from signWithAntiVirus, which has the
 * native AntiVirusFunc sign the request and hands the bytes to queryServers. queryServers posts
 * through CloudHttp and rewrites every URL's host with server(). md5 and toHex are standalone
 * helpers.
 */
package com.drarivik.cloudscan;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.drarivik.common.app.env.AppContext;
import com.pelnefen.antivirus.AntiVirusFunc;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持批量云查
 * 
 */
public class CloudScanner {

	/**
	 * When true, queryServers uses backupServers and the backup URL instead of the primary ones.
	 */
	private static boolean useBackup = false;
	private static final List<String> primaryServers = new ArrayList<String>();
	private static final List<String> backupServers = new ArrayList<String>();
	static {
		primaryServers
				.add("http://203.0.113.10/fqexpack");
		primaryServers
				.add("http://203.0.113.11/fqexpack");
		primaryServers
				.add("http://203.0.113.12/fqexpack");
		primaryServers
				.add("http://203.0.113.13/fqexpack");				
		primaryServers
				.add("http://203.0.113.14/fqexpack");	
		backupServers.add("http://203.0.113.20/fqexpack");
	}

	/** Preferences file and key of the scan servers' host (host[:port]); unset, this machine answers, never the built-in hosts. */
	public static final String PREFS = "cloud_scan";
	public static final String KEY_SERVER = "server";

	static String server(String url) {
		Context context = AppContext.getContext();
		String host = context == null ? "127.0.0.1"
				: context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SERVER, "127.0.0.1");
		return android.net.Uri.parse(url).buildUpon().encodedAuthority(host).build().toString();
	}

	/**
	 * 获取设备的android_id
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		// Any exception, such as one caused by a null context, yields "" instead of propagating.
		try {
			String androidId = Settings.System.getString(
					context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			return androidId;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取设备完整的android_id，为16位
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId16(Context context) {
		int MAX_ANDROID_ID_LEN = 16;
		String androidId = CloudScanner.getAndroidId(context);
		int len = 0;
		if (null != androidId) {
			len = androidId.length();
		}
		StringBuilder androidIdBuf16 = new StringBuilder();
		// Left-pads with '0' up to 16 chars, so "abc" becomes 13 zeros followed by "abc". Longer
		// ids are kept whole, and a null id gives sixteen zeros.
		if (MAX_ANDROID_ID_LEN > len) {
			for (int i = 0; i < MAX_ANDROID_ID_LEN - len; i++) {
				androidIdBuf16.append('0');
			}
		}
		if (null != androidId) {
			androidIdBuf16.append(androidId);
		}
		return androidIdBuf16.toString();
	}

	/**
	 * 调用加密库AntiVirusFunc，云查签名
	 * 
	 * @param md5Sums
	 * @param pkgNames
	 * @param androidId16
	 * @return
	 */
	private static String signWithAntiVirus(String[] md5Sums,
			String[] pkgNames, String androidId16) {
		try {
			// The native signer takes the package names first and the MD5 sums second.
			byte[] res = new AntiVirusFunc().getsign(pkgNames, md5Sums,
					androidId16);
			// A reply of one byte or less, or any exception, gives null, which parseResults treats
			// as an empty result.
			if (null != res && res.length > 1) {
				return CloudScanner.queryServers(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String queryServers(byte[] bytes) {
		List<String> servers;
		String primaryUrl;
		int serverSize = 0;
		if (useBackup) {
			servers = backupServers;
			serverSize = servers.size();
			primaryUrl = "http://query-backup.example/fqexpack";
		} else {
			servers = primaryServers;
			serverSize = servers.size();
			primaryUrl = "http://query.example/fqexpack";
		}
		// Makes one attempt per entry of the chosen list, starting with primaryUrl, and the first
		// non-empty body wins.
		for (int i = 0; i < serverSize; i++) {
			CloudHttp.HttpResult result = null;
	          try {
            result = CloudHttp.post(
                    server(primaryUrl), bytes);
          } catch(Exception e) {          
          }
			if (result != null) {
				if ((result.body != null) && !TextUtils.isEmpty(result.body)) {
					return result.body;
				}
			}
			// Only a null result or an unknown host moves on to servers.get(i); any other failure
			// retries the same URL on the next pass. For example, with five primaries, an unknown
			// host on pass 0 makes pass 1 post to the first list entry. Every URL still goes
			// through server(), so its host is replaced.
			if (null == result || result.status == 4) {
				primaryUrl = servers.get(i);
			}
		}		

		return null;
	}

	/**
	 * 批量扫描接口，包括行为、风险级别、病毒名等。
	 * 
	 * @param md5SumList
	 * @param pkgList
	 * @param context
	 * @return
	 */
	public static Map<String, ScanTask> queryHashes(List<String> md5SumList,
			List<String> pkgList, Context context) {
		String androidId16 = CloudScanner.getDeviceId16(context);

		// md5Sums[i] and pkgNames[i] should describe the same package, because parseResults also
		// matches reply entries to pkgs by position.
		String[] md5Sums = new String[md5SumList.size()];
		for (int i = 0; i < md5SumList.size(); i++) {
			md5Sums[i] = md5SumList.get(i);
		}
		String[] arrayPkgNames = pkgList.toArray(new String[pkgList.size()]);
		return parseResults(md5Sums, arrayPkgNames, androidId16);
	}

	/**
	 * 独立云查接口，适用于单个md5 Sum + pkgName的云查。
	 * 
	 * @param md5Sum
	 * @param pkgName
	 * @param context
	 * @return
	 */
	public static ScanTask queryOne(String md5Sum, String pkgName,
			Context context) {
		if (TextUtils.isEmpty(md5Sum) || TextUtils.isEmpty(pkgName)) {
			return null;
		}
		List<String> list1 = new ArrayList<String>();
		list1.add(pkgName);
		List<String> list2 = new ArrayList<String>();
		list2.add(md5Sum);
		Map<String, ScanTask> map = CloudScanner.queryHashes(list2, list1, context);
		// With one pair, the map holds at most one task. It holds none when the verdict is unknown
		// or the query failed.
		if (null != map && !map.isEmpty()) {
			return map.values().iterator().next();
		} else {
			return null;
		}
	}

	/**
	 * Delegates to the native AntiVirusFunc.
	 */
	public static String calcMd5(String pkgName) {
		return new AntiVirusFunc().calcHashMd5(pkgName);
	}

	private static Map<String, ScanTask> parseResults(String[] md5Sums,
			String[] pkgs, String androidId16) {
		Map<String, ScanTask> map = new HashMap<String, ScanTask>();
		String response = signWithAntiVirus(md5Sums, pkgs, androidId16);
                if(TextUtils.isEmpty(response)) {
                    return map;
                }
		JSONArray jsonArray = null;
		// A parse failure leaves jsonArray null. Each loop pass then throws inside its own try, so
		// the map comes back empty.
		try {
			JSONObject jsonObject = new JSONObject(response);
			jsonArray = jsonObject.getJSONArray("result");
		} catch (JSONException e) {
		}
		int arrayIndex = 0;
		// Reply entry i is read for pkgs[i]. Extra reply entries are ignored, and a missing entry
		// only skips that package.
		for (String pkg : pkgs) {
			ScanEntry r = new ScanEntry();
			try {
				JSONObject jsonInner = jsonArray.getJSONObject(arrayIndex);
				final int verdict = jsonInner.getInt("status");
				// Server status 1, 2 and 3 map to GOOD, WARN and BAD, and any other value maps to
				// UNKNOWN. A missing "behavior" or "virus_name" throws and drops the entry.
				switch (verdict) {
					case 1:
						r.verdict = ScanEntry.VERDICT_GOOD;
						r.behavior = jsonInner.getString("behavior");
						break;
					case 2:
						r.verdict = ScanEntry.VERDICT_WARN;
						r.behavior = jsonInner.getString("behavior");
						break;
					case 3:
						r.verdict = ScanEntry.VERDICT_BAD;
						r.virusName = jsonInner.getString("virus_name");
						r.behavior = jsonInner.getString("behavior");
						break;
					default:
						r.verdict = ScanEntry.VERDICT_UNKNOWN;
				}
				r.sign = jsonInner.getString("file_sign");
				// UNKNOWN verdicts are left out, and entries that share a file_sign overwrite
				// earlier ones. ScanTask parses behavior as hex, so a non-hex value throws and the
				// entry is dropped.
				if (null != r && (r.verdict != ScanEntry.VERDICT_UNKNOWN)) {
					ScanTask task = new ScanTask(r);
					map.put(r.sign, task);
				}
				// This is set after put, but the map's ScanTask holds this same ScanEntry, so
				// power is still visible through it.
				if (jsonInner.has("power")) {
					r.power = jsonInner.getString("power");
				}
			} catch (Exception e) {
			}

			arrayIndex++;
		}

		return map;
	}

	
        /**
         * Hashes the string's bytes in the platform default charset, and a null input is caught
         * and gives null. The digest is 16 bytes, so the result is 32 lowercase hex chars.
         */
        public static String md5(String s) {
            MessageDigest digest = null;
            String data = null;
            try {
                digest = MessageDigest.getInstance("MD5");
                digest.update(s.getBytes());                
            } catch (Exception e) {
                return null;
            }
            byte[] hash = digest.digest();
            data = toHex(hash);
            return data;
        }

        private static final String HEX_DIGITS = "0123456789abcdef";
        public static String toHex(byte[] bytes) {
            if (bytes == null) {
                return null;
            }
            int i = bytes.length;
            StringBuilder buf = new StringBuilder(2 * i);
            for (int j = 0; j < i; j++) {
                // High nibble first: byte 0xA5 (-91) masks to 0xA0 and shifts to 10, giving 'a',
                // then the low nibble 5 gives "a5".
                buf.append(HEX_DIGITS.charAt((bytes[j] & 0xF0) >>> 4));
                buf.append(HEX_DIGITS.charAt(bytes[j] & 0xF));
            }
            return buf.toString();
        }
}
