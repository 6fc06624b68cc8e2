/*
 * Installs itself as the process-wide default uncaught-exception handler and turns each Java crash
 * into a text report. `register` records version and app flags, saves the previous default handler
 * and fetches the channel id on a background thread. On a crash, `uncaughtException` may gather
 * extra context (every thread's stack or a logcat tail). It then has `outputCrashLog` write a
 * `crash_` file made of the `getCommonsInfo` device header, the exception chain and a dump key,
 * copies that text into the temp folder, and asks online services for a solution. Finally it
 * either shows feedback and kills the process or hands the crash to the previous handler. All
 * state lives in static fields, and `initCrashHandler` must supply `sDependence` before
 * `getInstance` or any path that reads it.
 */
package com.alterel.base.crash;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.alterel.base.crash.util.CrashUtils;
import com.alterel.base.crash.util.WebViewUtils;
import com.alterel.base.crash.util.hash.GetPkgSignatureHash;
import com.alterel.base.crash.util.io.StorageInfo;
import com.alterel.base.crash.util.io.StorageInfoUtils;
import com.alterel.base.crash.util.system.ConflictCommons;
import com.cmcm.launcher.utils.AppInfoUtils;
import com.cmcm.launcher.utils.LauncherUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;

/**
 * Lazy singleton whose constructor refuses to run until `initCrashHandler` has stored the host
 * dependency.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Number of newest `crash_` or `anr_` files `clearCrashLogs` keeps; anything beyond that count
	 * is deleted before a new file is written.
	 */
	private final static int MAX_CRASH_LOG_COUNT = 6;
	private final static String DEFAULT_CHANNEL_ID = "101";
	/**
	 * Minimum gap for the crash-feedback callback: 1000 * 60 * 10 = 600000 ms, so at most one
	 * feedback prompt per ten minutes, measured against the host's stored last-feedback time.
	 */
	private static int CRASH_FEEDBACK_INTERVAL = 1000 * 60 * 10;
	private static final String LOGCAT_TMP_FILE = "logcat_txt.temp";
	/**
	 * Cached directory strings and their init flags; they are static, so the first call fixes the
	 * path for the whole process even if the host save path changes later.
	 */
	private static String mLogPath = null;
	private static String mLogPathTemp = null;
	private static boolean mInitLogPath = false;
	private static boolean mInitLogTempPath = false;
	/**
	 * Handler that was the default before `register`; crashes are forwarded to it so the
	 * platform's normal termination still happens.
	 */
	private static Thread.UncaughtExceptionHandler mOldHandler = null;
	private static MyCrashHandler mInstance = null;
	private static String mRealVersion = null;
	private static String mSysVersion = null;
	private static String mChannelId = null;
	private static String mAndroidId = null;
	private static String mSqliteVer = null;
	private static boolean mRegisted = false;
	private static int mAppFlags = 0;
	/**
	 * Key of the crash being handled. `outputCrashLog` sets it and it is used in the file name,
	 * the report queries and the feedback call; it starts at "0".
	 */
	private static String mDumpKey = "0";
	/**
	 * Per-instance switch that `throwOne` flips. When false, `uncaughtException` skips data
	 * clearing, online reporting, feedback and forwarding, but still writes the log files.
	 */
	private boolean mReportCrash = true;

	/**
	 * Host-supplied callbacks for paths, context, ids and process actions; nearly every method
	 * dereferences it, so it must be non-null first.
	 */
	static BaseDependence sDependence;

	/**
	 * Paths are joined by plain concatenation, so the host save path needs a trailing separator
	 * for these to be subfolders of it.
	 */
	static String getMiniDumpPath() {
		return sDependence.getFileSavePath() + "minidump/";
	}

	static String getANRPath() {
		return sDependence.getFileSavePath() + "anr/";
	}

	static String getAppAnrPath() {
		return sDependence.getFileSavePath() + "app_anrlogs/";
	}

	String getLogPath() {
		if (!mInitLogPath) {
			mLogPath = sDependence.getFileSavePath() + "dump/";
			mInitLogPath = true;
		}

		return mLogPath;
	}

	String getLogPathTemp() {
		if (!mInitLogTempPath) {
			mLogPathTemp = sDependence.getFileSavePath() + "temp/";
			mInitLogTempPath = true;
		}

		return mLogPathTemp;
	}

	/**
	 * Synchronized so that two threads crashing at once still share one instance; throws the
	 * constructor's RuntimeException if no dependency is set.
	 */
	public static synchronized MyCrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new MyCrashHandler();
		}
		return mInstance;
	}

	private MyCrashHandler() {
		if (sDependence == null) {
			throw new RuntimeException(
					"call initCrashHandler(BaseDependence dependence) first !!");
		}
	}

	public static void initCrashHandler(BaseDependence dependence) {
		sDependence = dependence;
	}

	public static BaseDependence getBaseDependence() {
		if (sDependence == null) {
			throw new RuntimeException(
					"call initCrashHandler(BaseDependence dependence) first !!");
		}

		return sDependence;
	}

	/**
	 * Free bytes on the data partition, or 0 when the directory is missing or `StatFs` fails. The
	 * cast to long comes before the multiply: 1000000 blocks * 4096 bytes = 4096000000, which
	 * would overflow an int (max 2147483647).
	 */
	private long getDataPartitionAvailableSize() {
		File datadir = Environment.getDataDirectory();
		if (datadir == null || !datadir.exists()) {
			return 0;
		}

		try {
			StatFs sf = new StatFs(datadir.getPath());
			return (long) sf.getAvailableBlocks() * sf.getBlockSize();
		} catch (Exception e) {
		}

		return 0;
	}

	/**
	 * Pushes a native crash through the Java pipeline with a synthetic exception. The null thread
	 * makes `printStackTraceToOplog` return early and stops forwarding to the old handler;
	 * `onAppFinish` runs after full handling.
	 */
	void nativeCrashedHandler() {
		mDumpKey = "9999";
		Throwable throwable = new RuntimeException("the native function crashed here");
		uncaughtException(null, throwable);
		sDependence.onAppFinish();
	}

	/**
	 * `ProbeCrash.Probe` runs on every call, but the rest runs only once per process because of
	 * `mRegisted`.
	 */
	public void register(Context context) {
		ProbeCrash.Probe(context);
		if (mRegisted) {
			return;
		}

		mRegisted = true;
		mRealVersion = "";
		mSysVersion = "";
		mAppFlags = 0;

		try {
			// The default channel is set synchronously so reports made before the background task
			// finishes still carry a value; if the task throws, the channel becomes "".
			mChannelId = DEFAULT_CHANNEL_ID;
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						mChannelId = sDependence.getChannelIdString();
						initAndroidID();
					} catch (Exception e) {
						mChannelId = "";
					}
					return null;
				}
			}.execute();

			// The old handler is read before this one replaces it, otherwise the chain to the
			// platform handler would be lost. If a later line throws, the handler stays installed
			// while version and channel fall back to "".
			mOldHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
			mSysVersion = sDependence.getVersionName(context);
			mRealVersion = sDependence.getVersionName(context);
			ApplicationInfo info = context.getApplicationInfo();
			if (info != null) {
				mAppFlags = info.flags;
			}
		} catch (Exception e) {
			mRealVersion = "";
			mSysVersion = "";
			mChannelId = "";
		}
	}

	/**
	 * Keeps the newest ANR files, writes `anr_<version>_<yyyyMMdd_HHmmss>_<time>.txt` holding the
	 * header plus the given stack text, and returns that text, which is "" if writing failed.
	 */
	private String OutPutANRInfo(String stackinfo, long time) {
		String crashInfo = "";
		try {
			clearCrashLogs(false, getCrashLogs(this.getANRPath(), "anr_"));

			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
			Date curDate = new Date();
			String timestamp = formatter.format(curDate);

			File dir = new File(this.getANRPath());
			if (dir != null) {
				if (!dir.exists()) {
					// `mkdir` creates only the last level, so the parent save folder must already
					// exist for the file to be written.
					dir.mkdir();
				}
			}

			File sdcard = new File(this.getANRPath() + "anr_" + mSysVersion + "_" + timestamp + "_"
					+ time + ".txt");
			if (sdcard != null) {
				FileWriter fw = new FileWriter(sdcard);
				if (fw != null) {
					crashInfo = getCommonsInfo();
					crashInfo += "\n\n";
					crashInfo += stackinfo;

					fw.write(crashInfo);
					fw.close();
				}
			}
		} catch (Exception e) {
			Log.v("crash_sdk", Log.getStackTraceString(e));
		}
		Log.v("crash_sdk", "anr==>file");

		// `nextInt(100)` yields 0..99, so values 0 to 4 trigger an upload in about 5 of every 100
		// ANRs.
		int percent = new Random().nextInt(100);
		if (percent < 5) {
			CrashReportService.start_Upload_Dump();
		}

		return crashInfo;
	}

	/**
	 * With `deleteAll` every given file is removed. Otherwise the files are sorted ascending by
	 * name and the first `length - 6` are deleted; for 8 files that is the 2 lowest names. The
	 * names hold the version before the timestamp, so ordering is by version string first.
	 */
	void clearCrashLogs(boolean deleteAll, File[] files) {
		if (files == null) {
			return;
		}

		if (deleteAll) {
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		} else {
			File crash = null;
			if (files.length <= MAX_CRASH_LOG_COUNT) {
				return;
			} else {
				Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File lhs, File rhs) {
						String f1 = lhs.getName();
						String f2 = rhs.getName();
						return f1.compareTo(f2);
					}
				});
				final int length = files.length - MAX_CRASH_LOG_COUNT;
				for (int i = 0; i < length; i++) {
					crash = files[i];
					crash.delete();
				}
			}
		}
	}

	/**
	 * Returns "totalPss/dalvikPss/nativePss/otherPss/maxMemory/otherStats", for example
	 * "52000/12000/20000/8000/268435456/3,1,4". The last part is read by reflection from a
	 * non-public field and is left empty when that field cannot be read.
	 */
	static String GetMemoryInfoString() {
		Debug.MemoryInfo info = new Debug.MemoryInfo();
		Debug.getMemoryInfo(info);
		StringBuffer ot = new StringBuffer(128);
		try {
			Field f = info.getClass().getDeclaredField("otherStats");
			f.setAccessible(true);
			int[] out = (int[]) f.get(info);
			if (out != null && out.length > 0) {
				for (int i = 0; i < out.length; i++) {
					ot.append(out[i]);
					if (i < out.length - 1) {
						ot.append(',');
					}
				}
			}
		} catch (Exception e) {

		}

		StringBuffer sb = new StringBuffer(128);
		sb.append(info.getTotalPss()).append('/');
		sb.append(info.dalvikPss).append('/');
		sb.append(info.nativePss).append('/');
		sb.append(info.otherPss).append('/');
		sb.append(Runtime.getRuntime().maxMemory()).append('/');
		sb.append(ot.toString());
		return sb.toString();
	}

	/**
	 * Number of open descriptors, counted as entries of /proc/self/fd. It returns 0 if that path
	 * is absent, -2 if it is not a directory, and -1 on any exception, including `listFiles`
	 * returning null.
	 */
	private static int GetNativeFdCnt() {
		try {
			File f = new File("/proc/self/fd");
			if (f.exists()) {
				if (f.isDirectory()) {
					return f.listFiles().length;
				} else {
					return -2;
				}
			} else {
				return 0;
			}
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Runs both from the `register` background task and from report paths. When this app is the
	 * default launcher the id is forced to ""; otherwise it is fetched once and cached, and any
	 * failure stores "".
	 */
	private void initAndroidID() {
		try {
			Context appContext = sDependence.getContext();

			boolean isdef = LauncherUtils.isDefaultLauncher(appContext);
			if (isdef) {
				mAndroidId = "";
			} else {
				if (mAndroidId == null) {
					mAndroidId = sDependence.getAndroidID(sDependence.getContext());
				}
			}
		} catch (Exception e) {
			mAndroidId = "";
		}
	}

	/**
	 * Fetched once; any Throwable stores "-1", which is then cached and never retried.
	 */
	private void initSqliteVer() {
		if (mSqliteVer == null) {
			try {
				mSqliteVer = sDependence.getSQLiteDatabaseVersion();
			} catch (Throwable e) {
				mSqliteVer = "-1";
			}
		}
	}

	String getHeadCommonsInfo() {
		return getCommonsInfo();
	}

	/**
	 * Builds the newline-separated key=value header shared by crash and ANR files. `root` counts
	 * how many of the two root checks pass (0 to 2), storage is "free/all" or "" when unknown, and
	 * the id and SQLite caches are refreshed first.
	 */
	private String getCommonsInfo() {
		int root = 0;
		if (sDependence.isMobileRoot())
			root++;
		if (sDependence.checkRoot())
			root++;
		String storageInfo = "";
		final Context context = sDependence.getContext().getApplicationContext();
		StorageInfo info = StorageInfoUtils.getDeviceStorageInfo();
		storageInfo = info == null ? "" : info.freeSize + "/" + info.allSize;
		initAndroidID();
		initSqliteVer();
		StringBuilder sb = new StringBuilder("-----infromation----\n");
		sb.append("me=").append(mSysVersion).append("\n");
		sb.append("codeme=").append(mRealVersion).append("\n");
		sb.append("appflags=").append(String.valueOf(mAppFlags)).append("\n");
		sb.append("debug=").append(String.valueOf((mAppFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0))
				.append("\n");
		sb.append("imei=").append(mAndroidId).append("\n");
		sb.append("aid=").append(mAndroidId).append("\n");
		sb.append("board=").append(SystemProperties.get("ro.product.board", "unknown")).append("\n");
		sb.append("bootloader=").append(SystemProperties.get("ro.bootloader", "unknown")).append("\n");
		sb.append("brand=").append(SystemProperties.get("ro.product.brand", "unknown")).append("\n");
		sb.append("cpu_abi=").append(SystemProperties.get("ro.product.cpu.abi", "unknown"))
				.append("\n");
		sb.append("cpu_abi2=").append(SystemProperties.get("ro.product.cpu.abi2", "unknown"))
				.append("\n");
		sb.append("device=").append(SystemProperties.get("ro.product.device", "unknown")).append("\n");
		sb.append("display=").append(SystemProperties.get("ro.build.display.id", "unknown")).append(
				"\n");
		sb.append("fingerprint=").append(SystemProperties.get("ro.build.fingerprint", "unknown"))
				.append("\n");
		sb.append("hardware=").append(SystemProperties.get("ro.hardware", "unknown")).append("\n");
		sb.append("host=").append(SystemProperties.get("ro.build.host", "unknown")).append("\n");
		sb.append("id=").append(SystemProperties.get("ro.build.id", "unknown")).append("\n");
		sb.append("manufacturer=").append(SystemProperties.get("ro.product.manufacturer", "unknown"))
				.append("\n");
		sb.append("model=").append(SystemProperties.get("ro.product.model", "unknown")).append("\n");
		sb.append("product=").append(SystemProperties.get("ro.product.name", "unknown")).append("\n");
		sb.append("radio=").append(SystemProperties.get("gsm.version.baseband", "unknown")).append(
				"\n");
		sb.append("tags=").append(SystemProperties.get("ro.build.tags", "unknown")).append("\n");
		sb.append("type=").append(SystemProperties.get("ro.build.type", "unknown")).append("\n");
		sb.append("user=").append(SystemProperties.get("ro.build.user", "unknown")).append("\n");
		sb.append("codename=").append(SystemProperties.get("ro.build.version.codename", "unknown"))
				.append("\n");
		sb.append("incremental=").append(
				SystemProperties.get("ro.build.version.incremental", "unknown")).append("\n");
		sb.append("release=").append(SystemProperties.get("ro.build.version.release", "unknown"))
				.append("\n");
		sb.append("sdk=").append(SystemProperties.get("ro.build.version.sdk", "unknown")).append("\n");
		sb.append("language=").append(Locale.getDefault().getLanguage()).append("\n");
		sb.append("channel=").append(mChannelId).append("\n");
		sb.append("actnumber=").append(sDependence.GetActivityNumber()).append("\n");
		sb.append("foregact=").append(sDependence.GetForegroundActName()).append("\n");
		sb.append("meminfo=").append(GetMemoryInfoString()).append("\n");
		sb.append("nativefd=").append(GetNativeFdCnt()).append("\n");
		sb.append("runtime=").append((System.currentTimeMillis() - sDependence.GetAppStartTime()))
				.append("\n");
		sb.append("Launcher=").append(AppInfoUtils.getLauncherAppName(context)).append("\n");
		sb.append("Root=").append(Integer.toString(root)).append("\n").append("storage=").append(
				storageInfo).append("\n");
		sb.append("procname=").append(sDependence.GetProcName()).append("\n");
		sb.append("msver=").append(Integer.toString(sDependence.getDataVersionInt())).append("\n");
		sb.append("sqlite_ver=").append(mSqliteVer).append("\n");
		sb.append("prodid=").append(ConflictCommons.PRODUCT_ID).append("\n");
		sb.append("dexnum=").append(
				DexPathInfo.DOING_INJECT + "/" + DexPathInfo.INJECT_DEX_SUM + "/"
						+ DexPathInfo.APK_DEX_SUM);
		sb.append("\n").append("webview=").append(
				WebViewUtils.getWebViewInfo(context, "com.google.android.webview"));
		sb.append("\n").append("chrome=").append(
				WebViewUtils.getWebViewInfo(context, "com.android.chrome"));
		sb.append("\n").append("mcc=").append(CrashUtils.getMcc(context));
		sb.append("\n").append("gservice=").append(CrashUtils.getGoogleServiceVersion(context));

		GetPkgSignatureHash signatureHash = new GetPkgSignatureHash();
		String pkginfo[] = signatureHash.getPkgSignatureMD5(context.getPackageName());
		// The signature line is added only when exactly two entries come back, and only the second
		// is used.
		if (pkginfo != null && pkginfo.length == 2) {
			sb.append("\n").append(pkginfo[1]);
		}
		return sb.toString();
	}

	/**
	 * Runs logcat with the given options into a temp file in the cache folder, waits for it, then
	 * reads it back. The size check comes before each add, so at most the last 301 lines are kept,
	 * each tab-indented. Any failure, such as the file never being created, yields "".
	 */
	private String readLogcatImpl(String buff) {
		StringBuilder result = new StringBuilder();
		ArrayList<String> collect = new ArrayList<String>();
		try {
			File cache = sDependence.getContext().getApplicationContext().getCacheDir();
			File dest = new File(cache, LOGCAT_TMP_FILE);
			if (dest.exists()) {
				dest.delete();
			}
			try {
				StringBuilder cmd = new StringBuilder("logcat ");
				cmd.append(buff);
				java.lang.Process proc = Runtime.getRuntime().exec(
						cmd.toString() + " -f " + dest.getAbsolutePath());

				proc.waitFor();
				proc.destroy();
			} catch (IOException e) {

			}

			BufferedReader bis = new BufferedReader(new FileReader(dest));
			String line = null;
			while ((line = bis.readLine()) != null) {
				if (collect.size() > 300) {
					collect.remove(0);
				}
				collect.add(line);
			}
			bis.close();

			dest.delete();
			Iterator<String> itr = collect.iterator();
			while (itr.hasNext()) {
				String str = itr.next();
				result.append("	").append(str).append("\n");
			}
		} catch (Throwable g) {

		}
		return result.toString();
	}

	/**
	 * 0 is the granted value of `checkCallingOrSelfPermission`; without READ_LOGS a fixed
	 * placeholder is returned instead of log text.
	 */
	private String ReadLogCat() {
		if (sDependence.getContext().getApplicationContext().checkCallingOrSelfPermission(
				"android.permission.READ_LOGS") == 0) {
			StringBuilder result = new StringBuilder();
			result.append("****** MAIN LOG ******").append("\n");
			result.append(readLogcatImpl("-d -v threadtime -b main -t 600")).append("\n");
			result.append("\n").append("****** SYSTEM LOG ******");
			result.append(readLogcatImpl("-d -v threadtime -b system -t 600"));

			return result.toString();
		} else {
			return " UNABLE READ LOGCAT MESSAGE ";
		}
	}

	/**
	 * Writes `crash_<version>_<timestamp>_<dumpkey>.txt` and returns a string that mirrors the
	 * file: header, localized message, optional class-path list, each level of the cause chain,
	 * the dump key and `threadInfo`. Old crash files are trimmed first so the folder stays
	 * bounded.
	 */
	private String outputCrashLog(Throwable ex, String threadInfo) {

		String crashInfo = "";
		FileWriter fw = null;
		try {
			clearCrashLogs(false, getCrashLogs(MyCrashHandler.getInstance().getLogPath(), "crash_"));
			try {
				// The key is computed before the file name is built, so the name carries this
				// value even if the class-not-found branch replaces the key later.
				mDumpKey = CalcDumpKey.getDumpKey(ex);
			} catch (Exception e) {
				mDumpKey = "1000";
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
			Date curDate = new Date();
			String timestamp = formatter.format(curDate);
			File dir = new File(this.getLogPath());
			if (dir != null) {
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}

			String sdcard = this.getLogPath() + "crash_" + mSysVersion + "_" + timestamp + "_"
					+ mDumpKey + ".txt";
			File dest = new File(sdcard);
			if (dest != null) {
				fw = new FileWriter(dest);
				if (fw != null) {
					crashInfo = getCommonsInfo();
					crashInfo += "\n\n";
					crashInfo += "----exception localized message----\n";

					String msg = ex.getLocalizedMessage();
					if (msg != null)
						crashInfo += msg;

					crashInfo += "\n\n----exception stack trace----\n";
					// For class-not-found crashes the class-path list is recorded, and when the
					// data partition has under 30 * 1024 * 1024 = 31457280 bytes free the key
					// becomes "65535".
					if (ProbeCrash.IsClassNotFoundCrash(ex)) {
						crashInfo += DexPathInfo.getClassPathList(sDependence.getContext()
								.getApplicationContext())
								+ "\n";

						long avSize = getDataPartitionAvailableSize();
						if (avSize < 30 * 1024 * 1024) {
							mDumpKey = "65535";
						}
					}
					fw.write(crashInfo);
					PrintWriter p = new PrintWriter(fw);
					if (p != null) {
						// Each level is printed to the file through `p` and, separately, into a
						// byte buffer so the returned string gets the same trace text.
						while (ex != null) {
							ex.printStackTrace(p);
							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							PrintWriter pp = new PrintWriter(bytes);
							if (pp != null) {
								ex.printStackTrace(pp);
								pp.flush();
								crashInfo = crashInfo + new String(bytes.toByteArray());
								crashInfo += "\n";
							}

							ex = ex.getCause();
						}

						fw.write("-----dumpkey----");
						crashInfo += "-----dumpkey----";
						String key = "\ndumpkey=" + mDumpKey + "\n\n";
						fw.write(key);
						crashInfo += key;

						if (!TextUtils.isEmpty(threadInfo)) {
							crashInfo += "\n\n----attachinfo----\n";
							crashInfo += threadInfo;
							fw.write("\n\n----attachinfo----\n");
							fw.write(threadInfo);
						}

						p.close();
					}

					fw.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (Exception e1) {

			}
		}

		return crashInfo;
	}

	/**
	 * Returns an empty array rather than null when the temp folder does not exist yet.
	 */
	public File[] getTempLogs() {
		File dir = new File(getLogPathTemp());
		if (dir != null && dir.exists()) {
			return dir.listFiles();
		} else {
			return new File[0];
		}
	}

	/**
	 * Deletes the single least recently modified file once the parent folder holds more than 10.
	 * Because it runs just before a new write, 11 files become 10 and then 11 again. It always
	 * returns 0.
	 */
	private int checkAndClearDirIfNeed(File file) {
		File dir = file.getParentFile();
		if (dir != null && dir.canWrite()) {
			File[] fl = dir.listFiles();
			if (fl.length > 10) {
				File min = fl[0];
				long minTm = fl[0].lastModified();
				for (int i = 1; i < fl.length; ++i) {
					if (fl[i].lastModified() < minTm) {
						min = fl[i];
						minTm = fl[i].lastModified();
					}
				}
				min.delete();
			}
		}

		return 0;
	}

	/**
	 * Overwrites the file with the whole report; on an IOException the writer is still closed.
	 */
	private void outputCrashLogToTempFile(File file, String crashInfo) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(file);
			if (fw != null) {
				fw.write(crashInfo);
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (Exception e1) {

			}
		}
	}

	boolean isDebug() {
		return (mAppFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Returns files in `path` whose names start with `start`, sorted in descending name order. It
	 * returns null when the folder is missing or nothing matches, which `clearCrashLogs` treats as
	 * nothing to do.
	 */
	File[] getCrashLogs(String path, final String start) {
		File dest = new File(path);
		String gbfilelist[] = null;

		if (dest != null && dest.exists()) {
			gbfilelist = dest.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					if (filename.startsWith(start)) {
						return true;
					} else {
						return false;
					}
				}
			});

		}

		if (gbfilelist != null) {
			if (gbfilelist.length == 0) {
				return null;
			}

			Arrays.sort(gbfilelist, new Comparator<String>() {
				public int compare(String lhs, String rhs) {
					return rhs.compareTo(lhs);
				}
			});
			File[] listFiles = new File[gbfilelist.length];
			for (int i = 0; i < gbfilelist.length; i++) {
				listFiles[i] = new File(addSlash(path) + gbfilelist[i]);
			}
			return listFiles;
		}

		return null;
	}

	/**
	 * Ensures a trailing separator; null or empty input yields the bare separator.
	 */
	private String addSlash(String path) {
		String return_path = null;
		if (path != null && path.length() > 0) {
			char chr = path.charAt(path.length() - 1);
			if (chr != File.separatorChar) {
				return_path = path + File.separatorChar;
			} else {
				return_path = path;
			}
		} else {
			return_path = File.separator;
		}

		return return_path;
	}

	/**
	 * Builds the query string, computes a CRC32 over it plus a fixed extra `calc` parameter, and
	 * sends only the decimal checksum as `calc`, so the server can recompute it. Parameter values
	 * are appended as given.
	 */
	void sendCrashInfo(String strEntere_point, String dumpKey, String prodId, String mdlFileName,
			String mdlVer, String procName, String procVer, String uuid, String productVer) {
		StringBuilder sb = new StringBuilder();
		sb.append(strEntere_point);
		sb.append("?ver=1.6&upflag=0");
		sb.append("&dumpkey=").append(dumpKey);
		sb.append("&prod_id=").append(prodId);
		sb.append("&mdl_file_name=").append(mdlFileName);
		sb.append("&mdl_ver=").append(mdlVer);
		sb.append("&proc_name=").append(procName);
		sb.append("&proc_ver=").append(procVer);
		sb.append("&uuid=").append(uuid);
		sb.append("&product_ver=").append(productVer);

		// checksum over the query plus a fixed salt
		String calc = sb.toString() + "&calc=exampleco";
		CRC32 hash = new CRC32();
		hash.update(calc.getBytes());
		String crc = Long.toString(hash.getValue());
		sb.append("&calc=").append(crc);

		String action = sb.toString();
		CrashReportService.start_Report(action);
	}

	/**
	 * Sends the same fields twice, once to the dump-key query endpoint and once to the report
	 * endpoint. `mdl_ver` carries the SDK level and `uuid` the cached id. Any exception is printed
	 * and swallowed, so crash handling continues.
	 */
	void CheckOnlineSolution() {
		initAndroidID();
		try {
			String productStr = sDependence.getCrashKey();
			Context context = sDependence.getContext();
			Context appContext = context.getApplicationContext();
			int sdkVersion = Build.VERSION.SDK_INT;
			String mdlFileName = sDependence.getPkgName(appContext);
			// The host comes from the `crash.server` system property, with a built-in fallback
			// when it is unset.
			String strEntere_point = "http://" + System.getProperty("crash.server", "help.example") + "/dump/publicnet/querydumpkey.php";
			sendCrashInfo(strEntere_point, mDumpKey, productStr, mdlFileName, String
					.valueOf(sdkVersion), sDependence.GetProcName(), mSysVersion, mAndroidId,
					sDependence.getChannelIdString());

			// the setting crash.server points this report at the same server as the query above
			String server = System.getProperty("crash.server");
			strEntere_point = server == null ? sDependence.getReportUrl() : "http://" + server + "/api/index";
			sendCrashInfo(strEntere_point, mDumpKey, productStr, mdlFileName, String
					.valueOf(sdkVersion), sDependence.GetProcName(), mSysVersion, mAndroidId,
					sDependence.getChannelIdString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs full crash handling for a caught error on the current thread, wrapped in a
	 * RuntimeException, with `mReportCrash` as it currently stands.
	 */
	public void throwOne(Throwable throwable) {
		Throwable mthrowable = new RuntimeException(throwable);
		getInstance().uncaughtException(Thread.currentThread(), mthrowable);
	}

	/**
	 * With `report` false the logs are written but reporting, clearing, feedback and forwarding
	 * are skipped, and the flag is then restored to true. With `report` true the wrapped exception
	 * is also rethrown to the caller.
	 */
	public void throwOne(Throwable throwable, boolean report) {
		mReportCrash = report;
		RuntimeException mthrowable = new RuntimeException(throwable);
		getInstance().uncaughtException(Thread.currentThread(), mthrowable);
		mReportCrash = true;
		if (report) {
			throw mthrowable;
		}
	}

	/**
	 * Returns early for a null thread or throwable, outside the UI process, or when reporting is
	 * off; every failure inside is swallowed.
	 */
	private void printStackTraceToOplog(Thread t, Throwable e) {
		if (t == null || e == null) {
			return;
		}

		if (!sDependence.IsUIProcess() || !mReportCrash) {
			return;
		}

		try {
			try {
				CalcDumpKey.getDumpKey(e);
			} catch (Exception ee) {
			}

			while (e != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				PrintWriter pp = new PrintWriter(bytes);
				e.printStackTrace(pp);
				pp.flush();
				e = e.getCause();
			}
		} catch (Throwable ee) {
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable ex) {
		printStackTraceToOplog(t, ex);
		sDependence.saveRecentCrashTime(System.currentTimeMillis());
		String threadInfo = null;
		try {
			// Finalizer-related crashes get every thread's stack, each frame tab-indented under
			// its thread. Other crashes may get a logcat tail; a failure here leaves `threadInfo`
			// null, and the report is still written.
			if (ProbeCrash.IsGcFinalizyCrash(ex)) {
				Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
				threadInfo = "";
				threadInfo += "\n";
				for (Map.Entry<Thread, StackTraceElement[]> entry : map.entrySet()) {
					Thread tt = entry.getKey();
					threadInfo += tt.toString();
					threadInfo += "\n";
					StackTraceElement[] els = entry.getValue();
					for (StackTraceElement e : els) {
						threadInfo += "	" + e.toString() + "\n";
					}
				}
			} else {
				if (ProbeCrash.ShouldPrintLogcat(ex)) {
					threadInfo = ReadLogCat();
				}
			}
		} catch (Throwable threade) {

		}

		String crashInfo = outputCrashLog(ex, threadInfo);
		logToTemp("crash", crashInfo);
		if (mReportCrash) {
			clearData();
		}

		if (isDebug()) {
			Log.v("crash_sdk", "isdebug skip");
		}
		// Debuggable builds skip online queries and dump upload; they only log.
		if (!isDebug()) {
			if (mReportCrash)
				CheckOnlineSolution();
			CrashReportService.start_Upload_Dump();
		}

		boolean bBlackProd = false;
		if (mReportCrash) {
			// This one exact key takes the kill path without calling feedback. For any other key,
			// feedback is shown only after the interval; for example, a last feedback at 12:00:00
			// and a crash at 12:05:00 give 300000 ms, which is not over 600000, so it is skipped.
			if (!TextUtils.isEmpty(mDumpKey) && "3992010516".equals(mDumpKey)) {
				bBlackProd = true;
			} else

			try {
				long cur = System.currentTimeMillis();
				if ((cur - sDependence.getLastCrashFeedbackTime()) > CRASH_FEEDBACK_INTERVAL) {
					boolean bshow = sDependence.onCrashFeedback(sDependence.getContext()
							.getApplicationContext(), crashInfo, mDumpKey);
					sDependence.setLastCrashFeedbackTime(cur);
					if (bshow) {
						bBlackProd = true;
					}
				}
			} catch (Exception e) {

			}
		}

		if (mReportCrash) {
			sDependence.onFinishReport();


			// When feedback was shown or the key matched, the process is killed directly.
			// Otherwise the crash goes to the previous handler, which is skipped when there was
			// none or the thread is null.
			if (!bBlackProd) {
				if (mOldHandler != null && t != null) {
					mOldHandler.uncaughtException(t, ex);
				}
			} else {
				sDependence.killMyself();
			}
		}
	}

	private void clearData() {
		sDependence.clearDbFiles();
	}

	public void showLastLogs() {
		LogActivity.start(sDependence.getContext());
	}

	/**
	 * Copies the report to `<type>_<yyyyMMdd_HHmmss>.txt` in the temp folder. Two reports in the
	 * same second share a name, so the second overwrites the first.
	 */
	@SuppressWarnings("unused")
	private void logToTemp(String type, String report) {
		File file = new File(getLogPathTemp() + type + "_"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".txt");
		file.getParentFile().mkdirs();
		checkAndClearDirIfNeed(file);
		outputCrashLogToTempFile(file, report);
	}
}
