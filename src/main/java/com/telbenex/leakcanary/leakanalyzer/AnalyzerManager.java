/*
 * Runs analysis tasks one at a time on a single background thread owned by a process-wide
 * singleton. Callers queue a task under a lock and post a drain request. The worker removes tasks
 * in order until the queue is empty, and after each task it checks whether the queue is empty. The
 * context must be set before tasks are built, because each task reads it when it is constructed.
 */
package com.telbenex.leakcanary.leakanalyzer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.ArrayList;

public class AnalyzerManager {
	private static AnalyzerManager mInst;
	private Context mContext;
	public void setContext(Context context)
	{
		mContext = context;
	}
	public Context getContext()
	{
		return mContext;
	}
	private final ArrayList<AnalyzerTask> mTasks = new ArrayList<AnalyzerTask>();
	private Handler mWorkerHandler;

	/**
	 * The HandlerThread is started here and lives for the whole process, so every queued task runs
	 * on this one thread in the order it was added.
	 */
	public AnalyzerManager() {
		HandlerThread thread = new HandlerThread("AnalyzerManager");
		thread.start();
		mWorkerHandler = new Handler(thread.getLooper());
	}

	public static AnalyzerManager getInst() {
		if (null == mInst) {
			synchronized (AnalyzerManager.class) {
				if (null == mInst) {
					mInst = new AnalyzerManager();
				}
			}
		}

		return mInst;
	}

	public void addAndRun(AnalyzerTask task) {
		synchronized (mTasks) {
			Log.d("###", "leak addAndRun");
			mTasks.add(task);
		}

		mWorkerHandler.post(new Runnable() {
			@Override
			public void run() {
				process();
			}
		});
	}

	/**
	 * Each posted Runnable drains the whole queue, so a later post may find it empty and return at
	 * once. The lock is released before run, so new tasks can be queued while one is being
	 * analyzed.
	 */
	private void process() {
		while (true) {
			AnalyzerTask task;
			synchronized (mTasks) {
				if (mTasks.isEmpty()) {
					return;
				}
				task = mTasks.remove(0);
			}
			task.run();
			killIfNeeded();
		}
	}
	private void killIfNeeded()
	{
		synchronized (mTasks) {
			if(mTasks.isEmpty()){
				// the analyzer process ends itself once no tasks are left
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}
	}
}
