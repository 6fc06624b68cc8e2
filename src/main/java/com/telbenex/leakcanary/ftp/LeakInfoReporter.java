/*
 * Builds a plain-text report for a leak analysis result, writes it next to the heap dump and can
 * upload it over FTP. writeReport looks up the app's version code and calls generateReport, which
 * joins device and process details, app and device memory figures, and the leak trace, in that
 * order. When no leak was found the report is empty and writeReport returns null. The file name
 * combines the version, a timestamp, a process suffix taken from /proc/self/cmdline and the leaked
 * class. The returned ReportInfo carries the fields that uploadReport uses to choose the remote
 * directory.
 */
package com.telbenex.leakcanary.ftp;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.HeapDump;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LeakInfoReporter {

	/**
	 * Created by the first getInstance call and reused after that.
	 */
	private static LeakInfoReporter instance;

	public static LeakInfoReporter getInstance() {
		if (null == instance) {
			instance = new LeakInfoReporter();
		}
		return instance;
	}
	/**
	 * Non-static inner class, so each instance is tied to an enclosing LeakInfoReporter.
	 * writeReport fills all five fields, and uploadReport reads them to build the remote path.
	 */
	public class ReportInfo {
		/**
		 * 文件路径
		 */
		public String filePath;
		/**
		 * Date, yyyyMMdd
		 */
		public String date;
		/**
		 * Version code
		 */
		public String versionCode;
		/**
		 * Type, e.g. OOM
		 */
		public String type;
		/**
		 * Leaking class name
		 */
		public String className;
	}

	/**
	 * Private, so getInstance is the only way to obtain a reporter.
	 */
	private LeakInfoReporter() {
	}

	/**
	 * Writes the retained size, formatted by Android's Formatter, then a line such as "com.app.Foo
	 * (ref) has leak:", followed by the leak trace text.
	 */
	private static void appendLeakTrace(Context context, StringBuilder sb,
			HeapDump heapDump, AnalysisResult result) {
		sb.append("----leak trace----\n");
		sb.append("retaining ");
		sb.append(Formatter.formatShortFileSize(context,
				result.retainedHeapSize));
		sb.append(".\n");
		sb.append(result.className);
		// With a null or empty reference name the line reads "com.app.Foo has leak:".
		if (!TextUtils.isEmpty(heapDump.referenceName)) {
			sb.append(" (");
			sb.append(heapDump.referenceName);
			sb.append(")");
		}
		sb.append(" has leak:\n");
		sb.append(result.leakTrace.toString());
	}

	/**
	 * The version and process values come from the caller, and the device fields are Build
	 * constants. The closing blank line separates this section from the memory section.
	 */
	private static void appendInformation(StringBuilder sb,
			String bannerVersion, String process) {
		sb.append("----information----");
		sb.append("\nversion=");
		sb.append(bannerVersion);
		sb.append("\nprocessName=");
		sb.append(process);
		sb.append("\ndevice=");
		sb.append(Build.MANUFACTURER);
		sb.append("\nbrand=");
		sb.append(Build.BRAND);
		sb.append("\nmodel=");
		sb.append(Build.MODEL);
		sb.append("\nproduct=");
		sb.append(Build.PRODUCT);
		sb.append("\nandroid_version=");
		sb.append(Build.VERSION.RELEASE);
		sb.append("\nandroid_api=");
		sb.append(Build.VERSION.SDK_INT);
		sb.append("\n\n");
	}

	/**
	 * Suppressed because totalMem is read only behind the JELLY_BEAN check below.
	 */
	@SuppressLint("NewApi")
	private static void appendMemoryInfo(Context context, StringBuilder sb) {

		final Debug.MemoryInfo mi = new Debug.MemoryInfo();
		Debug.getMemoryInfo(mi);

		// Runtime reports bytes, so each value is divided by 1024*1024 as a float; for example,
		// 268435456 becomes 256.0.
		Runtime rt = Runtime.getRuntime();

		sb.append("----APP Memory Info----");
		sb.append("\nmaxHeapMem(MB)=");
		sb.append(rt.maxMemory() / (1024F * 1024F));

		sb.append("\navailHeapMem(MB)=");
		sb.append(rt.freeMemory() / (1024F * 1024F));

		sb.append("\ntotalHeapMem(MB)=");
		sb.append(rt.totalMemory() / (1024F * 1024F));

		// Debug.MemoryInfo fields are in kilobytes, so one division by 1024 gives MB; for example,
		// 51200 becomes 50.0.
		sb.append("\ndalvikPss(MB)=");
		sb.append(mi.dalvikPss / 1024F);
		sb.append("\nnativePss(MB)=");
		sb.append(mi.nativePss / 1024F);
		sb.append("\notherPss(MB)=");
		sb.append(mi.otherPss / 1024F);

		sb.append("\ndalvikPrivateDirty(MB)=");
		sb.append(mi.dalvikPrivateDirty / 1024F);
		sb.append("\nnativePrivateDirty(MB)=");
		sb.append(mi.nativePrivateDirty / 1024F);
		sb.append("\notherPrivateDirty(MB)=");
		sb.append(mi.otherPrivateDirty / 1024F);

		sb.append("\ndalvikSharedDirty(MB)=");
		sb.append(mi.dalvikSharedDirty / 1024F);
		sb.append("\nnativeSharedDirty(MB)=");
		sb.append(mi.nativeSharedDirty / 1024F);
		sb.append("\notherSharedDirty(MB)=");
		sb.append(mi.otherSharedDirty / 1024F);

		final ActivityManager.MemoryInfo amInfo = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// ActivityManager.MemoryInfo values are bytes, hence the two divisions below.
		am.getMemoryInfo(amInfo);

		sb.append("\n\n----Device Memory Info----");
		sb.append("\ndevice.availMemory(MB)=");
		sb.append(amInfo.availMem / 1024F / 1024F);
		// totalMem exists only from API 16, so the used and total lines are left out on older
		// devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			sb.append("\ndevice.usedMemory(MB)=");
			sb.append((amInfo.totalMem - amInfo.availMem) / 1024F / 1024F);
			sb.append("\ndevice.totalMemory(MB)=");
			sb.append(amInfo.totalMem / 1024F / 1024F);
		}
		sb.append("\ndevice.isLowMemory=");
		sb.append(amInfo.lowMemory);
		sb.append("\ndevice.thresholdMemory(MB)=");
		sb.append(amInfo.threshold / 1024F / 1024F);
		sb.append("\n\n");
	}

	/**
	 * Makes a single read of at most 256 bytes, so longer command lines are cut off. trim()
	 * removes the trailing NUL, so "com.app:push\0" gives "com.app:push". Errors are logged and
	 * produce "".
	 */
	public static String readProcessName() {
		String process = "";
		File file = new File("/proc/self/cmdline");
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			byte[] b = new byte[256];
			int n;
			if ((n = is.read(b)) > 0) {
				process = new String(b, 0, n).trim();
			}
		} catch (FileNotFoundException e) {
			Log.e("LeakInfoLogManager", "proc/self/cmdline not found");
		} catch (IOException e) {
			Log.e("LeakInfoLogManager", "read cmdline error");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
		}
		return process;
	}

	/**
	 * Returns "" when no leak was found, and writeReport treats that as nothing to write.
	 */
	public String generateReport(final Context context, HeapDump heapDump,
			AnalysisResult result, String bannerVersion, String process) {
		if (!result.leakFound) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		appendInformation(sb, bannerVersion, process);
		appendMemoryInfo(context, sb);
		appendLeakTrace(context, sb, heapDump, result);
		return sb.toString();
	}

	/**
	 * For package "com.app": the process "com.app" gives "main", "com.app:push" gives "push", and
	 * a name without "com.app:" gives null. It also returns null when either name is empty.
	 */
	private String getProcessNameSuffix(String packageName) {
		String processName = readProcessName();
		if (TextUtils.isEmpty(processName) || TextUtils.isEmpty(packageName)) {
			return null;
		}

		String prefix = packageName + ":";
		String processNameSuffix;
		if (processName.equals(packageName)) {
			processNameSuffix = "main";
		} else {
			// indexOf, not startsWith, so the prefix is matched anywhere in the name.
			int index = processName.indexOf(prefix);
			if (index == -1) {
				return null;
			}
			processNameSuffix = processName.substring(index + prefix.length());
		}
		return processNameSuffix;
	}

	/**
	 * For example, "42_<timestamp>_main_com.app.Foo.txt". The process part and its underscore are
	 * dropped when no suffix is found.
	 */
	private String buildReportFileName(String packageName, String bannerVersion,
			String dateTime, AnalysisResult result) {
		StringBuilder builder = new StringBuilder(64);
		builder.append(bannerVersion);
		builder.append('_');
		builder.append(dateTime);
		String processSuffix = getProcessNameSuffix(packageName);
		if (!TextUtils.isEmpty(processSuffix)) {
			builder.append('_');
			builder.append(processSuffix);
		}
		builder.append('_');
		builder.append(result.className);
		builder.append(".txt");
		return builder.toString();
	}

	/**
	 * Returns null when no leak was found or the report file could not be written. A package lookup failure for the app itself is rethrown
	 * unchecked.
	 */
	public ReportInfo writeReport(final Context context, HeapDump heapDump,
			AnalysisResult result, String process) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		PackageInfo packageInfo;
		try {
			// Flag 0 is enough because only versionCode is read. A failure to find the app's own
			// package is rethrown unchecked.
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}

		String bannerVersion = "" + packageInfo.versionCode;

		String errorInformation = generateReport(context, heapDump, result,
				bannerVersion, process);
		if (TextUtils.isEmpty(errorInformation)) {
			return null;
		}

		// One Date feeds both formats, so the time in the file name and ReportInfo.date agree.
		Date date = new Date();
		// Millisecond precision in the name makes it less likely that two reports for the same
		// class share a file.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMdd_HHmmssSSS", Locale.SIMPLIFIED_CHINESE);
		String dateTime = simpleDateFormat.format(date);
		simpleDateFormat = new SimpleDateFormat("yyyyMMdd",
				Locale.SIMPLIFIED_CHINESE);
		String dateTimeS = simpleDateFormat.format(date);

		// The report goes into the same directory as the heap dump file.
		File leakOutFile = new File(heapDump.heapDumpFile.getParentFile(),
				buildReportFileName(packageName, bannerVersion, dateTime,
						result));
		// On a failed write, null is returned, so no ReportInfo points at a missing file.
		if (!writeToFile(leakOutFile, errorInformation)) {
			return null;
		}

		ReportInfo reportInfo = new ReportInfo();

		reportInfo.versionCode = bannerVersion;
		reportInfo.date = dateTimeS;
		// Every report is given type "OOM".
		reportInfo.type = "OOM";
		reportInfo.className = result.className;
		reportInfo.filePath = leakOutFile.toString();

		return reportInfo;
	}
	
	/**
	 * Connects with the FtpConfig values, uploads the report file and disconnects. Exceptions are
	 * printed and not rethrown, so the caller gets no sign of failure.
	 */
	public void uploadReport(ReportInfo reportInfo) {
		try {
			FtpConfig config = new FtpConfig();
			FtpUploader ftpUploader = new FtpUploader(config.getHost(), config.getUser(), config.getPassword());
			ftpUploader.connect();
			try {
			String dstPath = config.getPath();
			// The base path is extended only when date, type and versionCode are all non-empty;
			// className is not checked. An example result is
			// "<base>/42/<yyyyMMdd>/OOM/com.app.Foo".
			if (!TextUtils.isEmpty(reportInfo.date) && !TextUtils.isEmpty(reportInfo.type) && !TextUtils.isEmpty(reportInfo.versionCode)) {
				dstPath = dstPath + File.separator + reportInfo.versionCode + File.separator + reportInfo.date + File.separator + reportInfo.type
						+ File.separator + reportInfo.className;
			}
			ftpUploader.upload(new File(reportInfo.filePath), dstPath);
			} finally {
				ftpUploader.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * FileWriter replaces any existing content. Returns false on IOException. The buffered text
	 * reaches the file when close runs in the finally block.
	 */
	private boolean writeToFile(File targetFile, String content) {
		BufferedWriter bw = null;
		try {
			if (!targetFile.exists()) {
				targetFile.createNewFile();
			}
			FileWriter fw = new FileWriter(targetFile);
			bw = new BufferedWriter(fw);
			bw.write(content);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bw != null)
				try {
					bw.close();
				} catch (Exception e) {
				}
		}
		return false;
	}
}
