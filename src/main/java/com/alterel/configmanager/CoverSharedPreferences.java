/*
 * Keeps cover-process counters and markers in their own preference file through
 * AbsSharedPreferences, reached through the lazily created singleton from get(). Construction
 * throws RuntimeException unless SPRuntimeCheck.IsCoverProcess() is true.
 */
package com.alterel.configmanager;

import com.alterel.check.SPRuntimeCheck;
import com.telbenex.basesdk.sp.context.ContextHolder;

public final class CoverSharedPreferences extends AbsSharedPreferences{

	private CoverSharedPreferences() {
		// super runs first and opens the file before the process check. If the check fails, the
		// holder's initialization fails, so get() throws ExceptionInInitializerError and later
		// calls throw NoClassDefFoundError.
		super(ContextHolder.getContext());
		if (!SPRuntimeCheck.IsCoverProcess()) {
			throw new RuntimeException("Must run in COVER Thread");
		}
	}

	@Override
	String getSpName() {
		return SP_NAME;
	}

	public static CoverSharedPreferences get() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		private final static CoverSharedPreferences instance = new CoverSharedPreferences();
	}

	public String getServiceAliveDate() {
		return getStringValue(SERVICE_ALIVE_DATE, "");
	}

	public void setServiceAliveDate(String date) {
		setStringValue(SERVICE_ALIVE_DATE, date);
	}

	public void setLockServiceKillCount(int count) {
		setIntValue(LOCKER_SERVICE_KILL, count);
	}

	public int getLockServiceKillCount() {
		// -1 marks a count that was never stored, distinct from a stored 0.
		return getIntValue(LOCKER_SERVICE_KILL, -1);
	}

	public int getLockerServiceStartFlag() {
		return getIntValue(LOCKER_START_FLAG, 0);
	}

	public void setLockServiceStartFlag(int flag) {
		setIntValue(LOCKER_START_FLAG, flag);
	}


	private static final String SP_NAME = "_cover_preferences";

	/**
	 * 锁屏服务被杀次数
	 */
	private final static String LOCKER_SERVICE_KILL = "2_lock_kill_number";

	/**
	 * 锁屏服务被杀之后保活标示符
	 */
	private final static String LOCKER_START_FLAG = "3_lock_flag";


	/**
	 * 服务存活日期
	 */
	private final static String SERVICE_ALIVE_DATE = "1_service_alive_date";

	private static final String KEY_KEYBOARD_HEIGHT = "key_keyboard_height";

	public int getKeyBoardHeight() {
		return getIntValue(KEY_KEYBOARD_HEIGHT, 0);
	}

	public void setKeyBoardHeight(int height) {
		setIntValue(KEY_KEYBOARD_HEIGHT, height);
	}

}
