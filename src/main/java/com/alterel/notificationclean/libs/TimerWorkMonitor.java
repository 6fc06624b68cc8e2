package com.alterel.notificationclean.libs;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Polls a callback on a background thread until it reports success or a timeout passes.
 */
public class TimerWorkMonitor {

	/**
	 * The Interface ITimerCallback.
	 */
	public interface ITimerCallback {
		
		/**
		 * On work schedule.
		 *
		 * @return true, if successful
		 */
		boolean onWorkSchedule();

		/**
		 * On work finish.
		 *
		 * @param timeOut the time out
		 */
		void onWorkFinish(boolean timeOut);

		/**
		 * On work start.
		 */
		void onWorkStart();
	}

	/** The handler thread. */
	private HandlerThread mHandlerThread;
	
	/** The handler. */
	private Handler mHandler;

	/** The time out in milliseconds. */
	private int mTimeOut;
	
	/** The polling interval in milliseconds. */
	private int mInternalTick;

	/** The start time. */
	private long mStartTick = 0;
	
	/** The callback. */
	private ITimerCallback mCallback;

	/**
	 * Instantiates a new timer work monitor.
	 *
	 * @param callback the callback
	 * @param timeOut the time out
	 * @param internalTick the internal tick
	 */
	public TimerWorkMonitor(ITimerCallback callback, int timeOut, int internalTick) {
		this.mCallback = callback;
		this.mTimeOut = timeOut;
		this.mInternalTick = internalTick;
	}

	/** The periodic check. */
	private Runnable mCheck = new Runnable() {

		@Override
		public void run() {
			// Removes any other queued copy, so at most one check is ever pending.
			mHandler.removeCallbacks(this);
			if (mCallback.onWorkSchedule()) {
				mCallback.onWorkFinish(false);
			} else {
				// The timeout is counted from start(). With timeOut 60000 and tick 1000, that
				// gives roughly 60 checks. onWorkFinish runs on the work_monitor thread, not the
				// main thread. The thread stays alive after finishing, so isWorking stays true
				// until onDestroy.
				if (mStartTick + mTimeOut < System.currentTimeMillis()) {
					mCallback.onWorkFinish(true);
				} else {
					// 未超时
					mHandler.postDelayed(mCheck, mInternalTick);
				}
			}

		}

	};

	/**
	 * Stops monitoring.
	 */
	public void onDestroy() {
		synchronized (this) {
			if (mHandlerThread != null) {
				mHandler.removeCallbacks(mCheck);
				// quit discards pending checks. Clearing the field lets a later start() create a
				// fresh thread.
				mHandlerThread.quit();
				mHandlerThread = null;
			}
		}
	}

	/**
	 * Checks if is working.
	 *
	 * @return true, if is working
	 */
	public boolean isWorking() {
		synchronized (this) {
			return (mHandlerThread != null);
		}
	}
	
	/**
	 * Start.
	 */
	public void start() {
		synchronized (this) {
			if (mHandlerThread == null) {
				mHandlerThread = new HandlerThread("work_monitor");
				mHandlerThread.start();
				mHandler = new Handler(mHandlerThread.getLooper());
				
				mStartTick = System.currentTimeMillis();
				
				// Called on the caller's thread while holding the lock, before the first check.
				mCallback.onWorkStart();
				
				// The first check runs one tick after start, not immediately.
				mHandler.postDelayed(mCheck, mInternalTick);
			}
		}
	}

}
