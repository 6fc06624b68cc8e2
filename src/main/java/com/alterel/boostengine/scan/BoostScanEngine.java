/*
 * Builds one scan task per setting entry it knows, which is only a ProcessScanSetting under the
 * memory task type, and runs the tasks one after another on a single new thread. Each task's
 * callbacks are wrapped to post to the main looper, so the caller's callback runs on the main
 * thread in the order the events happened. Each call of scan starts its own thread.
 */
package com.alterel.boostengine.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alterel.boostengine.BoostEngine;
import com.alterel.boostengine.process.ProcessScanSetting;
import com.alterel.boostengine.process.ProcessScanTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the scan task of each task type named in the settings on a worker thread and reports to
 * the callback on the main thread.
 */
public class BoostScanEngine {

	public interface IScanEngineCallback {
		void onScanStart(int taskType);

		void onScanProgress(int progress, Object data);

		void onScanFinish(int taskType, Object data);
	}

	private final Context mContext;
	private final BoostScanSetting mSetting;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public BoostScanEngine(Context context, BoostScanSetting setting) {
		mContext = context;
		mSetting = setting;
	}

	public void scan(final IScanEngineCallback callback) {
		final List<BoostScanTask<?>> tasks = new ArrayList<BoostScanTask<?>>();
		for (Map.Entry<Integer, Object> entry : mSetting.mSettings.entrySet()) {
			// Entries of other types, or with a setting of another class, are ignored, and with
			// none left the thread runs nothing.
			if (entry.getKey() == BoostEngine.BOOST_TASK_MEM && entry.getValue() instanceof ProcessScanSetting) {
				tasks.add(new ProcessScanTask(mContext, (ProcessScanSetting) entry.getValue()));
			}
		}
		Thread thread = new Thread("boost_scan_engine") {
			@Override
			public void run() {
				for (final BoostScanTask<?> task : tasks) {
					task.scan(new BoostScanTask.IScanTaskCallback() {
						// Progress is a running count of progress events per task, starting at 1,
						// not a percentage; each task gets a fresh counter.
						private int mProgress;

						@Override
						public void onScanStart() {
							post(new Runnable() {
								public void run() {
									callback.onScanStart(task.getType());
								}
							});
						}

						@Override
						public void onScanProgress(final Object object) {
							// The count is taken on the worker thread before posting, so each
							// queued runnable carries its own value.
							final int progress = ++mProgress;
							post(new Runnable() {
								public void run() {
									callback.onScanProgress(progress, object);
								}
							});
						}

						@Override
						public void onScanFinish(final Object object) {
							post(new Runnable() {
								public void run() {
									callback.onScanFinish(task.getType(), object);
								}
							});
						}
					});
				}
			}
		};
		thread.start();
	}

	private void post(Runnable r) {
		// Posts keep their order on the main queue, so start, progress and finish arrive in that
		// order.
		mMainHandler.post(r);
	}
}
