/*
 * Carries one analysis request taken from the intent that started the service. It reads the heap
 * dump stored under the heap-dump key, analyzes it with a fresh listener, and writes a report that
 * includes the process-name extra. Only when a report is produced does it upload the report and
 * hand the result to the leak display service. Failures during analysis or reporting are printed
 * and swallowed, so the manager's queue keeps going.
 */
package com.telbenex.leakcanary.leakanalyzer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telbenex.leakcanary.ftp.LeakInfoReporter;
import com.telbenex.leakcanary.view.DisplayLeakService;
import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.HeapDump;

import java.io.File;

public class AnalyzerTask {
	/**
	 * These are the intent extra keys: the dump must be a Serializable HeapDump under
	 * LEAK_HEAPDUMP, and the process name a String under LEAK_PROCESS.
	 */
	public static final String LEAK_HEAPDUMP = "leak_heapdump";
	public static final String LEAK_CLASS = "leak_class";
	public static final String LEAK_MEMSIZE = "leak_memsize";
	public static final String LEAK_PROCESS = "leak_process";
	public static final String LEAK_ANALYSISRESULT = "leak_AnalysisResult";

	protected CMAnalyzerListener mListener;
	protected Intent mSourceIntent = null;
	protected Context mContext = null;

	public AnalyzerTask(Intent source) {
		mSourceIntent = source;
		mContext = AnalyzerManager.getInst().getContext();
	}

	public void run() {
		if (null == mSourceIntent) {
			return;
		}

		HeapDump heapDump = (HeapDump) mSourceIntent
				.getSerializableExtra(LEAK_HEAPDUMP);

		// A dump without a file is skipped silently. The listener is recreated on every run, so
		// getResult reflects only this dump.
		if (heapDump != null && heapDump.heapDumpFile != null) {
			mListener = new CMAnalyzerListener();
			startAnalyzerInternal(heapDump, mSourceIntent);
		}
	}


	private void startAnalyzerInternal(HeapDump heapDump, Intent sourceIntent) {
		try {
			try {
				mListener.analyze(heapDump);
				LeakInfoReporter.ReportInfo reportInfo = LeakInfoReporter.getInstance().writeReport(mContext, heapDump, mListener.getResult(), sourceIntent.getStringExtra(LEAK_PROCESS));
				if(reportInfo != null) {
					LeakInfoReporter.getInstance().uploadReport(reportInfo);
					AnalysisResult analysisResult = mListener.getResult();
					DisplayLeakService.sendReport(mContext, heapDump, analysisResult);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} catch (Throwable th) {
			throw th;
		}
	}

	private void cleanup() {
		if (!LeakCanaryHelper.isLeakStorageWritable(mContext)) {
			Log.d("HeapDumper",
					"Could not attempt cleanup, leak storage not writable.");
			return;
		}
		File heapDumpFile = LeakCanaryHelper.getHeapFile(mContext);
		if (heapDumpFile.exists()) {
			Log.d("HeapDumper",
					"Previous analysis did not complete correctly, cleaning: "
							+ heapDumpFile);
			boolean result = heapDumpFile.delete();
			if (!result) {
				Log.d("HeapDumper", "Could not delete file "
						+ heapDumpFile.getPath());
			}
		}
	}
}
